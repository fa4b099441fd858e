/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served and whose ad
 * service is not rebuilt: called members only. There is no ad network, so every load ends in
 * onAdFailedToLoad, posted to the main thread after loadAd returns.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdRequest.Holder holder = new AdRequest.Holder();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        holder.listener = listener;
    }

    /**
     * There is no check for a set ad unit ID, which the real call requires.
     */
    public void loadAd(AdRequest request) {
        request.fail(holder);
    }

    /** Never loaded, so there is nothing to show. */
    public void show() {
    }
}
