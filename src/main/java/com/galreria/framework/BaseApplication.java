package com.galreria.framework;

import android.app.Application;
import android.content.Context;

import com.galreria.ads.AdsController;

import analytics.Analytics;
import config.AppConfig;
import app.config.PathUtil;
import app.config.PrefsUtil;
import app.config.ResourceUtil;
import core.ActivityHolder;
import app.lifecycle2.MarketReviewManager;
import app.thread.ScreenInfo;

/**
 * Custom Application class used as the global entry point.
 * <p>
 * Responsible for initializing core framework modules and
 * providing a unified Context (ApplicationContext) to all
 * downstream components.
 */
public class BaseApplication extends Application {

    /**
     * Called once when the application process is created.
     * <p>
     * Initialization order:
     * <ol>
     *     <li>Global Context</li>
     *     <li>ActivityHolder</li>
     *     <li>SharedPreferences</li>
     *     <li>Screen metrics</li>
     *     <li>App config</li>
     *     <li>Market review manager</li>
     *     <li>Resources & file paths</li>
     *     <li>Analytics & Ads SDK</li>
     * </ol>
     */
    @Override
    public void onCreate() {
        // This runs before any activity's onCreate, so ActivityEx can use every module set up
        // below.
        super.onCreate();

        // Always prefer ApplicationContext to avoid Activity leaks.
        final Context context = getApplicationContext();

        // Initialize the Activity holder for global activity tracking.
        ActivityHolder.init(context);

        // Prepare SharedPreferences.
        PrefsUtil.initPrefs(context);

        // Collect screen metrics.
        ScreenInfo.init(context);

        // Load application configuration.
        AppConfig.init(context);

        // Like every module here, this receives the application context, not an activity.
        MarketReviewManager.init(context);

        // Initialize resource helper.
        ResourceUtil.init(context);

        PathUtil.setAppContext(context);

        // Analytics and ads start last, after prefs, screen info, config, resources and paths are
        // set.
        Analytics.init(context);
        // Initialize Ads SDK.
        AdsController.init(context);
    }
}
