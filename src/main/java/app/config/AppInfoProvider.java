/*
 * load fills a new AppVersionInfo from the package and its meta-data, then publishes it in the
 * static appInfo field; both getters only read that field, so they give null until load has run.
 */
package app.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads the app's version from its package and its market channel from the manifest's
 * "market_channel" meta-data.
 */
public class AppInfoProvider {
    public static AppVersionInfo appInfo;

    public static void load(Context context) {
        AppVersionInfo info = new AppVersionInfo();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            info.versionName = packageInfo.versionName;
            info.versionCode = packageInfo.versionCode;
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                info.marketChannel = ai.metaData.getString("market_channel");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Without a channel the whole info is dropped, so appInfo and getVersionName are null even
        // though the version was read; a NameNotFoundException ends here the same way.
        appInfo = info.marketChannel == null ? null : info;
    }

    public static AppVersionInfo getAppInfo() {
        return appInfo;
    }

    public static String getVersionName() {
        return appInfo == null ? null : appInfo.versionName;
    }
}
