/*
 * Lists the files in the TVSerialVideoStatusV1 folder of external storage as a two-column grid.
 * When the folder is missing or empty, it shows a toast and finishes. Otherwise, if between ads
 * are loaded, it inserts "" placeholders through TvStatusMainActivity.placeAdRows. Their indices
 * go into the static positionadsDownload list that TvStatusDownloadsAdapter reads. onResume clears
 * the home screen's ad-click flags.
 */
package com.selnoza.tvserialvideostatus;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.selnoza.tvserialvideostatus.Adapter.TvStatusDownloadsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The videos downloaded into TVSerialVideoStatusV1, in a two-column grid with between-ad cells.
 */
public class TvStatusDownloadActivity extends AppCompatActivity {

    /** Positions of the between-ad cells, read by TvStatusDownloadsAdapter. */
    public static List<Integer> positionadsDownload = new ArrayList<>();
    /** Index of the next in-house image ad, advanced by the downloaded-video screen. */
    public static int imgpos = 0;

    RecyclerView downloadRecyclerView;
    List<String> videoPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvstatusactivity_download);
        downloadRecyclerView = findViewById(R.id.downloadlist);

        // listFiles returns null when the folder does not exist or cannot be read, hence the null
        // check below.
        File[] files = new File(Environment.getExternalStorageDirectory().getPath(), "TVSerialVideoStatusV1").listFiles();
        if (files == null || files.length == 0) {
            Toast.makeText(this, "No downloads availabe", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here means no layout manager or adapter is set on a screen that is already
            // finishing.
            return;
        }
        for (File file : files) {
            // Paths keep the order listFiles returns, which is not sorted.
            videoPaths.add(file.getPath());
        }

        // The list is static and outlives this screen, so it is cleared before positions for the
        // current folder are recorded.
        positionadsDownload.clear();
        if (TvStatusSplashActivity.betweenads != null && TvStatusSplashActivity.betweenads.size() != 0) {
            // Five files give one "" entry at index 4 and six grid items; three files give none.
            TvStatusMainActivity.placeAdRows(videoPaths, positionadsDownload, "");
        }

        downloadRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        downloadRecyclerView.setAdapter(new TvStatusDownloadsAdapter(this, videoPaths));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back, for example from a store page opened by an ad, resets the ad-click state.
        TvStatusMainActivity.call = false;
        TvStatusMainActivity.value = 0;
    }
}
