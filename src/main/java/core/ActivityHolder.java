package core;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Keeps the application context and the activity in front, for code that has neither at hand.
 */
public class ActivityHolder {
    public static Context appContext;
    public static WeakReference<Activity> current = new WeakReference<>(null);

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setCurrent(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static void clearCurrent() {
        current.clear();
    }

    public static Activity getActivity() {
        return current.get();
    }

    /** The activity in front, else the application context. */
    public static Context getContext() {
        Activity activity = current.get();
        return activity != null ? activity : appContext;
    }
}
