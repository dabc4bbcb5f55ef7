/*
 * Drives the bytedance openadsdk for splash, banner, interstitial express and reward video ads on
 * top of the shared state in AdsBaseManager. Every public entry first passes isReady, which checks
 * the enabled flag, privacy consent and market review, initialises the SDK and creates adNative
 * lazily. show prefers a loaded reward video and falls back to interstitials. Loads mark their
 * state as Loading, and when the request asks to show, the SDK callback shows the ad as soon as it
 * arrives. Each show or load attempt fills the shared stat, and the ad callbacks report it at most
 * once through submitStat. Showing needs context to be an Activity.
 */
package com.galreria.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.galreria.src.inland.R;

import java.util.List;

import app.config.ResourceUtil;
import app.lifecycle2.MarketReviewManager;
import app.task.ActionType;
import app.task.DialogEvent;
import app.task.ListenerHub;
import app.task.Msg;
import app.task.MsgDispatcher;
import app.thread.ScreenInfo;
import core.NetworkUtils;
import analytics.Analytics;

public class AdsTTManager extends AdsBaseManager {
    public TTAdNative adNative;
    public TTRewardVideoAd rewardVideoAd;
    public TTNativeExpressAd interstitialAd;
    public boolean sdkInitialized = false;
    /**
     * One result object for the whole manager: show and showOrLoad reset it and stamp it with the
     * request's retryCount, and the load and display callbacks set success before submitStat sends
     * it, so a new attempt overwrites the result of the previous one.
     */
    public final AdsResult stat = new AdsResult();

    public AdsTTManager() {
        enabled = true;
        autoLoad = true;
        splashEnabled = true;
    }

    @Override
    public void show(AdsLoadRequest request) {
        // Stops before stat is reset when the SDK or adNative cannot be obtained.
        if (!isReady()) {
            return;
        }

        // With auto-load off, requests go only through the interstitial path in showOrLoad.
        if (!isAutoLoad()) {
            showOrLoad(request);
            return;
        }

        stat.reset();
        stat.requestCode = request.retryCount;
        try {
            // Order of choice: a loaded reward video first; then a loaded interstitial, but only
            // when request.shown is set; then, if the last reward load failed, clear that error
            // and load or show an interstitial instead; otherwise start a reward load, which shows
            // the video on arrival only if request.showLoadFinish is set.
            if (isRewardReady()) {
                showReward(request);
            } else {
                if (request.shown && isInterstitialReady()) {
                    showInterstitial(request);
                } else {
                    if (rewardState == LoadState.Error) {
                        rewardState = LoadState.None;
                        showOrLoad(request);
                    } else {
                        loadReward(request);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean showSplash(final ViewGroup parentLayout) {
        if (!isReady()) {
            return false;
        }
        final int width = ScreenInfo.screenWidth;
        // Requests an image 80% of the screen height at full width; for example, a 1080x2000
        // screen asks for 1080x1600.
        final int height = (int)(ScreenInfo.screenHeight * 0.8f);

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(ResourceUtil.getStringFromRes(R.string.tt_app_splash_id))
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setImageAcceptedSize(width, height)
                .build();

        // Each failure path (error, null ad, timeout) hides the container and sends
        // ActionType.SPLASH so that the splash screen can move on; 3500 is the timeout value
        // handed to the SDK.
        adNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                parentLayout.setVisibility(View.INVISIBLE);
                MsgDispatcher.getInstance().sendEmpty(ActionType.SPLASH);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    parentLayout.setVisibility(View.INVISIBLE);
                    MsgDispatcher.getInstance().sendEmpty(ActionType.SPLASH);
                } else {
                    renderSplash(ad, parentLayout);
                }
            }

            @Override
            public void onTimeout() {
                parentLayout.setVisibility(View.INVISIBLE);
                MsgDispatcher.getInstance().sendEmpty(ActionType.SPLASH);
            }
        }, 3500);
        // True only means that a load was started; the outcome arrives through the SPLASH message
        // or the rendered view.
        return true;
    }

    /**
     * Runs initSdk first because the SDK's ad manager may not exist before init; adNative stays
     * null if getAdManager returns null.
     */
    public final void ensureAdNative() {
        initSdk(context);
        final TTAdManager adManager = TTAdSdk.getAdManager();
        if (adManager != null) {
            adNative = adManager.createAdNative(context);
        }
    }

    public final void showInterstitial(AdsLoadRequest request) {
        if (interstitialAd == null) {
            return;
        }
        // Without a network the held ad is kept for a later attempt, and stat is not submitted.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        // 不能超过时间间隔
        if (isWithinInterval(true) && !request.ignoreLimit) {
            return;
        }
        // Stamped again here because isWithinInterval does not renew while an interval is running,
        // so shows that have ignoreLimit set would otherwise not restart the clock.
        lastLoadTime = SystemClock.uptimeMillis();
        setInterstitialListener();
        // render only starts rendering; the ad is actually displayed from onRenderSuccess in the
        // listener set just above.
        interstitialAd.render();
    }

    public final void showReward(AdsLoadRequest request) {
        if (rewardVideoAd == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        if (isWithinInterval(true) && !request.ignoreLimit) {
            return;
        }
        lastLoadTime = SystemClock.uptimeMillis();
        setRewardListener();
        // context must be an Activity here; the listener is set before showing so that every
        // display callback is caught.
        rewardVideoAd.showRewardVideoAd((Activity) context);
    }

    /**
     * A splash view of null is treated like a load failure; otherwise the view replaces everything
     * in parentLayout, and the listener sends SPLASH when the user skips, the countdown ends or
     * the user clicks.
     */
    public final void renderSplash(final TTSplashAd ad, final ViewGroup parentLayout) {
        View view = ad.getSplashView();
        if (view == null) {
            parentLayout.setVisibility(View.INVISIBLE);
            MsgDispatcher.getInstance().sendEmpty(ActionType.SPLASH);
            return;
        }

        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // The 200 ms delay gives the click handling time to start before the splash screen
                // is dismissed.
                MsgDispatcher.getInstance().sendEmptyDelayed(ActionType.SPLASH, 200L);
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onAdSkip() {
                MsgDispatcher.getInstance().sendEmpty(ActionType.SPLASH);
            }

            @Override
            public void onAdTimeOver() {
                MsgDispatcher.getInstance().sendEmpty(ActionType.SPLASH);
            }
        });

        parentLayout.removeAllViews();
        parentLayout.addView(view);
    }

    public final void initSdk(final Context context) {
        // Runs once per successful init, and only with a context, the enabled flag and privacy
        // consent; initSdk is called again from onStart and ensureAdNative, so an init that was
        // skipped or failed is retried there.
        if (!sdkInitialized && context != null && isEnabled()) {
            if (!isSdkAvailable()) {
                return;
            }

            // Set before the asynchronous init so that repeated calls do not start a second init
            // while the first is still pending.
            sdkInitialized = true;
            String appId = ResourceUtil.getStringFromRes(R.string.tt_app_id);
            String appName = ResourceUtil.getStringFromRes(R.string.app_name);

            TTAdConfig config = new TTAdConfig.Builder()
                    // 媒体的appid
                    .appId(appId)
                    // 媒体的app名称
                    .appName(appName)
                    //使用TextureView控件播放视频
                    .useTextureView(true)
                    //是否允许sdk展示通知栏提示
                    .allowShowNotify(true)
                    //debug开关
                    .debug(false)
                    //允许直接下载apk的网络类型
                    .directDownloadNetworkType(4, 6, 5)
                    .supportMultiProcess(false)
                    .needClearTaskReset()
                    .build();

            TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {
                @Override
                public void fail(int code, String msg) {
                    // Cleared on failure so that the next initSdk call tries again.
                    sdkInitialized = false;
                }

                @Override
                public void success() {
                }
            });
        }
    }

    /**
     * SDK未创建时先创建，再判断是否可用
     */
    public final boolean isReady() {
        // Consent and market-review state are checked on every call, so the answer can change at
        // runtime even after adNative exists.
        if (!isEnabled()) {
            return false;
        }
        if (!isSdkAvailable()) {
            return false;
        }
        if (!MarketReviewManager.isMarketReviewed()) {
            return false;
        }
        if (adNative == null) {
            ensureAdNative();
        }
        return context != null && adNative != null;
    }

    public void loadInterstitial(final AdsLoadRequest request) {
        if (!isReady()) {
            return;
        }

        // The Loading guard stops duplicate requests; a request that asks to show is kept and shown
        // when the current load finishes. The reset task clears it after a minute if no callback
        // ever arrives.
        if (holdWhileInterstitialLoads(request)) {
            return;
        }
        // The reset task frees the Loading guard after 60 seconds if neither SDK callback ever
        // fires; both callbacks cancel it.
        interstitialState = LoadState.Loading;
        scheduleInterstitialReset();
        String codeId = ResourceUtil.getStringFromRes(R.string.tt_app_interstitial_id);

        // LOAD is used when the ad will be shown as soon as it arrives, PRELOAD for silent loads,
        // and the express view is requested at 300x450 dp.
        final AdSlot slot = new AdSlot.Builder()
                // 广告位id
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                // 请求广告数量
                .setAdCount(1)
                .setAdLoadType(request.showLoadFinish ? TTAdLoadType.LOAD : TTAdLoadType.PRELOAD)
                // 期望模板广告的大小,单位dp
                .setExpressViewAcceptedSize(300, 450)
                .build();

        adNative.loadInteractionExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The reset is cancelled and the state set to Error so that a later showOrLoad
                // starts a fresh load; the failure is reported only when some request was waiting
                // to show.
                cancelInterstitialReset();
                interstitialState = LoadState.Error;
                interstitialAd = null;
                // Taking the request also clears any held one, so it is not shown by a later load.
                if (takeInterstitialToShow(request) != null) {
                    stat.success = false;
                    submitStat();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                cancelInterstitialReset();
                // Taken before the checks so that the held request is cleared on every outcome,
                // failures included.
                AdsLoadRequest toShow = takeInterstitialToShow(request);
                if (ads == null || ads.size() == 0) {
                    interstitialState = LoadState.Error;
                    if (toShow != null) {
                        stat.success = false;
                        submitStat();
                    }
                    return;
                }
                // Only the first ad is used even though the list may hold more.
                final TTNativeExpressAd ad = ads.get(0);
                if (ad == null) {
                    interstitialState = LoadState.Error;
                    if (toShow != null) {
                        stat.success = false;
                        submitStat();
                    }
                    return;
                }
                interstitialState = LoadState.Loaded;
                interstitialAd = ad;
                if (toShow != null) {
                    // The show still goes through the network and interval checks in
                    // showInterstitial, so a request that arrives during the interval window can
                    // load without being shown.
                    showInterstitial(toShow);
                }
            }
        });
    }

    public void loadReward(final AdsLoadRequest request) {
        if (!isReady()) {
            return;
        }

        // Unlike interstitials, a second request during a reward load is simply dropped, even when
        // it asks to show.
        if (rewardState == LoadState.Loading) {
            return;
        }
        rewardState = LoadState.Loading;
        scheduleRewardReset();
        float density = ScreenInfo.density;
        // Pixels are converted to dp by dividing by density; for example, 1080x2340 at density 3.0
        // gives 360x780.
        int displayWidthDpi = (int)(ScreenInfo.displayWidth / density);
        int displayHeightDpi = (int)(ScreenInfo.displayHeight / density);
        String codeId = ResourceUtil.getStringFromRes(R.string.tt_app_reward_id);

        final AdSlot slot = new AdSlot.Builder()
                // 广告位id
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdLoadType(request.showLoadFinish ? TTAdLoadType.LOAD : TTAdLoadType.PRELOAD)
                // 期望视频的播放方向为竖屏
                .setOrientation(1)
                .setExpressViewAcceptedSize(displayWidthDpi, displayHeightDpi)
                .build();

        //请求广告，调用激励视频广告异步请求接口
        adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                cancelRewardReset();
                rewardState = LoadState.Error;
                rewardVideoAd = null;
                // A failed reward that was meant to be shown falls back to the interstitial path.
                if (request.showLoadFinish) {
                    showOrLoad(request);
                }
            }

            @Override
            public void onRewardVideoCached() {
            }

            // 视频广告素材加载到本地后的回调
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                logRewardEvent("cached");
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                logRewardEvent("loaded");
                cancelRewardReset();
                rewardState = LoadState.Loaded;
                rewardVideoAd = ad;
                if (request.showLoadFinish) {
                    // showReward applies the network and interval checks, so a loaded video may
                    // stay held instead of playing.
                    showReward(request);
                }
            }
        });
    }


    public final void submitStat() {
        // Nothing is sent when this attempt's result has already gone out, or when the request's
        // retryCount was 0.
        if (stat.cancelled || stat.requestCode == 0) {
            return;
        }
        // cancelled acts as a sent-once flag, so later callbacks of the same attempt (for example
        // a close after a reward) do not send a second result.
        stat.cancelled = true;
        ListenerHub.dispatch(new Msg(DialogEvent.STAT, stat));
    }

    /**
     * Also drops context, which is why init calls this before storing the new context.
     */
    public final void clearAds() {
        adNative = null;
        rewardVideoAd = null;
        interstitialAd = null;
        context = null;
        rewardState =  interstitialState = LoadState.None;
    }

    public final void setInterstitialListener() {
        // Every display callback returns interstitialState to None, so after rendering, a new
        // showOrLoad loads again rather than reusing this ad.
        interstitialAd.setExpressInteractionListener(
                new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        logInterstitialEvent("click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        logInterstitialEvent("show");
                        interstitialState = LoadState.None;
                        stat.success = true;
                        submitStat();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        interstitialState = LoadState.None;
                        stat.success = false;
                        submitStat();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Success is reported when rendering finishes, before the Activity
                        // actually shows the ad.
                        interstitialState = LoadState.None;
                        stat.success = true;
                        submitStat();
                        //在渲染成功回调时展示广告
                        interstitialAd.showInteractionExpressAd((Activity) context);
                    }

                    @Override
                    public void onAdDismiss() {
                        interstitialState = LoadState.None;
                        // The ad is dropped so that isInterstitialReady becomes false and the next
                        // request loads a new one.
                        interstitialAd = null;
                    }
                });
    }


    public final void setRewardListener() {
        if (rewardVideoAd == null) {
            return;
        }
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                logRewardEvent("show");
                rewardState = LoadState.None;
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                // Sends whatever success value earlier callbacks set; if a result was already
                // sent, submitStat ignores this call.
                rewardState = LoadState.None;
                rewardVideoAd = null;
                submitStat();
            }

            // 视频播放完成回调
            @Override
            public void onVideoComplete() {
                logRewardEvent("videoComplete");
                // Completion counts as success, so a close that follows reports success if nothing
                // has been sent yet.
                rewardState = LoadState.None;
                stat.success = true;
                submitStat();
            }

            @Override
            public void onVideoError() {
                logRewardEvent("videoError");
                rewardState = LoadState.None;
                rewardVideoAd = null;
                stat.success = false;
                submitStat();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                logRewardEvent("reward");
                // Both reward callbacks set success; whichever fires first sends the result, and
                // the other finds it already sent.
                rewardState = LoadState.None;
                stat.success = true;
                submitStat();
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                logRewardEvent("reward");
                rewardState = LoadState.None;
                stat.success = true;
                submitStat();
            }

            @Override
            public void onSkippedVideo() {
                logRewardEvent("skip");
                rewardState = LoadState.None;
                // A skip leaves success as earlier callbacks set it.
                submitStat();
            }
        });
    }

    /**
     * When rendering succeeds, the banner container is cleared, made visible and filled with the
     * rendered view; a render failure leaves the container as it is.
     */
    public final void renderBanner(final FrameLayout parentLayout, TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                logBannerEvent("click");
            }

            @Override
            public void onAdShow(View view, int type) {
                logBannerEvent("show");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                parentLayout.removeAllViews();
                parentLayout.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                parentLayout.addView(view, params);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }
        });
        ad.render();
    }

    @Override
    public boolean isAutoLoad() {
        // Auto-load is off on the market that MarketReviewManager reports, whatever the autoLoad
        // field says.
        return autoLoad && !MarketReviewManager.isHuaweiMarket();
    }

    @Override
    public boolean isInterstitialReady() {
        if (!isReady()) {
            return false;
        }
        // Both the Loaded state and a held ad are needed, because onAdDismiss clears the ad while
        // the load state may already be None.
        return interstitialState == LoadState.Loaded && interstitialAd != null;
    }

    @Override
    public boolean isRewardReady() {
        if (!isReady()) {
            return false;
        }
        return rewardState == LoadState.Loaded && rewardVideoAd != null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearAds();
    }

    @Override
    public void preloadInterstitial() {
        // Preloads are created with showLoadFinish false, so the loaded ad is only kept and never
        // shown by the load callback.
        if (isInterstitialReady()) {
            return;
        }
        AdsLoadRequest request = new AdsLoadRequest();
        request.showLoadFinish = false;
        loadInterstitial(request);
    }

    @Override
    public void preloadReward() {
        if (isRewardReady()) {
            return;
        }

        AdsLoadRequest request = new AdsLoadRequest();
        request.showLoadFinish = false;
        loadReward(request);
    }

    @Override
    public void init(Context context, boolean isForeground) {
        // Clears first because clearAds nulls context, then stores the new context and starts the
        // SDK with it.
        clearAds();
        super.init(context, isForeground);
        initSdk(this.context);
    }

    @Override
    public AdsBannerView showBanner(ViewGroup parentLayout, ViewGroup.LayoutParams params) {
        if (!isReady()) {
            return null;
        }

        // Default size is the full screen width by the space_50 dimension.
        int height = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_50);
        final int width = ScreenInfo.screenWidth;

        final AdsBannerView banner = new AdsBannerView(context);
        // Negative sizes such as MATCH_PARENT or WRAP_CONTENT are replaced only when both sides
        // are negative; explicit sizes are kept.
        if (params.width < 0 && params.height < 0) {
            params.width = width;
            params.height = height;
        }
        float density = ScreenInfo.density;
        parentLayout.removeAllViews();
        parentLayout.addView(banner, params);
        String codeId = ResourceUtil.getStringFromRes(R.string.tt_app_banner_id);

        // Sizes are sent in dp; for example, a width of 1080 and a height of 150 at density 3.0
        // request 360x50.
        AdSlot slot = new AdSlot.Builder()
                // 广告位id
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                // 期望模板广告的大小,单位dp
                .setExpressViewAcceptedSize((int) (width / density), (int) (height / density))
                .build();

        adNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                banner.setVisibility(View.GONE);
                logBannerEvent("error");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    banner.setVisibility(View.GONE);
                    return;
                }
                final TTNativeExpressAd ad = ads.get(0);
                if (ad == null) {
                    banner.setVisibility(View.GONE);
                    return;
                }
                logBannerEvent("loaded");
                banner.setVisibility(View.VISIBLE);
                renderBanner(banner, ad);
            }
        });
        // Returned before the load finishes; the banner is hidden on failure and filled by
        // renderBanner on success.
        return banner;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
        // Retries SDK init whenever the host starts, which covers consent granted after the first
        // init attempt.
        initSdk(context);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void showOrLoad(AdsLoadRequest request) {
        if (!isReady()) {
            return;
        }
        stat.reset();
        stat.requestCode = request.retryCount;
        try {
            // Shows a loaded interstitial, otherwise loads one; that load shows it on arrival only
            // if request.showLoadFinish is set, or if another request asking to show was held
            // meanwhile.
            if (isInterstitialReady()) {
                showInterstitial(request);
            } else {
                loadInterstitial(request);
            }
        } catch (Exception ignored) {
        }
    }

    public final void logInterstitialEvent(String action) {
        // All three loggers share the ads_tt event name and differ only in the ad format label.
        Analytics.logEvent("ads_tt", "interstitial", action);
    }

    public final void logBannerEvent(String action) {
        Analytics.logEvent("ads_tt", "banner", action);
    }

    public final void logRewardEvent(String action) {
        Analytics.logEvent("ads_tt", "reward", action);
    }
}
