/*
 * Wraps an object that already exists as a v_2 resource: get returns it, c reports 1, d reports
 * its runtime class through an unchecked cast, and recycle releases nothing.
 */
package resource;

import androidx.annotation.NonNull;

import e.v_2;

import y.j_2;

public class DirectResource<T> implements v_2<T> {
    public final T value;

    public DirectResource(@NonNull T data) {
        this.value = j_2.d(data);
    }

    @Override
    public final int c() {
        return 1;
    }

    @Override
    @NonNull
    public Class<T> d() {
        // noinspection unchecked
        return (Class<T>) value.getClass();
    }

    @Override
    @NonNull
    public final T get() {
        return value;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
