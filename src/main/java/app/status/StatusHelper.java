package app.status;

import android.content.Context;

import app.thread.AppUtils;

/** The app's status on the device: active while its live wallpaper is the wallpaper. */
public class StatusHelper {
    public final Context context;

    public StatusHelper(Context context) {
        this.context = context;
    }

    public boolean isActive() {
        return context != null && AppUtils.isLiveWallpaperSet(context);
    }
}
