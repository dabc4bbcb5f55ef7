/*
 * Hands out one Glide Key per package name, built from the installed versionCode, so entries
 * cached under it stop matching after an upgrade changes that number. keyFor checks the concurrent
 * map and builds a key through createKey on a miss. It then keeps whichever key putIfAbsent stored
 * first, so callers that race all get the same instance.
 */
package app.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * @desc : 以应用版本号封装了一个 VersionKey 对象用于缓存图像，
 * 当包升级时，缓存也一并刷新。
 * 取不到包信息时使用随机值。
 */

public final class VersionKeyCache {
    // 这里的 Map 不会随意更大的，一个 App 就一个。
    public static final ConcurrentMap<String, Key> keyCache = new ConcurrentHashMap<>();

    @Nullable
    public static PackageInfo packageInfoOf(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            new StringBuilder().append("Cannot resolve info for").append(context.getPackageName());
        }
        return null;
    }

    @NonNull
    public static String versionOf(@Nullable PackageInfo info) {
        // With no package info a random UUID is used, so the key differs in every process but
        // stays fixed within one process through the map.
        return info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
    }

    @NonNull
    public static Key keyFor(@NonNull Context context) {
        String packageName = context.getPackageName();
        Key result = keyCache.get(packageName);
        if (result == null) {
            result = createKey(context);
            Key temp = keyCache.putIfAbsent(packageName, result);
            if (temp != null) {
                result = temp;
            }
        }
        return result;
    }

    // 创建一个新的 KEY
    @NonNull
    public static Key createKey(@NonNull Context context) {
        PackageInfo pi = packageInfoOf(context);
        String versionCode = versionOf(pi);
        // For versionCode 42 the key is an ObjectKey of the String 42.
        return new ObjectKey(versionCode);
    }
}
