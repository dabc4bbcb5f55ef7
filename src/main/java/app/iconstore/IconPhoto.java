/*
 * Extends a media item with a bitmap icon, the icon's file path and a status flag; the copy
 * constructor carries all three over, a status of 0 reads as inactive, and two photos match only
 * when this one's icon path is set and equal to the other's.
 */
package app.iconstore;

import android.graphics.Bitmap;

import media.MediaItem;

public class IconPhoto extends MediaItem {
    public Bitmap icon;
    public String iconPath;

    public int status = 1;

    // =========================================================================

    public
    IconPhoto() {
    }

    public
    IconPhoto(MediaItem item) {
        super(item);
    }

    public
    IconPhoto(IconPhoto other) {
        super(other);
        this.icon = other.icon;
        this.iconPath = other.iconPath;
        this.status = other.status;
    }

    public boolean
    isInactive() {
        return this.status == 0;
    }

    public boolean
    hasSameIconPath(IconPhoto other) {
        if (this.iconPath != null) {
            return this.iconPath.equals(other.iconPath);
        }

        return false;
    }
}
