/*
 * Keeps a snapshot of the cached app list, copied once at construction, and filters it by
 * category. A single static instance is set by init and cleared by reset, and getInstance returns
 * null before init or after reset.
 */
package moreapps;

import android.content.Context;

import java.util.ArrayList;

/**
 * 应用数据管理器
 */
public class AppListManager {
    public static AppListManager instance;

    public final Context context;
    public final ArrayList<AppInfo> apps = new ArrayList<>();

    public AppListManager(Context context) {
        this.context = context;
        // The elements are copied in only here, so later changes to AppCache do not reach this
        // list.
        apps.addAll(AppCache.getApps());
    }

    public ArrayList<AppInfo> filterApps(FilterType filterType) {
        ArrayList<AppInfo> apps_temp = new ArrayList<>();
        ArrayList<AppInfo> apps_copy = new ArrayList<>();

        // Works on a fresh copy so callers can change the returned list without touching apps.
        apps_copy.addAll(apps);

        if (filterType == FilterType.All) {
            return apps_copy;
        }

        // Every category except All also requires resType 0. For example, an app with appType 0,
        // location 2 and resType 0 passes Apps and AppsBanner but not AppsIcon or AppsHot.
        for (AppInfo appInfo : apps_copy) {
            if (filterType == FilterType.Apps) {
                if (appInfo.appType == 0 && appInfo.resType == 0) {
                    apps_temp.add(appInfo);
                }
            } else if (filterType == FilterType.Wallpaper) {
                if (appInfo.appType == 1 && appInfo.resType == 0) {
                    apps_temp.add(appInfo);
                }
            } else if (filterType == FilterType.AppsBanner) {
                if (appInfo.appType == 0 && appInfo.hasBanner() && appInfo.resType == 0) {
                    apps_temp.add(appInfo);
                }
            } else if (filterType == FilterType.AppsIcon) {
                if (appInfo.appType == 0 && appInfo.hasIcon() && appInfo.resType == 0) {
                    apps_temp.add(appInfo);
                }
            } else if (filterType == FilterType.Funny) {
                if (appInfo.appType == 2 && appInfo.resType == 0) {
                    apps_temp.add(appInfo);
                }
            } else if (filterType == FilterType.AppsHot) {
                if (appInfo.isHot() && appInfo.resType == 0) {
                    apps_temp.add(appInfo);
                }
            }
        }
        return apps_temp;
    }

    public static void reset() {
        instance = null;
    }

    public static AppListManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new AppListManager(context);
    }
}
