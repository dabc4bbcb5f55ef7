/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): the members the
 * app calls, filling no ad unless a test turns MobileAds.testFill on.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    public FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        MobileAds.post(() -> {
            if (MobileAds.testFill) loadCallback.onAdLoaded(new InterstitialAd());
            else loadCallback.onAdFailedToLoad(LoadAdError.noFill());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows nothing: reports shown, then dismissed. */
    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
