/*
 * Keeps one process-wide app list with a one-shot load flag: the first getApps call clears the
 * list, and later calls return it untouched.
 */
package moreapps;

import java.util.ArrayList;

public class AppCache {
    public static boolean loaded;
    public static final ArrayList<AppInfo> apps = new ArrayList<>();

    public static ArrayList<AppInfo> getApps() {
        loadApps();
        return apps;
    }

    public static void loadApps() {
        if (loaded) {
            return;
        }
        loaded = true;
        apps.clear();
    }
}
