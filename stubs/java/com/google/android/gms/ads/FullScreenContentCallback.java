/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): the members the
 * app calls, filling no ad unless a test turns MobileAds.testFill on.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
