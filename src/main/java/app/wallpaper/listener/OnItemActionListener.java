package app.wallpaper.listener;

import app.iconstore.IconSlot;

/**
 * Callback for taps and long presses on an IconSlot: a long press lifts the item off the
 * wallpaper (added to the workspace), a tap takes it away to launch it (removed).
 */
public interface OnItemActionListener {
    void onItemRemoved(IconSlot icon);
    void onItemAdded(IconSlot icon);
}
