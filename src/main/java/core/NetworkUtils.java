package core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import app.task.DialogEvent;
import app.task.ListenerHub;
import app.task.Msg;
import app.window.DialogHolder;

/**
 * Hosts the window stack of the activity in front (attached as its content view, released with
 * it), and checks connectivity.
 */
public class NetworkUtils {
    public static DialogHolder holder;
    public static boolean active;
    /** The intent the host activity was last started with. */
    public static Intent intent;

    public static void attach(Activity activity) {
        holder = new DialogHolder(activity);
        activity.setContentView(holder);
    }

    public static void release() {
        holder = null;
        intent = null;
    }

    public static void setActive(boolean isActive) {
        active = isActive;
        if (isActive) {
            // Open pages re-read what may have changed in other screens meanwhile.
            Msg msg = Msg.of(DialogEvent.RESUME);
            msg.async = true;
            ListenerHub.dispatch(msg);
        }
    }

    public static void handleIntent(Intent newIntent) {
        intent = newIntent;
    }

    public static DialogHolder currentHolder() {
        return holder;
    }

    public static boolean isNetworkAvailable() {
        Context context = ActivityHolder.appContext;
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static void openNetworkSettings() {
        Intent settings = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ActivityHolder.getContext().startActivity(settings);
        } catch (Exception ignored) {
        }
    }
}
