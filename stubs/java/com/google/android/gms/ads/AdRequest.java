/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served and whose ad
 * service is not rebuilt: called members only. There is no ad network, so every load ends in
 * onAdFailedToLoad, posted to the main thread after loadAd returns.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** The code a request gets when no ad can be had. */
    static final int ERROR_CODE_NO_FILL = 3;

    /** Posts the failure to the listener that the ad holds when the main thread runs it. */
    void fail(final Holder holder) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (holder.listener != null) {
                holder.listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    static class Holder {
        AdListener listener;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
