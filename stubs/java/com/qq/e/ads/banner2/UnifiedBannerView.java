/*
 * Stand-in for the Tencent GDT ad SDK (not served by any registry): the members the app calls.
 * It fills no ad: every load answers "no ad" (error 5004) through the listener, on the main thread.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    public final UnifiedBannerADListener listener;
    public int refreshSeconds;
    public boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void loadAD() {
        GDTAdSdk.post(() -> {
            if (!destroyed) listener.onNoAD(AdError.noAd());
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
