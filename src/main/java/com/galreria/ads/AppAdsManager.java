/*
 * Process-wide facade that picks the inland or abroad ad manager at construction and forwards
 * calls to it. init creates the single instance with double-checked locking, and setup then stores
 * the context, starts the config request and initialises the manager. Show, hide, banner and text
 * binding first check the global ads-enabled switch; show and hide also trigger a config request
 * before delegating.
 */
package com.galreria.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import lib.kit.ads.config.AdsConfig;
import lib.kit.app.AppChannel;
import lib.kit.config.AppConfig;

/**
 * 广告管理类
 */
public class AppAdsManager {
	public Context context;
	public final AdsBaseManager manager;
	/**
	 * Assigned by init; getInstance returns null until then.
	 */
	public static AppAdsManager instance;

	public AppAdsManager(Context context) {
		AdsConfigManager.init(context);
		if (AppChannel.isAbroad()) {
			manager = AdsFactory.create(false);
		} else {
			manager = AdsFactory.create(true);
		}
	}

	public static AppAdsManager getInstance() {
		return instance;
	}

	public static void init(Context context) {
		if (instance == null) {
			synchronized (AppAdsManager.class) {
				if (instance == null) {
					instance = new AppAdsManager(context);
				}
			}
		}
	}

	public void loadAd()  {
		manager.loadAd();
	}

	public void reset() {
		manager.reset();
	}

	/**
	 * Returns the same value as isRequestingAd, since both read isRequesting.
	 */
	public boolean isLoadingAd() {
		return manager.isRequesting();
	}

	public boolean isRequestingAd() {
		return manager.isRequesting();
	}

	public boolean isLoaded() {
		return manager.isLoaded();
	}

	/**
	 * 是否可以展示广告
	 */
	public boolean canShow() {
		return manager.canShow();
	}

	public void applyConfig(AdsConfig config) {
		manager.applyConfig(config);
	}

	public void onPause() {
		manager.onPause();
	}

	public void onResume() {
		manager.onResume();
	}


	public void setup(Context context, boolean debug) {
		this.context = context;
		AdsConfigManager configManager = AdsConfigManager.getInstance();
		// Initialises the config manager if it is absent, so requestAds below has an instance to
		// call.
		if (configManager == null) {
			AdsConfigManager.init(context);
			configManager = AdsConfigManager.getInstance();
		}
		configManager.requestAds();
		manager.init(context, debug);
	}

	public AdsBannerView createBannerView(ViewGroup parent, ViewGroup.LayoutParams params) {
		// Returns null while ads are disabled, so callers get no banner in that case.
		if (!AppConfig.getInstance().isAdsEnabled()) {
			return null;
		}
		return manager.createBannerView(parent, params);
	}

	public void showAd(AppAdsInfo info) {
		if (!AppConfig.getInstance().isAdsEnabled()) {
			return;
		}
		AdsConfigManager.getInstance().requestAds();
		manager.showAd(info);
	}

	public void hideAd(AppAdsInfo info) {
		if (!AppConfig.getInstance().isAdsEnabled()) {
			return;
		}

		AdsConfigManager.getInstance().requestAds();
		manager.hideAd(info);
	}

	public boolean bindTextView(ViewGroup parent, TextView textView) {
		if (!AppConfig.getInstance().isAdsEnabled()) {
			return false;
		}

		return manager.bindTextView(parent, textView);
	}

	public static void resetAds() {
		// Does nothing before init has created the instance.
		if (instance != null) {
			instance.reset();
		}
	}

}
