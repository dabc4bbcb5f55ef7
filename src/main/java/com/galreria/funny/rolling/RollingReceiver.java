/*
 * Listens for six app-defined broadcast actions about the background, touch and icon settings, and
 * forwards each one to the matching RollingListener method. register and unregister wrap the
 * platform calls and swallow any failure, so unregistering a receiver that was never registered is
 * silent. release drops the listener before unregistering, so any broadcast still delivered
 * afterwards is ignored.
 */
package com.galreria.funny.rolling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class RollingReceiver extends BroadcastReceiver {
    /**
     * The same context is used to register and to unregister.
     */
    public final Context context;
    public RollingListener listener;

    public RollingReceiver(Context context) {
        this.context = context;
    }

    public void setListener(RollingListener listener) {
        this.listener = listener;
    }

    public void register() {
        // Exceptions from registration are caught and ignored, so a failure leaves the receiver
        // unregistered without telling the caller.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("background_changed");
            filter.addAction("touch_enable_changed");
            filter.addAction("app_icon_changed");
            filter.addAction("photo_icon_changed");
            filter.addAction("icon_size_changed");
            filter.addAction("emoji_icon_changed");
            // From Android 14 a receiver of the app's own broadcasts must say it is not exported.
            if (Build.VERSION.SDK_INT >= 33) {
                // This flag stops other apps from delivering these actions to this receiver.
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
        } catch (Throwable ignored) {
        }
    }

    public void unregister() {
        try {
            context.unregisterReceiver(this);
        } catch (Throwable ignored) {
        }
    }

    public void release() {
        listener = null;
        unregister();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each known action triggers exactly one listener call. Unknown actions, or any action
        // while the listener is null, have no effect.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("background_changed".equals(action)) {
            if (listener != null) {
                listener.onBackgroundChanged();
            }
        } else if ("touch_enable_changed".equals(action)) {
            if (listener != null) {
                listener.onTouchEnableChanged();
            }
        } else if ("app_icon_changed".equals(action)) {
            if (listener != null) {
                listener.onAppIconChanged();
            }
        } else if ("photo_icon_changed".equals(action)) {
            if (listener != null) {
                listener.onPhotoIconChanged();
            }
        } else if ("icon_size_changed".equals(action)) {
            if (listener != null) {
                listener.onIconSizeChanged();
            }
        } else if ("emoji_icon_changed".equals(action)) {
            if (listener != null) {
                listener.onEmojiIconChanged();
            }
        }
    }

    /**
     * WallpaperService sets its RollingWallpaper as the implementation.
     */
    public interface RollingListener {
        void onBackgroundChanged();

        void onTouchEnableChanged();

        void onAppIconChanged();

        void onPhotoIconChanged();

        void onIconSizeChanged();

        void onEmojiIconChanged();
    }
}
