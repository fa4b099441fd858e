/*
 * Plays one local video file named by the static path, shows its title, and offers sharing either
 * to the com.whatsapp package or through a system chooser. onCreate binds the views, reads the
 * title from path, starts playback once the player is prepared, and picks the ads: a bottom AdMob
 * banner that falls back to a Facebook banner on failure, plus either a large native ad or a
 * native banner chosen by free screen height. When a native ad fails, a house ad image is taken in
 * turn from a list and index held as statics on other activities. onConfigurationChanged switches
 * between a 200 dp video box with controls and a fullscreen video. Static flags on
 * TvStatusMainActivity are cleared on resume and destroy.
 */
package com.selnoza.tvserialvideostatus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.selnoza.tvserialvideostatus.pojo.TvStatusImagePojo;

import java.io.File;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public class TvStatusShowVideoActivity extends AppCompatActivity {

    /**
     * Created only when a banner id exists, so it may stay null; every lifecycle call on it checks
     * for null first.
     */
    private com.google.android.gms.ads.AdView adMobBanner;
    /**
     * Full-width, bottom-aligned params created in loadAdMobBanner and reused by
     * loadFacebookBanner, so the fallback banner lands in the same place.
     */
    RelativeLayout.LayoutParams bannerLayoutParams;
    private com.facebook.ads.AdView fbBanner;
    /**
     * Set true when either banner loads or logs an impression; nothing in this class resets it.
     */
    private boolean adLoaded = false;
    /**
     * At most one of these two native ads is created per onCreate, depending on the screen height
     * check.
     */
    private NativeBannerAd fbNativeBannerAd;
    private NativeAd fbNativeAd;

    VideoView videoView;
    TextView titleView;
    ImageButton shareAllButton;
    ImageButton shareVideoButton;
    ImageButton extraButton;
    /**
     * mainLayout hosts the banner and is hidden in landscape; videoContainerLayout is resized on
     * rotation; nativeAdLayout receives the rendered native ad; shareAdImageLayout holds the house
     * ad shown when a native ad fails.
     */
    RelativeLayout mainLayout, nativeAdLayout,shareAdImageLayout,shareAdLayout, videoContainerLayout;
    ImageView shareAdImage;
    NumberProgressBar progressBar;
    TextView shareAdText;

    TvStatusmyapplication application;
    /**
     * Full file path of the video; it must be set before this activity starts, because onCreate
     * splits it for the title and passes it to the player, and both share methods build their URI
     * from it.
     */
    public static String path;

    /**
     * Builds a standard-size AdMob banner pinned to the bottom of mainLayout and adds it before
     * loading. It must run before loadFacebookBanner, which reuses bannerLayoutParams.
     */
    private void loadAdMobBanner() {
        adMobBanner = new com.google.android.gms.ads.AdView(TvStatusShowVideoActivity.this);
        bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adMobBanner.setLayoutParams(bannerLayoutParams);
        adMobBanner.setAdSize(AdSize.BANNER);

        adMobBanner.setAdUnitId(application.getBanner_id());
        mainLayout.addView(adMobBanner);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adMobBanner.loadAd(adRequest);

        // On failure the AdMob view is removed and a Facebook banner takes its place, but only if
        // a Facebook banner id exists; otherwise the empty AdMob view stays in the layout.
        adMobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // fall back to the Facebook banner
                if (application.getfb_bannerid() != null) {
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

    /**
     * Creates a 50 dp tall Facebook banner with the shared bottom-aligned params and adds it to
     * mainLayout. Only the impression callback records anything; errors are ignored, so a failed
     * banner leaves an empty view in place.
     */
    @SuppressLint("NewApi")
    private void loadFacebookBanner() {
        fbBanner = new com.facebook.ads.AdView(this, application.getfb_bannerid(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        fbBanner.setLayoutParams(bannerLayoutParams);
        mainLayout.addView(fbBanner);
        fbBanner.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdLoaded(Ad ad) {

            }
            @Override
            public void onAdClicked(Ad ad) {

            }
            @Override
            public void onLoggingImpression(Ad ad) {
                adLoaded = true;

            }
        });
        fbBanner.loadAd();
    }

    /**
     * Converts dp to pixels using the horizontal physical dpi over the 160 dpi baseline rather
     * than the logical density. Example: xdpi 320 gives factor 2.0, so 200 dp becomes 400 px; xdpi
     * 267 gives 1.66875, so 60 dp gives 100.125, rounded to 100.
     */
    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dp * density);
    }

    /**
     * Only delegates; the catch in onCreate calls it to leave the screen after a setup error.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs when the system passes an orientation change to this activity instead of recreating it.
     * Portrait shows the buttons, house ad and banner area again and gives the video box a fixed
     * 200 dp height; landscape hides them, sizes the video box to the full display and goes
     * fullscreen. Any other orientation value changes nothing.
     */
    @Override
    @SuppressLint("NewApi")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (newConfig.orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                shareVideoButton.setVisibility(View.VISIBLE);
                extraButton.setVisibility(View.VISIBLE);
                shareAllButton.setVisibility(View.VISIBLE);
                shareAdLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.VISIBLE);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // 200 dp converted with the logical density, for example 400 px on a density 2.0
                // screen; the same 200 dp is counted in the ad space estimate in onCreate.
                videoviewlp.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 200, getResources()
                                .getDisplayMetrics());
                videoContainerLayout.setLayoutParams(videoviewlp);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }

            else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                shareVideoButton.setVisibility(View.GONE);
                extraButton.setVisibility(View.GONE);
                shareAllButton.setVisibility(View.GONE);
                shareAdLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Uses the display's pixel size as measured now, for example 1920 wide by 1080
                // high on a screen that is 1080 by 1920 in portrait.
                videoviewlp.height = metrics.heightPixels;
                videoviewlp.width = metrics.widthPixels;
                videoContainerLayout.setLayoutParams(videoviewlp);

                // Fullscreen hides the status bar so the video box can fill the full height
                // measured above.
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }
        }catch (Exception e){
            // Swallows failures such as views that were never bound because onCreate stopped
            // early.
            e.printStackTrace();
        }
    }

    /**
     * Setup order matters: application must be assigned before any ad method reads its ids, and
     * path must already be set. Any exception during setup, including a path with too few segments
     * for the title split, shows a toast and closes the screen.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.tvstatusactivity_share);

            mainLayout = findViewById(R.id.main);
            videoView = findViewById(R.id.videoView);
            nativeAdLayout = findViewById(R.id.native_layout);
            shareAdImageLayout= findViewById(R.id.shareadimagelayout);
            shareAdImage = findViewById(R.id.shareadimageshow);
            shareAdText = findViewById(R.id.shareadimagetext);
            shareAdLayout = findViewById(R.id.shareadlayout);
            videoContainerLayout = findViewById(R.id.layout);

            // The application object supplies every ad unit id; each may be null, which turns off
            // that ad source.
            application = (TvStatusmyapplication) getApplicationContext();
            if(application.getBanner_id()!=null){   // if admob banner id not null
                loadAdMobBanner();
            }
            progressBar = findViewById(R.id.number_progress_bar);
            // Hidden from the start; nothing in this class shows it again.
            progressBar.setVisibility(View.GONE);
            shareAllButton = findViewById(R.id.floatingActionButton3);
            shareVideoButton = findViewById(R.id.floatingActionButton);
            extraButton = findViewById(R.id.floatingActionButton2);
            titleView = findViewById(R.id.textView2);

            // Takes the sixth segment of path, cut before ".mp4" and before the "**^^**" marker.
            // Example: "/storage/emulated/0/Status/Song**^^**12.mp4" splits into an empty first
            // element, then storage, emulated, 0, Status, giving "Song**^^**12.mp4", then
            // "Song**^^**12", then "Song". Pattern.quote makes the marker match literally, since *
            // and ^ are regex operators.
            String name = path.split("/")[5].split(".mp4")[0].split(Pattern.quote("**^^**"))[0];
            // unescapeJava turns Java escape sequences stored in the file name, such as
            // backslash-u forms, back into characters.
            titleView.setText(StringEscapeUtils.unescapeJava(name));

            videoView.setVideoPath(path);

            // Passing false for useFastForward leaves out the fast-forward and rewind buttons.
            MediaController mc = new MediaController(this, false);
            videoView.setMediaController(mc);

            // Playback starts only once the player is prepared, so start is not called on a file
            // that has not loaded.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                }
            });

            shareAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareall();
                }});

            // Hidden at start, though a later switch to portrait in onConfigurationChanged makes
            // it visible.
            extraButton.setVisibility(View.GONE);

        /*share status on whatsapp*/
            shareVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVideo();
                }
            });

            // height is the display height in pixels at creation time, in whatever orientation the
            // screen has then.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;



            // Reserves 385 dp: the 200 dp video box plus 60, 25 and 100 dp, each converted with
            // dpToPx. Example: at xdpi 320 this is 770 px; a 1920 px tall screen leaves 1150 px,
            // over the 700 px threshold, so the 300 dp native ad is requested, while a 1280 px
            // screen leaves 510 px and gets the native banner.
            int adSpaceNeeded = (dpToPx(200)+ dpToPx(60) + dpToPx(25)+dpToPx(100));

            if(height-adSpaceNeeded>700){
                // Without a native id nothing is requested and nativeAdLayout stays empty; the
                // same holds for the banner id below.
                if(application.getNative_id() != null){
                    fbNativeAd = new NativeAd(TvStatusShowVideoActivity.this, application.getNative_id());
                    fbNativeAd.setAdListener(new NativeAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // The native ad failed, so its slot is hidden and the next house ad is
                            // shown instead. A null list hides the house ad layout; an empty list
                            // leaves it as it was.
                            try{
                                nativeAdLayout.setVisibility(View.GONE);
                                if(TvStatusSplashActivity.imagePojos != null){
                                    if(TvStatusSplashActivity.imagePojos.size()!=0){
                                        shareAdImageLayout.setVisibility(View.VISIBLE);
                                        // imgpos is a static on TvStatusDownloadActivity, so
                                        // successive failures, here or in that class, step through
                                        // the list.
                                        final TvStatusImagePojo imagePojo = TvStatusSplashActivity.imagePojos.get(TvStatusDownloadActivity.imgpos);
                                        // Disk and memory caching are both off, so each display
                                        // fetches the image again.
                                        Glide.with(TvStatusShowVideoActivity.this).setDefaultRequestOptions(new RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .skipMemoryCache(true))
                                                .load(imagePojo.getAdimage()).addListener(new RequestListener() {

                                            // Not a Glide callback; onResourceReady delegates
                                            // here. The caption is shown only once the image is
                                            // ready, and returning false lets Glide put the
                                            // drawable into shareAdImage itself.
                                            public boolean onImageShown(Drawable resource,Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                shareAdText.setVisibility(View.VISIBLE);
                                                return false;
                                            }

                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                                // Returning false keeps Glide's normal failure
                                                // handling; the caption is not made visible.
                                                return false;
                                            }
                                            @Override
                                            public boolean onResourceReady(Object resource,Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                return onImageShown((Drawable) resource,model, target, dataSource, isFirstResource);
                                            }
                                        }).into(shareAdImage );

                                        // A click sets TvStatusMainActivity.call and value before
                                        // opening the Play Store page for the ad's package;
                                        // onResume and onDestroy set them back to false and 0.
                                        shareAdImage.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                TvStatusMainActivity.call=true;
                                                TvStatusMainActivity.value =2;   // in case of ad.....this value is put to 2
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("http://play.google.com/store/apps/details?id=" + imagePojo.getAdpkg())));
                                            }
                                        });

                                        // Advances the shared index cyclically. Example: with 3
                                        // images, imgpos 0 becomes 1, 1 becomes 2, and 2 wraps to
                                        // 0.
                                        if(TvStatusDownloadActivity.imgpos!= TvStatusSplashActivity.imagePojos.size()-1)
                                            TvStatusDownloadActivity.imgpos = TvStatusDownloadActivity.imgpos + 1;
                                        else
                                            TvStatusDownloadActivity.imgpos = 0;

                                    }
                                }else{
                                    shareAdImageLayout.setVisibility(View.GONE);
                                }
                            }catch (IllegalArgumentException e){
                                // Only IllegalArgumentException is caught; other exceptions in
                                // this callback are not handled here.
                                e.printStackTrace();
                            }

                        }
                        @Override
                        public void onAdLoaded(Ad ad) {

                            if (fbNativeAd == null || fbNativeAd != ad) {
                                // only show the ad that is currently requested
                                return;
                            }
                            // Unregister last ad
                            fbNativeAd.unregisterView();
                            // Renders the library's 300 dp tall template and adds it to
                            // nativeAdLayout.
                            View adView = NativeAdView.render(TvStatusShowVideoActivity.this, fbNativeAd, NativeAdView.Type.HEIGHT_300);
                            nativeAdLayout.addView(adView);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }
                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }

                        @Override
                        public void onMediaDownloaded(Ad ad) {
                        }
                    });

                    // Requests an ad only if this new instance has not loaded one yet.
                    if (!fbNativeAd.isAdLoaded()) {
                        fbNativeAd.loadAd();
                    }
                }
            }else{
                if(application.getBannernative_id() != null){
                    fbNativeBannerAd = new NativeBannerAd(TvStatusShowVideoActivity.this, application.getBannernative_id());
                    fbNativeBannerAd.setAdListener(new NativeAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Same fallback as for the large native ad: hide the slot, then show
                            // and rotate the next house ad.
                            try{
                                nativeAdLayout.setVisibility(View.GONE);
                                if(TvStatusSplashActivity.imagePojos != null){
                                    if(TvStatusSplashActivity.imagePojos.size()!=0){
                                        shareAdImageLayout.setVisibility(View.VISIBLE);
                                        final TvStatusImagePojo imagePojo = TvStatusSplashActivity.imagePojos.get(TvStatusDownloadActivity.imgpos);
                                        Glide.with(TvStatusShowVideoActivity.this).setDefaultRequestOptions(new RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .skipMemoryCache(true))
                                                .load(imagePojo.getAdimage()).addListener(new RequestListener() {
                                            public boolean onImageShown(Drawable resource,Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                shareAdText.setVisibility(View.VISIBLE);
                                                return false;
                                            }

                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                                return false;
                                            }
                                            @Override
                                            public boolean onResourceReady(Object resource,Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                return onImageShown((Drawable) resource,model, target, dataSource, isFirstResource);
                                            }
                                        }).into(shareAdImage );

                                        shareAdImage.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                TvStatusMainActivity.call=true;
                                                TvStatusMainActivity.value =2;   // in case of ad.....this value is put to 2
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("http://play.google.com/store/apps/details?id=" + imagePojo.getAdpkg())));
                                            }
                                        });

                                        // Same cyclic advance, for example imgpos 4 of 5 images
                                        // wraps to 0.
                                        if(TvStatusDownloadActivity.imgpos!= TvStatusSplashActivity.imagePojos.size()-1)
                                            TvStatusDownloadActivity.imgpos = TvStatusDownloadActivity.imgpos + 1;
                                        else
                                            TvStatusDownloadActivity.imgpos = 0;

                                    }
                                }else{
                                    shareAdImageLayout.setVisibility(View.GONE);
                                }
                            }catch (IllegalArgumentException e){
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onAdLoaded(Ad ad) {

                            if (fbNativeBannerAd == null || fbNativeBannerAd != ad) {
                                // only show the ad that is currently requested
                                return;
                            }
                            // Unregister last ad
                            fbNativeBannerAd.unregisterView();
                            // Uses the 120 dp tall native banner template, the smaller format
                            // chosen when the height check leaves 700 px or less.
                            View nativeBannerAdView = NativeBannerAdView.render(TvStatusShowVideoActivity.this, fbNativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
                            nativeAdLayout.addView(nativeBannerAdView);

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }
                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }

                        @Override
                        public void onMediaDownloaded(Ad ad) {
                        }
                    });
                    if (!fbNativeBannerAd.isAdLoaded()) {
                        fbNativeBannerAd.loadAd();
                    }
                }

            }
        }catch (Exception e){
            // Shows the toast with the application context, then leaves the screen through
            // onBackPressed.
            Toast.makeText(application,"Some error occur",Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    /**
     * Clears the static flags set by a house ad click, destroys each ad that was created, and
     * after super suspends the video.
     */
    @Override
    protected void onDestroy() {
        TvStatusMainActivity.call = false;
        TvStatusMainActivity.value = 0;
        if (adMobBanner != null)
            adMobBanner.destroy();
        if (fbBanner != null)
            fbBanner.destroy();
        if (fbNativeAd != null)
            fbNativeAd.destroy();
        if (fbNativeBannerAd != null)
            fbNativeBannerAd.destroy();
        super.onDestroy();
        videoView.suspend();
    }

    /**
     * Pauses the AdMob banner before super and the video after it; only that banner gets pause and
     * resume calls here.
     */
    @Override
    protected void onPause() {
        if (adMobBanner != null)
            adMobBanner.pause();
        super.onPause();
        videoView.pause();
    }

    /**
     * Clearing call and value here resets them on return from the Play Store page opened by a
     * house ad; the video and banner then resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TvStatusMainActivity.call = false;
        TvStatusMainActivity.value = 0;
        videoView.resume();
        if (adMobBanner != null)
            adMobBanner.resume();
    }

    /**
     * Shares the video only with the com.whatsapp package. FileProvider turns path into a content
     * URI under this app's provider authority, and the read grant lets the receiving app open it.
     * If that package has no launch intent, or any step throws, a toast says it is not installed.
     */
    public void shareVideo(){
        try{
            try {
                Uri contentUri = FileProvider.getUriForFile(this, "com.selnoza.tvserialvideostatus.provider", new File(path));
                PackageManager pm = getPackageManager();
                if(pm.getLaunchIntentForPackage("com.whatsapp")!=null){
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setPackage("com.whatsapp");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION );
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(application,"Whatsapp is not installed",Toast.LENGTH_SHORT).show();
                }
            }
            catch (IllegalStateException e){
                Toast.makeText(application,"Whatsapp is not installed",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(application,"Whatsapp is not installed",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shares the same content URI through the system chooser, so the user can pick any app that
     * accepts video. An IllegalStateException shows the not-installed message; any other exception
     * shows a generic failure toast.
     */
    public void shareall(){
        try{
            try{
                Uri contentUri = FileProvider.getUriForFile(this, "com.selnoza.tvserialvideostatus.provider", new File(path));

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION );
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(intent, "Share To"));

            }catch (IllegalStateException e){
                Toast.makeText(application,"Whatsapp is not installed",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(application,"Unable to share right now",Toast.LENGTH_SHORT).show();
        }
    }

}
