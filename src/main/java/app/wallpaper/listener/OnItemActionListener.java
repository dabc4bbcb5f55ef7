package app.wallpaper.listener;

import app.iconstore.IconSlot;

/**
 * Callback for taps and long presses on an IconSlot.
 */
public interface OnItemActionListener {
    void onItemClick(IconSlot icon);
    void onItemLongClick(IconSlot icon);
}
