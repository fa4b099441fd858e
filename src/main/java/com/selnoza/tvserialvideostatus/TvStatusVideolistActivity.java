/*
 * Shows the video list for one title: the title from the launching Intent is sent in a POST
 * request, and the JSON reply becomes TvStatusopojo rows shown in a RecyclerView with a search
 * filter and banner ads. onCreate checks connectivity and starts getjson, which queues a Volley
 * request whose response reaches parsing. parsing fills videoList, inserts empty placeholder rows
 * at ad positions and only then creates videoAdapter. Until parsing runs, videoAdapter is null, so
 * the search and back handlers catch NullPointerException. The request address, header and form
 * keys come from native methods backed by the library loaded in the static block.
 */
package com.selnoza.tvserialvideostatus;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.selnoza.tvserialvideostatus.Adapter.TvStatusFBNativeAdAdapter;
import com.selnoza.tvserialvideostatus.Adapter.TvStatusVideoAdapter;
import com.selnoza.tvserialvideostatus.pojo.TvStatusopojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvStatusVideolistActivity extends AppCompatActivity {


    static {
        // Must load before any native method below is called; url(), auth(), authkey(), cat(),
        // catkey() and subcat() are resolved from this library.
        System.loadLibrary("native-lib");
    }

    /**
     * Static, so it is shared by every instance of this activity and readable from other classes;
     * parsing appends the index of each placeholder row it inserts, and this class only appends to
     * it.
     */
    public static List<Integer> positionads = new ArrayList<>();
    public static int imgpos = 0;
    RecyclerView videoRecyclerView;
    TextView titleTextView;
    ProgressDialog progressDialog;
    MaterialSearchView searchView;
    TvStatusVideoAdapter videoAdapter;
    RelativeLayout adContainer;
    TvStatusmyapplication app;
    AdView adMobBannerView;
    /**
     * Created only when the AdMob banner fails and a Facebook banner id is set; otherwise null,
     * hence the null check in onDestroy.
     */
    private com.facebook.ads.AdView fbBannerView;
    /**
     * Set by showad and reused by showFbBannerAd, so showad must run first.
     */
    RelativeLayout.LayoutParams bannerLayoutParams;
    /**
     * Replaced in onCreate; holds parsed videos plus empty placeholder entries and is the list the
     * adapter is built on. onBackPressed compares its size with the adapter's count to decide
     * whether to refresh.
     */
    List<TvStatusopojo> videoList = new ArrayList<>();
    /**
     * Taken from the Intent's "title" extra and sent as the value of the subcat() form field.
     */
    String videoTitle = "";

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Fallback banner called from the AdMob failure listener; it reuses bannerLayoutParams from
     * showad. Its listener callbacks are empty, so a failed Facebook load leaves the container
     * without a banner.
     */
    @SuppressLint("NewApi")
    private void showFbBannerAd() {
        fbBannerView = new com.facebook.ads.AdView(this, app.getfb_bannerid(), AdSize.BANNER_HEIGHT_50);
        fbBannerView.setLayoutParams(bannerLayoutParams);
        adContainer.addView(fbBannerView);
        fbBannerView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        fbBannerView.loadAd();
    }

    /**
     * With the search box open, back only closes it and, if the adapter's count differs from
     * videoList, refreshes the adapter; otherwise the activity finishes. A NullPointerException,
     * for instance from searchView when onCreate failed before assigning it, falls back to the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        try {
            if (searchView.isSearchOpen()) {
                searchView.closeSearch();
                if (videoAdapter != null && videoAdapter.getItemCount() != videoList.size()) {
                    videoAdapter.refresh();
                }
            } else {
                finish();
                super.onBackPressed();
            }
        } catch (NullPointerException e) {
            super.onBackPressed();
        }

    }

    /**
     * Views and app are looked up before showad or getjson use them, and videoTitle is set before
     * getParams reads it. A missing extras Bundle makes requireNonNull throw NullPointerException,
     * which the outer catch turns into a toast and a back press.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.tvstatusactivity_videolist);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

            titleTextView = findViewById(R.id.title_bar);

            adContainer = findViewById(R.id.vlist);

            videoRecyclerView = findViewById(R.id.videolist);
            searchView = findViewById(R.id.search_view);
            app = (TvStatusmyapplication) getApplicationContext();

            videoList = new ArrayList<>();
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);

            // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word,
            // so "my show" becomes "My Show"; only the display is capitalized, the raw value is
            // what gets stored and sent.
            titleTextView.setText(WordUtils.capitalize(Objects.requireNonNull(getIntent().getExtras()).getString("title")));

            // Stores the raw title in the shared preferences held by TvStatusMainActivity, under
            // the key "title".
            TvStatusMainActivity.sharedPreferences.edit().putString("title", getIntent().getExtras().getString("title")).apply();

            videoTitle = getIntent().getStringExtra("title");


            // The banner is attempted only when an AdMob banner id has been set on the application
            // object.
            if (app.getBanner_id() != null) {
                showad();
            }

            // Without a connection the screen closes at once and no request is made.
            if (isNetworkAvailable()) {
                new getjson().execute();
            } else {
                Toast.makeText(this, "Check your internet connection", Toast.LENGTH_LONG).show();
                finish();
            }

            // Both callbacks hand the text to the adapter's filter; before parsing has created
            // videoAdapter the call throws NullPointerException and the callback returns false.
            searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {

                    try {
                        videoAdapter.getFilter().filter(newText);
                    } catch (NullPointerException e) {
                        return false;
                    }

                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {

                    try {
                        videoAdapter.getFilter().filter(query);
                        searchView.hideKeyboard(searchView);

                    } catch (NullPointerException e) {
                        return false;
                    }

                    return true;
                }
            });

            searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
                @Override
                public void onSearchViewClosed() {
                    try {
                        // Closing the search restores the full list; an adapter not yet created
                        // only gets its stack trace printed.
                        videoAdapter.refresh();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSearchViewShown() {
                    Log.i("search", "shown===");
                }
            });
        } catch (NullPointerException | NoSuchMethodError e) {
            Toast.makeText(app, "Some error occur", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.tvstatusmenu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Binds the toolbar search item to searchView so tapping it opens the search box;
        // searchView must already be assigned by onCreate.
        searchView.setMenuItem(item);
        return true;
    }

    /**
     * Resets the shared static fields in TvStatusMainActivity and releases whichever banner views
     * were created; either may be null when no banner was shown.
     */
    @Override
    protected void onDestroy() {
        TvStatusMainActivity.call = false;
        TvStatusMainActivity.value = 0;

        if (adMobBannerView != null) {
            adMobBannerView.destroy();
        }

        if (fbBannerView != null) {
            fbBannerView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        if (adMobBannerView != null) {
            adMobBannerView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Resets the same TvStatusMainActivity static fields as onDestroy each time the screen returns
     * to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();


        TvStatusMainActivity.call = false;
        TvStatusMainActivity.value = 0;


        if (adMobBannerView != null) {
            adMobBannerView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs on the main thread from the Volley response listener. Each element of "data" becomes a
     * TvStatusopojo of video_id, video_time, video_title and an image link made by placing
     * video_id between the preImagelink and postImagelink string resources. A JSONException stops
     * parsing but keeps rows already added, and the adapter is still built, so a bad or null reply
     * yields a partial or empty list.
     */
    public void parsing(String response) {

        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); ++i) {
                    jsonObject = jsonArray.getJSONObject(i);

                    videoList.add(new TvStatusopojo(jsonObject.getString("video_id"), jsonObject.getString("video_time"), jsonObject.getString("video_title"), getString(R.string.preImagelink) + jsonObject.getString("video_id") + getString(R.string.postImagelink)));

                }

                // Placeholders are inserted only when TvStatusSplashActivity.betweenads is
                // non-null and non-empty.
                if (TvStatusSplashActivity.betweenads!=null && TvStatusSplashActivity.betweenads.size()!=0){

                    // One extra loop step per eight videos: with 20 videos adSize is 2 and
                    // totalSize 22.
                    int adSize = videoList.size()/8;
                    // loop bound is fixed before placeholders are inserted
                    int totalSize = adSize + videoList.size();


                    // The first placeholder after index 4 goes at startpos + 8 = 13, and each
                    // later one 9 slots further (22, 31, ...), because startpos moves past the row
                    // just inserted.
                    int startpos = 5;

                    // Only i == 4 and later values with i % 8 == 4 (12, 20, 28, ...) act. With 20
                    // videos: i = 4 inserts at 4 (size 21), i = 12 inserts at 13 since 13 < 21
                    // (size 22), i = 20 tries 22 but 22 < 22 fails, leaving placeholders at 4 and
                    // 13.
                    for (int i = 0; i < totalSize; i++) {

                        if(i%4==0 && i%8!=0 && i!=4) {
                            // The bound uses the current size, which grows with each insert, so a
                            // placeholder never lands at the end of the list.
                            if ((startpos + 8) < videoList.size()) {

                                positionads.add(startpos + 8);
                                videoList.add(startpos + 8, new TvStatusopojo("", "", "", ""));

                                startpos = startpos + 8 + 1;
                            }
                        }


                        else if (i==4){
                            // Index 4 is reached only when totalSize exceeds 4, so fewer than five
                            // videos get no placeholders.
                            positionads.add(4);
                            videoList.add(4,new TvStatusopojo("", "", "", ""));
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A one-column grid, so rows lay out as a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        videoRecyclerView.setLayoutManager(layoutManager);
        videoAdapter = new TvStatusVideoAdapter(this, videoList);


        // When a native ad id is set, videoAdapter is wrapped in TvStatusFBNativeAdAdapter built
        // with an interval of 9 and the wrapper is attached instead; videoAdapter stays the target
        // of filtering and refresh.
        if (app.getNative_id() != null) {
            TvStatusFBNativeAdAdapter fbNativeAdAdapter =
                    TvStatusFBNativeAdAdapter.Builder.with(app.getNative_id(), videoAdapter, this)
                            .adItemIterval(9)
                            .build();

            // Sizing the view cache to the item count keeps every off-screen row's view instead of
            // rebinding it.
            videoRecyclerView.setItemViewCacheSize(fbNativeAdAdapter.getItemCount());
            videoRecyclerView.setAdapter(fbNativeAdAdapter);
            fbNativeAdAdapter.notifyDataSetChanged();

        } else {

            videoRecyclerView.setItemViewCacheSize(videoAdapter.getItemCount());
            videoRecyclerView.setAdapter(videoAdapter);

        }

    }

    /**
     * Adds an AdMob banner pinned to the bottom centre of adContainer. If it fails to load and a
     * Facebook banner id is set, the AdMob view is removed and showFbBannerAd fills the same slot
     * with the same layout params.
     */
    public void showad() {

        adMobBannerView = new AdView(this);
        bannerLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adMobBannerView.setLayoutParams(bannerLayoutParams);
        adMobBannerView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adMobBannerView.setAdUnitId(app.getBanner_id());
        adContainer.addView(adMobBannerView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobBannerView.loadAd(adRequest);

        adMobBannerView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                if (app.getfb_bannerid() != null) {
                    adContainer.removeView(adMobBannerView);
                    showFbBannerAd();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Implemented in the library loaded by the static block; supplies the address getjson posts
     * to.
     */
    public native String url();

    /**
     * auth() and authkey() give the name and value of the single request header.
     */
    public native String auth();

    public native String authkey();

    /**
     * cat() and catkey() give one form field name and value; subcat() names the field that carries
     * videoTitle.
     */
    public native String cat();

    public native String catkey();

    public native String subcat();

    /**
     * doInBackground only builds and queues the Volley request and returns at once; the network
     * call runs on Volley's threads and the response reaches parsing on the main thread.
     * onPreExecute shows progressDialog before queuing.
     */
    @SuppressLint("StaticFieldLeak")
    public class getjson extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // A new queue on each run; it is not kept in a field.
            RequestQueue queue = Volley.newRequestQueue(TvStatusVideolistActivity.this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    parsing(response);


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("zzzz", "onErrorResponse: " + error.getMessage());
                    progressDialog.dismiss();
                    Toast.makeText(TvStatusVideolistActivity.this, "Check your internet connection", Toast.LENGTH_LONG).show();
                    finish();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put(auth(), authkey());
                    return params;
                }

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put(cat(), catkey());
                    params.put(subcat(), videoTitle);
                    return params;
                }
            };

            queue.add(stringRequest);

            return null;
        }

        /**
         * Runs right after the request is queued, not after the reply, so the dialog closes 2000
         * ms later whether or not parsing has run; an IllegalArgumentException from dismiss falls
         * back to cancel.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (IllegalArgumentException ex) {
                        progressDialog.cancel();

                    }
                }
            }, 2000);
        }

        //this method will be called before execution
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

        }
    }
}
