/*
 * Stand-in for the Tencent GDT ad SDK (not served by any registry): the members the app calls.
 * It fills no ad: every load answers "no ad" (error 5004) through the listener, on the main thread.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    public final UnifiedInterstitialADListener listener;
    public boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.post(() -> {
            if (!destroyed) listener.onNoAD(AdError.noAd());
        });
    }

    /** Nothing is loaded, so there is nothing to show. */
    public void show() {
    }

    public boolean isValid() {
        return false;
    }

    public void destroy() {
        destroyed = true;
    }
}
