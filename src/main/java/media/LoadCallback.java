package media;

/** Told when {@link MediaLoader} has finished loading the device's images. */
public interface LoadCallback {
    void onLoaded();
}
