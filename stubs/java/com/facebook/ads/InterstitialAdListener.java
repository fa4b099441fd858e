/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), which cannot run here and whose ad
 * service is not rebuilt: called members only. There is no ad network, so every load ends in the
 * failure callback, posted to the main thread after loadAd returns.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
