/*
 * Starts the application class named in the manifest under Robolectric and checks that its
 * start-up has filled each shared static it sets up: the activity context holder, shared
 * preferences, screen width, market channel and version name, the resource context, the cache
 * path, the analytics tracker, the ad manager and the media loader. The test only reads static
 * state left behind by application start, so it needs no setup and calls nothing itself.
 */
package com.galreria.funny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galreria.ads.AdsAbroadManager;
import com.galreria.ads.AdsController;
import com.galreria.umeng.UmengStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.Analytics;
import app.config.AppInfoProvider;
import app.config.PathUtil;
import app.config.PrefsUtil;
import app.config.ResourceUtil;
import app.lifecycle2.MarketReviewManager;
import app.thread.ScreenInfo;
import core.ActivityHolder;
import media.MediaLoader;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void manifestApplicationRunsEveryStartStep() {
        // RuntimeEnvironment.getApplication() returns the Application class that the manifest
        // declares, so this fails if the manifest names another class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FunnyApplication);
        assertNotNull(ActivityHolder.getContext());
        assertNotNull(PrefsUtil.sharedPrefs);
        assertTrue(ScreenInfo.displayWidth > 0);
        assertEquals("market_gp", AppInfoProvider.getAppInfo().marketChannel);
        assertEquals("1.0.0", AppInfoProvider.getVersionName());
        assertTrue(MarketReviewManager.isGooglePlay());
        assertNotNull(ResourceUtil.appContext);
        // Only the trailing separator is checked here, not whether the directory exists.
        assertTrue(PathUtil.getCachePath().endsWith("/"));
        assertTrue(Analytics.tracker instanceof UmengStats);
        assertTrue(AdsController.getInstance().adsManager instanceof AdsAbroadManager);
        assertNotNull(MediaLoader.getInstance());
    }
}
