/*
 * Shows the more-apps list. A Volley GET on the application's more URL returns JSON whose data
 * array holds name, icon and package objects. They are parsed into apps, and only then is the
 * grid's adapter set. A tap opens the Play Store page for the package at that grid position.
 */
package com.selnoza.tvserialvideostatus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selnoza.tvserialvideostatus.Adapter.TvStatusMoreAdapter;
import com.selnoza.tvserialvideostatus.pojo.TvStatusappdatapojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * More apps: the list at the more URL of the config, as {"data":[{name, icon, package}]}. A tap
 * opens that app's store page.
 */
public class TvStatusMoreActivity extends AppCompatActivity {

    GridView moreGridView;
    ArrayList<TvStatusappdatapojo> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvstatusactivity_more);
        moreGridView = findViewById(R.id.moregrid);
        // The click listener is set before data arrives; it indexes into apps, the same list the
        // adapter is built from, so positions line up.
        moreGridView.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + apps.get(position).getPkg()))));

        TvStatusmyapplication app = (TvStatusmyapplication) getApplicationContext();
        // Volley delivers both the response and the error callback on the main thread, so the grid
        // can be touched there directly.
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, app.getMoreurl(), response -> {
            try {
                JSONArray data = new JSONObject(response).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    apps.add(new TvStatusappdatapojo(item.getString("name"), item.getString("icon"), item.getString("package")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moreGridView.setAdapter(new TvStatusMoreAdapter(this, apps));
        }, error -> Log.d("zzzz", "onErrorResponse: " + error.getMessage())));
    }
}
