/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): the members the
 * app calls, filling no ad unless a test turns MobileAds.testFill on.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner that draws nothing; loading answers no fill unless MobileAds.testFill is on. */
public class AdView extends View {
    public AdSize adSize;
    public String adUnitId;
    public AdListener adListener;
    public boolean paused;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            if (adListener == null || destroyed) return;
            if (MobileAds.testFill) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(LoadAdError.noFill());
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
