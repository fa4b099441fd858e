/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), which cannot run here and whose ad
 * service is not rebuilt: called members only. There is no ad network, so every load ends in the
 * failure callback, posted to the main thread after loadAd returns.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_120
    }

    /** Only reached for a loaded ad, which never happens here: an empty view. */
    public static View render(Context context, NativeBannerAd ad, Type type) {
        return new View(context);
    }
}
