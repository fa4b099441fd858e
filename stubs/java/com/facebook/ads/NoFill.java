/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), which cannot run here and whose ad
 * service is not rebuilt: called members only. There is no ad network, so every load ends in the
 * failure callback, posted to the main thread after loadAd returns.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Base of every loadable ad: a load posts onError to the listener that is set by then. */
abstract class NoFill implements Ad {
    AdListener listener;

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, new AdError("No ad network"));
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
