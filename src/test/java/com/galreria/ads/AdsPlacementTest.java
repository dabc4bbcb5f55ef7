package com.galreria.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import com.galreria.funny.R;
import com.galreria.funny.rolling.MainActivity;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.config.AppInfoProvider;
import app.config.PrefsUtil;
import app.dialog2.GameScreen;
import app.iconstore.LauncherStore;
import app.licensing.PrivacyPolicyLinks;
import app.lifecycle2.MarketCheckTest;
import app.splash.SplashAdView;
import core.NetworkUtils;
import game.GameManager;
import testutil.Apps;
import testutil.Loop;

/** The ad managers per channel, and the placements on the stand-in SDKs that fill no ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsPlacementTest {
    public final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Static state is shared across tests, so the controller is nulled before init in order to
        // rebuild it with the reloaded app info.
        MobileAds.testFill = false;
        AppInfoProvider.load(app);
        AdsController.instance = null;
        AdsController.init(app);
    }

    @Test
    public void eachChannelGetsItsManagerAndThePlatformPicksTheInlandSdk() {
        // The factory's flag picks the manager: true gives the abroad manager and false the inland
        // one.
        assertTrue(AdsManagerFactory.createManager(true) instanceof AdsAbroadManager);
        AdsInlandManager inland = (AdsInlandManager) AdsManagerFactory.createManager(false);

        // The inland manager reads the stored platform on each source() call: "tt" gives the TT
        // manager, while "qq" and "auto" both give the QQ manager.
        PrefsUtil.putString("ads_config_platform", "tt");
        assertTrue(inland.source() instanceof AdsTTManager);
        PrefsUtil.putString("ads_config_platform", "qq");
        assertTrue(inland.source() instanceof AdsQQManager);
        PrefsUtil.putString("ads_config_platform", "auto");
        assertTrue(inland.source() instanceof AdsQQManager);
    }

    /**
     * Marks the privacy and permission prompts as done, builds MainActivity, checks that the
     * splash ad window is on top at once, then idles two seconds so the unfilled splash can close.
     */
    public MainActivity start() {
        PrivacyPolicyLinks.setPrivacyAgreed(true);
        LauncherStore.setPermissionQueried(app, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(NetworkUtils.currentHolder().getTopWindow() instanceof SplashAdView);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void withNoAdTheSplashClosesAndTheBannerSlotStaysEmpty() {
        MainActivity activity = start();
        assertFalse(NetworkUtils.currentHolder().getTopWindow() instanceof SplashAdView);
        FrameLayout slot = activity.findViewById(R.id.main_window_ad_container);
        // The banner slot still gets its one child view, but with no ad filled that view is GONE.
        assertEquals(1, slot.getChildCount());
        assertEquals(android.view.View.GONE, slot.getChildAt(0).getVisibility());
    }

    @Test
    public void inlandChannelRunsTheTencentPathAndTheSplashStillCloses() {
        // Switches to the market_xm channel, with its market flag, review version and "qq"
        // platform stored. The controller is then rebuilt so that it picks the inland manager for
        // that channel.
        MarketCheckTest.channel("market_xm");
        PrefsUtil.putBoolean("market_xm", true);
        PrefsUtil.putString("review_version", "1.0.0");
        PrefsUtil.putString("ads_config_platform", "qq");
        AdsController.instance = null;
        AdsController.init(app);
        assertTrue(AdsController.getInstance().adsManager instanceof AdsInlandManager);

        MainActivity activity = start();
        assertFalse(NetworkUtils.currentHolder().getTopWindow() instanceof SplashAdView);
        assertFalse(AdsController.getInstance().isRewardLoaded());
        // With no reward ad loaded, the stop button of the launcher is not shown as VISIBLE.
        assertTrue(activity.findViewById(R.id.main_window_launcher_stop).getVisibility() != android.view.View.VISIBLE);
    }

    /**
     * Installs five apps, opens the game, waits until GameManager is ready, presses start and
     * returns the game screen that is then on top.
     */
    public GameScreen playInfinite(MainActivity activity) {
        for (int i = 1; i <= 5; i++) {
            Apps.install(app, "org.example.app" + i, "App " + i);
        }
        activity.findViewById(R.id.main_window_game).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Loop.until(GameManager::isReady);
        NetworkUtils.currentHolder().getTopWindow().findViewById(R.id.start).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (GameScreen) NetworkUtils.currentHolder().getTopWindow();
    }

    @Test
    public void rewardAdWithNoFillGivesNothingAndAFilledOneGivesMoves() {
        MainActivity activity = start();
        GameScreen screen = playInfinite(activity);
        // The level's cellHeight is the move count the reward ad adds to.
        int moves = screen.level.cellHeight;

        screen.showRewardAd();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With no fill, the move count is unchanged and no reward is flagged.
        assertEquals(moves, screen.level.cellHeight);
        assertFalse(screen.adRewarded);

        // Only the test turns the stand-in's fill on.
        MobileAds.testFill = true;
        // With fill now on, lastLoadTime is cleared so the manager's load time from the no-fill
        // attempt does not carry into this one.
        AdsController.getInstance().adsManager.lastLoadTime = 0;
        screen.showRewardAd();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A filled reward adds GameManager.maxShortcuts() moves; with 20 moves and a maximum of 3,
        // for example, 23 are expected.
        assertEquals(moves + GameManager.maxShortcuts(), screen.level.cellHeight);
        assertTrue(screen.adRewarded);
    }

    @Test
    public void levelMapInterstitialGivesCoinsOnlyWhenAnAdShows() {
        MainActivity activity = start();
        for (int i = 1; i <= 5; i++) {
            Apps.install(app, "org.example.app" + i, "App " + i);
        }
        activity.findViewById(R.id.main_window_game).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Loop.until(GameManager::isReady);
        // The leader board button opens the level map, which the cast below expects to be the top
        // window.
        NetworkUtils.currentHolder().getTopWindow().findViewById(R.id.leader_board).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        app.dialog2.LevelSelectPage map = (app.dialog2.LevelSelectPage) NetworkUtils.currentHolder().getTopWindow();
        int coins = GameManager.getCoinNumber(app);

        map.showInterstitialAd();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(coins, GameManager.getCoinNumber(app));

        MobileAds.testFill = true;
        AdsController.getInstance().adsManager.lastLoadTime = 0;
        map.findViewById(R.id.plus_coins).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button_continue).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(coins + GameManager.getMaxCoins(), GameManager.getCoinNumber(app));
        assertEquals(String.valueOf(coins + GameManager.getMaxCoins()), map.coinsText.getText().toString());
    }
}
