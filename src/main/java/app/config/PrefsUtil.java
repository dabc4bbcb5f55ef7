/*
 * Static wrappers over one SharedPreferences file named setting_flags, opened in private mode by
 * initPrefs. Every getter and putter dereferences sharedPrefs, so initPrefs must run before any of
 * them. Writes go through apply, which updates the in-memory copy at once and writes to disk in
 * the background.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    public static SharedPreferences sharedPrefs;

    public static boolean getBoolean(String key) {
        return getBooleanWithDefault(key, false);
    }

    public static boolean getBooleanWithDefault(String key, boolean defValue) {
        return sharedPrefs.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defaultVal) {
        return sharedPrefs.getInt(key, defaultVal);
    }

    public static long getLong(String key) {
        // A missing key reads as 0 here.
        return getLongWithDefault(key, 0L);
    }

    public static long getLongWithDefault(String key, long defValue) {
        return sharedPrefs.getLong(key, defValue);
    }

    public static String getString(String key) {
        // A missing key reads as null, so callers must handle null.
        return getStringWithDefault(key, null);
    }

    public static String getStringWithDefault(String key, String defValue) {
        return sharedPrefs.getString(key, defValue);
    }

    public static void initPrefs(Context context) {
        // Each call replaces the shared instance with the preferences file of this fixed name.
        sharedPrefs = context.getSharedPreferences("setting_flags", Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean flag) {
        sharedPrefs.edit().putBoolean(key, flag).apply();
    }

    public static void putInt(String key, int config) {
        sharedPrefs.edit().putInt(key, config).apply();
    }

    public static void putLong(String key, long value) {
        sharedPrefs.edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        sharedPrefs.edit().putString(key, value).apply();
    }

}
