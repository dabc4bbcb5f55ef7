/*
 * Stand-in for the Pangle ad SDK (not served by any registry): the members the app calls. It
 * fills no ad: every load answers an error ("no ad", 20001) through the listener, on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class TTAdNative {
    public static final int NO_AD = 20001;

    public interface SplashAdListener {
        void onError(int code, String msg);

        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        TTAdSdk.post(() -> listener.onError(NO_AD, "no ad"));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        TTAdSdk.post(() -> listener.onError(NO_AD, "no ad"));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        TTAdSdk.post(() -> listener.onError(NO_AD, "no ad"));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        TTAdSdk.post(() -> listener.onError(NO_AD, "no ad"));
    }
}
