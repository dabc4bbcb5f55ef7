/*
 * Static facade that hands event logs and per-page resume and pause calls to one shared
 * StatsTracker, which init builds from a Context; each forwarding method checks the field for null
 * on its own.
 */
package analytics;

import android.content.Context;

import com.galreria.umeng.UmengStats;

import stats.StatsTracker;

/**
 * The app's one analytics entry point, over {@link UmengStats}. Calls before init are dropped.
 */
public class Analytics {
    public static StatsTracker tracker;

    public static void init(Context context) {
        // Calling init again replaces the tracker, so later calls go to the new one.
        tracker = new UmengStats(context);
    }

    public static void logEvent(String key) {
        if (tracker != null) tracker.logEvent(key);
    }

    public static void logEvent(String key, String name, String value) {
        if (tracker != null) tracker.logEventWithParam(key, name, value);
    }

    public static void logPrivacyAgreed() {
        logEvent("privacy_agree");
    }

    public static void onResume(Context context) {
        if (tracker != null) tracker.onResume(context);
    }

    public static void onPause(Context context) {
        if (tracker != null) tracker.onPause(context);
    }
}
