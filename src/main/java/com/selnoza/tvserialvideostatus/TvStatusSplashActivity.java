/*
 * Runs the launch screen. After the Audience Network SDK starts and a storage permission request
 * is sent, it checks connectivity, empties the shared static ad lists and starts four background
 * tasks in order. Version reads the published version name from the Play Store page into
 * latestVersion. CustomAdsTask and BetweenAdsTask fetch delimited ad strings and fill the static
 * lists. MainConfigTask posts to the config URL, stores ad ids, links and a data array on the
 * application object, then opens the main screen or the update screen by comparing the installed
 * version name with latestVersion; URLs, the header and form pair and the config key names come
 * from native methods in native-lib.
 */
package com.selnoza.tvserialvideostatus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AudienceNetworkAds;
import com.selnoza.tvserialvideostatus.pojo.TvStatusImagePojo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TvStatusSplashActivity extends AppCompatActivity {

    /**
     * Shown by MainConfigTask before its request; the listeners dismiss it before navigating away
     * or closing on failure.
     */
    ProgressDialog progressDialog;
    /**
     * Filled by the Volley listeners on the main thread, and as statics they outlive this
     * activity. onCreate clears all five lists before new tasks start, so a second launch doesn't
     * append to the first run's entries.
     */
    public static List<TvStatusImagePojo> imagePojos = new ArrayList<>();
    public static List<TvStatusImagePojo> betweenads = new ArrayList<>();
    /**
     * Holds the trimmed third field of each three-field entry; entries with two fields add nothing
     * here, so positions line up with imagePojos only when every entry had three fields.
     */
    public static List<String> customadappname = new ArrayList<>();
    public static List<String> custombetweenadappname = new ArrayList<>();
    public static List<String> categoryadappname = new ArrayList<>();
    TvStatusmyapplication app;
    /**
     * Written by Version on its background thread and read later in MainConfigTask's listener;
     * stays null if the page read fails.
     */
    String latestVersion;

    InputStream inputStream = null;

    @SuppressLint("NewApi")
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = Objects.requireNonNull(connectivityManager)
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.tvstatusactivity_splash);
            app = (TvStatusmyapplication) this.getApplicationContext();
            AudienceNetworkAds.initialize(app);

            // When isInAdsProcess reports the ads process, onCreate returns right after the SDK
            // start, skipping the permission request, the dialog and every task.
            if (AudienceNetworkAds.isInAdsProcess(app)) {
                return;
            }

            // Downloads write to external storage; the answer comes to onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The request does not block: the tasks below start whether or not the user has
                // answered yet.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);

            if (isNetworkAvailable()) {

                imagePojos.clear();
                betweenads.clear();
                customadappname.clear();
                custombetweenadappname.clear();
                categoryadappname.clear();



                // execute() uses AsyncTask's default serial executor, so each task's
                // doInBackground waits for the previous one. Version's page fetch is synchronous
                // and ends before the others begin; the three Volley tasks only enqueue a request
                // and return, so their responses can arrive in any order.
                new Version().execute();

                new CustomAdsTask().execute();

                new BetweenAdsTask().execute();


                // Runs after Version on the serial executor, so when its request is sent,
                // latestVersion already holds the page result, or is still null from a failed
                // read.
                new MainConfigTask().execute();

            } else {
                // Without a network nothing starts: the user sees a toast and the splash closes.
                Toast.makeText(app, "No Network Available", Toast.LENGTH_SHORT).show();
                this.finish();
            }
        } catch (Exception e) {
            // Any exception thrown during setup ends the same way as having no network.
            Toast.makeText(app, "No Network Available", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    // Reads the published version name from the Play Store page
    @SuppressLint("StaticFieldLeak")
    public class Version extends AsyncTask<Void, Void, String> {
        /**
         * Fetches the store page with a 30-second timeout, picks the eighth match (index 7) of the
         * ".hAyfc .htlgb" selector and keeps its own text, leaving out the text of child elements.
         * Any failure, including too few matches, is caught and printed, leaving latestVersion as
         * it was.
         */
        @Override
        protected String doInBackground(Void... voids) {

            try {
                org.jsoup.nodes.Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName())
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();

                Elements element = doc.select(".hAyfc .htlgb");
                Element version = element.get(7);

                latestVersion = version.ownText();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return latestVersion;
        }
    }

    @SuppressLint("StaticFieldLeak")
        class CustomAdsTask extends AsyncTask<Void, Void, Void> {

            /**
             * Only builds and enqueues the GET. Volley runs it on its own threads and delivers
             * onResponse on the main thread, so doInBackground returns before any data arrives.
             */
            @Override
            protected Void doInBackground(Void... voids) {
                RequestQueue queue = Volley.newRequestQueue(TvStatusSplashActivity.this);

                StringRequest stringRequest = new StringRequest(Request.Method.GET, getCustomAdSUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // Expects an object whose "data" array has a string as its first
                            // element; any other shape throws JSONException and the lists stay as
                            // cleared.
                            JSONObject jObj = new JSONObject(response);
                            String data = jObj.getJSONArray("data").getString(0);

                            if (data != null && data.length() != 0) {
                                // Entries are split on "^^" and fields on "**", both quoted so
                                // they match literally rather than as regex. Example:
                                // "a**b**c^^d**e" gives entries "a**b**c" and "d**e"; the first
                                // adds TvStatusImagePojo("b","a","c") and adds "c" to
                                // customadappname, the second adds TvStatusImagePojo("e","d").
                                String[] splitdata = data.split(Pattern.quote("^^"));

                                if (splitdata.length != 0) {

                                    for (String s : splitdata) {

                                        String[] splitdata2 = s.split(Pattern.quote("**"));

                                        if (splitdata2.length == 3) {
                                            TvStatusSplashActivity.imagePojos.add(new TvStatusImagePojo(splitdata2[1], splitdata2[0], splitdata2[2]));
                                            TvStatusSplashActivity.customadappname.add(splitdata2[2].trim());
                                        } else {
                                            TvStatusSplashActivity.imagePojos.add(new TvStatusImagePojo(splitdata2[1], splitdata2[0]));
                                        }
                                    }

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; the lists stay empty and the config request
                        // still decides where the splash goes.
                        Log.d("zzzz", "onErrorResponse: " + error.getMessage());
                    }
                });

                queue.add(stringRequest);

                return null;
            }
        }

    @SuppressLint("StaticFieldLeak")
        class BetweenAdsTask extends AsyncTask<Void, Void, Void> {

            /**
             * Same request and parsing as CustomAdsTask, against a different URL, filling
             * betweenads and custombetweenadappname instead.
             */
            @Override
            protected Void doInBackground(Void... voids) {
                RequestQueue queue = Volley.newRequestQueue(TvStatusSplashActivity.this);

                StringRequest stringRequest = new StringRequest(Request.Method.GET, getBetweenCustomAdSUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jObj = new JSONObject(response);
                            String data = jObj.getJSONArray("data").getString(0);

                            if (data != null && data.length() != 0) {
                                String[] splitdata = data.split(Pattern.quote("^^"));

                                if (splitdata.length != 0) {

                                    for (String s : splitdata) {

                                        String[] splitdata2 = s.split(Pattern.quote("**"));

                                        if (splitdata2.length == 3) {
                                            TvStatusSplashActivity.betweenads.add(new TvStatusImagePojo(splitdata2[1], splitdata2[0], splitdata2[2]));
                                            TvStatusSplashActivity.custombetweenadappname.add(splitdata2[2].trim());
                                        } else {
                                            TvStatusSplashActivity.betweenads.add(new TvStatusImagePojo(splitdata2[1], splitdata2[0]));
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("zzzz", "onErrorResponse: " + error.getMessage());
                    }
                });
                queue.add(stringRequest);

                return null;
            }
        }

    @SuppressLint("StaticFieldLeak")
        class MainConfigTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the request. The dialog is not cancelable, so it
                // stays until a response routes away or the request fails.
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {

                RequestQueue queue = Volley.newRequestQueue(TvStatusSplashActivity.this);

                // POST whose form body comes from getParams and whose header comes from getHeaders
                // below.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, mainUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jObj = new JSONObject(response);

                            // Every key must be present. The first missing one throws
                            // JSONException, which closes the splash like a failed request.
                            app.setBanner_id(jObj.getString(id_b()));
                            app.setIntertitial_id(jObj.getString(id_f()));
                            app.setNative_id(jObj.getString(id_fn()));
                            app.setApp_id(jObj.getString(app_id()));
                            app.setFbInter_id(jObj.getString(id_fbfull()));
                            app.setfb_bannerid(jObj.getString(fb_banner()));
                            app.setBannernative_id(jObj.getString(fb_bannernative()));
                            app.setUpdateurl(jObj.getString(update()));
                            app.setMoreurl(jObj.getString(moreapp()));
                            app.setData(jObj.getJSONArray(data()));

                            // When the config's new-version flag is exactly "yes", the installed
                            // version name decides the target: equal to latestVersion opens the
                            // main screen, anything else opens the update screen. Example:
                            // installed "1.2" against page text "1.3" leads to the update screen;
                            // if the page read failed, latestVersion is null, equals returns false
                            // and the update screen opens too.
                            if (jObj.getString(appnewversion()).equals("yes")) {
                                try {

                                    String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                                    if (currentVersion.equals(latestVersion)) {
                                        progressDialog.dismiss();
                                        Intent intent = new Intent(TvStatusSplashActivity.this, TvStatusMainActivity.class);
                                        startActivity(intent);
                                        TvStatusSplashActivity.this.finish();
                                    } else {
                                        progressDialog.dismiss();
                                        Intent intent = new Intent(TvStatusSplashActivity.this, TvStatusUpdateActivity.class);
                                        startActivity(intent);
                                        TvStatusSplashActivity.this.finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Any other flag value skips the version check and goes straight
                                // to the main screen.
                                Intent intent = new Intent(TvStatusSplashActivity.this, TvStatusMainActivity.class);
                                progressDialog.dismiss();
                                startActivity(intent);
                                TvStatusSplashActivity.this.finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(app, "No Network Available", Toast.LENGTH_SHORT).show();
                            TvStatusSplashActivity.this.finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A request failure, such as a timeout or a server error, closes the
                        // splash the same way as a bad response.
                        Log.d("zzzz", "onErrorResponse: " + error);
                        progressDialog.dismiss();
                        Toast.makeText(app, "No Network Available", Toast.LENGTH_SHORT).show();
                        TvStatusSplashActivity.this.finish();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put(auth(), authkey());
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put(cat(), catkey());

                        return params;
                    }
                };

                queue.add(stringRequest);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs as soon as the request is enqueued, before any response arrives, which is
                // why navigation is handled in the listeners.
                super.onPostExecute(aVoid);

            }
        }


    static {
        // Loads native-lib when the class is first initialized, before any native method below can
        // be called; if the library can't be loaded, class initialization fails.
        System.loadLibrary("native-lib");
    }

    /**
     * These native getters supply the header, the form pair, the request URLs and the config's key
     * names; the Java side only uses what they return.
     */
    public native String auth();

    public native String authkey();

    public native String cat();

    public native String catkey();

    public native String mainUrl();

    public native String id_b();

    public native String id_f();

    public native String id_fn();

    public native String app_id();

    public native String id_fbfull();

    public native String fb_banner();

    public native String fb_bannernative();

    public native String update();

    public native String moreapp();

    public native String data();

    public native String appnewversion();

    public native String getCustomAdSUrl();

    public native String getBetweenCustomAdSUrl();


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Matches the request code 1 passed in onCreate. Only a grant gets feedback; a denial or
        // an empty result, as when the request is interrupted, does nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission accepted", Toast.LENGTH_LONG).show();
                }
            }

        }
    }



    @Override
    protected void onRestart() {
        // Only defers to the superclass, so returning to this activity does not repeat the
        // loading, which runs in onCreate alone.
        super.onRestart();
    }

}
