/*
 * Backs a RecyclerView of category cards in which listed positions show an ad row instead.
 * getItemCount counts categories only, so a position in adPositions shows an ad in place of the
 * category at that index. An ad row first requests a Facebook native ad. If that request fails, it
 * falls back to an in-house image from TvStatusSplashActivity.imagePojos, and the shared
 * adPosition steps through that list across rows. Category cards marked as ads open a store page
 * for a package named in the category name; the other cards open TvStatusVideolistActivity for
 * that category.
 */
package com.selnoza.tvserialvideostatus.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.selnoza.tvserialvideostatus.R;
import com.selnoza.tvserialvideostatus.TvStatusMainActivity;
import com.selnoza.tvserialvideostatus.TvStatusSplashActivity;
import com.selnoza.tvserialvideostatus.TvStatusVideolistActivity;
import com.selnoza.tvserialvideostatus.TvStatusmyapplication;
import com.selnoza.tvserialvideostatus.pojo.TvStatusCategorypojo;
import com.selnoza.tvserialvideostatus.pojo.TvStatusImagePojo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.text.WordUtils;

public class TvStatusAlbumsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for ad rows; it must differ from 0, the default type that super.getItemViewType
     * returns for category rows.
     */
    public static final int TYPE_AD = 200;
    /**
     * Index into TvStatusSplashActivity.imagePojos for the next fallback image ad. It is shared by
     * every ad row and advances after each fallback, so successive native-ad failures show
     * successive images and then wrap back to 0.
     */
    private int adPosition=0;
    /**
     * Adapter positions rendered as ad rows, checked with contains on every getItemViewType call;
     * for example [3, 8] makes rows 3 and 8 ads.
     */
    List<Integer> adPositions;
    /**
     * Application object, read for the native ad unit id at each ad request.
     */
    private TvStatusmyapplication app;
    private Context context;
    private List<TvStatusCategorypojo> categories;

    public TvStatusAlbumsAdapter(Context context, List<TvStatusCategorypojo> categories, List<Integer> adPositions) {
        this.context = context;
        this.categories = categories;
        this.adPositions = adPositions;
        this.app = (TvStatusmyapplication) context.getApplicationContext();
    }


    /**
     * Fills an ad holder from a loaded native ad. unregisterView detaches the ad from any earlier
     * views, and removeAllViews drops an AdOptionsView left by a previous bind before the new one
     * is added at index 0.
     */
    private void bindNativeAd(final AdViewHolder holder,NativeAd nativeAd) {
        nativeAd.unregisterView();
        AdOptionsView adOptionsView = new AdOptionsView(holder.adContainer.getContext(), nativeAd, holder.adContainer);
        holder.adChoicesContainer.removeAllViews();
        holder.adChoicesContainer.addView(adOptionsView, 0);

        // Set the Text.
        holder.adTitle.setText(nativeAd.getAdvertiserName());
        holder.adBody.setText(nativeAd.getAdBodyText());
        holder.socialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the card layout does not shift
        // when an ad has no call to action.
        holder.callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        holder.callToAction.setText(nativeAd.getAdCallToAction());
        holder.sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(holder.adTitle);
        clickableViews.add(holder.callToAction);
        // Only the title and the call-to-action button are passed as clickable. The container,
        // media view and icon are handed to the SDK alongside them.
        nativeAd.registerViewForInteraction(holder.adContainer, holder.adMedia, holder.adIcon, clickableViews);

        // Show the ad
        holder.adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {

            if (adPositions.contains(position)) {
                return TYPE_AD;
            }


        // Category rows use the default type 0, which onCreateViewHolder maps to MyViewHolder.
        return super.getItemViewType(position);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            // The view type decides the holder's class in onCreateViewHolder, so this cast matches
            // the holder built for TYPE_AD.
            if (getItemViewType(position) == TYPE_AD) {
                final AdViewHolder adHolder = (AdViewHolder) holder;
                    // adLoaded is kept per holder. Once a holder has shown a native or fallback
                    // ad, later binds of that holder make no new request and keep its earlier
                    // content.
                    if (!adHolder.adLoaded) {


                        // A new NativeAd is made for each bind that reaches here. The listener
                        // below captures this instance so it can compare it with the ad passed to
                        // onAdLoaded.
                        final NativeAd nativeAd = new NativeAd(context, app.getNative_id());
                        nativeAd.setAdListener(new NativeAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                try {
                                    // The native container is hidden on any error, whether or not
                                    // a fallback image is then shown.
                                    adHolder.adContainer.setVisibility(View.GONE);
                                    if (TvStatusSplashActivity.imagePojos != null) {
                                        if (TvStatusSplashActivity.imagePojos.size() == 0) {
                                            // With an empty list adLoaded stays false, so the next
                                            // bind of this holder requests a native ad again.
                                            return;
                                        } else {
                                            // Marking the holder loaded stops further native
                                            // requests for it once the fallback image is shown.
                                            adHolder.adLoaded = true;
                                            adHolder.adImageLayout.setVisibility(View.VISIBLE);
                                            // Worked case: with three images and adPosition at 2,
                                            // this row gets imagePojos[2] and the check below
                                            // resets adPosition to 0 for the next failing row.
                                            TvStatusImagePojo pojo = TvStatusSplashActivity.imagePojos.get(adPosition);
                                            // The default options on this request manager turn off
                                            // both disk and memory caching, so Glide fetches the
                                            // image again on each load.
                                            Glide.with(context).setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).load(pojo.getAdimage()).addListener(new RequestListener() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                                                    // The ad label appears only once the image is ready.
                                                    // Returning false lets Glide still put the image
                                                    // into the view.
                                                    adHolder.adTextView.setVisibility(View.VISIBLE);
                                                    return false;
                                                }
                                            }).into(adHolder.adImageView);
                                            adHolder.adImageLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // These static flags on TvStatusMainActivity are set
                                                    // before leaving the app. The value 2 marks this
                                                    // origin, set apart from category ad cards (1).
                                                    TvStatusMainActivity.call=true;
                                                    TvStatusMainActivity.value=2;
                                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pojo.getAdpkg())));
                                                }
                                            });
                                            // The index wraps after the last image, so the
                                            // rotation never goes past the end of the list.
                                            if(adPosition==TvStatusSplashActivity.imagePojos.size()-1){
                                                adPosition=0;
                                            }else {
                                                adPosition++;
                                            }


                                        }
                                    } else {
                                        // With no list at all only the image layout is hidden, and
                                        // adLoaded stays false.
                                        adHolder.adImageLayout.setVisibility(View.GONE);
                                    }
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                if (nativeAd != ad) {
                                    // Ignore callbacks for any ad other than this row's
                                    return;
                                }
                                // Inflate Native Ad into Container
                                adHolder.adLoaded = true;
                                // adLoaded is set before binding, so a later bind of this holder
                                // skips the request.
                                bindNativeAd(adHolder,nativeAd);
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
                        // Fetch an ad
                        if (!nativeAd.isAdLoaded()) {
                            nativeAd.loadAd();
                        }
                    }
            } else {
                try {
                    final MyViewHolder holder1 = (MyViewHolder) holder;
                          final TvStatusCategorypojo category = categories.get(position);
                // The match is exact and case-sensitive, so only "yes" makes the card an external
                // ad.
                if (category.getAds().equals("yes")) {
                    holder1.image.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    Glide.with(context).load(category.getCatimage()).into(holder1.image);

                    // Ad names have the form "name**package". The part before "**" is lowercased,
                    // then unescaped and capitalized, so "MY SHOW**com.example.app" shows as "My
                    // Show".
                    String name = StringEscapeUtils.unescapeJava(category.getCatname().split(Pattern.quote("**"))[0].toLowerCase());
                    holder1.title.setText(WordUtils.capitalize(name));
                    holder1.adText.setVisibility(View.VISIBLE);
                    holder1.image.setOnClickListener(v -> {
                        TvStatusMainActivity.call=true;
                        TvStatusMainActivity.value=1;
                        // The text after "**" is the package id appended to the store address.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + category.getCatname().split(Pattern.quote("**"))[1])));
                    });
                } else {
                    // FIT_XY stretches the thumbnail and resets the FIT_CENTER scale that an ad
                    // card may have set on a reused holder.
                    holder1.image.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(context).load(category.getCatimage()).into(holder1.image);
                    // Slashes are stripped for display only; the intent below passes the raw
                    // category name.
                    String name = StringEscapeUtils.unescapeJava(category.getCatname().replace("/", ""));
                    holder1.title.setText(WordUtils.capitalize(name));
                    holder1.image.setOnClickListener(v -> {
                            Intent intent = new Intent(context, TvStatusVideolistActivity.class);
                            // TvStatusVideolistActivity gets the raw category name, slashes
                            // included, under the "title" key.
                            intent.putExtra("title", category.getCatname());
                            context.startActivity(intent);

                    });
                }
                }catch (IllegalArgumentException e){
                    // Glide.with and unescapeJava can throw IllegalArgumentException; the row then
                    // stays partly bound and only the stack trace is printed.
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            // Any other failure during binding shows a toast and finishes the host. This cast
            // expects the context to be a TvStatusMainActivity.
            Toast.makeText(context,"Please check your connection",Toast.LENGTH_SHORT).show();
            ((TvStatusMainActivity) context).finish();
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            // The ad card is an outline layout with the ad layout inflated into its ad_container,
            // so AdViewHolder can find ids from both layouts.
            View adCardView = LayoutInflater.from(context).inflate(R.layout.tvstatusitem_foknative_ad_outline, parent, false);
            // attachToRoot is false here because the view is added to adContainer by hand on the
            // next lines.
            View adView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tvstatusitem_foknative_ad, parent, false);
            ViewGroup adContainer = adCardView.findViewById(R.id.ad_container);
            adContainer.addView(adView);
            return new AdViewHolder(adCardView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tvstatusitem_recyclermain, parent, false);
            return new MyViewHolder(itemView);
        }
    }

    /**
     * Holder for category cards; adText is the label that ad-type categories make visible.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,adText;
         ImageView image;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            adText=view.findViewById(R.id.adText);
            image = view.findViewById(R.id.image);
        }
    }
    /**
     * Holder for ad rows, with views for both the native ad and the fallback image ad, plus a
     * per-holder flag that records whether either has been shown.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        NativeAdLayout adContainer;
        AdIconView adIcon;
        TextView adTitle;
        MediaView adMedia;
        TextView socialContext;
        TextView adBody;
        Button callToAction;
        LinearLayout adChoicesContainer;
        TextView sponsoredLabel;
        boolean adLoaded;
        RelativeLayout adImageLayout;
        ImageView adImageView;
        TextView adTextView;
        AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.fb_native_ad_container);
            adIcon = itemView.findViewById(R.id.native_ad_icon);
            adTitle = itemView.findViewById(R.id.native_ad_title);
            adMedia = itemView.findViewById(R.id.native_ad_media);
            socialContext = itemView.findViewById(R.id.native_ad_social_context);
            adBody = itemView.findViewById(R.id.native_ad_body);
            callToAction = itemView.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
            sponsoredLabel = itemView.findViewById(R.id.sponsored_label);
            adImageLayout=itemView.findViewById(R.id.adimagelayout);
            adImageView=itemView.findViewById(R.id.adimageview);
            adTextView=itemView.findViewById(R.id.adtext);
            // Starts false so that the first bind of a new holder requests a native ad.
            adLoaded = false;
        }
    }
}
