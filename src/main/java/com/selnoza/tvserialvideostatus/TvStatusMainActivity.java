/*
 * Home screen. onCreate turns the application's JSON category array into TvStatusCategorypojo
 * entries. When a native ad id is configured, it inserts blank entries for ad rows and records
 * their indices in adPositions. A two-column GridLayoutManager gives those indices the full width.
 * TvStatusAlbumsAdapter receives the same two lists. The static sharedPreferences, call and value
 * are shared with other screens, and onResume resets call and value.
 */
package com.selnoza.tvserialvideostatus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selnoza.tvserialvideostatus.Adapter.TvStatusAlbumsAdapter;
import com.selnoza.tvserialvideostatus.pojo.TvStatusCategorypojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: the config's categories in a grid, with native ad rows where a native ad id is
 * configured, and the ways to the downloads and the more-apps screens.
 */
public class TvStatusMainActivity extends AppCompatActivity {

    /** Holds the last opened title, stored by the video list. */
    public static SharedPreferences sharedPreferences;
    /** Set by an in-house ad click before it leaves for the store, with the kind of ad in value. */
    public static boolean call = false;
    /**
     * Kind of ad that was clicked: the video adapter sets 3, and the tests expect 1 after an
     * ad-tile tap and 2 after a native-row tap; onResume resets it to 0.
     */
    public static int value = 0;

    /** An ad row follows every this many entries. */
    static final int AD_EVERY = 4;

    /**
     * Grid of categories and ad rows, set up once in onCreate.
     */
    RecyclerView categoryRecyclerView;
    TvStatusmyapplication app;
    List<TvStatusCategorypojo> categories = new ArrayList<>();
    /**
     * Adapter positions of the blank ad-row entries. It stays empty when no native ad id is set.
     */
    List<Integer> adPositions = new ArrayList<>();

    /**
     * Puts a blank entry after every AD_EVERY entries and records its index: the ad row takes the
     * place of the entry at that index. With 9 entries the blanks go in at 4 and 9.
     */
    static <T> void placeAdRows(List<T> list, List<Integer> positions, T blank) {
        // Stepping by AD_EVERY + 1 skips over the blank just inserted, and i <= size lets a blank
        // be appended at the end. With 4 entries, i=4 appends one blank, making 5; with 3 entries
        // nothing is added. positions is only appended to, so callers pass an empty list.
        for (int i = AD_EVERY; i <= list.size(); i += AD_EVERY + 1) {
            positions.add(i);
            list.add(i, blank);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvstatusactivity_main);
        // Assigned on every onCreate; until home has been created, other screens see null here.
        sharedPreferences = getSharedPreferences("tvstatus", MODE_PRIVATE);
        app = (TvStatusmyapplication) getApplicationContext();
        categoryRecyclerView = findViewById(R.id.categorylist);

        try {
            // Each object must have catname, catimage and ads. A JSONException stops the loop, and
            // the categories read before it are kept.
            JSONArray data = app.getData();
            for (int i = 0; i < data.length(); i++) {
                JSONObject category = data.getJSONObject(i);
                categories.add(new TvStatusCategorypojo(category.getString("catname"),
                        category.getString("catimage"), category.getString("ads")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without a native id, no blanks are added, adPositions stays empty and every cell spans
        // one column.
        if (app.getNative_id() != null) {
            placeAdRows(categories, adPositions, new TvStatusCategorypojo("", "", ""));
        }

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // An ad row spans the whole width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The positions must be adapter positions counting the blanks themselves, which
                // placeAdRows records.
                return adPositions.contains(position) ? 2 : 1;
            }
        });
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryRecyclerView.setAdapter(new TvStatusAlbumsAdapter(this, categories, adPositions));

        findViewById(R.id.downloads).setOnClickListener(v -> startActivity(new Intent(this, TvStatusDownloadActivity.class)));
        findViewById(R.id.more).setOnClickListener(v -> startActivity(new Intent(this, TvStatusMoreActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from any screen clears the ad-click state set before a store page opened.
        call = false;
        value = 0;
    }
}
