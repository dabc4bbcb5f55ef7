/*
 * Loads the device's external images from the media store into a MediaRepository and tells
 * interested code when the data is ready or has changed. A single instance is created by init and
 * fetched with getInstance, which throws before init. requestLoad answers at once when already
 * loaded, queues the callback while a load is running, or starts one. Each load runs the query and
 * repository rebuild, then a finish step that sets the state and delivers callbacks on the main
 * thread. A content observer, registered once privacy is agreed, debounces media changes and
 * reloads, notifying listeners as well.
 */
package media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.licensing.PrivacyPolicyLinks;
import app.permission.PermissionHelper;
import app.thread.ThreadUtils;

public class MediaLoader {
    /**
     * queryImages reads columns by index 0 to 4, so this order must match those reads.
     */
    public static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.SIZE
    };
    public static MediaLoader instance;
    public final MediaRepository repository;
    public MediaObserver observer;
    /**
     * Weak references, so registration does not keep a listener or callback alive; cleared ones
     * are skipped when notifying.
     */
    public final ArrayList<WeakReference<MediaListener>> listeners;
    /**
     * Callbacks queued while a load runs; emptied after each dispatch.
     */
    public final ArrayList<WeakReference<LoadCallback>> loadCallbacks;
    /**
     * Images whose path contains this text are skipped by queryImages; null disables the filter.
     */
    public String excludedPath;
    public boolean observerRegistered;
    public Context appContext;
    /**
     * Volatile so a state written on one thread is seen by requestLoad on another.
     */
    public volatile LoadState state;

    public enum LoadState {Idle, Loading, Loaded}

    /**
     * The constructor registers the observer only after privacy agreement; calling this later
     * registers it on the existing instance, and does nothing before init.
     */
    public static void ensureObserver() {
        if (instance != null) {
            instance.registerObserver();
        }
    }

    /**
     * Keeps the application context so the long-lived singleton does not hold an Activity.
     */
    public MediaLoader(Context context) {
        listeners = new ArrayList<>();
        loadCallbacks = new ArrayList<>();
        state = LoadState.Idle;
        appContext = context.getApplicationContext();
        repository = new MediaRepository(context);
        if (PrivacyPolicyLinks.isPrivacyAgreed())
            this.registerObserver();
    }

    public static boolean isReady() {
        return hasMediaAccess();
    }

    public static boolean hasMediaAccess() {
        return PrivacyPolicyLinks.isPrivacyAgreed() &&
                PermissionHelper.hasStoragePermissions();
    }

    public static MediaLoader getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("should call init first!");
        }
        return instance;
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and a second
     * caller inside the lock sees the first one's result.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (MediaLoader.class) {
                if (instance == null) {
                    instance = new MediaLoader(context);
                }
            }
        }
    }

    /**
     * The query finishes before the clear, so the repository is empty only between clear and add;
     * synchronized so overlapping loads rebuild one after another.
     */
    private synchronized void reloadItems(Context context) {
        ArrayList<MediaItem> newItems = queryImages(context);
        repository.clear();
        repository.addItems(newItems);
    }

    /**
     * An empty result leaves the state Idle, so the next requestLoad queries again instead of
     * answering from an empty repository.
     */
    private void onLoadFinished(boolean dispatchCallbacks, @Nullable LoadCallback callback) {
        if (repository.hasItems()) {
            state = LoadState.Loaded;
        } else {
            state = LoadState.Idle;
        }
        // requestLoad answers its callbacks. Observer refreshes notify listeners and any queued
        // callbacks.
        if (dispatchCallbacks) {
            dispatchLoadCallbacks(callback);
        } else {
            dispatchListeners();
            dispatchLoadCallbacks(null);
        }
    }

    private void notifyListeners() {
        synchronized (listeners) {
            for (WeakReference<MediaListener> weakReference : listeners) {
                MediaListener listener = weakReference.get();
                if (listener != null) {
                    listener.onMediaChanged();
                }
            }
        }
    }

    /**
     * Each queued callback runs at most once per dispatch because the list is cleared afterwards.
     */
    private void notifyLoadCallbacks() {
        synchronized (loadCallbacks) {
            if (loadCallbacks.isEmpty())
                return;
            for (WeakReference<LoadCallback> weakReference : loadCallbacks) {
                LoadCallback callback = weakReference.get();
                if (callback != null)
                    callback.onLoaded();
            }
            loadCallbacks.clear();
        }
    }

    /**
     * Marks Loading before the work starts so requestLoad calls made meanwhile queue behind this
     * load; reloadItems runs first, then onLoadFinished.
     */
    public final void startLoad(@Nullable LoadCallback callback, boolean dispatchAfterLoad) {
        state = LoadState.Loading;
        ThreadUtils.execute(() -> reloadItems(appContext), () -> onLoadFinished(dispatchAfterLoad, callback));
    }

    /**
     * Example: while a load started with callback C runs, calls with callbacks A and B both queue;
     * when it ends, dispatchLoadCallbacks runs C and then A and B.
     */
    public void requestLoad(@Nullable LoadCallback callback) {
        if (state == LoadState.Loaded) {
            if (callback != null)
                callback.onLoaded();
            return;
        }
        if (state == LoadState.Loading && callback != null) {
            synchronized (loadCallbacks) {
                loadCallbacks.add(new WeakReference<>(callback));
            }
            return;
        }
        startLoad(callback, true);
    }

    public static void loadWith(MediaLoader mediaLoader, @Nullable LoadCallback callback, boolean dispatchAfterLoad) {
        mediaLoader.startLoad(callback, dispatchAfterLoad);
    }

    public ArrayList<MediaItem> getFolders() {
        return repository.buildFolders();
    }

    public ArrayList<MediaItem> getItemsInFolder(String bucketId) {
        return repository.getItemsInBucket(bucketId);
    }

    public void deselectAll() {
        repository.deselectAll();
    }

    public final ArrayList<MediaItem> queryImages(Context context) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        /**构造的URI ：content://media/external/images/media*/
        ArrayList<MediaItem> items = new ArrayList<>();
        // The cursor is closed however the read ends.
        try (Cursor cursor = contentResolver.query(uri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC")) {
            // A null cursor yields an empty list, which onLoadFinished treats as Idle.
            if (cursor == null) {
                return items;
            }
            while (cursor.moveToNext()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.path = cursor.getString(1);
                if (excludedPath != null && mediaItem.path != null && mediaItem.path.contains(excludedPath)) {
                    continue;
                }
                mediaItem.bucketName = cursor.getString(3);
                // Buckets named with a leading dot are skipped.
                if (mediaItem.bucketName != null && mediaItem.bucketName.startsWith(".")) {
                    continue;
                }
                mediaItem.id = cursor.getLong(0);

                // For example, id 42 gives the images collection Uri with /42 appended.
                mediaItem.uri = ContentUris.withAppendedId(uri, mediaItem.id);

                mediaItem.bucketId = cursor.getString(2);

                mediaItem.size = cursor.getLong(4);
                items.add(mediaItem);
            }
        } catch (Exception e) {
        }
        return items;
    }

    /**
     * Listeners run on the main thread: directly when already there, otherwise posted to the UI
     * thread.
     */
    public final void dispatchListeners() {
        Runnable finishTask = () -> MediaLoader.this.notifyListeners();
        if (ThreadUtils.isMainThread()) {
            finishTask.run();
        } else {
            ThreadUtils.postToThread(ThreadUtils.THREAD_TYPE_UI, finishTask);
        }
    }

    /**
     * The given callback runs before the queued ones, both on the main thread.
     */
    public final void dispatchLoadCallbacks(@Nullable LoadCallback callback) {
        Runnable finishTask = () -> MediaLoader.this.notifyLoadCallbacks();
        if (ThreadUtils.isMainThread()) {
            if (callback != null)
                callback.onLoaded();
            finishTask.run();
        } else {
            ThreadUtils.postToThread(ThreadUtils.THREAD_TYPE_UI, () -> {
                if (callback != null)
                    callback.onLoaded();
                finishTask.run();
            });
        }
    }

    /**
     * Ignores null and a listener already registered, compared by identity.
     */
    public void addListener(MediaListener listener) {
        if (listener == null)
            return;
        synchronized (listeners) {
            for (WeakReference<MediaListener> reference : listeners) {
                if (reference.get() == listener) {
                    return;
                }
            }
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * The flag is set only after register succeeds, so a failed attempt is retried on the next
     * call.
     */
    public final void registerObserver() {
        if (observerRegistered)
            return;
        try {
            observer = new MediaObserver(appContext, new Handler(Looper.getMainLooper()));
            observer.register();
            observerRegistered = true;
        } catch (Throwable t) {
        }
    }

    /**
     * Returns after the first match, so the list is not changed while iteration goes on.
     */
    public void removeListener(MediaListener listener) {
        if (listener == null)
            return;
        synchronized (listeners) {
            for (WeakReference<MediaListener> weakReference : listeners) {
                if (weakReference.get() == listener) {
                    listeners.remove(weakReference);
                    return;
                }
            }
        }
    }

    /**
     * 媒体状态监视
     */
    public class MediaObserver extends ContentObserver {
        public final Handler handler;
        public final Context context;
        public final Runnable refreshTask = () -> MediaObserver.this.refresh();

        public MediaObserver(Context context, final Handler handler) {
            super(handler);
            this.context = context;
            this.handler = handler;
        }

        public void register() {
            /**
             * 指定的Uri
             * notifyForDescendants此值为false时，表示精确匹配，即只匹配该Uri
             * 为true表示可以同时匹配其子Uri
             * observer: 当该Uri发生变化时，回调将被执行
             * */
            Uri targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver().registerContentObserver(targetUri, true, this);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            scheduleRefresh();
            new StringBuilder().append("Content observer onChange selfChange : ").append(selfChange);
        }

        /**
         * Debounce: each change cancels the pending refresh and reposts it 1600 ms out, so a burst
         * of changes yields one reload 1600 ms after the last.
         */
        public final void scheduleRefresh() {
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 1600);
        }

        /**
         * Skips reloading without privacy agreement or storage permission; dispatchAfterLoad false
         * makes the finish step notify listeners as well as queued callbacks.
         */
        private void refresh() {
            if (!isReady())
                return;
            loadWith(MediaLoader.this, null, false);
        }
    }
}
