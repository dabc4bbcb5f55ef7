/*
 * Static helpers that start the app's screens, read back the photo path extra, show the
 * photo-limit toast and send settings-change broadcasts. Every start builds an explicit intent
 * with FLAG_ACTIVITY_NEW_TASK and swallows failures, so callers get no signal when a start fails.
 * One Activity is tracked in a shared static slot: setCurrentActivity fills it, and openPhotoShow
 * finishes and clears it before starting the photo viewer.
 */
package app.wallpaper.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import app.config.ResourceUtil;
import app.thread.ToastUtils;
import com.galreria.funny.launcher.LauncherActivity;
import com.galreria.funny.model.LaunchInfo;
import com.galreria.funny.rolling.MainActivity;
import com.galreria.funny.rolling.PhotoShowActivity;

public class ActivityLauncher {
    /**
     * Single shared slot. setCurrentActivity overwrites an earlier activity without finishing it.
     */
    public static Activity currentActivity;

    public static void openPhotoShow(Context context, Object path) {
        // Runs before the intent is built, so the tracked activity is finished and cleared even
        // when the path type is rejected or the start fails.
        finishCurrentActivity();
        try {
            Intent i = new Intent();
            if (path instanceof String) {
                i.putExtra("photo_path", (String) path);
            } else if (path instanceof Uri){
                // A Uri is stored as a Parcelable, which is why getPhotoPathExtra checks the
                // Parcelable lookup first.
                i.putExtra("photo_path", (Uri) path);
            } else {
                // Caught by the handler below, so an unsupported path type ends quietly with
                // nothing started.
                throw new IllegalArgumentException("just support path : string or uri");
            }
            // Needed because the context may be a non-Activity context, which cannot start an
            // activity without a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setClass(context, PhotoShowActivity.class);
            context.startActivity(i);
        } catch (Exception ignored) {

        }
    }

    public static Object getPhotoPathExtra(Intent intent) {
        // A String stored under this key is not a Parcelable, so this lookup yields null and the
        // string branch below returns it. The method returns null when neither type is present.
        final Parcelable p = intent.getParcelableExtra("photo_path");
        if (p != null) return p;

        return intent.getStringExtra("photo_path");
    }

    public static void startMainActivity(Context context, boolean background) {
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(context, MainActivity.class);
        // Only foreground starts carry the launch_info marker. Background starts send no extra at
        // all.
        if (!background) {
            i.putExtra("launch_info", "launch_from_internal");
        }
        try {
            context.startActivity(i);
        } catch (Exception ignored) {

        }
    }

    public static void startLauncherActivity(Context context) {
        try {
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setClass(context, LauncherActivity.class);
            context.startActivity(i);
        } catch (Exception ignored) {

        }
    }

    public static void startMainWithInfo(Context context, LaunchInfo info) {
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(context, MainActivity.class);
        // Stored under launch_action, a different key from the launch_info marker that
        // startMainActivity uses.
        i.putExtra("launch_action", info);
        try {
            context.startActivity(i);
        } catch (Exception ignored) {

        }
    }

    public static void showPhotoLimitToast() {
        final String text = ResourceUtil.getStringFromRes(2131624142);
        // Any #photo_num# in the text becomes 59, and a null text is passed on as null.
        ToastUtils.showToast(text == null ? null : text.replace("#photo_num#", String.valueOf(59)));
    }

    public static void clearCurrentActivity() {
        currentActivity = null;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void finishCurrentActivity() {
        if (currentActivity != null) {
            try {
                // Throwable is swallowed so the slot is still cleared below.
                currentActivity.finish();
            } catch (Throwable ignored) {

            }
        }
        // Cleared even when finish threw, so a later call never tries to finish the same activity
        // again.
        clearCurrentActivity();
    }

    public static void sendAction(Context context, String action) {
        // The intent carries only an action string and no extras or target, so receivers must
        // filter on the same literal.
        Intent intent = new Intent(action);
        try {
            context.sendBroadcast(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * This and each wrapper below broadcast one fixed action name and nothing else.
     */
    public static void sendTouchEnableChanged(Context context) {
        ActivityLauncher.sendAction(context, "touch_enable_changed");
    }

    public static void sendBackgroundChanged(Context context) {
        ActivityLauncher.sendAction(context, "background_changed");
    }

    public static void sendIconSizeChanged(Context context) {
        ActivityLauncher.sendAction(context, "icon_size_changed");
    }

    public static void sendAppIconChanged(Context context) {
        ActivityLauncher.sendAction(context, "app_icon_changed");
    }

    public static void sendEmojiIconChanged(Context context) {
        ActivityLauncher.sendAction(context, "emoji_icon_changed");
    }

    public static void sendPhotoIconChanged(Context context) {
        ActivityLauncher.sendAction(context, "photo_icon_changed");
    }
}
