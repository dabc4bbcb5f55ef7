package app.image;

/** Gets a loaded image, or null when it could not be loaded. */
public interface ImageCallback<T> {
    void onResult(T result);
}
