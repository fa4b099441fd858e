/*
 * Shows downloaded video files in a list in which positions from
 * TvStatusDownloadActivity.positionadsDownload become in-house image ads; both kinds share one row
 * layout. Tapping a video stores its path in TvStatusShowVideoActivity.path and opens that screen.
 * Every second tap first goes through launchAfterAd, which tries an AdMob interstitial, then a
 * Facebook one, and opens the player when the ad closes or cannot load. progressDialog is shown
 * before that ad chain, and the ad callbacks dismiss it.
 */
package com.selnoza.tvserialvideostatus.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.selnoza.tvserialvideostatus.R;
import com.selnoza.tvserialvideostatus.TvStatusDownloadActivity;
import com.selnoza.tvserialvideostatus.TvStatusMainActivity;
import com.selnoza.tvserialvideostatus.TvStatusShowVideoActivity;
import com.selnoza.tvserialvideostatus.TvStatusSplashActivity;
import com.selnoza.tvserialvideostatus.TvStatusmyapplication;
import com.selnoza.tvserialvideostatus.pojo.TvStatusImagePojo;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public class TvStatusDownloadsAdapter extends RecyclerView.Adapter<TvStatusDownloadsAdapter.MyViewHolder> {
    /**
     * Created only when the application has an AdMob unit id; while null, launchAfterAd opens the
     * screen at once.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Created only when the AdMob interstitial fails to load and a Facebook id is set.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Starts at 1 so the first tap opens the video directly; taps 2, 4, 6 and so on go through an
     * interstitial.
     */
    private int clickCount = 1;
    /**
     * Index of the next image in TvStatusSplashActivity.betweenads, shared by all ad rows and
     * advanced on each ad bind.
     */
    private int betweenAdIndex=0;
    private Context context;
    private List<String> videoPaths;
    private ProgressDialog progressDialog;
    private final int columns = 2;
    /**
     * The two view type ids only need to differ from each other.
     */
    private final int videoType = 12;
    private final int adType = 14;
    private TvStatusmyapplication app;

    public TvStatusDownloadsAdapter(Context context, List<String> videoPaths) {
        this.context = context;
        this.videoPaths = videoPaths;
        app = (TvStatusmyapplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context);
        // A non-cancelable dialog stays up while an interstitial loads, until an ad callback
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        if (app.getIntertitial_id() != null) {
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
            adMobInterstitial.setAdUnitId(app.getIntertitial_id());
        }
    }

    /**
     * Runs the ad chain for one tap. AdMob is tried first; on load failure a Facebook interstitial
     * is tried; the intent is started after either ad closes, or on a failure the chain cannot get
     * past.
     */
    private void launchAfterAd(final Intent intent) {

        if (adMobInterstitial != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequest);
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The video screen opens only after the AdMob ad is closed.
                    context.startActivity(intent);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Without a Facebook id the chain ends here: the dialog is dismissed and the
                    // video opens with no ad.
                    if (app.getFbInter_id() != null) {
                        interstitialAd = new com.facebook.ads.InterstitialAd(context, app.getFbInter_id());
                        // Set listeners for the Interstitial Ad
                        interstitialAd.setAdListener(new InterstitialAdListener() {

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // If dismissing throws IllegalArgumentException, the dialog is
                                // cancelled instead.
                                try {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (IllegalArgumentException e) {
                                    progressDialog.cancel();
                                }
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Interstitial dismissed callback
                                if (interstitialAd != null) {
                                    // The Facebook ad is destroyed before the video screen starts.
                                    interstitialAd.destroy();
                                }
                                context.startActivity(intent);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // On a Facebook error the video screen still opens, so the tap
                                // always reaches the player.
                                try {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (interstitialAd != null) {
                                        interstitialAd.destroy();
                                    }

                                    context.startActivity(intent);
                                } catch (IllegalArgumentException e) {
                                    progressDialog.cancel();


                                }
                                // Ad error callback
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // The Facebook ad is shown as soon as it loads; the dialog is
                                // dismissed in onInterstitialDisplayed.
                                interstitialAd.show();
                                // Interstitial ad is loaded and ready to be displayed
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Ad impression logged callback
                            }
                        });

                        interstitialAd.loadAd();
                    } else {
                        progressDialog.dismiss();
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad is shown first, then the waiting dialog is dismissed.
                    adMobInterstitial.show();
                    try{
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }catch (IllegalArgumentException e){
                        progressDialog.cancel();
                    }
                }
            });
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes ad positions, so an ad row shows in place of the path at that index.
        return videoPaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list means no ad positions, so every row is a video.
        if (TvStatusDownloadActivity.positionadsDownload != null && TvStatusDownloadActivity.positionadsDownload.contains(position)) {
            return adType;
        }
        return videoType;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        try {
            int itemViewType = getItemViewType(position);
            if (itemViewType == adType) {
                // With a null or empty betweenads list, nothing is bound for the ad row.
                if(TvStatusSplashActivity.betweenads!=null) {
                    if (TvStatusSplashActivity.betweenads.size() != 0) {
                        // Worked case: with two images, successive ad binds use index 0, 1, 0, 1.
                        final TvStatusImagePojo pojo = TvStatusSplashActivity.betweenads.get(betweenAdIndex);
                        holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        holder.imageRelative.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                        Glide.with(context).load(pojo.getAdimage()).listener(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                                // The ad label replaces the title only once the image is ready;
                                // returning false lets Glide still set the image.
                                holder.adText.setVisibility(View.VISIBLE);
                                holder.title.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(holder.image);
                        holder.image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TvStatusMainActivity.call = true;
                                // The value 3 marks this origin, set apart from the values 1 and 2
                                // used by TvStatusAlbumsAdapter.
                                TvStatusMainActivity.value = 3;
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pojo.getAdpkg())));
                            }
                        });

                        if (betweenAdIndex != TvStatusSplashActivity.betweenads.size() - 1) {
                            betweenAdIndex++;
                        } else {
                            betweenAdIndex = 0;
                        }
                    }
                }
            } else if (itemViewType == videoType) {
               final String s = videoPaths.get(position);
                String title = StringEscapeUtils.unescapeJava(s.split("/")[5]).split(".mp4")[0].split(Pattern.quote("**^^**"))[0];
                holder.title.setText(title);
                    // setForeground exists on View only from API 23, so older versions skip it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.image.setForeground(null);
                    }
                    // FIT_XY resets the FIT_CENTER scale that an ad bind may have left on this
                    // shared layout.
                    holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Glide is given the local video path and shows a frame of it as the
                    // thumbnail.
                    Glide.with(context).load(s).into(holder.image);
                    holder.image.setOnClickListener((View v) -> {
                                // The path goes through a static field rather than the intent.
                                TvStatusShowVideoActivity.path = s;
                                Intent intent = new Intent(context, TvStatusShowVideoActivity.class);
                                // Every second click goes through an interstitial first
                                if (clickCount % 2 == 0) {
                                    clickCount++;
                                    // The dialog is shown before the ad chain; its callbacks
                                    // dismiss it.
                                    progressDialog.show();
                                    launchAfterAd(intent);
                                } else {
                                    clickCount++;
                                    context.startActivity(intent);
                                }
                            }
                    );
            }
        }catch (IllegalArgumentException e){
            // On IllegalArgumentException a toast appears and the screen goes back. The cast
            // expects the context to be a TvStatusDownloadActivity.
            e.printStackTrace();
            Toast.makeText(context,"No downloads availabe",Toast.LENGTH_SHORT).show();
            ((TvStatusDownloadActivity)context).onBackPressed();

        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Video and ad rows share this one layout and holder; onBindViewHolder changes its look by
        // view type.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tvstatusitem_video, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Holder for both row kinds: imageRelative gets a white background for ads, and adText is the
     * label shown over a loaded ad image.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,adText;
        RelativeLayout imageRelative;
        ImageView image;

        MyViewHolder(View view) {
            super(view);
            imageRelative=view.findViewById(R.id.image_relative);
            title = view.findViewById(R.id.title_video);
            adText=view.findViewById(R.id.listadtext);
            image = view.findViewById(R.id.image_video);
        }
    }
}
