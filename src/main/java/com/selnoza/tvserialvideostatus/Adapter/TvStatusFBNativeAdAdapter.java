/*
 * Wraps another RecyclerView adapter and inserts a Facebook native ad slot after every
 * adItemInterval data rows, shifting positions so the wrapped adapter still sees its own indexes.
 * The Builder fills an AdConfig, and the private constructor checks grid span rules and installs a
 * span lookup when a GridLayoutManager is configured. Each row at an ad position gets a
 * NativeAdViewHolder whose ad is requested on first bind. On success bindNativeAd fills the
 * Facebook views; on failure a house image ad from TvStatusSplashActivity.imagePojos is shown
 * instead, cycling through that list with the shared imageIndex.
 */
package com.selnoza.tvserialvideostatus.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.rockerhieu.rvadapter.RecyclerViewAdapterWrapper;
import com.selnoza.tvserialvideostatus.R;
import com.selnoza.tvserialvideostatus.TvStatusMainActivity;
import com.selnoza.tvserialvideostatus.TvStatusSplashActivity;
import com.selnoza.tvserialvideostatus.pojo.TvStatusImagePojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@code TvStatusFBNativeAdAdapter} a simple {@link RecyclerViewAdapterWrapper} that provides an
 * easy configurable way of including Native Ads in a RecyclerView.
 */
public class TvStatusFBNativeAdAdapter extends RecyclerViewAdapterWrapper {

    /**
     * View type returned for ad slots; onCreateViewHolder and onBindViewHolder branch on it, so it
     * must not clash with any view type the wrapped adapter returns.
     */
    private static final int VIEW_TYPE_AD = 900;
    /**
     * Index of the next house ad in TvStatusSplashActivity.imagePojos, shared by all ad holders,
     * so successive failed ad slots show successive images and it wraps to 0 after the last one.
     */
    private int imageIndex = 0;

    /**
     * Settings filled by the Builder and read by every position calculation, so adItemInterval has
     * to stay the same for the adapter's life.
     */
    private final AdConfig config;

    /**
     * The grid check runs before the span lookup is replaced, so an invalid interval throws before
     * the layout manager is changed.
     */
    private TvStatusFBNativeAdAdapter(AdConfig config) {
        super(config.wrappedAdapter);
        this.config = config;
        checkSpanCount();
        applySpanSizeLookup();
    }

    /**
     * Maps an adapter position to the wrapped adapter's position by subtracting the ad slots
     * before it. With interval 5, position 4 maps to 4 - 5/6 = 4, position 6 maps to 6 - 7/6 = 5,
     * and position 12 maps to 12 - 13/6 = 10. Only meaningful for non-ad positions.
     */
    private int getDataPosition(int position) {
        return position - (position + 1) / (config.adItemInterval + 1);
    }

    /**
     * Inflates the outer row layout and nests the Facebook ad layout inside its container view, so
     * the holder finds both the ad views and the house image views in one view tree.
     */
    private RecyclerView.ViewHolder createAdViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View adOuterView = inflater.inflate(config.layoutRes, parent, false);
        ViewGroup container = adOuterView.findViewById(config.containerId);
        View adInnerView = inflater.inflate(R.layout.tvstatusitem_foknative_ad, parent, false);
        container.addView(adInnerView);
        return new NativeAdViewHolder(adOuterView);
    }

    /**
     * Only runs when a GridLayoutManager is configured. With 2 columns an interval of 5 throws,
     * while 4 or 6 passes.
     */
    private void checkSpanCount() {
        if (config.layoutManager != null) {
            int spanCount = config.layoutManager.getSpanCount();
            if (config.adItemInterval % spanCount != 0) {
                throw new IllegalArgumentException(String.format("The adItemInterval (%d) is not divisible by number of columns in GridLayoutManager (%d)", config.adItemInterval, spanCount));
            }
        }
    }

    /**
     * Requests a new Facebook native ad for a holder unless it already shows one. The loaded flag
     * lives on the holder, so a recycled holder keeps its earlier ad or house image instead of
     * loading again. Any exception here is printed and swallowed, leaving the slot as inflated.
     */
    private void bindAdViewHolder(final RecyclerView.ViewHolder viewHolder) {
        try {
            final NativeAdViewHolder adHolder = (NativeAdViewHolder) viewHolder;
            if (adHolder.loaded) {
                return;
            }
            final NativeAd nativeAd = new NativeAd(adHolder.getContext(), config.placementId);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                // On failure the Facebook container is hidden. If the house list has entries, the
                // next image is shown in its place and the holder is marked loaded so it is not
                // retried on rebind. With an empty list the slot stays blank and unloaded, so the
                // next bind requests a Facebook ad again. With a null list the image layout is
                // hidden as well.
                @Override
                public void onError(Ad ad, AdError adError) {

                    try {
                        adHolder.adContainer.setVisibility(View.GONE);
                        if (TvStatusSplashActivity.imagePojos!=null) {
                            if (TvStatusSplashActivity.imagePojos.size() != 0) {
                                adHolder.loaded = true;
                                adHolder.adImageLayout.setVisibility(View.VISIBLE);
                                final TvStatusImagePojo tvStatusImagePojo = TvStatusSplashActivity.imagePojos.get(imageIndex);
                                // Memory and disk caching are both turned off, so each slot
                                // fetches its image afresh.
                                RequestOptions requestOptions = new RequestOptions()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                                Glide.with(config.context).setDefaultRequestOptions(requestOptions)
                                        .load(tvStatusImagePojo.getAdimage())
                                        .addListener(new RequestListener<Drawable>() {
                                            // Returning false lets Glide carry on with its normal
                                            // failure handling.
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                                return false;
                                            }

                                            // The ad label is shown only once an image is actually
                                            // ready; returning false still lets Glide put the
                                            // drawable into the view.
                                            @Override
                                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                                adHolder.adText.setVisibility(View.VISIBLE);
                                                return false;
                                            }
                                        }).into(adHolder.adImageView);
                                adHolder.adImageLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Sets static flags on TvStatusMainActivity, then opens
                                        // the Play Store page for the package named by this house
                                        // ad.
                                        TvStatusMainActivity.call = true;
                                        TvStatusMainActivity.value = 2;
                                        config.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + tvStatusImagePojo.getAdpkg())));

                                    }
                                });
                                // Advances the shared index with wrap-around; with 3 images the
                                // order is 0, 1, 2, 0.
                                if (imageIndex==TvStatusSplashActivity.imagePojos.size()-1){
                                    imageIndex = 0;
                                }
                                else {
                                    imageIndex++;
                                }

                            }
                        } else {
                            adHolder.adImageLayout.setVisibility(View.GONE);
                        }
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores callbacks for any ad other than the one created for this holder.
                    if (nativeAd != ad) {
                        return;
                    }
                    // Marked loaded before binding, so a rebind afterwards does not request
                    // another ad.
                    adHolder.loaded = true;

                    bindNativeAd(adHolder, nativeAd);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            Log.d("zzzz", "onBindAdViewHolder: requested");
            nativeAd.loadAd();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void bindNativeAd(NativeAdViewHolder adHolder, NativeAd nativeAd) {
        // Clears any earlier click registration before the views are registered again below.
        nativeAd.unregisterView();

        // Add the AdChoices icon
        AdOptionsView adOptionsView;

        // Create native UI using the ad metadata.
        adOptionsView = new AdOptionsView(adHolder.adContainer.getContext(), nativeAd, adHolder.adContainer);
        // Removing old children keeps only one AdChoices view in the container after a rebind.
        adHolder.adChoicesContainer.removeAllViews();
        adHolder.adChoicesContainer.addView(adOptionsView, 0);

        // Set the Text.
        adHolder.titleText.setText(nativeAd.getAdvertiserName());
        adHolder.bodyText.setText(nativeAd.getAdBodyText());
        adHolder.socialContextText.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        adHolder.callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adHolder.callToActionButton.setText(nativeAd.getAdCallToAction());
        adHolder.sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are passed as clickable views.
        clickableViews.add(adHolder.titleText);
        clickableViews.add(adHolder.callToActionButton);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(adHolder.adContainer, adHolder.mediaView, adHolder.adIcon, clickableViews);

        // The container may have been hidden earlier by onError, so it is shown again here.
        adHolder.adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing without a GridLayoutManager. Otherwise it wraps the existing lookup: ad
     * positions take whatever span the original lookup gives for that position, and every other
     * position takes one span.
     */
    private void applySpanSizeLookup() {
        if (config.layoutManager == null) {
            return;
        }
        // Hold on to a reference to any existing span size lookup so we can
        // use it later.
        final GridLayoutManager.SpanSizeLookup originalLookup = config.layoutManager.getSpanSizeLookup();
        // Set up new span size lookup.
        config.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isAdPosition(position)) {
                    return originalLookup.getSpanSize(position);
                }
                return 1;
            }
        });
    }

    /**
     * An ad sits at every (adItemInterval + 1)th position. With interval 5 those are 5, 11, 17,
     * because (5 + 1) % 6 and (11 + 1) % 6 are both 0.
     */
    private boolean isAdPosition(int position) {
        return (position + 1) % (config.adItemInterval + 1) == 0;
    }

    /**
     * Adds one ad slot per full group of adItemInterval data items. For example, 12 items with
     * interval 5 give 12 + 2 = 14 rows, with ads at 5 and 11. adItemInterval must be positive,
     * since it is the divisor here.
     */
    @Override
    public int getItemCount() {
        int superCount = super.getItemCount();
        return superCount + superCount / config.adItemInterval;
    }

    /**
     * Ad positions report VIEW_TYPE_AD; all others return the wrapped adapter's view type for the
     * mapped position.
     */
    @Override
    public int getItemViewType(int position) {
        if (isAdPosition(position)) {
            return VIEW_TYPE_AD;
        }
        return super.getItemViewType(getDataPosition(position));
    }

    /**
     * Exceptions from binding either kind of row are printed and swallowed, so a failing row is
     * left unbound and the list keeps working.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Bind an ad at ad positions.
        // Otherwise, delegate to super class.
        try {
            if (getItemViewType(position) == VIEW_TYPE_AD) {
                bindAdViewHolder(viewHolder);
            } else {
                super.onBindViewHolder(viewHolder, getDataPosition(position));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks the ad holder or the wrapped adapter's holder by view type alone, so getItemViewType
     * decides which bind path later runs.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegate to super class if the current viewType is not
        // AD view type.
        return viewType == VIEW_TYPE_AD ?
                createAdViewHolder(parent) : super.onCreateViewHolder(parent, viewType);
    }


    /**
     * Holds both the Facebook native ad views and the house image views from the nested layout.
     * Any id that is absent from those layouts leaves its field null.
     */
    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        TextView adText;
        AdIconView adIcon;
        NativeAdLayout adContainer;
        MediaView mediaView;
        TextView titleText;
        TextView socialContextText;
        TextView bodyText;
        TextView sponsoredLabel;
        Button callToActionButton;
        LinearLayout adChoicesContainer;
        RelativeLayout adImageLayout;
        ImageView adImageView;
        /**
         * True once either a Facebook ad or a house image has been shown in this holder.
         */
        boolean loaded;

        /**
         * Creates an ad holder for the given view.
         *
         * @param view The view to initialize the ad holder.
         */
        NativeAdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.fb_native_ad_container);
            adIcon =  view.findViewById(R.id.native_ad_icon);
            titleText = view.findViewById(R.id.native_ad_title);
            mediaView = view.findViewById(R.id.native_ad_media);
            socialContextText = view.findViewById(R.id.native_ad_social_context);
            bodyText = view.findViewById(R.id.native_ad_body);
            callToActionButton = view.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer = view.findViewById(R.id.ad_choices_container);
            sponsoredLabel = view.findViewById(R.id.sponsored_label);
            adImageLayout = view.findViewById(R.id.adimagelayout);
            adImageView = view.findViewById(R.id.adimageview);
            adText = view.findViewById(R.id.adtext);
            loaded = false;
        }

        /**
         * Context of the ad container, used when the NativeAd is created.
         */
        public Context getContext() {
            return adContainer.getContext();
        }
    }

    /**
     * Collects settings in an AdConfig. with() sets the defaults, and build() hands that same
     * config to the adapter.
     */
    public static class Builder {

        private final AdConfig config;

        private Builder(AdConfig config) {
            this.config = config;
        }

        /**
         * Creates an instance {@link Builder} Builder.
         *
         * @param placementId  The placementId of the facebook ad
         * @param wrappedAdapter The adapter to be wrapped.
         * @return A Builder.
         */
        public static Builder with(String placementId, RecyclerView.Adapter wrappedAdapter, Context context) {
            // Defaults are an ad every 5 items plus the outline row layout and its container id.
            // No GridLayoutManager is set here, so the grid steps are skipped unless one is
            // assigned.
            AdConfig config = new AdConfig();
            config.placementId = placementId;
            config.wrappedAdapter = wrappedAdapter;
            config.context = context;
            config.adItemInterval = 5;
            config.layoutRes = R.layout.tvstatusitem_foknative_ad_outline;
            config.containerId = R.id.ad_container;
            config.enabled = true;
            return new Builder(config);
        }


        /**
         * Set the number of items before showing the ad, default to 5, if not set.
         * This value has to be divisible by the number of columns in GridLayoutManager.
         *
         * @param adItemIterval The specified value has to be &gt; 0.
         * @return A Builder.
         */
        public Builder adItemIterval(int adItemIterval) {
            // There is no range check here. The value becomes the divisor in getItemCount, and
            // grid divisibility is checked only when build() constructs the adapter.
            config.adItemInterval = adItemIterval;
            return this;
        }


        /**
         * Creates an instance of {@link TvStatusFBNativeAdAdapter} wrapping {@code wrappedAdapter}
         *
         * @return A TvStatusFBNativeAdAdapter
         */
        public TvStatusFBNativeAdAdapter build() {
            // Throws IllegalArgumentException at this point if a configured grid's column count
            // does not divide the interval.
            return new TvStatusFBNativeAdAdapter(config);
        }
    }

    /**
     * Plain settings holder that the Builder writes and the adapter reads.
     */
    private static class AdConfig {

        String placementId;
        RecyclerView.Adapter wrappedAdapter;

        int adItemInterval;
        GridLayoutManager layoutManager;

        @LayoutRes
        int layoutRes;
        @IdRes
        int containerId;

        boolean enabled;
        Context context;
    }
}
