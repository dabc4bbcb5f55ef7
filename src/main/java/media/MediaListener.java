/*
 * Called on the UI thread when a media reload notifies listeners.
 */
package media;

public interface MediaListener {
    void onMediaChanged();
}
