/*
 * Forwards the ad manager's calls to one of two managers, choosing between them with source().
 * source() reads the config on every call, so a change of platform takes effect at the next
 * forwarded call. The two lifecycle edges differ from the rest: onAttach and onDestroy go to both
 * managers, while init, the other lifecycle calls, the loads and the show and ready checks reach
 * only the manager that is current at that moment. A manager chosen only after init has not had
 * init from this class.
 */
package com.galreria.ads;

import android.content.Context;
import android.view.ViewGroup;

import app.permission.PermissionResult;

/**
 * The ad manager of every channel but Google Play: it hands each call to the Tencent (qq) or the
 * Pangle (tt) manager, as the ad config's platform names; qq unless the config says tt.
 */
public class AdsInlandManager extends AdsBaseManager {
    public final AdsQQManager qqManager = new AdsQQManager();
    public final AdsTTManager ttManager = new AdsTTManager();

    /**
     * With no AdsConfigManager instance the platform is null, and null still goes to
     * getAdNetworkType; a result of 5 picks ttManager and anything else picks qqManager.
     */
    public AdsBaseManager source() {
        AdsConfigManager configs = AdsConfigManager.getInstance();
        String platform = configs == null ? null : configs.loadConfig().platform;
        return getAdNetworkType(platform) == 5 ? ttManager : qqManager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both get the context here, so whichever one source() picks later is already attached.
        qqManager.onAttach(context);
        ttManager.onAttach(context);
    }

    @Override
    public void init(Context context, boolean isForeground) {
        super.init(context, isForeground);
        // Only the manager current now is initialised; super.init runs first for this wrapper.
        source().init(context, isForeground);
    }

    @Override
    public void onEvent(PermissionResult event) {
        source().onEvent(event);
    }

    @Override
    public void onStart() {
        source().onStart();
    }

    @Override
    public void onStop() {
        source().onStop();
    }

    @Override
    public void onPause() {
        source().onPause();
    }

    @Override
    public void onResume() {
        source().onResume();
    }

    @Override
    public void onDestroy() {
        // Both are destroyed, whichever of them actually ran.
        qqManager.onDestroy();
        ttManager.onDestroy();
    }

    @Override
    public void showOrLoad(AdsLoadRequest request) {
        // Like every method below, this goes to the manager picked at the moment of the call.
        source().showOrLoad(request);
    }

    @Override
    public void show(AdsLoadRequest request) {
        source().show(request);
    }

    @Override
    public boolean showSplash(ViewGroup parentLayout) {
        return source().showSplash(parentLayout);
    }

    @Override
    public AdsBannerView showBanner(ViewGroup parent, ViewGroup.LayoutParams params) {
        return source().showBanner(parent, params);
    }

    @Override
    public boolean isInterstitialReady() {
        return source().isInterstitialReady();
    }

    @Override
    public boolean isRewardReady() {
        return source().isRewardReady();
    }

    @Override
    public boolean isAutoLoad() {
        return source().isAutoLoad();
    }

    @Override
    public boolean isSplashEnabled() {
        return source().isSplashEnabled();
    }

    @Override
    public void preloadInterstitial() {
        source().preloadInterstitial();
    }

    @Override
    public void preloadReward() {
        source().preloadReward();
    }
}
