/*
 * Loads and shows AdMob interstitial, rewarded and banner ads. The interstitial and rewarded ads
 * each move through a LoadState field: loads set Loading and call a schedule-reset helper, load
 * callbacks cancel it and set Loaded or Error, and full-screen callbacks return the state to None.
 * showOrLoad and show reset the shared rewardCounter and stamp it with the request's retryCount,
 * then display a ready ad or load one. Display callbacks set its success flag, and
 * flushRewardCounter sends it as an AD_REWARD message. Banners are kept in a list so that pause,
 * resume and destroy reach each one.
 */
package com.galreria.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.galreria.src.abroad.R;

import core.NetworkUtils;

import java.util.ArrayList;

import app.config.ResourceUtil;
import app.task.DialogEvent;
import app.task.ListenerHub;
import app.task.Msg;

class AdsAdmobManager extends AdsBaseManager {
    public RewardedAd rewardedAd;
    public InterstitialAd interstitialAd;
    /**
     * One result object is reused by every request. showOrLoad and show reset it, so a new request
     * overwrites one whose result has not yet been sent.
     */
    public final AdsResult rewardCounter = new AdsResult();
    /**
     * Every AdView made by showBanner is added here; only onDestroy empties the list.
     */
    public final ArrayList<AdView> bannerViews = new ArrayList<>();
    /**
     * When true, each ad unit id is read from the matching test_ string resource instead of the
     * normal one.
     */
    public boolean testMode;
    public boolean autoReload;
    /**
     * 3 * 60 * 1000 = 180000 ms, i.e. three minutes.
     */
    public int reloadIntervalMs;

    public AdsAdmobManager() {
        // enabled and autoLoad belong to the base class. With enabled set here, canLoadAds depends
        // only on context being non-null.
        enabled = true;
        autoReload = true;
        autoLoad = true;
        reloadIntervalMs = 3 * 60 * 1000;
    }

    /**
     * Gates loads, showOrLoad, show, showBanner and both ready checks, so none of them acts before
     * a context exists or after onDestroy clears it.
     */
    public final boolean canLoadAds() {
        return enabled && context != null;
    }

    public void loadInterstitialAd(final AdsLoadRequest adsRequest) {
        // A second call while a load is in progress starts no new load; if it asks for autoShow,
        // it is kept and shown when the current load finishes.
        if (!canLoadAds() || holdWhileInterstitialLoads(adsRequest)) {
            return;
        }

        // Loading is set before the asynchronous load starts, so calls arriving while it is in
        // flight see it.
        interstitialState = LoadState.Loading;
        scheduleInterstitialReset();

        String id = ResourceUtil.getStringFromRes(R.string.interstitial_ad_unit_id);
        if (testMode) {
            id = ResourceUtil.getStringFromRes(R.string.test_interstitial_ad_unit_id);
        }

        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(context, id, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // The scheduled reset is cancelled in both outcomes, so the helper started at load
                // time is cleared however the load ends.
                cancelInterstitialReset();
                interstitialState = LoadState.Loaded;
                interstitialAd = ad;

                // When no request is handed back, the ad is only stored for a later
                // displayInterstitial.
                AdsLoadRequest toShow = takeInterstitialToShow(adsRequest);
                if (toShow != null) {
                    displayInterstitial(toShow);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                new StringBuilder().append("interstitial load error:").append(loadAdError.getMessage());
                cancelInterstitialReset();
                interstitialState = LoadState.Error;
                interstitialAd = null;

                // A caller that was waiting for this ad still receives an AD_REWARD message,
                // marked unsuccessful. The exception is when the counter was already flushed or
                // its requestCode is 0.
                if (takeInterstitialToShow(adsRequest) != null) {
                    rewardCounter.success = false;
                    flushRewardCounter();
                }
            }
        });
    }

    public void loadRewardAd(final AdsLoadRequest adsRequest) {
        // A second rewarded load while one is pending is dropped together with its request; unlike
        // interstitials, nothing is held for later.
        if (!canLoadAds() || rewardState == LoadState.Loading) {
            return;
        }

        rewardState = LoadState.Loading;
        scheduleRewardReset();

        String id = ResourceUtil.getStringFromRes(R.string.reward_ad_unit_id);
        if (testMode) {
            id = ResourceUtil.getStringFromRes(R.string.test_reward_ad_unit_id);
        }
        AdRequest request = new AdRequest.Builder().build();
        RewardedAd.load(context, id, request, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                cancelRewardReset();
                rewardState = LoadState.Loaded;
                rewardedAd = ad;
                // showLoadFinish decides whether the ad is shown as soon as it arrives.
                // preloadReward turns it off so the ad is only stored.
                if (adsRequest.showLoadFinish) {
                    displayReward(adsRequest);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                new StringBuilder().append("reward load error:").append(loadAdError.getMessage());
                cancelRewardReset();
                rewardState = LoadState.Error;
                rewardedAd = null;
                // With showLoadFinish on, a failed rewarded load falls back to showOrLoad. That
                // call re-stamps rewardCounter and shows or loads an interstitial instead.
                if (adsRequest.showLoadFinish) {
                    showOrLoad(adsRequest);
                }
            }
        });
    }

    private void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        rewardCounter.success = true;
        flushRewardCounter();
    }

    /**
     * cancelled is set before the dispatch, so later calls for the same counter return early and
     * the result is sent once. A requestCode of 0 sends nothing; for example, a request with
     * retryCount 0 never produces a message.
     */
    public final void flushRewardCounter() {
        if (rewardCounter.cancelled || rewardCounter.requestCode == 0) {
            return;
        }

        rewardCounter.cancelled = true;
        ListenerHub.dispatch(new Msg(DialogEvent.AD_REWARD, rewardCounter));
    }

    public final void displayInterstitial(final AdsLoadRequest adsRequest) {
        // Returns without any AD_REWARD message when there is no ad or no network. It also returns
        // when the interval check reports true and the request does not set ignoreLimit.
        if (interstitialAd == null || !NetworkUtils.isNetworkAvailable() || (isWithinInterval(true) && !adsRequest.ignoreLimit)) {
            return;
        }

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                interstitialState = LoadState.None;
                interstitialAd = null;
                flushRewardCounter();
            }

            // The state goes back to None, but the interstitial object is kept here, whereas the
            // rewarded failure path drops its ad.
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                new StringBuilder().append("interstitial show failed:").append(adError.getMessage());
                interstitialState = LoadState.None;
                AdsAdmobManager.this.rewardCounter.success = false;
                flushRewardCounter();
            }

            // Success is reported as soon as the interstitial appears. The later dismissal calls
            // flushRewardCounter again, which returns early because the counter is already
            // cancelled.
            @Override
            public void onAdShowedFullScreenContent() {
                interstitialState = LoadState.None;
                AdsAdmobManager.this.rewardCounter.success = true;
                flushRewardCounter();
            }
        });

        // init must have received an Activity; otherwise this cast throws, and the try blocks in
        // showOrLoad or show discard the exception.
        interstitialAd.show((Activity) context);
    }

    public final void displayReward(AdsLoadRequest adsRequest) {
        if (rewardedAd == null || !NetworkUtils.isNetworkAvailable() || (isWithinInterval(true) && !adsRequest.ignoreLimit)) {
            return;
        }

        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardState = LoadState.None;
                rewardedAd = null;
                flushRewardCounter();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                rewardState = LoadState.None;
                rewardedAd = null;
                AdsAdmobManager.this.rewardCounter.success = false;
                flushRewardCounter();
            }

            // No result is set on show. Success comes only through onUserEarnedReward, so a
            // dismissal without a reward sends the counter with success as it was when the request
            // began.
            @Override
            public void onAdShowedFullScreenContent() {
                rewardState = LoadState.None;
            }
        });

        //noinspection Convert2Lambda
        rewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                AdsAdmobManager.this.onUserEarnedReward(rewardItem);
            }
        });
    }

    @Override
    public boolean isInterstitialReady() {
        if (!canLoadAds()) {
            return false;
        }
        // Both a stored ad and the Loaded state are required. The show callbacks move the state to
        // None, so an ad already on screen no longer counts as ready.
        return interstitialAd != null && interstitialState == LoadState.Loaded;
    }

    @Override
    public boolean isRewardReady() {
        if (!canLoadAds()) {
            return false;
        }
        return rewardedAd != null && rewardState == LoadState.Loaded;
    }

    @Override
    public void onDestroy() {
        // Each banner is destroyed and the list emptied. The ads and context are then dropped, so
        // canLoadAds fails until a context is supplied again.
        for (AdView view : bannerViews) {
            view.destroy();
        }
        bannerViews.clear();
        this.rewardedAd = null;
        this.interstitialAd = null;
        context = null;
    }

    @Override
    public void onPause() {
        // An error from one banner ends the loop for the remaining ones and is ignored.
        try {
            for (AdView view : bannerViews) {
                view.pause();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onResume() {
        try {
            for (AdView view : bannerViews) {
                view.resume();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void preloadInterstitial() {
        if (isInterstitialReady()) {
            return;
        }
        // For interstitials, showLoadFinish is never read in this class; whether the ad is shown
        // on arrival depends on takeInterstitialToShow.
        AdsLoadRequest req = new AdsLoadRequest();
        req.showLoadFinish = false;
        loadInterstitialAd(req);
    }

    @Override
    public void preloadReward() {
        if (isRewardReady()) {
            return;
        }
        AdsLoadRequest req = new AdsLoadRequest();
        req.showLoadFinish = false;
        loadRewardAd(req);
    }

    @Override
    public void init(Context context, boolean autoLoad) {
        super.init(context, autoLoad);
        // The initialisation callback does nothing, so loads in this class do not wait for the SDK
        // to finish initialising.
        MobileAds.initialize(context, AdsAdmobManager::onInitialized);
    }

    public static void onInitialized(InitializationStatus initializationStatus) {

    }

    @Override
    public AdsBannerView showBanner(final ViewGroup container, ViewGroup.LayoutParams params) {
        if (!canLoadAds()) {
            return null;
        }

        // A wrapper view goes into the container first and holds the AdView at full width and
        // wrapped height. The wrapper is returned before the ad has loaded.
        final AdsBannerView bannerView = new AdsBannerView(context);
        container.addView(bannerView, params);
        final AdView adView = new AdView(context);
        bannerViews.add(adView);
        adView.setAdSize(AdSize.BANNER);
        String id = ResourceUtil.getStringFromRes(R.string.banner_ad_unit_id);
        if (testMode) {
            id = ResourceUtil.getStringFromRes(R.string.test_banner_ad_unit_id);
        }
        adView.setAdUnitId(id);
        bannerView.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        AdRequest adRequest = new AdRequest.Builder().build();

        // The wrapper is made visible when the banner loads and set to GONE on failure, so a
        // failed banner takes no space.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                bannerView.setVisibility(View.GONE);
                new StringBuilder().append("banner onAdFailedToLoad : ").append(loadAdError.getMessage());
            }
        });

        adView.loadAd(adRequest);
        return bannerView;
    }

    @Override
    public void showOrLoad(AdsLoadRequest req) {
        if (!canLoadAds()) {
            return;
        }

        // The counter is reset and stamped before any display or load, so this request's callbacks
        // report under its retryCount.
        rewardCounter.reset();
        rewardCounter.requestCode = req.retryCount;
        try {
            if (isInterstitialReady()) {
                displayInterstitial(req);
            } else {
                loadInterstitialAd(req);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void show(AdsLoadRequest req) {
        if (!canLoadAds()) {
            return;
        }
        // With rewarded ads disabled, the request goes straight to the interstitial path.
        if (!isRewardEnabled()) {
            showOrLoad(req);
            return;
        }

        rewardCounter.reset();
        rewardCounter.requestCode = req.retryCount;
        try {
            if (isRewardReady()) {
                displayReward(req);
            } else {
                // When no rewarded ad is ready, the fallback order is as follows. If the request's
                // shown flag is set and an interstitial is ready, that interstitial is shown.
                // After a failed rewarded load, the state is cleared and showOrLoad is used.
                // Otherwise a rewarded load starts, which shows the ad on arrival only if
                // showLoadFinish is set.
                if (req.shown && isInterstitialReady()) {
                    displayInterstitial(req);
                } else if (rewardState == LoadState.Error) {
                    // Clearing Error means the next show tries a rewarded load again rather than
                    // falling back once more.
                    rewardState = LoadState.None;
                    showOrLoad(req);
                } else {
                    loadRewardAd(req);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean hasBanner(ViewGroup parentView) {
        // Reports no banner whatever parentView or bannerViews hold.
        return false;
    }
}
