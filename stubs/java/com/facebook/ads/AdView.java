/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), which cannot run here and whose ad
 * service is not rebuilt: called members only. There is no ad network, so every load ends in the
 * failure callback, posted to the main thread after loadAd returns.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final NoFill loader = new NoFill() {
    };

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd() {
        loader.loadAd();
    }

    public void destroy() {
        loader.destroy();
    }
}
