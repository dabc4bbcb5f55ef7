/*
 * Deletes from the photo icon folder every file whose absolute path is not the iconPath of a photo
 * that IconStore loads, running the load and the scan on a background thread through ThreadUtils.
 */
package app.cleanup;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import app.iconstore.IconPhoto;
import app.iconstore.IconStore;
import app.thread.ThreadUtils;
import app.wallpaper.IconUtils;
import core.ActivityHolder;

/** Deletes, in the background, the photo icon files that the store no longer holds. */
public class CleanupTask implements Runnable {

    @Override
    public void run() {
        Context context = ActivityHolder.appContext;
        // Without an app context the store can't be read, so nothing is deleted.
        if (context == null) {
            return;
        }
        ThreadUtils.execute(() -> {
            IconStore store = new IconStore();
            ArrayList<IconPhoto> photos = store.loadPhotos(context);
            store.close();
            HashSet<String> kept = new HashSet<>();
            for (IconPhoto photo : photos) {
                kept.add(photo.iconPath);
            }
            File[] files = new File(IconUtils.getPhotoDir()).listFiles();
            // listFiles gives null when the folder is missing or can't be read.
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (!kept.contains(file.getAbsolutePath())) {
                    file.delete();
                }
            }
        });
    }
}
