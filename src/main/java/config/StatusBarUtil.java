package config;

import android.app.Activity;
import android.view.View;

import core.ActivityHolder;

/** The status bar of the activity on top. */
public class StatusBarUtil {
    /** Dark icons on a light status bar, or light icons on a dark one. */
    public static void setLightStatusBarOnActivity(boolean light) {
        Activity activity = ActivityHolder.getActivity();
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
