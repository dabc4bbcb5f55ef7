package config;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import app.config.AppInfoProvider;
import app.thread.ScreenInfo;
import core.ActivityHolder;

/**
 * Application configuration: the version and channel read at start, and the window size of the
 * activity in front.
 */
public class AppConfig {

    public static void init(Context context) {
        AppInfoProvider.load(context);
    }

    public static void applyConfig() {
        Activity activity = ActivityHolder.getActivity();
        if (activity == null) {
            return;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        ScreenInfo.windowWidth = dm.widthPixels;
        ScreenInfo.windowHeight = dm.heightPixels;
    }
}
