/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): the members the
 * app calls, filling no ad unless a test turns MobileAds.testFill on.
 */
package com.google.android.gms.ads;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
