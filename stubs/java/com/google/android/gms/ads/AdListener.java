/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served and whose ad
 * service is not rebuilt: called members only. There is no ad network, so every load ends in
 * onAdFailedToLoad, posted to the main thread after loadAd returns.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
