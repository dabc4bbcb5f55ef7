package com.galreria.framework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import analytics.Analytics;
import config.AppConfig;
import core.ActivityHolder;
import core.NetworkUtils;
import app.permission.PermissionResult;
import app.result.ActivityResult;
import app.task.DialogEvent;
import app.task.ListenerHub;
import app.task.Msg;

/**
 * Base activity class that provides unified handling of:
 * <ul>
 *     <li>Status bar style (transparent status bar)</li>
 *     <li>Centralized activity lifecycle events</li>
 *     <li>Delayed destruction cleanup</li>
 *     <li>Event dispatch via {@link app.task.ListenerHub}</li>
 *     <li>Shared initialization such as {@link NetworkUtils} and {@link ActivityHolder}</li>
 * </ul>
 */
public class ActivityEx extends Activity {

    /** True after cleanup has already run; prevents double cleanup. */
    public boolean destroyed = false;

    /**
     * Final cleanup executor.
     *
     * <p>Unified for both:</p>
     * <ul>
     *     <li>Normal destruction (synchronous)</li>
     *     <li>Delayed destruction (posted after 1 second)</li>
     * </ul>
     *
     * <p>If already destroyed, ignore silently.</p>
     */
    public final void handleDestroy() {
        // Set the flag before calling the hook, so a call made from inside onExitCleanup returns
        // here at once instead of recursing.
        if (destroyed) return;
        destroyed = true;
        onExitCleanup();
    }

    @Override
    public void finish() {
        super.finish();
        // Run the cleanup one second after finishing.
        final Handler handler = new Handler(getMainLooper());
        // The posted runnable keeps a reference to this activity for up to 1000 ms. If onDestroy
        // has already run handleDestroy by then, this call does nothing.
        handler.postDelayed(this::handleDestroy, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResult result = new ActivityResult();
        result.resultCode = resultCode;
        result.requestCode = requestCode;
        result.data = data;
        // Results are broadcast on ListenerHub rather than handled here, so any registered
        // listener can receive them without subclassing. The data Intent may be null when the
        // launched activity set no result data.
        final Msg msg = Msg.of(DialogEvent.ACTIVITY_RESULT);
        msg.obj = result;
        ListenerHub.dispatch(msg);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Main entry of activity lifecycle.
     *
     * <p>Handles:</p>
     * <ul>
     *     <li>Status bar customization</li>
     *     <li>Cutout full-screen mode (Android 10+)</li>
     *     <li>ActivityHolder registration</li>
     *     <li>NetworkUtils binding</li>
     *     <li>Intent handling</li>
     * </ul>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();

        // -----------------------------------------------------------------
        // Status Bar Configuration
        // -----------------------------------------------------------------
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // A status bar color only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so
        // the flag must be added first.
        window.setStatusBarColor(Color.TRANSPARENT);

        // -----------------------------------------------------------------
        // Android 10+ Cutout (Notch) Support
        // -----------------------------------------------------------------
        WindowManager.LayoutParams params = window.getAttributes();

        if (Build.VERSION.SDK_INT >= 29) {
            // Mode 1 = LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            params.layoutInDisplayCutoutMode = 1;
            // Editing the returned params does not apply them by itself; setAttributes pushes the
            // change to the window.
            window.setAttributes(params);
        }

        // -----------------------------------------------------------------
        // Register the current activity to ActivityHolder.
        // -----------------------------------------------------------------
        ActivityHolder.setCurrent(this);

        NetworkUtils.attach(this);

        // Forward the launch intent.
        handleIntent(getIntent());

        AppConfig.applyConfig();
    }

    /**
     * Centralized destruction cleanup.
     *
     * <p>If cleanup has NOT been executed yet (e.g., system destroy without finish()),
     * we run cleanup here.</p>
     */
    @Override
    public void onDestroy() {
        // The hook runs before NetworkUtils is released and before the framework teardown, so
        // onExitCleanup can still use both.
        handleDestroy();
        // A newer activity may already have registered itself; its registration stays.
        final boolean isCurrent = ActivityHolder.getActivity() == this;
        if (isCurrent) NetworkUtils.release();
        super.onDestroy();
        if (isCurrent) ActivityHolder.clearCurrent();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() still returns the launch intent, so the new intent is passed on directly.
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(this);
        // Mark current state as not in foreground.
        NetworkUtils.setActive(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResult result = new PermissionResult();
        result.requestCode = requestCode;
        result.permissions = permissions;
        result.grantResults = grantResults;
        // Permission results use the same broadcast path as activity results, with SETTINGS as
        // the event.
        final Msg msg = Msg.of(DialogEvent.SETTINGS);
        msg.obj = result;
        ListenerHub.dispatch(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
        // Mark current state as in foreground.
        NetworkUtils.setActive(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Hook method for derived classes to release resources
     * when the activity is destroyed.
     */
    public void onExitCleanup() {
    }

    /**
     * Passes the intent to {@link NetworkUtils#handleIntent}.
     */
    public final void handleIntent(Intent intent) {
        NetworkUtils.handleIntent(intent);
    }

}
