/*
 * Single entry point the app uses to drive ads, delegating to an AdsBaseManager picked once at
 * construction by whether the build targets Google Play. Most show and load calls return early
 * unless the market has been reviewed, then refresh the ad config through AdsConfigManager before
 * handing off. The controller and the config manager are both lazily created singletons, and
 * creating this one initializes the config manager too.
 */
package com.galreria.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.lifecycle2.MarketReviewManager;
import app.permission.PermissionResult;

/**
 * 广告管理器
 */
public class AdsController {
    @SuppressLint("StaticFieldLeak")
    public static AdsController instance;
    /**
     * Set by loadAds and cleared by destroy; the constructor does not store it.
     */
    public Context context;
    /**
     * Next value handed out by nextRequestCode.
     */
    public static int requestCodeSeed = 1000;

    public AdsController(Context context) {
        // Runs first so that refresh calls made through this controller find a config manager.
        AdsConfigManager.init(context);
        adsManager = AdsManagerFactory.createManager(MarketReviewManager.isGooglePlay());
        adsManager.onAttach(context);
    }

    /**
     * 如果没有释放过，则释放
     */
    public static void destroyIfPresent() {
        // Does nothing if init never ran.
        if (instance != null) {
            instance.destroy();
        }
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (AdsController.class) {
                if (instance == null) {
                    instance = new AdsController(context);
                }
            }
        }
    }

    public final AdsBaseManager adsManager;

    /**
     * 释放
     */
    public void destroy() {
        adsManager.onDestroy();
        // The singleton itself stays, so getInstance still returns it after destroy.
        this.context = null;
    }

    /**
     * 开启广告
     */
    public void startAds() {
        if (!MarketReviewManager.isMarketReviewed()) {
            return;
        }
        AdsConfigManager.refresh();
        adsManager.preloadInterstitial();
    }

    /**
     * 停止广告
     */
    public void stopAds() {
        if (!MarketReviewManager.isMarketReviewed()) {
            return;
        }
        AdsConfigManager.refresh();
        adsManager.preloadReward();
    }

    /**
     * Unlike the show and load calls, this does not check the review state before initializing the
     * manager.
     */
    public void loadAds(Context context, boolean verifyDevice) {
        AdsConfigManager.refresh();
        this.context = context;
        adsManager.init(context, verifyDevice);
    }

    /**
     * 创建bannner广告
     */
    public @Nullable AdsBannerView createBanner(@NonNull ViewGroup onlineBanner
            , @NonNull ViewGroup.LayoutParams layoutParams) {
        if (!MarketReviewManager.isMarketReviewed()) return null;
        AdsConfigManager.refresh();
        return adsManager.showBanner(onlineBanner, layoutParams);
    }

    public void loadInterstitial(AdsLoadRequest request) {
        if (!MarketReviewManager.isMarketReviewed()) return;
        AdsConfigManager.refresh();
        adsManager.showOrLoad(request);
    }

    public void showInterstitial(AdsLoadRequest request) {
        if (!MarketReviewManager.isMarketReviewed()) return;
        AdsConfigManager.refresh();
        // Marks the request as shown before the manager receives it.
        request.shown = true;
        adsManager.show(request);
    }

    public boolean showBanner(ViewGroup container) {
        if (!MarketReviewManager.isMarketReviewed()) return false;
        AdsConfigManager.refresh();
        return adsManager.showSplash(container);
    }

    /**
     * 生成requestCode
     */
    public static int nextRequestCode() {
        // Post-increment: the first call returns 1000, the next 1001.
        return requestCodeSeed++;
    }

    public static AdsController getInstance() {
        return instance;
    }

    /**
     * 插页广告是否已加载完成
     */
    public boolean isInterstitialLoaded() {
        return adsManager.isInterstitialReady();
    }

    /**
     * Banner广告是否已加载完成
     */
    public boolean isBannerLoaded() {
        return adsManager.isAutoLoad();
    }

    /**
     * 激励视频广告是否已加载完成
     */
    public boolean isRewardLoaded() {
        return adsManager.isRewardReady();
    }

    /**
     * 开屏广告是否已加载完成
     */
    public boolean isSplashLoaded() {
        return adsManager.isSplashEnabled();
    }

    public void setListener(PermissionResult listener) {
        adsManager.onEvent(listener);
    }

    public void retryInit() {
        adsManager.onStart();
    }

    public void pauseAds() {
        adsManager.onPause();
    }

    public void resumeAds() {
        adsManager.onResume();
    }

}
