/*
 * Routes the app's ad calls to an AdMob manager that it creates in its constructor and initialises
 * alongside itself in init. Banner, preload and show requests go through selectSource, which reads
 * the configured platform from AdsConfigManager on every call. Lifecycle events and the enabled,
 * ready and limit queries are forwarded straight to the AdMob manager. show applies the ad limit
 * before delegating, unless the request sets ignoreLimit.
 */
package com.galreria.ads;

import android.content.Context;
import android.view.ViewGroup;

import app.permission.PermissionResult;

public class AdsAbroadManager extends AdsBaseManager {
    public final AdsAdmobManager admobManager;
    // 0=None; 1=Admob;
    public int selectedSource = 0;

    public AdsAbroadManager() {
        admobManager = new AdsAdmobManager();
    }

    @Override
    public boolean hasBanner(ViewGroup parentView) {
        return selectSource(false).hasBanner(parentView);
    }

    /**
     * Both branches return the AdMob manager. Only when the configured network type is not 1 and
     * autoSelect is true does the call also store resolveSource's result in selectedSource. So
     * showOrLoad and show update it, while banner and preload calls leave it alone.
     */
    public final AdsBaseManager selectSource(boolean autoSelect) {
        AdsBaseManager source;
        switch (AdsBaseManager.getAdNetworkType(AdsConfigManager.getInstance().loadConfig().platform)) {
            case 1:
                source = admobManager;
                break;
            default:
                int selected = resolveSource();
                if (autoSelect) {
                    selectedSource = selected;
                }

                source = admobManager;
                break;
        }

        return source;
    }

    /**
     * Returns 1 only while selectedSource is still 0 and AdMob reports itself available. With
     * AdMob available, two auto-selecting calls in a row therefore store 1 and then 0.
     */
    public final int resolveSource() {
        if (selectedSource == 0 && admobManager.isAvailable()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isInterstitialEnabled() {
        return admobManager.isInterstitialEnabled();
    }

    @Override
    public boolean isInterstitialReady() {
        return admobManager.isInterstitialReady();
    }

    @Override
    public boolean isRewardEnabled() {
        return admobManager.isRewardEnabled();
    }

    @Override
    public boolean isRewardReady() {
        return admobManager.isRewardReady();
    }

    @Override
    public boolean isAdLimited() {
        return admobManager.isAdLimited();
    }

    @Override
    public void onEvent(PermissionResult event) {
        admobManager.onEvent(event);
    }

    @Override
    public void onStop() {
        admobManager.onStop();
    }

    @Override
    public void onDestroy() {
        admobManager.onDestroy();
        // The AdMob manager drops its own context first; this one is cleared separately because
        // each holds its own reference.
        context = null;
    }

    @Override
    public void onPause() {
        admobManager.onPause();
    }

    @Override
    public void onResume() {
        admobManager.onResume();
    }

    @Override
    public void preloadInterstitial() {
        selectSource(false).preloadInterstitial();
    }

    @Override
    public void preloadReward() {
        selectSource(false).preloadReward();
    }

    @Override
    public void init(Context context, boolean autoLoad) {
        // The base init runs first, then the AdMob manager receives the same context and autoLoad
        // flag.
        super.init(context, autoLoad);
        admobManager.init(context, autoLoad);
    }

    @Override
    public AdsBannerView showBanner(ViewGroup container, ViewGroup.LayoutParams params) {
        return selectSource(false).showBanner(container, params);
    }

    @Override
    public void showOrLoad(AdsLoadRequest request) {
        selectSource(true).showOrLoad(request);
    }

    @Override
    public void show(AdsLoadRequest request) {
        // The limit is checked only on this path; showOrLoad delegates without it.
        if (!request.ignoreLimit && isAdLimited()) {
            return;
        }

        selectSource(true).show(request);
    }

}
