/*
 * Reads audio tracks from the external media store into shared lists and keeps earlier selections
 * across rescans. loadOnce starts scanAsync only the first time. The background work queries the
 * store, matches the previous selection against the fresh rows, then replaces both lists, each
 * under its own lock. Callers read copies through getMusics and getSelectedMusics.
 */
package app.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.file.FileUtils;
import app.thread.ThreadUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class MusicLoader {
    /**
     * Column order fixes the cursor indexes read in queryMusic: 0 title, 1 file path, 2 duration,
     * 3 size, 4 artist.
     */
    public static final String[] projection = {
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.ARTIST
    };

    public final ArrayList<SoftReference<Object>> softRefs = new ArrayList<>();
    public final ArrayList<MusicItem> musics = new ArrayList<>();
    public final ArrayList<MusicItem> selectedMusics = new ArrayList<>();
    public boolean loaded = false; // 用于防止音乐意外重复读取

    /**
     * For each entry of the second list, finds the first entry of the first list with an equal
     * path, marks it selected and collects it; unmatched entries are dropped. scanAsync passes the
     * fresh query first and the old selection second, so an old selected a.mp3 yields the fresh
     * a.mp3 item, marked selected.
     */
    public final ArrayList<MusicItem> keepSelected(ArrayList<MusicItem> oldMusics, ArrayList<MusicItem> newList) {
        // An empty second list is returned as is, giving an empty selection.
        if (newList.isEmpty()) {
            return newList;
        }

        // 在新查询到的列表中找回之前选中的音乐
        ArrayList<MusicItem> results = new ArrayList<>();
        for (MusicItem item : newList) {
            for (MusicItem st : oldMusics) {
                if (item.path.equals(st.path)) {
                    st.selected = true;
                    results.add(st);
                    break;
                }
            }
        }

        return results;
    }

    public ArrayList<MusicItem> getMusics() {
        synchronized (musics) {
            // clone makes a shallow copy, so callers can iterate without the lock while the
            // MusicItem objects stay shared.
            return (ArrayList<MusicItem>) musics.clone();
        }
    }

    public ArrayList<MusicItem> getSelectedMusics() {
        synchronized (selectedMusics) {
            return (ArrayList<MusicItem>) selectedMusics.clone();
        }
    }

    /**
     * The loader's own lock serializes calls; once a scan has been started, later calls only
     * invoke the callback against the lists as they stand.
     */
    public synchronized void loadOnce(Context context, LoadCallback callback) {
        if (loaded) {
            if (callback != null) {
                callback.onLoaded();
            }
            return;
        }

        scanAsync(context, callback);
        loaded = true;
    }

    // 查询音乐信息; null when the query or a row read fails
    public final ArrayList<MusicItem> queryMusic(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI; // 外部存储

        ArrayList<MusicItem> results = new ArrayList<>();
        // The cursor is closed however the read ends.
        try (Cursor cursor = resolver.query(contentUri, projection, null, null, MediaStore.Audio.Media.TITLE_KEY)) {
            // A null cursor yields an empty list, while an exception yields null.
            if (cursor == null) {
                return results;
            }

            while (cursor.moveToNext()) {
                MusicItem item = new MusicItem();
                item.path = cursor.getString(1);
                // Rows for which FileUtils.exists is false are skipped before the other columns
                // are read.
                if (!FileUtils.exists(item.path)) {
                    continue;
                }
                item.title = cursor.getString(0);
                item.duration = cursor.getLong(2);
                item.size = cursor.getLong(3);
                item.artist = cursor.getString(4);
                results.add(item);
            }
        } catch (Exception e) {
            return null;
        }

        return results;
    }

    public final void scanAsync(final Context context, final LoadCallback callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<MusicItem> results = queryMusic(context);
                // After a failed query the existing lists are left untouched.
                if (results == null) {
                    return;
                }
                ArrayList<MusicItem> oldSelects = getSelectedMusics();
                ArrayList<MusicItem> newSelects = keepSelected(results, oldSelects);

                synchronized (musics) {
                    musics.clear();
                    musics.addAll(results);
                }
                synchronized (selectedMusics) {
                    selectedMusics.clear();
                    selectedMusics.addAll(newSelects);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoaded();
                }
            }
        });
    }

    public interface LoadCallback {
        void onLoaded();
    }
}
