/*
 * Sends analytics events and activity pause and resume calls to the Umeng MobclickAgent SDK
 * through the StatsTracker interface. Every public entry point calls config() first. config()
 * starts SDK setup once per instance on a background thread, reading the app key from a string
 * resource and the channel from MarketReviewManager. Each event goes out as a map with one entry.
 */
package com.galreria.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import stats.StatsTracker;

import app.config.ResourceUtil;
import app.lifecycle2.MarketReviewManager;

public class UmengStats implements StatsTracker {
    public final Context context;
    public final String tag = "UMENG";
    public boolean configured = false;

    public UmengStats(Context context) {
        this.context = context;
    }

    public final boolean isStatsEnabled() {
        return true;
    }

    @Override
    public void logEvent(String key) {
        config();
        new StringBuilder().append("UmengStats key:").append(key);
        // isStatsEnabled() always returns true, so this guard never skips the send.
        if (isStatsEnabled()) {
            Map<String, Object> params = new HashMap<>(1);
            // The key is mapped to itself, so logEvent("share") sends event "share" with {"share":
            // "share"}.
            params.put(key, key);
            MobclickAgent.onEventObject(context, key, params);
        }
    }

    @Override
    public void logEventWithParam(String key, String name, String value) {
        config();
        if (isStatsEnabled()) {
            Map<String, Object> params = new HashMap<>(1);
            // For example, logEventWithParam("open", "from", "menu") sends event "open" with
            // {"from": "menu"}.
            params.put(name, value);
            MobclickAgent.onEventObject(context, key, params);
        }
    }

    @Override
    public void onResume(Context context) {
        config();
        MobclickAgent.onResume(context);
    }

    @Override
    public void config() {
        if (configured) {
            return;
        }
        // The flag is set before the thread starts, so a second call never starts a second setup,
        // even while the first is still running.
        configured = true;
        // SDK initialization runs on a background thread
        new Thread() {
            @Override
            public void run() {
                String appKey = ResourceUtil.getStringFromRes(R.string.umeng_id);
                UMConfigure.init(context, appKey, MarketReviewManager.getMarketChannel(),
                        UMConfigure.DEVICE_TYPE_PHONE, null);
                UMConfigure.setProcessEvent(true);
                // With manual mode, page statistics come only from the onResume and onPause calls
                // made here.
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
            }
        }.start();
    }

    @Override
    public void onPause(Context context) {
        config();
        MobclickAgent.onPause(context);
    }


}
