/*
 * Supplies a list of apps to an AdapterView, showing each app's icon loaded with Glide and its
 * name with Java escape sequences unescaped. Row views are reused through a ViewHolder stored as
 * the view's tag. Each name view gets a fixed height of 35dp converted to pixels.
 */
package com.selnoza.tvserialvideostatus.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selnoza.tvserialvideostatus.R;
import com.selnoza.tvserialvideostatus.TvStatusMoreActivity;
import com.selnoza.tvserialvideostatus.pojo.TvStatusappdatapojo;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class TvStatusMoreAdapter extends BaseAdapter {

    private ArrayList<TvStatusappdatapojo> pojos = null;

    /**
     * Converts 35dp to pixels using the system display density, not the passed context. At density
     * 3.0 this gives 105 pixels, truncated to an int.
     */
    private static int getItemHeightPx(Context activity) {
        float offsetDp = 35;
        float offsetPx = 0;

        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

        float screenDensity = displayMetrics.density;

        offsetPx = offsetDp * screenDensity;

        return (int) offsetPx;
    }

    private Context context = null;

    public TvStatusMoreAdapter(Context context, ArrayList<TvStatusappdatapojo> pojos) {
        this.pojos = pojos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pojos.size();
    }

    @Override
    public Object getItem(int position) {
        return pojos.get(position);
    }

    /**
     * Uses the position as the id, so ids do not follow items when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated and its holder attached only when no view is recycled; otherwise the
     * holder stored in the tag is reused. On an IllegalArgumentException the context is cast to
     * TvStatusMoreActivity and its back action runs, so this adapter has to be given that
     * activity.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View v = view;
        try {
            ViewHolder viewHolder = new ViewHolder();

            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (v == null) {
                assert vi != null;
                // Inflated with no parent, so layout params from the row's root element are not
                // applied.
                v = vi.inflate(R.layout.tvstatusgalleryitem, null);
                viewHolder.thumbImage = v.findViewById(R.id.thumbImage);
                viewHolder.nameText = v.findViewById(R.id.name);
                viewHolder.nameText.setHeight(getItemHeightPx(context));
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            TvStatusappdatapojo ids = pojos.get(i);
            Glide.with(context).load(ids.getIcon()).apply(new RequestOptions().fitCenter()).into(viewHolder.thumbImage);
            // Unescapes Java escape sequences in the stored name, such as backslash-u codes,
            // before showing it.
            viewHolder.nameText.setText(StringEscapeUtils.unescapeJava(ids.getName()));
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            ((TvStatusMoreActivity)context).onBackPressed();
        }
        return v;
    }

    /**
     * Views of one row, cached on that row through setTag.
     */
    public class ViewHolder {
        TextView nameText;
        ImageView thumbImage;
    }

}
