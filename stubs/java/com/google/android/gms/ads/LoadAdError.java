/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): the members the
 * app calls, filling no ad unless a test turns MobileAds.testFill on.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
    }
}
