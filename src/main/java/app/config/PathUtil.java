/*
 * Builds the app cache directory path from a static Context and keeps it with a trailing
 * separator, so callers can append file names directly; setAppContext must run before the first
 * getCachePath call.
 */
package app.config;

import android.content.Context;

import java.io.File;

public class PathUtil {
    public static Context appContext;
    public static String cacheDirPath;

    public static String appendSeparator(String path) {
        if (path == null) {
            return null;
        }
        if (path.endsWith(File.separator)) {
            return path;
        }
        return path + File.separator;
    }

    public static String getCachePath() {
        // Computed once; later calls return the stored string even if appContext is replaced
        // afterwards.
        if (cacheDirPath == null) {
            cacheDirPath = appendSeparator(appContext.getCacheDir().getAbsolutePath());
        }
        return cacheDirPath;
    }

    public static void setAppContext(Context appContext) {
        PathUtil.appContext = appContext;
    }
}
