/*
 * Feeds one category's videos into a RecyclerView. An entry whose link is empty becomes an ad row
 * filled from TvStatusSplashActivity.betweenads in rotation. Every other entry shows its title,
 * time and thumbnail, and a tap opens TvStatusShareActivity. Two list references are kept:
 * allVideos is the full list from the caller, and videos is what is currently displayed. The
 * search filter builds a new subset from allVideos and swaps it into videos, and refresh points
 * videos back at allVideos.
 */
package com.selnoza.tvserialvideostatus.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selnoza.tvserialvideostatus.R;
import com.selnoza.tvserialvideostatus.TvStatusMainActivity;
import com.selnoza.tvserialvideostatus.TvStatusShareActivity;
import com.selnoza.tvserialvideostatus.TvStatusSplashActivity;
import com.selnoza.tvserialvideostatus.pojo.TvStatusImagePojo;
import com.selnoza.tvserialvideostatus.pojo.TvStatusopojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The videos of one category. The blank entries that the list screen puts at
 * TvStatusVideolistActivity.positionads show the splash's between ads; the search filters the
 * videos by title.
 */
public class TvStatusVideoAdapter extends RecyclerView.Adapter<TvStatusVideoAdapter.MyViewHolder> implements Filterable {
    /**
     * The two view-type values are only compared with each other, so they just have to differ.
     */
    private final int videoType = 12;
    private final int adType = 14;
    /** Round-robin index into betweenads, as in TvStatusDownloadsAdapter. */
    private int betweenAdIndex = 0;
    private Context context;
    /**
     * Full list as given to the constructor. The filter always searches this list, so a new query
     * never narrows an earlier result.
     */
    private List<TvStatusopojo> allVideos;
    /**
     * Displayed list. It starts as the same object as allVideos and is replaced by each filter
     * result.
     */
    private List<TvStatusopojo> videos;

    /**
     * The caller's list itself is kept, not a copy, so blank ad entries the caller inserted are
     * part of both lists.
     */
    public TvStatusVideoAdapter(Context context, List<TvStatusopojo> videos) {
        this.context = context;
        this.allVideos = videos;
        this.videos = videos;
    }

    /** Shows every row again, between ads included. */
    public void refresh() {
        videos = allVideos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a blank TvStatusopojo("", "", "", "") gives adType, and any entry with a
        // non-empty link gives videoType.
        return videos.get(position).getLink().isEmpty() ? adType : videoType;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both row types inflate the same layout; the view type only decides how onBindViewHolder
        // fills it.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tvstatusitem_videolist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        if (getItemViewType(position) == adType) {
            // Holders are recycled, so the text fields are cleared here; otherwise an ad row could
            // keep a previous video's title and time.
            holder.title.setText("");
            holder.time.setText("");
            // With no between ads loaded, the row stays blank and the rotation index is left
            // unchanged.
            if (TvStatusSplashActivity.betweenads == null || TvStatusSplashActivity.betweenads.size() == 0) {
                return;
            }
            // The index advances on every ad bind, so scrolling an ad row off and back can show a
            // different ad in the same slot.
            final TvStatusImagePojo pojo = TvStatusSplashActivity.betweenads.get(betweenAdIndex);
            holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The ad label is shown only once the image has loaded. Both callbacks return false,
            // so Glide still handles the image and any failure itself.
            Glide.with(context).load(pojo.getAdimage()).listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                    holder.adText.setVisibility(View.VISIBLE);
                    return false;
                }
            }).into(holder.image);
            holder.itemView.setOnClickListener(v -> {
                // The flags record an in-house ad click before leaving for the store; onResume in
                // the home and downloads screens resets them to false and 0.
                TvStatusMainActivity.call = true;
                TvStatusMainActivity.value = 3;
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pojo.getAdpkg())));
            });
            // The index wraps to 0 after the last ad; with two ads it runs 0, 1, 0, 1.
            betweenAdIndex = betweenAdIndex == TvStatusSplashActivity.betweenads.size() - 1 ? 0 : betweenAdIndex + 1;
        } else {
            final TvStatusopojo video = videos.get(position);
            // A recycled ad row may have left the ad label visible and the scale type at
            // FIT_CENTER, so both are reset here.
            holder.adText.setVisibility(View.GONE);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.title.setText(StringEscapeUtils.unescapeJava(video.getTitle()));
            holder.time.setText(video.getTime());
            Glide.with(context).load(video.getImage()).into(holder.image);
            holder.itemView.setOnClickListener(v -> {
                // The chosen video is handed to the share screen through a static setter rather
                // than intent extras, and it is set before the activity starts.
                TvStatusShareActivity.setitem(video);
                context.startActivity(new Intent(context, TvStatusShareActivity.class));
            });
        }
    }

    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering on a worker thread and publishResults on the UI
        // thread, so only publishResults touches the adapter state.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null or blank query becomes "", which every title contains, so the whole list,
                // ad rows included, comes back.
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT).trim();
                List<TvStatusopojo> found = new ArrayList<>();
                for (TvStatusopojo video : allVideos) {
                    // Matching is a case-insensitive substring test; "drama" matches "Family
                    // Drama". Blank ad entries have an empty title, so they drop out for any
                    // non-empty query.
                    if (video.getTitle().toLowerCase(Locale.ROOT).contains(query)) {
                        found.add(video);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the displayed list is replaced; allVideos is untouched, so refresh can
                // restore every row.
                videos = (List<TvStatusopojo>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches the four view lookups once per inflated row; ad rows and video rows share the same
     * fields.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, time, adText;
        ImageView image;

        MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.video_image);
            title = view.findViewById(R.id.video_title);
            time = view.findViewById(R.id.video_time);
            adText = view.findViewById(R.id.video_adtext);
        }
    }
}
