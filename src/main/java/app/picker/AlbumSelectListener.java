/*
 * Callbacks for choosing an album and checking whether loading has started.
 */
package app.picker;

import media.MediaItem;

public interface AlbumSelectListener {
	void onAlbumSelected(MediaItem folder);

	boolean isStarted();
}
