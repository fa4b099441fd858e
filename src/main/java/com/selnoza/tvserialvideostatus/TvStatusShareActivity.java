/*
 * Plays a chosen video from a link, keeps a favorite flag for it in a local database, and saves it
 * to external storage so it can be shared to WhatsApp or through the system chooser, with banner
 * and native ads around it. The item comes in through the static setitem before launch; onCreate
 * reads it, builds the local file path, resolves a playable stream URL with YouTubeExtractor and
 * wires the buttons. A share click first looks for the file in the app folder through
 * getFromSdcard; if it is absent, DownloadTask saves whatever videoUrl holds into videoFile and
 * then calls shareall or shareVideo according to shareAllPending. The AdMob banner falls back to a
 * Facebook banner, and a Facebook native ad, sized by leftover screen height, falls back to
 * rotating house image ads. State shared with other screens is selectedItem,
 * TvStatusMainActivity.call and value, and TvStatusVideolistActivity.imgpos.
 */
package com.selnoza.tvserialvideostatus;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.selnoza.tvserialvideostatus.Database.TvStatusDatabaseitem;
import com.selnoza.tvserialvideostatus.pojo.TvStatusImagePojo;
import com.selnoza.tvserialvideostatus.pojo.TvStatusopojo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class TvStatusShareActivity extends AppCompatActivity {

    /**
     * Static, so it holds the last item passed to setitem across instances; onCreate dereferences
     * it, and a null here throws a NullPointerException that the catch at the end of onCreate
     * turns into a toast and onBackPressed.
     */
    static TvStatusopojo selectedItem;
    /**
     * One task per download attempt, built in onCreate; onPostExecute replaces it only after a
     * failed download, never after success or cancellation.
     */
    DownloadTask downloadTask;
    TvStatusDatabaseitem favoritesDb;
    ImageButton shareWhatsAppButton;
    ImageButton shareAllButton;
    ImageButton favoriteButton;
    /**
     * Raw link of the item; it forms part of the local file name and is appended to the prelink
     * string to build the first videoUrl.
     */
    String link;
    /**
     * Built in loadAdMobBanner and reused by loadFacebookBanner, whose only caller is the AdMob
     * failure callback, so the params exist by the time the Facebook banner needs them.
     */
    RelativeLayout.LayoutParams bannerLayoutParams;
    TextView titleView;
    VideoView videoView;
    RelativeLayout videoLayout;
    NumberProgressBar progressBar;
    /**
     * Shown while the stream URL is extracted and the player prepares; it is not cancelable, so it
     * blocks the screen until onPrepared, onError or a failure path dismisses it.
     */
    ProgressDialog progressDialog;
    TvStatusmyapplication application;
    RelativeLayout adLayout;
    /**
     * Local target of the download; whether a file of this name already sits in the folder decides
     * between sharing at once and downloading first.
     */
    File videoFile;
    RelativeLayout mainLayout;
    /**
     * Rebuilt as a new list on each share click before getFromSdcard fills it, so names never
     * build up across clicks.
     */
    ArrayList<String> fileNames;
    /**
     * Boxed flag set by each share button before it may start the download; it is null until the
     * first click, and onPostExecute reads it only after a click has run execute, so it is set by
     * then.
     */
    Boolean shareAllPending;
    /**
     * Starts as the prelink string plus link and is overwritten with the extracted stream URL; a
     * share click downloads whatever it holds at that moment.
     */
    String videoUrl;
    private String title;
    /**
     * True until a stored favorite with the same link is found; the favorite button rescans the
     * database and flips it.
     */
    Boolean notFavorite = true;
    boolean adLoaded = false;

    // Native
    RelativeLayout nativeAdLayout;
    private NativeBannerAd nativeBannerAd;
    private NativeAd nativeAd;
    /**
     * Remembers the progress bar across rotation because landscape hides it as GONE: 4 means it
     * was visible, 5 that it was invisible. For example, turning to landscape mid-download stores
     * 4, and turning back to portrait makes the bar visible again.
     */
    int progressState = 5;

    //Dynamic
    RelativeLayout adImageLayout;
    ImageView adImageView;
    TextView adImageText;

    //AdMob Banner
    com.google.android.gms.ads.AdView adMobBanner;

    //FB Banner
    com.facebook.ads.AdView facebookBanner;

    /**
     * Both filled in onCreate in pixels; their difference chooses the large or the small native
     * ad.
     */
    int adSpaceNeeded = 0, screenHeight = 0;

    /**
     * Adds a bottom-centred AdMob banner with the unit id from the application object and requests
     * it; onCreate calls this only when that id is non-null. On a failed load with a Facebook
     * banner id present, the banner leaves the layout and loadFacebookBanner fills the same slot.
     */
    private void loadAdMobBanner(){
        adMobBanner = new com.google.android.gms.ads.AdView(this);
        bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adMobBanner.setLayoutParams(bannerLayoutParams);
        adMobBanner.setAdSize(AdSize.BANNER);
        adMobBanner.setAdUnitId(application.getBanner_id());
        mainLayout.addView(adMobBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobBanner.loadAd(adRequest);
        adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (application.getfb_bannerid() != null) {
                    // Both banners use the same bottom-aligned params, so the failed AdMob view is
                    // removed before the Facebook view goes into that place.
                    mainLayout.removeView(adMobBanner);
                    loadFacebookBanner();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
            }
        });
    }
    @SuppressLint("StaticFieldLeak")
    private void extractVideoUrl(String url) {
        new YouTubeExtractor(this) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
                try {
                    if (ytFiles == null) {
                        progressDialog.dismiss();
                        Toast.makeText(application, "Video not available", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // The test searches the lowercased text form of the whole array for the
                        // itag marker; for example, an array holding keys 18 and 43 fails the
                        // first test and passes the second, so key 18 is chosen.
                        if (ytFiles.toString().toLowerCase().contains("itag=22".toLowerCase())) {
                            // If the chosen entry has no URL, videoUrl keeps its earlier value and
                            // setVideoPath then gets that value.
                            if (ytFiles.get(22).getUrl() != null)
                                videoUrl = ytFiles.get(22).getUrl();
                        } else if (ytFiles.toString().toLowerCase().contains("itag=18".toLowerCase())) {
                            if (ytFiles.get(18).getUrl() != null)
                                videoUrl = ytFiles.get(18).getUrl();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(application, "Video not available", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        videoView.setVideoPath(videoUrl);
                        MediaController mediaController = new MediaController(TvStatusShareActivity.this, false);
                        videoView.setMediaController(mediaController);
                        // Dismissing the dialog here keeps it up until the stream is ready to
                        // play, not just until extraction ends.
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                videoView.start();
                                progressDialog.dismiss();
                            }
                        });
                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                try {
                                    progressDialog.dismiss();
                                    finish();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        });
                    }
                } catch (NullPointerException e) {
                    progressDialog.dismiss();
                    Toast.makeText(application, "Video not available", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }.extract(url, true, false);
    }

    @SuppressLint("NewApi")
    private void loadFacebookBanner() {
        facebookBanner = new com.facebook.ads.AdView(this, application.getfb_bannerid(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        facebookBanner.setLayoutParams(bannerLayoutParams);
        mainLayout.addView(facebookBanner);
        facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("zzzz", "FB Banner " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookBanner.loadAd();
    }

    /**
     * Must run before the activity starts, because onCreate reads the item with no null check of
     * its own.
     */
    public static void setitem(TvStatusopojo opojo) {
        selectedItem = opojo;
    }

    /**
     * Used only to estimate, in onCreate, how much height the fixed parts of the layout take.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // This scales by the logical density. For example, at density 2 (320 dpi), 200 dp becomes
        // 400 px. Each call rounds on its own.
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Appends the bare names, not paths, of the entries in the app folder to fileNames, which the
     * caller must already have set to a list. A missing folder or a null listing leaves the list
     * as it was; a NullPointerException shows a toast.
     */
    public void getFromSdcard() {
        try {
            // Same folder as the one onCreate builds videoFile in and creates.
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "TVSerialVideoStatusV1");
            if (file.isDirectory()) {
                File[] files = file.listFiles();

                if (files != null && files.length > 0) {
                    for (File file2 : files) {
                        fileNames.add(file2.getName());
                    }
                }
            }
        } catch (NullPointerException e) {
            Toast.makeText(application, "Unable to share right now", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadTask.cancel(true); //cancel the task
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                shareWhatsAppButton.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.VISIBLE);
                shareAllButton.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.VISIBLE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                        , RelativeLayout.LayoutParams.MATCH_PARENT);
                // 200 dp is 400 px at density 2, the same height dpToPx(200) reserves for the
                // video in the ad-space estimate.
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0f, getResources()
                        .getDisplayMetrics());
                videoLayout.setLayoutParams(params);
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Restores the bar from the state saved on the last switch to landscape; 5 keeps
                // it invisible so a finished or idle download shows no bar.
                if (progressState == 5) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                shareWhatsAppButton.setVisibility(View.GONE);
                favoriteButton.setVisibility(View.GONE);
                shareAllButton.setVisibility(View.GONE);
                adLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                        , RelativeLayout.LayoutParams.MATCH_PARENT);
                params.height = displayMetrics.heightPixels;
                params.width = displayMetrics.widthPixels;
                videoLayout.setLayoutParams(params);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // A bar that is already GONE changes nothing, so progressState keeps its earlier
                // value.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressState = 4;
                } else if (View.INVISIBLE == progressBar.getVisibility()) {
                    progressState = 5;
                }
                progressBar.setVisibility(View.GONE);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.tvstatusactivity_share);
            nativeAdLayout = findViewById(R.id.native_layout);
            adImageLayout = findViewById(R.id.shareadimagelayout);
            adImageView = findViewById(R.id.shareadimageshow);
            adImageText = findViewById(R.id.shareadimagetext);
            mainLayout = findViewById(R.id.main);
            adLayout = findViewById(R.id.shareadlayout);
            videoLayout = findViewById(R.id.layout);
            videoView = findViewById(R.id.videoView);
            shareAllButton = findViewById(R.id.floatingActionButton3);
            shareWhatsAppButton = findViewById(R.id.floatingActionButton);
            favoriteButton = findViewById(R.id.floatingActionButton2);
            titleView = findViewById(R.id.textView2);
            progressBar = findViewById(R.id.number_progress_bar);
            application = (TvStatusmyapplication) getApplicationContext();
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Video Loading...");
            progressDialog.setCancelable(false);
            downloadTask = new DownloadTask(TvStatusShareActivity.this);
            title = selectedItem.getTitle();
            // Removing slashes keeps the title from adding directory levels to the file path.
            title = title.replace("/", "");
            link = selectedItem.getLink();
            // Name is title, the literal separator "**^^**", the link without slashes and ".mp4";
            // for example, title "Show/Ep 1" and link "abc" give "ShowEp 1**^^**abc.mp4".
            videoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/TVSerialVideoStatusV1/"
                    + title + "**^^**" + link.replace("/", "") + ".mp4");
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "TVSerialVideoStatusV1");
            if (application.getBanner_id()!= null) {
                loadAdMobBanner();
            }
            favoritesDb = new TvStatusDatabaseitem(this);
            // Each pass calls getAll again; the item counts as a favorite as soon as any stored
            // row has the same link.
            for (int i = 0; i < favoritesDb.getAll().size(); i++) {
                if (favoritesDb.getAll().get(i).getLink().equals(selectedItem.getLink())) {
                    notFavorite = false;
                    break;
                }
            }
            if (!notFavorite) {
                favoriteButton.setImageResource(R.drawable.selfav);
            }
            // The folder is made before any button can start a download that writes into it.
            if (!file.exists()) {
                file.mkdirs();
            }

            // Slashes are removed before unescaping, so backslash escape sequences in the title
            // are still turned into their characters for display.
            titleView.setText(StringEscapeUtils.unescapeJava(title));
            progressDialog.show();
            // This first value is the page address for the extractor; onExtractionComplete
            // replaces it with the stream URL.
            videoUrl = getString(R.string.prelink).concat(link);
            extractVideoUrl(videoUrl);
            // Share to any app: shows the bar, stores 4 in progressState and disables only the
            // WhatsApp button, which onResume or a failed download enables again. An existing file
            // is shared at once; otherwise the download runs and onPostExecute shares it.
            shareAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        progressBar.setVisibility(View.VISIBLE);
                        progressState = 4;
                        shareAllPending = true;
                        shareWhatsAppButton.setEnabled(false);
                        fileNames = new ArrayList<>();
                        getFromSdcard();
                        // The check is by file name only, against the names that getFromSdcard
                        // just listed.
                        if (fileNames.contains(videoFile.getName())) {
                            progressBar.setVisibility(View.INVISIBLE);
                            shareall();
                        } else {
                            // An AsyncTask instance can run only once. A second click, on either
                            // share button, while this task runs or after it has succeeded makes
                            // execute throw IllegalStateException, which the catch below swallows.
                            // A failed download leaves a new task for the next click.
                            downloadTask.execute(videoUrl);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Rescans the database on each click, then toggles. Trace: first click finds nothing,
            // adds the item and leaves notFavorite true; the next click finds the row, sets it
            // false and deletes it, setting it back to true.
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < favoritesDb.getAll().size(); i++) {
                        if (favoritesDb.getAll().get(i).getLink().equals(selectedItem.getLink())) {
                            notFavorite = false;
                            break;
                        }
                    }
                    if (notFavorite) {
                        favoriteButton.setImageResource(R.drawable.selfav);
                        favoritesDb.additem(selectedItem);
                        Toast.makeText(TvStatusShareActivity.this, "Added to favorites list.", Toast.LENGTH_SHORT).show();
                    } else {
                        favoritesDb.deleteitem(selectedItem);
                        favoriteButton.setImageResource(R.drawable.fav);
                        notFavorite = true;
                        Toast.makeText(TvStatusShareActivity.this, "Removed from favorites list.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Same flow as share-all, but with shareAllPending false, so a finished download goes
            // to WhatsApp through shareVideo.
            shareWhatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        progressBar.setVisibility(View.VISIBLE);
                        progressState = 4;
                        shareAllPending = false;
                        shareWhatsAppButton.setEnabled(false);
                        fileNames = new ArrayList<>();
                        getFromSdcard();
                        if (fileNames.contains(videoFile.getName())) {
                            progressBar.setVisibility(View.INVISIBLE);
                            shareVideo();
                        } else {
                            downloadTask.execute(videoUrl);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
            // screenHeight is the display height in pixels, compared below with the reserved
            // height, which is also converted to pixels.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels; // Screen Height
            // This reserves 375 dp in total for the video, banner, title and button rows. At 320
            // dpi that is 750 px, so a 1,920 px tall screen leaves 1,170 px, which is over 700 and
            // gets the large native ad.
            adSpaceNeeded = dpToPx(200) + dpToPx(50) + dpToPx(25) + dpToPx(100);
            // A second case: at density 2 a 1,280 px tall screen leaves 530 px after the 750 px
            // reserve, so the small native banner ad is used instead.
            if ((screenHeight - adSpaceNeeded) > 700) {
                //Large Native Ad
                if (application.getNative_id() != null) {
                    // Large Facebook native ad, loaded only when the application object has a
                    // native id; if it fails, a house image ad takes its place.
                    nativeAd = new NativeAd(this, application.getNative_id());
                    // Set a listener to get notified on changes or when the native ad is clicked.
                    nativeAd.setAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                            // Native ad finished downloading all assets
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            try {
                                nativeAdLayout.setVisibility(View.GONE);
                                // House-ad fallback: with a non-empty list from the splash screen,
                                // the image at the shared imgpos index is shown and the index
                                // moves on. An empty list hides the image area; a null list
                                // changes nothing beyond hiding the native area.
                                if (TvStatusSplashActivity.imagePojos != null) {
                                    if (TvStatusSplashActivity.imagePojos.size() != 0) {
                                        adImageLayout.setVisibility(View.VISIBLE);
                                        final TvStatusImagePojo adImage = TvStatusSplashActivity.imagePojos.get(TvStatusVideolistActivity.imgpos);
                                        // Disk and memory caches are both skipped, so each load
                                        // fetches the image again.
                                        Glide.with(TvStatusShareActivity.this).setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).load(adImage.getAdimage()).addListener(new RequestListener() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                                                // Returning false lets Glide still put the image
                                                // into adImageView; the listener only shows the
                                                // caption once the image is ready.
                                                return onAdImageReady((Drawable) o, o2, target, dataSource, b);
                                            }

                                            public boolean onAdImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource
                                                    dataSource, boolean isFirstResource) {
                                                adImageText.setVisibility(View.VISIBLE);
                                                return false;
                                            }
                                        }).into(adImageView);
                                        adImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // These shared flags are set before opening the
                                                // store page and cleared again in onResume and
                                                // onDestroy.
                                                TvStatusMainActivity.call = true;
                                                TvStatusMainActivity.value = 2;
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + adImage.getAdpkg()));
                                                startActivity(intent);
                                            }
                                        });
                                        // Round-robin across screens: with three images the index
                                        // goes 0, 1, 2 and back to 0, so the next fallback shows
                                        // the next image.
                                        if (TvStatusVideolistActivity.imgpos != TvStatusSplashActivity.imagePojos.size() - 1) {
                                            TvStatusVideolistActivity.imgpos++;
                                        } else {
                                            TvStatusVideolistActivity.imgpos = 0;
                                        }
                                    } else {
                                        adImageLayout.setVisibility(View.GONE);
                                    }
                                }
                            } catch (NullPointerException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Only callbacks for this screen's own ad object are handled; the ad
                            // is rendered with the 300-high template into nativeAdLayout.
                            if (nativeAd != null) {
                                if (nativeAd != ad) {
                                    return;
                                }
                                nativeAd.unregisterView();
                                // Add the Ad view into the ad container.
                                View adView = NativeAdView.render(TvStatusShareActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                                nativeAdLayout.addView(adView);
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Native ad clicked
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Native ad impression
                        }
                    });

                    // Request an ad
                    if (!nativeAd.isAdLoaded()) {
                        nativeAd.loadAd();
                    }
                }
            } else {
                // Small Native Ad
                if (application.getBannernative_id() != null) {
                    nativeBannerAd = new NativeBannerAd(this, application.getBannernative_id());
                    // Set a listener to get notified on changes or when the native ad is clicked.
                    nativeBannerAd.setAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                            // Native ad finished downloading all assets
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            try {
                                nativeAdLayout.setVisibility(View.GONE);
                                if (TvStatusSplashActivity.imagePojos != null) {
                                    if (TvStatusSplashActivity.imagePojos.size() != 0) {
                                        adImageLayout.setVisibility(View.VISIBLE);
                                        // Shares imgpos with the large-ad path and with the video
                                        // list screen, so every fallback moves the same rotation.
                                        final TvStatusImagePojo adImage = TvStatusSplashActivity.imagePojos.get(TvStatusVideolistActivity.imgpos);
                                        Glide.with(TvStatusShareActivity.this).setDefaultRequestOptions(new RequestOptions()
                                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                                                .load(adImage.getAdimage()).addListener(new RequestListener() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                                                return onAdImageReady((Drawable) o, o2, target, dataSource, b);
                                            }

                                            public boolean onAdImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                adImageText.setVisibility(View.VISIBLE);
                                                return false;
                                            }
                                        }).into(adImageView);
                                        adImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                TvStatusMainActivity.call = true;
                                                TvStatusMainActivity.value = 2;
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + adImage.getAdpkg()));
                                                startActivity(intent);
                                            }
                                        });
                                        if (TvStatusVideolistActivity.imgpos != TvStatusSplashActivity.imagePojos.size() - 1) {
                                            TvStatusVideolistActivity.imgpos++;
                                        } else {
                                            TvStatusVideolistActivity.imgpos = 0;
                                        }
                                    } else {
                                        adImageLayout.setVisibility(View.GONE);
                                    }
                                }
                            } catch (NullPointerException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Same identity check as the large ad; a match is rendered with the
                            // 120-high banner template.
                            if (nativeBannerAd != null) {
                                if (nativeBannerAd != ad) {
                                    return;
                                }
                                nativeBannerAd.unregisterView();
                                // Add the Ad view into the ad container.
                                View adView = NativeBannerAdView.render(TvStatusShareActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
                                nativeAdLayout.addView(adView);
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Native ad clicked
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Native ad impression
                        }
                    });
                    // Request an ad
                    if (!nativeBannerAd.isAdLoaded()) {
                        nativeBannerAd.loadAd();
                    }
                }
            }
        } catch (NullPointerException e) {
            // Any null met during setup ends here; onBackPressed finishes the activity.
            Toast.makeText(application, "Something Wrong", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        TvStatusMainActivity.call = false;
        TvStatusMainActivity.value = 0;
        if (adMobBanner != null) {
            adMobBanner.destroy();
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        super.onDestroy();
        videoView.suspend();
    }

    @Override
    protected void onPause() {
        if (adMobBanner != null) {
            adMobBanner.pause();
        }
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TvStatusMainActivity.call = false;
        TvStatusMainActivity.value = 0;
        videoView.resume();
        if (adMobBanner != null) {
            adMobBanner.resume();
        }
        shareWhatsAppButton.setEnabled(true);
    }

    /**
     * Sends videoFile to WhatsApp through a FileProvider content URI with read permission granted.
     * The authority must match a provider the app declares, or getUriForFile throws; that and any
     * other exception become a "not installed" toast. A missing launch intent for the package
     * means the app counts as not installed.
     */
    public void shareVideo() {
        try {
            try {
                Uri uri = FileProvider.getUriForFile(TvStatusShareActivity.this, "com.selnoza.tvserialvideostatus.provider", videoFile);
                boolean appInstalled = getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null;
                if (appInstalled) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setPackage("com.whatsapp");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);
                } else {
                    Toast.makeText(application, "Whatsapp is not installed", Toast.LENGTH_SHORT).show();
                }
            } catch (IllegalStateException e) {
                Toast.makeText(application, "Whatsapp not installed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(application, "Whatsapp is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends videoFile through the system chooser with read permission granted on the FileProvider
     * URI; any failure shows "Unable to share right now".
     */
    public void shareall() {
        try {
            Uri uri = FileProvider.getUriForFile(TvStatusShareActivity.this, "com.selnoza.tvserialvideostatus.provider", videoFile);
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share To"));
            } catch (IllegalStateException e) {
                Toast.makeText(application, "Unable to share right now", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(application, "Unable to share right now", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inner task that writes to the outer videoFile and progressBar and calls the outer share
     * methods, so it has to finish while the activity is alive. It returns null on success or
     * cancellation and the exception text on failure.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock wakeLock;

        DownloadTask(Context context) {
            this.context = context;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("pre", "preexicuted");
            Toast.makeText(TvStatusShareActivity.this, "Please wait until end of process...", Toast.LENGTH_LONG).show();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            assert powerManager != null;
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire(600000);

        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // on anything but HTTP 200, follow the Location header
                // for as long as the server answers with a redirect
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // The first non-200 response is followed whatever its code; after that, the
                    // loop goes on only while the answer is 302, and the body of the first other
                    // answer is read.
                    while (true) {
                        url = new URL(connection.getHeaderField("Location"));
                        connection.disconnect();
                        connection = (HttpURLConnection) url.openConnection();
                        connection.connect();
                        int linkstatus = connection.getResponseCode();
                        if (linkstatus != HttpURLConnection.HTTP_MOVED_TEMP) {
                            break;
                        }
                    }
                }
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // download the file
                input = connection.getInputStream();
                // Opening the stream empties any existing file of that name before writing starts.
                output = new FileOutputStream(videoFile);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // The exception text becomes the result, so onPostExecute takes the error path;
                // the finally block still closes the streams and the connection.
                return e.toString();
            } finally {
                // Output closes before input, and close failures are ignored so that disconnect
                // still runs.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {

                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressBar.setMax(100);
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            wakeLock.release();
            videoFile.delete();
        }

        @Override
        protected void onPostExecute(String result) {
            // The lock is released here on both success and error. A cancelled task goes to
            // onCancelled, which releases it there.
            wakeLock.release();
            // Error path: shows the message, deletes the partial file, resets the bar, enables the
            // WhatsApp button and builds a new task, because a finished AsyncTask cannot be
            // executed again.
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                videoFile.delete();
                progressBar.setProgress(0);
                shareWhatsAppButton.setEnabled(true);
                downloadTask = new DownloadTask(TvStatusShareActivity.this);
            } else {
                // This scans the saved video with no completion work.
                MediaScannerConnection.scanFile(TvStatusShareActivity.this, new String[]{videoFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {

                    }
                });
                // The flag set by whichever button started the download picks the share route.
                if (shareAllPending) {
                    shareall();
                } else {
                    shareVideo();
                }
            }
        }

    }
}
