/*
 * Pass-through l_2: a returns the given resource unchanged whatever the context or requested size,
 * and b adds nothing to the digest. One shared IDENTITY instance is returned by getInstance for
 * every type through an unchecked cast, which holds because no state depends on T.
 */
package resource;

import android.content.Context;

import androidx.annotation.NonNull;

import c.l_2;

import e.v_2;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements l_2<T> {

    public static final l_2<?> IDENTITY = new IdentityTransformation<>();

    @NonNull
    public static <T> IdentityTransformation<T> getInstance() {
        // noinspection unchecked
        return (IdentityTransformation<T>) IDENTITY;
    }

    @Override
    @NonNull
    public v_2<T> a(@NonNull Context context, @NonNull v_2<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void b(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }
}
