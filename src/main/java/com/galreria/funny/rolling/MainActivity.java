/*
 * Hosts the app's main screen. On creation it starts app-wide setup, loads ads, initialises the
 * app list and starts a background task. It then turns any LaunchInfo carried by the intent into a
 * LAUNCH_ACTION message for MsgDispatcher. Intents delivered to the running activity later take
 * the same path through handleLaunchIntent. Pause and resume are forwarded to the ad controller
 * and LauncherController. Key events go first to the dispatcher of the current dialog holder when
 * one exists.
 */
package com.galreria.funny.rolling;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.galreria.ads.AdsController;
import com.galreria.framework.ActivityEx;
import com.galreria.funny.model.LaunchInfo;

import moreapps.AppListManager;

import app.lifecycle2.MarketReviewManager;
import app.task.ActionType;
import app.task.MsgDispatcher;
import app.wallpaper.listener.LauncherController;

import startup.AppInitializer;

import app.window.DialogHolder;
import app.window.KeyDispatcher;
import core.NetworkUtils;

public class MainActivity extends ActivityEx {

    /**
     * A message is dispatched only when the intent holds a LaunchInfo under "launch_action". An
     * intent without one does nothing.
     */
    public final void handleLaunchIntent(Intent paramIntent) {
        LaunchInfo info = (LaunchInfo) paramIntent.getParcelableExtra("launch_action");
        if (info != null) {
            Message msg = Message.obtain();
            msg.what = ActionType.LAUNCH_ACTION;
            msg.obj = info;
            MsgDispatcher.getInstance().dispatchForResult(msg);
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        new AppInitializer();
        MarketReviewManager.forceMarketCheck();
        // The network state is read once, at creation, and passed to the ad loader.
        AdsController.getInstance().loadAds(this, NetworkUtils.isNetworkAvailable());
        AppListManager.init(this);
        LauncherController.runBackgroundTask();
        // Runs last, so the launch action is dispatched only after all the setup calls above have
        // run.
        handleLaunchIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        LauncherController.notifyHidden();
        AdsController.destroyIfPresent();
        AppListManager.reset();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When a dialog holder with a dispatcher exists, that dispatcher gets the event and its
        // result is returned as is. The activity's own key handling runs only when there is no
        // holder or no dispatcher.
        DialogHolder holder = NetworkUtils.currentHolder();
        if (holder != null) {
            KeyDispatcher dispatcher = holder.getDispatcher();
            if (dispatcher != null) {
                return dispatcher.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLaunchIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdsController ads = AdsController.getInstance();
        // Ads are paused only when a controller instance exists.
        if (ads != null) {
            ads.pauseAds();
        }
        LauncherController.notifyShown();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdsController adsController = AdsController.getInstance();
        if (adsController != null) {
            adsController.resumeAds();
        }
        LauncherController.queuePermissionLaunchStatic();
    }

    /**
     * Because super is not called, the default back handling never runs.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }
}
