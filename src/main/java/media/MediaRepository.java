/*
 * Keeps the loaded media items both as one flat list and grouped by bucket id, and builds folder
 * and per-folder views from them. The list and map are changed only under one lock and the views
 * are built under it too, so a reload's clear and add cannot interleave with a view being built.
 * Every view leaves out items under 512 bytes and returns a new list holding the shared item
 * objects.
 */
package media;

import android.content.Context;

import com.galreria.media.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.config.ResourceUtil;

public class MediaRepository {
    public final Context context;
    /**
     * Insertion order follows the first item seen per bucket, so with newest-first input the
     * buckets are ordered by their newest image.
     */
    public final LinkedHashMap<String, ArrayList<MediaItem>> bucketMap;
    public final ArrayList<MediaItem> allItems;
    public final Object lock = new Object();

    public MediaRepository(Context context) {
        this.context = context;
        this.bucketMap = new LinkedHashMap<>();
        this.allItems = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored; items are appended, so callers clear first to replace.
     */
    public void addItems(ArrayList<MediaItem> newItems) {
        if (newItems == null || newItems.isEmpty())
            return;
        synchronized (lock) {
            allItems.addAll(newItems);
            for (MediaItem item : newItems) {
                ArrayList<MediaItem> files = bucketMap.get(item.bucketId);
                if (files == null) {
                    files = new ArrayList<>();
                    bucketMap.put(item.bucketId, files);
                }
                files.add(item);
            }
        }
    }

    public void clear() {
        synchronized (lock) {
            bucketMap.clear();
            allItems.clear();
        }
    }

    /**
     * Example: a bucket of three items sized 100, 2000 and 4000 bytes gives a folder with
     * itemCount 2 whose cover is the 2000-byte item.
     */
    public ArrayList<MediaItem> buildFolders() {
        synchronized (lock) {
            Iterator<ArrayList<MediaItem>> iterator = bucketMap.values().iterator();
            ArrayList<MediaItem> folders = new ArrayList<>();
            MediaItem cloneItem = new MediaItem();
            // "0" marks the synthetic "all" folder; getItemsInBucket maps "0" back to every
            // visible item. Its count leaves out files under 512 bytes.
            cloneItem.bucketId = "0";
            ArrayList<MediaItem> visibleItems = getVisibleItems();
            cloneItem.itemCount = visibleItems.size();
            if (!visibleItems.isEmpty()) {
                // The cover comes from the first visible item, which is the newest when loaded by
                // MediaLoader.
                MediaItem coverItem = visibleItems.get(0);
                cloneItem.uri = coverItem.uri;
                cloneItem.path = coverItem.path;
            }
            cloneItem.bucketName = ResourceUtil.getStringFromRes(R.string.photo_picker_all);
            folders.add(cloneItem);

            // Each bucket becomes a copy of its first item of 512 bytes or more, so the copy's
            // itemCount change does not touch the listed item; buckets with none are dropped.
            while (iterator.hasNext()) {
                ArrayList<MediaItem> items = iterator.next();
                if (items == null || items.isEmpty())
                    continue;

                int itemsInBucket = 0;
                MediaItem firstItem = null;
                for (MediaItem item : items) {
                    // files below 512 bytes are left out
                    if (item.size < 512L)
                        continue;
                    if (firstItem == null)
                        firstItem = item;
                    itemsInBucket++;
                }
                if (firstItem == null)
                    continue;
                MediaItem folder = new MediaItem(firstItem);
                folder.itemCount = itemsInBucket;
                // Camera folders go to index 1, right after the all folder: buckets Screenshots,
                // Camera, Download give All, Camera, Screenshots, Download.
                if ("Camera".equalsIgnoreCase(firstItem.bucketName)) {
                    if (folders.size() > 0)
                        folders.add(1, folder);
                    else {
                        folders.add(folder);
                    }
                } else {
                    folders.add(folder);
                }
            }
            return folders;
        }
    }

    public ArrayList<MediaItem> getVisibleItems() {
        synchronized (lock) {
            ArrayList<MediaItem> items = new ArrayList<>();
            if (allItems.isEmpty())
                return items;
            for (MediaItem mediaItem : allItems) {
                if (mediaItem.size < 512L)
                    continue;
                items.add(mediaItem);
            }
            return items;
        }
    }

    /**
     * "0" returns before taking the lock; getVisibleItems takes it itself. Unknown ids give an
     * empty list.
     */
    public ArrayList<MediaItem> getItemsInBucket(String bucketId) {
        if ("0".equals(bucketId)) {
            return getVisibleItems();
        }
        synchronized (lock) {
            ArrayList<MediaItem> items = new ArrayList<>();
            ArrayList<MediaItem> fs = bucketMap.get(bucketId);
            if (fs == null || fs.isEmpty())
                return items;
            for (MediaItem mediaItem : fs) {
                if (mediaItem.size < 512L)
                    continue;
                items.add(mediaItem);
            }
            return items;
        }
    }

    /**
     * setSelected(false) also zeroes each item's reference count.
     */
    public void deselectAll() {
        synchronized (lock) {
            for (MediaItem file : allItems) {
                file.setSelected(false);
            }
        }
    }

    public boolean hasItems() {
        return !allItems.isEmpty();
    }
}
