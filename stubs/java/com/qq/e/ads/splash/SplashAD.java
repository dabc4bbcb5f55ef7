/*
 * Stand-in for the Tencent GDT ad SDK (not served by any registry): the members the app calls.
 * It fills no ad: every load answers "no ad" (error 5004) through the listener, on the main thread.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    public final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        GDTAdSdk.post(() -> listener.onNoAD(AdError.noAd()));
    }
}
