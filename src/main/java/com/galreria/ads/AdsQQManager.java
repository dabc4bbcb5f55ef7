/*
 * Runs the QQ ad SDK (GDTAdSdk) for splash, banner, interstitial and rewarded video ads, using the
 * load states, timers and interval check it inherits from AdsBaseManager. init releases earlier
 * ads, stores the context and sets up the SDK; every public entry first passes isReady. show
 * prefers a loaded rewarded video, then a loaded interstitial when request.shown is set, and
 * otherwise starts a load; a failed reward makes the next show fall back to showOrLoad and the
 * interstitial. SDK callbacks write their outcome into one shared AdsResult, which
 * reportLoadResult sends through ListenerHub and then marks cancelled so later callbacks do not
 * send it again.
 */
package com.galreria.ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galreria.src.inland.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Map;

import analytics.Analytics;
import app.config.PrefsUtil;
import app.config.ResourceUtil;
import app.lifecycle2.MarketReviewManager;
import core.NetworkUtils;
import app.task.ActionType;
import app.task.DialogEvent;
import app.task.ListenerHub;
import app.task.Msg;
import app.task.MsgDispatcher;
import app.thread.ThreadUtils;

/**
 * <pre>
 *  The QQ Ads Manager
 *  开屏、横幅、插屏和激励视频广告
 * </pre>
 */
class AdsQQManager extends AdsBaseManager {
    /**
     * Holds every banner created by showBanner so releaseAds can destroy them; the list is only
     * ever emptied in releaseAds, never one entry at a time.
     */
    private final ArrayList<UnifiedBannerView> bannerViews = new ArrayList<>();
    /**
     * Current interstitial. Each loadInterstitial replaces it, and it becomes null when the ad
     * closes, fails to load or is released.
     */
    private UnifiedInterstitialAD interstitialAd;
    /**
     * Current rewarded video. Each loadReward replaces it, and it becomes null on close or
     * release; showReward and isRewardReady treat null as nothing to show.
     */
    private RewardVideoAD rewardVideoAd;

    /** 是否初始化广告sdk */
    private boolean sdkInitialized = false;

    /** 结果上报 */
    private final AdsResult reportTracker = new AdsResult();

    /**
     * All three base switches start on, but isAutoLoad still checks the stored prohibit flag and
     * the market before any reward load.
     */
    public AdsQQManager() {
        enabled = true;
        autoLoad = true; // 开关是否开启
        splashEnabled = true;
    }

    @Override
    public void init(Context context, boolean isInLand) {
        // Releasing first destroys banners and the interstitial from an earlier init and returns
        // both load states to None, so a re-init with a new context does not inherit Loading
        // guards.
        releaseAds();
        this.context = context;
        this.isForeground = isInLand;
        // initSdk returns at once after a successful setup, so calling init again does not call
        // GDTAdSdk.init a second time.
        initSdk(context);
    }

    @Override
    public void onStart() {
        // Retries SDK setup when init ran with a null context or before the SDK was available;
        // once setup has succeeded this does nothing.
        initSdk(context);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the context after the base teardown, so isReady is false and every show and load
        // returns early until init runs again.
        releaseAds();
    }


    @Override
    public AdsBannerView showBanner(ViewGroup adGroup, ViewGroup.LayoutParams params) {
        if (!isReady()) {
            return null;
        }

        // The container is added to adGroup and returned before any ad arrives; the listener then
        // shows it or hides it.
        AdsBannerView bannerContainer = new AdsBannerView(context);
        adGroup.addView(bannerContainer, params);

        String bannerId = ResourceUtil.getStringFromRes(R.string.qq_app_banner_id);
        // The context is cast to Activity, so init must have received an Activity or this cast
        // throws.
        UnifiedBannerView bannerView = new UnifiedBannerView((Activity) context, bannerId,
                new UnifiedBannerADListener() {
                    @Override
                    public void onADReceive() {
                        // Visibility is changed through a post to the UI thread, since view state
                        // must be touched there.
                        ThreadUtils.postToThread(ThreadUtils.THREAD_TYPE_UI, () -> {
                            bannerContainer.setVisibility(View.VISIBLE);
                        });
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        ThreadUtils.postToThread(ThreadUtils.THREAD_TYPE_UI, () -> {
                            bannerContainer.setVisibility(View.GONE);
                        });
                    }

                    @Override
                    public void onADExposure() {
                    }

                    @Override
                    public void onADClosed() {
                    }

                    @Override
                    public void onADClicked() {
                    }

                    @Override
                    public void onADLeftApplication() {
                    }
                });

        bannerView.setRefresh(30);
        bannerViews.add(bannerView);
        // The banner fills the container's width and has the fixed height of the space_50
        // dimension.
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_50));
        bannerContainer.addView(bannerView, bannerParams);
        bannerView.loadAD();

        return bannerContainer;
    }

    @Override
    public void show(AdsLoadRequest request) {
        if (!isReady()) {
            return;
        }

        // When reward loading is not allowed, the request goes straight to the interstitial path.
        if (!isAutoLoad()) {
            showOrLoad(request);
            return;
        }

        // The tracker is shared by every ad type, so each show resets it; retryCount becomes
        // requestCode, and reportLoadResult sends nothing while it is 0.
        reportTracker.reset();
        reportTracker.requestCode = request.retryCount;

        try {
            // Worked case: reward not loaded, request.shown false, interstitial loaded,
            // rewardState None. Both first branches fail, so a reward load starts with this
            // request.
            if (isRewardReady()) {
                showReward(request);
            } else if (request.shown && isInterstitialReady()) {
                showInterstitial(request);
            } else {
                // After a failed reward load the state goes back to None, so a later show tries
                // the reward again while this call uses the interstitial.
                if (rewardState == LoadState.Error) {
                    // 激励视频加载失败了，改用插屏广告
                    rewardState = LoadState.None;
                    showOrLoad(request);
                } else {
                    // loadReward keeps this request, so with showLoadFinish set the reward is
                    // shown as soon as onADLoad fires.
                    loadReward(request);
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void preloadInterstitial() {
        // 如果之前加载失败了，会继续尝试重新加载
        if (isInterstitialReady()) {
            return;
        }

        // A fresh request marks a background load through showLoadFinish = false.
        AdsLoadRequest request = new AdsLoadRequest();
        request.showLoadFinish = false;
        loadInterstitial(request);
    }

    @Override
    public void showOrLoad(AdsLoadRequest request) {
        if (!isReady()) {
            return;
        }

        // Resets the tracker as show does, because this path is also entered directly and from the
        // reward error callback.
        reportTracker.reset();
        reportTracker.requestCode = request.retryCount;

        try {
            if (isInterstitialReady()) {
                showInterstitial(request);
            } else {
                loadInterstitial(request);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void preloadReward() {
        if (isRewardReady()) {
            return;
        }

        AdsLoadRequest request = new AdsLoadRequest();
        // With showLoadFinish false, onADLoad only marks the reward Loaded and leaves it cached
        // for isRewardReady.
        request.showLoadFinish = false;
        loadReward(request);
    }

    public void loadInterstitial(AdsLoadRequest request) {
        if (!isReady()) {
            return;
        }

        // The Loading guard stops a second concurrent load; a request that asks to show is kept
        // and shown when the current load finishes. Every callback that ends a load cancels the
        // timeout reset, so a missed callback cannot leave the state stuck at Loading.
        if (holdWhileInterstitialLoads(request)) {
            return;
        }

        // 超时处理
        interstitialState = LoadState.Loading;
        scheduleInterstitialReset();

        String pos = ResourceUtil.getStringFromRes(R.string.qq_app_interstitial_id);
        // The listener captures this request, so onADReceive and onNoAD can take any show that was
        // waiting on this load.
        interstitialAd = new UnifiedInterstitialAD((Activity) context, pos,
                new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        cancelInterstitialReset();
                        interstitialState = LoadState.Loaded;
                        // When no show is waiting, the ad stays Loaded until show or showOrLoad
                        // finds it ready.
                        AdsLoadRequest toShow = takeInterstitialToShow(request);
                        if (toShow != null) {
                            showInterstitial(toShow);
                        }
                    }

                    @Override
                    public void onRenderSuccess() {
                    }

                    @Override
                    public void onRenderFail() {
                        // A render failure returns the state to None so the next showOrLoad loads
                        // again, and reports the attempt as failed.
                        interstitialState = LoadState.None;
                        reportTracker.success = false;
                        reportLoadResult();
                    }

                    @Override
                    public void onADExposure() {
                        // The result is sent on exposure, so the later reportLoadResult call in
                        // onADClosed finds the tracker cancelled and sends nothing.
                        reportTracker.success = true;
                        reportLoadResult();
                    }

                    @Override
                    public void onADClosed() {
                        cancelInterstitialReset();
                        // State None plus a null ad make isInterstitialReady false, so the next
                        // show loads a fresh interstitial.
                        interstitialState = LoadState.None;
                        interstitialAd = null;
                        reportLoadResult();
                    }

                    @Override
                    public void onADClicked() {
                    }

                    @Override
                    public void onADLeftApplication() {
                    }

                    @Override
                    public void onADOpened() {
                        // An ad on screen counts as used, so the state drops to None before it is
                        // closed.
                        interstitialState = LoadState.None;
                        cancelInterstitialReset();
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        cancelInterstitialReset();
                        // Error keeps isInterstitialReady false, so preloadInterstitial and
                        // showOrLoad load again on their next call.
                        interstitialState = LoadState.Error;
                        interstitialAd = null;
                        // Preloads set showLoadFinish to false, so a failed preload is not
                        // reported as an ad result unless a show was waiting on it.
                        if (takeInterstitialToShow(request) != null) {
                            reportTracker.success = false;
                            reportLoadResult();
                        }
                    }

                    @Override
                    public void onVideoCached() {
                    }

                });
        interstitialAd.loadAD();
    }

    private void showInterstitial(AdsLoadRequest request) {
        if (interstitialAd == null) {
            return;
        }

        // Without network the show is dropped silently and the ad stays Loaded for a later try.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        // The minimum interval between ads is skipped only for an ignoreLimit request. A shown ad
        // restarts the interval through lastLoadTime.
        if (isWithinInterval(true) && !request.ignoreLimit) {
            return;
        }

        lastLoadTime = SystemClock.uptimeMillis();
        interstitialAd.show();
    }

    /**
     * Uses the same guards as showInterstitial; each one returns without showing and without
     * reporting a result.
     */
    private void showReward(final AdsLoadRequest request) {
        if (rewardVideoAd == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        if (isWithinInterval(true) && !request.ignoreLimit) {
            return;
        }

        // Rewards and interstitials share lastLoadTime, so a reward shown here also holds back the
        // next interstitial unless that request has ignoreLimit.
        lastLoadTime = SystemClock.uptimeMillis();
        rewardVideoAd.showAD();
    }

    public void loadReward(AdsLoadRequest request) {
        if (!isReady()) {
            return;
        }

        // Unlike loadInterstitial, reward loads stop entirely while isAutoLoad is false, for
        // example after an error stored the prohibit flag.
        if (!isAutoLoad()) {
            return;
        }

        // A second request during a load is dropped, not kept, so its showLoadFinish has no
        // effect.
        if (rewardState == LoadState.Loading) {
            return;
        }

        // 超时处理
        rewardState = LoadState.Loading;
        scheduleRewardReset();

        String rewardId = ResourceUtil.getStringFromRes(R.string.qq_app_reward_id);
        rewardVideoAd = new RewardVideoAD(context, rewardId,
                new RewardVideoADListener() {

                    @Override
                    public void onADLoad() {
                        logRewardEvent("loaded");

                        // 标记是否允许加载激励广告
                        PrefsUtil.putBoolean("qq_reward_prohibit", false);
                        cancelRewardReset();
                        rewardState = LoadState.Loaded;
                        // Only a request that asked to show is shown now; preloads leave the ad
                        // Loaded.
                        if (request.showLoadFinish) {
                            showReward(request);
                        }
                    }

                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onADShow() {
                        // A shown ad counts as spent, so the state returns to None; isRewardReady
                        // also checks hasShown on the same object.
                        rewardState = LoadState.None;
                        cancelRewardReset();
                    }

                    @Override
                    public void onError(AdError error) {
                        logRewardEvent("error");

                        cancelRewardReset();
                        rewardState = LoadState.Error;

                        // 被限制加载时，禁止继续加载激励广告
                        if (error.getErrorCode() == 100135) {
                            // 标记是否允许加载激励广告
                            PrefsUtil.putBoolean("qq_reward_prohibit", true);
                        }
                        // A show request whose reward failed falls back to showOrLoad for an
                        // interstitial; the Error state also makes the next show call reset to
                        // None and use the interstitial.
                        if (request.showLoadFinish) {
                            showOrLoad(request);
                        }
                    }

                    @Override
                    public void onADExpose() {
                    }

                    @Override
                    public void onReward(Map<String, Object> map) {
                        logRewardEvent("rewarded");

                        // A granted reward is sent as success right away, so onADClose later finds
                        // the tracker already sent.
                        rewardState = LoadState.None;
                        reportTracker.success = true;
                        reportLoadResult();
                    }

                    @Override
                    public void onADClick() {
                        // A click is also reported as success, so whichever of click and reward
                        // comes first sends the result.
                        reportTracker.success = true;
                        reportLoadResult();
                    }

                    @Override
                    public void onVideoComplete() {
                        rewardState = LoadState.None;
                    }

                    @Override
                    public void onADClose() {
                        // Close ends the cycle and drops the ad; if no earlier callback sent the
                        // result, it is sent now with whatever success value the tracker holds.
                        cancelRewardReset();
                        rewardState = LoadState.None;
                        rewardVideoAd = null;
                        reportLoadResult();
                    }
                });
        rewardVideoAd.loadAD();
    }

    /**
     * Gate for every public entry: the manager is enabled, the SDK is available, the market review
     * has passed, and a context is present (null after releaseAds).
     */
    private boolean isReady() {
        if (!isEnabled()) {
            return false;
        }
        if (!isSdkAvailable()) {
            return false;
        }
        // 广告屏蔽中
        if (!MarketReviewManager.isMarketReviewed()) {
            return false;
        }

        return context != null;
    }

    @Override
    public boolean isInterstitialReady() {
        if (!isReady()) {
            return false;
        }

        // Both a Loaded state and a live object are needed, and the SDK's isValid decides last, so
        // an expired ad reads as not ready while its state stays Loaded.
        if (interstitialState == LoadState.Loaded && interstitialAd != null) {
            return interstitialAd.isValid();
        }

        return false;
    }

    @Override
    public boolean isRewardReady() {
        if (!isReady()) {
            return false;
        }

        if (rewardState == LoadState.Loaded && rewardVideoAd != null) {
            // Also rejects an ad the SDK reports as already shown, even when the state still reads
            // Loaded.
            return rewardVideoAd.isValid()
                    && !rewardVideoAd.hasShown();
        }

        return false;
    }

    /**
     * 是否允许加载激励广告
     */
    @Override
    public boolean isAutoLoad() {
        // The stored flag is true when reward loading was prohibited (set on error 100135, cleared
        // by a successful load), so a true value makes this method return false.
        final boolean allowed = PrefsUtil.getBooleanWithDefault("qq_reward_prohibit", false);
        if (allowed) {
            return false;
        }

        if (!autoLoad) {
            return false;
        }

        // With both earlier checks passed, auto loading is still off whenever the market check
        // returns true.
        return !MarketReviewManager.isHuaweiMarket();
    }

    @Override
    public boolean showSplash(final ViewGroup container) {
        // Returns false without touching the container when not ready; true only means a fetch has
        // started, not that an ad will appear.
        if (!isReady()) {
            return false;
        }

        String splashId = ResourceUtil.getStringFromRes(R.string.qq_app_splash_id);
        SplashAD splashAD = new SplashAD(context, splashId,
                new SplashADListener() {
                    @Override
                    public void onADPresent() {
                        logSplashEvent("show");
                    }

                    @Override
                    public void onADClicked() {
                        logSplashEvent("click");

                        // 停留200毫秒移除开屏广告Activity
                        MsgDispatcher.getInstance().sendEmptyDelayed(ActionType.SPLASH_CLOSE, 200L);
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        // INVISIBLE rather than GONE keeps the container's layout space while the
                        // splash closes.
                        container.setVisibility(View.INVISIBLE);
                        MsgDispatcher.getInstance().sendEmpty(ActionType.SPLASH_CLOSE);
                    }

                    @Override
                    public void onADDismissed() {
                        // 开屏广告结束
                        MsgDispatcher.getInstance().sendEmpty(ActionType.SPLASH_CLOSE);
                    }

                    @Override
                    public void onADTick(long left) {
                    }

                    @Override
                    public void onADExposure() {
                    }

                    @Override
                    public void onADLoaded(long expireTimestamp) {
                    }

                }, 3500);
        // Loads the ad and displays it in the container; the no-ad, dismiss and click paths each
        // send SPLASH_CLOSE, the click path after 200 ms.
        splashAD.fetchAndShowIn(container);

        return true;
    }

    private void initSdk(Context context) {
        if (sdkInitialized) {
            return;
        }

        if (context == null || !enabled) {
            return;
        }

        if (!isSdkAvailable()) {
            return;
        }

        // The flag is set before the call and cleared if GDTAdSdk.init throws, so a failed setup
        // is retried on the next init or onStart.
        sdkInitialized = true;

        try {
            String appId = ResourceUtil.getStringFromRes(R.string.qq_app_id);
            GDTAdSdk.init(context, appId);
        } catch (Throwable ignore) {
            sdkInitialized = false;
        }
    }

    private void releaseAds() {
        for (UnifiedBannerView bannerView : bannerViews) {
            bannerView.destroy();
        }
        bannerViews.clear();

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = null;
        rewardVideoAd = null;
        // Clearing the context makes isReady false until init stores a new one, and the None
        // states keep the Loading guards from blocking loads after that init.
        context = null;
        interstitialState = rewardState = LoadState.None;
    }

    private void reportLoadResult() {
        // Nothing is sent for a request whose retryCount was 0 or for a result already sent; the
        // flag set next blocks repeat dispatches from later callbacks.
        if (reportTracker.cancelled || reportTracker.requestCode == 0) {
            return;
        }

        reportTracker.cancelled = true;
        ListenerHub.dispatch(new Msg(DialogEvent.ADS_RESULT, reportTracker));
    }

    private void logSplashEvent(String name) {
        // Every splash event is logged under the ads_qq and splash pair, with the step name as the
        // third value.
        Analytics.logEvent("ads_qq", "splash", name);
    }

    private void logRewardEvent(String name) {
        Analytics.logEvent("ads_qq", "reward", name);
    }
}
