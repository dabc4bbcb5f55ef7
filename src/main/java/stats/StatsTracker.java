/*
 * The calls an analytics backend takes: events with or without one parameter, lifecycle hooks and
 * setup.
 */
package stats;

import android.content.Context;

/** An analytics backend. */
public interface StatsTracker {
    void logEvent(String key);

    void logEventWithParam(String key, String name, String value);

    void onResume(Context context);

    void onPause(Context context);

    void config();
}
