/*
 * Callbacks from the photo lists: remove, preview or pick an item.
 */
package app.picker;

import media.MediaItem;

public interface PhotoItemListener {
	void onItemRemoved(MediaItem item, int position);

	void onItemPreview(MediaItem item);

	void onItemPicked(MediaItem item);
}
