/*
 * Keeps the state shared by every ad network manager (load state of interstitial and reward ads,
 * the show-interval clock, an interstitial show request parked during a load, and the
 * enabled/auto-load/splash flags), with lifecycle hooks that subclasses override. Subclasses gate
 * each load on interstitialState or rewardState being Loading, mark the start with
 * scheduleInterstitialReset or scheduleRewardReset, and cancel that reset when the load's callback
 * arrives. Show paths call isWithinInterval(true) so that two shows are at least intervalMs apart.
 */
package com.galreria.ads;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import app.licensing.PrivacyPolicyLinks;
import app.permission.PermissionResult;
import app.thread.ThreadUtils;

public abstract class AdsBaseManager {
    /**
     * None means idle, Loading means a request is in flight, Loaded means an ad is held and ready,
     * Error means the last load failed.
     */
    public enum LoadState {None, Loaded, Loading, Error}
    public Context context;
    public boolean pending = false;
    public boolean isForeground = true;
    /**
     * SystemClock.uptimeMillis() of the last show; a value of 0 or below means nothing has been
     * shown yet, so no interval applies.
     */
    public long lastLoadTime;

    public LoadState interstitialState = LoadState.None;
    public LoadState rewardState = LoadState.None;
    /** A request to show that arrived while an interstitial was loading; shown when that load ends. */
    public AdsLoadRequest pendingInterstitialRequest;
    public boolean enabled = true;
    public boolean autoLoad = true;
    public boolean splashEnabled = true;

    // 两次展示广告之间的最小时间间隔（毫秒）
    public int intervalMs = 60 * 1000;

    /**
     * The code is matched ignoring case; a null or unrecognised code falls through to 0.
     */
    public static int getAdNetworkType(String code) {
        if ("qq".equalsIgnoreCase(code)) {
            return 3;
        } else if ("admob".equalsIgnoreCase(code)) {
            return 1;
        } else if ("tt".equalsIgnoreCase(code)) {
            return 5;
        } else if ("coop".equalsIgnoreCase(code)) {
            return 4;
        } else {
            return 0;
        }
    }

    public void init(Context context, boolean isForeground) {
        this.context = context;
        this.isForeground = isForeground;
    }

    public void onEvent(PermissionResult event) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public abstract void showOrLoad(AdsLoadRequest request);

    public abstract void show(AdsLoadRequest request);

    public boolean showSplash(ViewGroup parentLayout) {
        return false;
    }

    /**
     * 广告是休息时间
     */
    public boolean isCoolingDown() {
        // Passes false so that a mere query never starts a new interval window.
        return isWithinInterval(false);
    }

    public abstract AdsBannerView showBanner(ViewGroup parent, ViewGroup.LayoutParams params);

    public void onAttach(Context context) {
    }

    public boolean isInterstitialReady() {
        return false;
    }

    public boolean isInterstitialEnabled() {
        return enabled;
    }

    public boolean isRewardEnabled() {
        return enabled;
    }

    /** Whether the account may show no more ads for now. */
    public boolean isAdLimited() {
        return false;
    }

    /**
     * Requires both the enabled flag and the user's privacy agreement.
     */
    public boolean isAvailable() {
        return enabled && isSdkAvailable();
    }

    public boolean hasBanner(ViewGroup parentView) {
        return false;
    }

    public void onResume() {
    }

    public boolean isRewardReady() {
        return false;
    }

    /**
     * 广告是否启用
     */
    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isSdkAvailable() {
        return PrivacyPolicyLinks.isPrivacyAgreed();
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public boolean isSplashEnabled() {
        return splashEnabled;
    }

    public void preloadInterstitial() {
    }

    public void preloadReward() {
    }

    /**
     * Each reset task only turns Loading back into None, so a load that has already finished as
     * Loaded or Error is left untouched when the task fires late.
     */
    public Runnable rewardResetTask = () -> {
        if (rewardState == LoadState.Loading) {
            rewardState = LoadState.None;
        }
    };

    public Runnable interstitialResetTask = () -> {
        if (interstitialState == LoadState.Loading) {
            interstitialState = LoadState.None;
        }
    };

    /**
     * True while an interstitial is loading, so no second load starts; a request that asks to show
     * is kept for that load.
     */
    public boolean holdWhileInterstitialLoads(AdsLoadRequest request) {
        // A request that does not ask to show is just dropped here; a later one that asks to show
        // replaces any request held earlier.
        if (interstitialState != LoadState.Loading) {
            return false;
        }
        if (request.showLoadFinish) {
            pendingInterstitialRequest = request;
        }
        return true;
    }

    /**
     * The request to show once an interstitial load ends: the load's own when it asked to show,
     * else one held meanwhile, else null (a silent preload). The held one is cleared.
     */
    public AdsLoadRequest takeInterstitialToShow(AdsLoadRequest request) {
        AdsLoadRequest toShow = request.showLoadFinish ? request : pendingInterstitialRequest;
        pendingInterstitialRequest = null;
        return toShow;
    }

    /**
     * 一分钟后，将插屏广告加载状态复位，防止异常情况下广告无法刷新状态
     */
    public void scheduleInterstitialReset() {
        // Cancelling first keeps at most one pending reset, so every new load restarts the full
        // 60-second window.
        ThreadUtils.cancelTask(interstitialResetTask);
        ThreadUtils.postToThreadDelayed(ThreadUtils.THREAD_TYPE_UI,
                interstitialResetTask, 60000L);
    }

    /**
     * 一分钟后，将激励视频广告加载状态复位，防止异常情况下广告无法刷新状态
     */
    public void scheduleRewardReset() {
        ThreadUtils.cancelTask(rewardResetTask);
        ThreadUtils.postToThreadDelayed(ThreadUtils.THREAD_TYPE_UI,
                rewardResetTask, 60000L);
    }

    public void cancelInterstitialReset() {
        ThreadUtils.cancelTask(interstitialResetTask);
    }

    public void cancelRewardReset() {
        ThreadUtils.cancelTask(rewardResetTask);
    }

    /**
     * With renew true, the clock is stamped only when no interval is running, so a show that is
     * refused does not push the window forward; for example, with intervalMs 60000 and
     * lastLoadTime 10000, a call at 50000 returns true, and a call at 75000 returns false and
     * stores 75000.
     */
    public boolean isWithinInterval(boolean renew) {
        if (lastLoadTime <= 0) {
            if (renew) {
                lastLoadTime = SystemClock.uptimeMillis();
            }
            return false;
        }
       long now = SystemClock.uptimeMillis();
        // The absolute difference keeps a lastLoadTime that lies after now from turning negative
        // and being taken as an expired interval.
        if (Math.abs(now - lastLoadTime) < intervalMs) {
            return true;
        }
        if (renew) {
            lastLoadTime = now;
        }
        return false;
    }
}
