/*
 * Wraps any non-null object as a Glide Key. Its equality and hash come from the wrapped object,
 * and its disk cache digest is fed the bytes of the object's toString in the Key interface's
 * CHARSET.
 */
package app.cache;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

/**
 * @desc : 一个 Object 形式的键值，方便使用
 */

public final class ObjectKey implements Key {
    public final Object object;

    public ObjectKey(@NonNull Object object) {
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Objects that print the same text give the same disk digest: an ObjectKey of the String
        // 42 and one of the Integer 42 feed identical bytes, yet equals treats them as different.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{"
                + "object="
                + object
                + '}';
    }
}
