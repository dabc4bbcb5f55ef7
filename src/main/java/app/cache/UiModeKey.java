/*
 * Combines another cache Key with the night-mode bits of the current configuration, so images
 * cached under day and night themes get different keys. create takes the per-package version key
 * from VersionKeyCache and pairs it with the masked uiMode. equals, hashCode and the disk digest
 * all include both parts.
 */
package app.cache;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.util.Util;

/**
 * @desc : 为缓存 Key 增加一个 UiMODE 支持
 */

public final class UiModeKey implements Key {

    public final int uiMode;
    public final Key wrappedKey;

    public UiModeKey(int uiMode, Key wrappedKey) {
        this.uiMode = uiMode;
        this.wrappedKey = wrappedKey;
    }

    @NonNull
    public static Key create(@NonNull Context context) {
        Key keyRaw = VersionKeyCache.keyFor(context);
        // 只保留夜间模式相关的位
        int uiMode = context.getResources().getConfiguration().uiMode & 0x30;
        return new UiModeKey(uiMode, keyRaw);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        wrappedKey.updateDiskCacheKey(messageDigest);
        // The mode is written as four big-endian bytes after the wrapped key's data, so the digest
        // changes whenever the masked mode does.
        byte[] data = ByteBuffer.allocate(4).putInt(uiMode).array();
        messageDigest.update(data);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UiModeKey) {
            UiModeKey other = (UiModeKey) o;
            return uiMode == other.uiMode && wrappedKey.equals(other.wrappedKey);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(wrappedKey, uiMode);
    }
}
