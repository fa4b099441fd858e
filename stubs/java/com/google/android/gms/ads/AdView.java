/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served and whose ad
 * service is not rebuilt: called members only. There is no ad network, so every load ends in
 * onAdFailedToLoad, posted to the main thread after loadAd returns.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final AdRequest.Holder holder = new AdRequest.Holder();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        holder.listener = listener;
    }

    /**
     * The real view requires a set ad size and ad unit ID first; nothing checks that here.
     */
    public void loadAd(AdRequest request) {
        request.fail(holder);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        holder.listener = null;
    }
}
