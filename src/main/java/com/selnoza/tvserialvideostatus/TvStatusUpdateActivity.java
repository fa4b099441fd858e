/*
 * Shows a non-cancelable update prompt: it fetches the update URL that the splash stored on the
 * application object, splits the reply into a version text, a button label and a package id, and
 * opens that package's store listing when the button is tapped. The reply handler runs parse and
 * then popup, which share response, version and parts through fields, so popup relies on parse
 * having filled them first. No network, a failed request or a reply whose JSON can't be read ends
 * the activity with a toast.
 */
package com.selnoza.tvserialvideostatus;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TvStatusUpdateActivity extends AppCompatActivity {

    TvStatusmyapplication app;
    /**
     * Filled in order by the listener and parse: response holds the raw reply, parts the "****"
     * pieces and version the text after the first ":" in parts[0].
     */
    String response = "";
    String version;
    String parts[];
    InputStream inputStream=null;

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            app=(TvStatusmyapplication)this.getApplicationContext();
            if (isNetworkAvailable()){
                new updatetask().execute();
            }else {
                Toast.makeText(this,"No Internet Connection", Toast.LENGTH_SHORT).show();
                this.finish();
            }
        }catch (Exception e){
            Toast.makeText(this,"No Internet Connection", Toast.LENGTH_SHORT).show();
            this.finish();
        }

    }

    @SuppressLint("StaticFieldLeak")
    public class updatetask  extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {

            RequestQueue queue = Volley.newRequestQueue(TvStatusUpdateActivity.this);

            // Reads the update URL stored on the application object, which the splash sets from
            // its config response.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, app.getUpdateurl(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    TvStatusUpdateActivity.this.response = response;
                    parse();
                    // parts is still null only when the JSON step in parse failed before the
                    // split; then no prompt is shown.
                    if (parts == null) {
                        Toast.makeText(TvStatusUpdateActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    popup();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("zzzz", "onErrorResponse: "+error.getMessage());
                    Toast.makeText(TvStatusUpdateActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });

            queue.add(stringRequest);


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    static {
        System.loadLibrary("native-lib");
    }



    /**
     * Reads the first string of the "data" array and splits it on four literal asterisks. Example:
     * "v:2.0****Update****a.b.c" gives parts ["v:2.0", "Update", "a.b.c"] and version "2.0". Only
     * JSONException is caught here.
     */
    public void parse(){

        try {
            JSONObject jObj = new JSONObject(response);
            String data = jObj.getJSONArray("data").getString(0);
            parts  = data.split("\\*\\*\\*\\*");
            String[] parts1  = parts[0].split(":");
            version = parts1[1];
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog from tvstatuscustomalert, with version in the text view and parts[1] on the
     * button; setCancelable(false) keeps it up on back presses and outside taps.
     */
    public void popup(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TvStatusUpdateActivity.this);
        LayoutInflater layoutInflater = LayoutInflater.from(TvStatusUpdateActivity.this);
        View promtView = layoutInflater.inflate(R.layout.tvstatuscustomalert, null);
        final Button button = promtView.findViewById(R.id.button);
        final TextView textView = promtView.findViewById(R.id.textView);
        button.setText(parts[1]);
        alertDialog.setCancelable(false);
        textView.setText(version);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the market: scheme first; when no installed app handles it, startActivity
                // throws ActivityNotFoundException and the same package opens as a web page
                // instead.
                Uri uri = Uri.parse("market://details?id="+parts[2]);
                Intent gotoMarket = new Intent(Intent.ACTION_VIEW,uri);
                try {
                    startActivity(gotoMarket);
                }catch (ActivityNotFoundException e){

                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="+parts[2])));

                }



            }


        });

        alertDialog.setView(promtView);
        alertDialog.show();
    }
}
