/*
 * Stand-in for the Tencent GDT ad SDK (not served by any registry): the members the app calls.
 * It fills no ad: every load answers "no ad" (error 5004) through the listener, on the main thread.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    public final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.post(() -> listener.onError(AdError.noAd()));
    }

    /** Nothing is loaded, so there is nothing to show. */
    public void showAD() {
    }

    public boolean isValid() {
        return false;
    }

    public boolean hasShown() {
        return false;
    }
}
