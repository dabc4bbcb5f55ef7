/*
 * Holds one image row from the media store, or a folder summary built from one, with a selection
 * flag and a reference count. The count never goes below zero through decrementRef, and
 * deselecting an item resets it to zero.
 */
package media;

import android.net.Uri;

public class MediaItem {
    public long id;
    /**
     * Default "0" is the id MediaRepository treats as the all-images folder.
     */
    public String bucketId = "0";
    public String bucketName;
    public String path;
    public Uri uri;
    public int itemCount;
    public long size;
    public boolean selected = false;
    public int refCount;

    public MediaItem() {
    }

    /**
     * Identity is by media id only; path, bucket and selection are ignored.
     */
    public boolean isSameItem(MediaItem item) {
        return id == item.id;
    }

    public void setRefCount(int refCount) {
        this.refCount = refCount;
    }

    public void incrementRef() {
        this.refCount++;
    }

    public void decrementRef() {
        this.refCount--;
        if (this.refCount < 0) {
            this.refCount = 0;
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        if (!selected)
            refCount = 0;
    }

    /**
     * Copies every field; the Uri reference is shared, not duplicated.
     */
    public MediaItem(MediaItem item) {
        this.id = item.id;
        this.bucketId = item.bucketId;
        this.bucketName = item.bucketName;
        this.path = item.path;
        this.uri = item.uri;
        this.itemCount = item.itemCount;
        this.size = item.size;
        this.selected = item.selected;
        this.refCount = item.refCount;
    }

    public int getRefCount() {
        return this.refCount;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isUnreferenced() {
        return this.refCount == 0;
    }
}
