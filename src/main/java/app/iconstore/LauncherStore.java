/*
 * Static helpers that keep launcher settings in the "funny" SharedPreferences file and load or
 * save app, photo and emoji selections through IconStore. App loaders query the PackageManager for
 * MAIN/LAUNCHER activities, match stored entries against them by package and class name, and mark
 * entries that no longer resolve as unselected in the store. Each synchronous helper opens its own
 * IconStore and closes it when done; the async wrappers run these helpers through ThreadUtils and
 * then pass the filled list to a callback that may be null. The "funny_init_selected_app" flag
 * limits default selection of up to 24 apps to the first load that finds an empty store.
 */
package app.iconstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.galreria.umeng.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.config.ResourceUtil;
import app.file.FileUtils;
import app.licensing.PrivacyPolicyLinks;
import app.lifecycle2.MarketReviewManager;
import app.thread.StringUtils;
import app.thread.ThreadUtils;
import app.wallpaper.IconUtils;

public class LauncherStore {

    /**
     * Maps an emoji key prefix to its category id in the icon map: emoji 1, animal 2, love 3, joke
     * 4; null and any other prefix fall back to 1, so "emoji_love_heart" gives 3 and "misc_x"
     * gives 1.
     */
    public static int categoryOf(String key) {
        if (key == null) {
            return 1;
        }
        if (key.startsWith("emoji_emoji_")) {
            return 1;
        }
        if (key.startsWith("emoji_animal_")) {
            return 2;
        }
        if (key.startsWith("emoji_love_")) {
            return 3;
        }
        if (key.startsWith("emoji_joke_")) {
            return 4;
        }
        return 1;
    }

    /**
     * App loaders and the restore step of loadIconMapAsync do their work only when this holds,
     * that is when either PrivacyPolicyLinks.isPrivacyAgreed() or
     * MarketReviewManager.isGooglePlay() returns true.
     */
    public static boolean isPlatformSupported() {
        return PrivacyPolicyLinks.isPrivacyAgreed() || MarketReviewManager.isGooglePlay();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        // Every setting goes to the same "funny" preferences file; the setters below use commit(),
        // which writes synchronously before returning.
        SharedPreferences preferences = context.getSharedPreferences("funny", Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(key, def);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("funny", Context.MODE_MULTI_PROCESS)
                .edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int def) {
        SharedPreferences preferences = context.getSharedPreferences("funny", Context.MODE_MULTI_PROCESS);
        return preferences.getInt(key, def);
    }

    public static void setInt(Context context, String key, int value) {
        context.getSharedPreferences("funny", Context.MODE_MULTI_PROCESS)
                .edit().putInt(key, value).commit();
    }

    public static String getString(Context context, String key, String def) {
        SharedPreferences preferences = context.getSharedPreferences("funny", Context.MODE_MULTI_PROCESS);
        return preferences.getString(key, def);
    }

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences("funny", Context.MODE_MULTI_PROCESS)
                .edit().putString(key, value).commit();
    }

    public static void removeSetting(Context context, String key) {
        context.getSharedPreferences("funny", Context.MODE_MULTI_PROCESS)
                .edit().remove(key).commit();
    }

    public static void setLong(Context context, String key, long value) {
        context.getSharedPreferences("funny", Context.MODE_MULTI_PROCESS)
                .edit().putLong(key, value).commit();
    }

    /**
     * Reads only the stored flag; nothing here asks the system which launcher is the default.
     */
    public static boolean isDefaultLauncher(Context context) {
        return getBoolean(context, "funny_launcher_default", false);
    }
    public static void setDefaultLauncher(Context context, boolean state) {
        setBoolean(context, "funny_launcher_default", state);
    }

    /**
     * The callback types receive the list that the background step filled; the async loaders
     * create that list and hand the same instance to the callback.
     */
    public interface DoneCallback {
        void onDone();
    }

    public interface AppsCallback {
        void onApps(ArrayList<AppEntry> apps);
    }

    public interface IconMapCallback {
        void onIconMap(HashMap<Integer, Category> iconMap);
    }

    public interface DockItemsCallback {
        void onDockItems(ArrayList<DockItem> items);
    }

    public interface FileItemsCallback {
        void onFileItems(ArrayList<IconPhoto> items);
    }

    public interface FileEntriesCallback {
        void onFileEntries(ArrayList<IconSlot> items);
    }

    /**
     * Copies stored enabled flags and launch targets onto the matching items of iconMap, looked up
     * by category and then key. A stored target is applied only if resolveActivity still finds
     * that component, so an uninstalled target leaves the item's current package and class
     * untouched. Map items without a stored row keep their values.
     */
    public static void restoreActivities(Context context, HashMap<Integer, Category> iconMap) {
        IconStore iconStore = new IconStore();
        ArrayList<DockItem> stored = iconStore.loadEmojis(context);
        if (!stored.isEmpty()) {
            PackageManager pm = context.getPackageManager();
            // One intent serves every item; setClassName replaces its component on each pass.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            for (DockItem item : stored) {
                // Keys with an unknown prefix are looked up in category 1, because categoryOf
                // falls back to 1.
                Category category = iconMap.get(categoryOf(item.key));
                if (category == null) {
                    continue;
                }
                for (DockItem dockItem : category.items) {
                    if (item.key.equals(dockItem.key)) {
                        dockItem.enabled = item.enabled;
                        if (item.isComponentSet()) {
                            mainIntent.setClassName(item.packageName, item.className);
                            if (pm.resolveActivity(mainIntent, 0) != null) {
                                dockItem.packageName = item.packageName;
                                dockItem.className = item.className;
                            }
                        }
                        // Only the first item with a matching key in the category is updated.
                        break;
                    }
                }
            }
        }
        // The store is closed whether or not any rows were loaded.
        iconStore.close();
    }

    /**
     * Adds only enabled stored emojis whose key resolves to a non-zero icon resource, writing that
     * id into the loaded item; an empty store adds nothing. The caller owns iconStore and closes
     * it.
     */
    public static void addItemsWithIcons(Context context, IconStore iconStore, ArrayList<DockItem> output) {
        ArrayList<DockItem> dockItems = iconStore.loadEmojis(context);
        if (dockItems.isEmpty()) {
            return;
        }
        for (DockItem item : dockItems) {
            if (!item.enabled) {
                continue;
            }
            item.iconResId = IconLoader.getIconResId(context, item.key);
            if (item.iconResId != 0) {
                output.add(item);
            }
        }
    }

    /**
     * Three cases: when apps are stored, each one that still matches an installed launcher
     * activity is rebuilt with a fresh icon, and unmatched ones are unselected in the store; when
     * the store is empty on the first load, up to 24 enabled activities are selected and saved;
     * when it is empty after that first load, nothing is added.
     */
    public static void mergeAppsWithCache(Context context, IconStore iconStore, ArrayList<AppEntry> output) {
        if (!isPlatformSupported()) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
        ArrayList<AppEntry> storedApps = iconStore.loadApps(context);
        // stored apps that no longer resolve to a launcher activity
        ArrayList<AppEntry> staleApps = new ArrayList<>();
        // The flag is read before it is set, so this call still sees a first run; it is set even
        // when nothing gets seeded, so later calls that find an empty store add no apps.
        boolean wasSeeded = isInitSelectedApp(context);
        setInitSelectedApp(context, true);
        if (!storedApps.isEmpty()) {
            for (AppEntry storedApp : storedApps) {
                boolean found = false;
                Iterator<ResolveInfo> iterator = resolveInfos.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        ResolveInfo resolveInfo = iterator.next();
                        // A stored app matches only when both package and class name equal the
                        // activity's.
                        if (storedApp.packageName.equals(resolveInfo.activityInfo.packageName) && storedApp.className.equals(resolveInfo.activityInfo.name)) {
                            // A matched but disabled activity still counts as found: it is left
                            // out of the output but not marked stale, so its stored selection
                            // stays.
                            if (resolveInfo.activityInfo.enabled) {
                                AppEntry freshApp = new AppEntry(storedApp);
                                freshApp.selected = true;
                                freshApp.iconResId = resolveInfo.getIconResource();
                                freshApp.iconBitmap = IconUtils.createIconBitmap(context, resolveInfo.loadIcon(pm));
                                output.add(freshApp);
                                // Removing the matched activity means a second stored row for the
                                // same component finds no match and is unselected as stale; the
                                // break that follows ends the iteration before it could go on over
                                // the changed list.
                                resolveInfos.remove(resolveInfo);
                            }
                            found = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (!found) {
                    staleApps.add(storedApp);
                }
            }
        } else if (!wasSeeded) {
            // Only enabled activities are seeded, in resolve order.
            for (ResolveInfo resolveInfo : resolveInfos) {
                if (resolveInfo.activityInfo.enabled) {
                    AppEntry entry = new AppEntry();
                    entry.packageName = resolveInfo.activityInfo.packageName;
                    entry.className = resolveInfo.activityInfo.name;
                    entry.selected = true;
                    entry.iconResId = resolveInfo.getIconResource();
                    entry.iconBitmap = IconUtils.createIconBitmap(context, resolveInfo.loadIcon(pm));
                    output.add(entry);
                    // The cap is 24: with 30 enabled activities, the first 24 are output and saved
                    // and the rest are dropped.
                    if (output.size() >= 24) {
                        break;
                    }
                }
            }
            if (!output.isEmpty()) {
                // The seeded list is written back so that the next call takes the stored-apps
                // branch.
                iconStore.saveApps(context, output);
            }
        }
        if (!staleApps.isEmpty()) {
            iconStore.unselectApps(context, staleApps);
        }
    }

    /**
     * Splits stored photos by whether their file still exists; existing ones go to output, and
     * missing ones are marked unselected in the store. The caller owns iconStore.
     */
    public static void loadExistingFiles(Context context, IconStore iconStore, ArrayList<IconPhoto> output) {
        ArrayList<IconPhoto> storedPhotos = iconStore.loadPhotos(context);
        ArrayList<IconPhoto> staleFiles = new ArrayList<>();
        if (!storedPhotos.isEmpty()) {
            for (IconPhoto photo : storedPhotos) {
                if (FileUtils.exists(photo.iconPath)) {
                    output.add(photo);
                } else {
                    staleFiles.add(photo);
                }
            }
        }
        if (!staleFiles.isEmpty()) {
            iconStore.unselectPhotos(context, staleFiles);
        }
    }

    /**
     * With allApps true, lists every launcher activity with label and icon, none selected.
     * Otherwise it marks as selected the activities that match a stored app; on the first load
     * with an empty store the first 24 entries are selected and saved one by one. Unlike
     * mergeAppsWithCache, disabled activities are listed too.
     */
    public static void queryLaunchableApps(Context context, boolean allApps, ArrayList<AppEntry> output) {
        if (!isPlatformSupported()) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
        if (!allApps) {
            IconStore iconStore = new IconStore();
            ArrayList<AppEntry> storedApps = iconStore.loadApps(context);
            // Same flag rule as in mergeAppsWithCache: read first, then set, so default selection
            // happens on only one load.
            boolean wasSeeded = isInitSelectedApp(context);
            setInitSelectedApp(context, true);
            for (ResolveInfo resolveInfo : resolveInfos) {
                AppEntry entry = new AppEntry(resolveInfo);
                entry.label = resolveInfo.loadLabel(pm).toString();
                entry.icon = resolveInfo.loadIcon(pm);
                entry.iconResId = resolveInfo.getIconResource();
                entry.selected = false;
                if (!storedApps.isEmpty()) {
                    // The loop continues after a match; duplicate stored rows give the same
                    // result.
                    for (AppEntry storedApp : storedApps) {
                        if (storedApp.packageName.equals(resolveInfo.activityInfo.packageName) && storedApp.className.equals(resolveInfo.activityInfo.name)) {
                            entry.selected = true;
                        }
                    }
                } else if (!wasSeeded && output.size() < 24) {
                    // output.size() counts every entry added so far, and on this path they are all
                    // selected, so with 30 activities the first 24 are selected and saved and the
                    // last 6 are listed unselected.
                    entry.selected = true;
                    // 第一次启动时，存储默认选定的app
                    iconStore.saveApp(context, entry);
                }
                output.add(entry);
            }
            // The store is opened only on this branch, so only this branch closes it.
            iconStore.close();
        } else {
            for (ResolveInfo resolveInfo : resolveInfos) {
                AppEntry entry = new AppEntry(resolveInfo);
                entry.label = resolveInfo.loadLabel(pm).toString();
                entry.icon = resolveInfo.loadIcon(pm);
                entry.iconResId = resolveInfo.getIconResource();
                entry.selected = false;
                output.add(entry);
            }
        }
    }

    /**
     * Each synchronous save opens a store, writes and closes it; the async overloads further down
     * run these on THREAD_TYPE_WORK.
     */
    public static void saveApp(Context context, AppEntry app) {
        IconStore iconStore = new IconStore();
        iconStore.saveApp(context, app);
        iconStore.close();
    }

    public static void saveApps(Context context, ArrayList<AppEntry> apps) {
        IconStore iconStore = new IconStore();
        iconStore.saveApps(context, apps);
        iconStore.close();
    }

    public static void loadIconItems(Context context, ArrayList<DockItem> output) {
        IconStore iconStore = new IconStore();
        addItemsWithIcons(context, iconStore, output);
        iconStore.close();
    }

    public static void loadFileItems(Context context, ArrayList<IconPhoto> output) {
        IconStore iconStore = new IconStore();
        loadExistingFiles(context, iconStore, output);
        iconStore.close();
    }

    public static void saveDockItems(Context context, ArrayList<DockItem> items) {
        IconStore iconStore = new IconStore();
        iconStore.saveEmojis(context, items);
        iconStore.close();
    }

    public static void saveDockItem(Context context, DockItem item) {
        IconStore iconStore = new IconStore();
        iconStore.saveEmoji(context, item);
        iconStore.close();
    }

    /**
     * The store is written before any file is deleted. Saving a selected photo keeps its file; an
     * unselected one is removed, and its file is deleted unless it is inactive.
     */
    public static void removeFileItems(Context context, ArrayList<IconPhoto> photos) {
        IconStore iconStore = new IconStore();
        iconStore.savePhotos(context, photos);
        iconStore.close();
        for (IconPhoto photo : photos) {
            if (!photo.isInactive() && !photo.isSelected()) {
                FileUtils.delete(photo.iconPath);
            }
        }
    }

    /**
     * Single-photo form of removeFileItems, in the same order: the store is written first, then
     * the file of an active, unselected photo is deleted.
     */
    public static void removeFileItem(Context context, IconPhoto photo) {
        IconStore iconStore = new IconStore();
        iconStore.savePhoto(context, photo);
        iconStore.close();
        if (!photo.isInactive() && !photo.isSelected()) {
            FileUtils.delete(photo.iconPath);
        }
    }

    /**
     * The old file is deleted after the store is updated, whatever the old photo's selected or
     * inactive state.
     */
    public static void replaceFileItem(Context context, IconPhoto oldPhoto, IconPhoto newPhoto) {
        IconStore iconStore = new IconStore();
        iconStore.replacePhoto(context, oldPhoto, newPhoto);
        iconStore.close();
        FileUtils.delete(oldPhoto.iconPath);
    }

    /**
     * One store serves all three loaders and is closed once at the end. Apps, photos and emojis
     * are appended in that order, and position 1, 2 or 3 tells which one of app, photo or emoji a
     * slot carries.
     */
    public static void loadAllItems(Context context, ArrayList<IconSlot> output) {
        IconStore iconStore = new IconStore();
        ArrayList<AppEntry> apps = new ArrayList<>();
        mergeAppsWithCache(context, iconStore, apps);
        for (AppEntry app : apps) {
            IconSlot slot = new IconSlot();
            slot.position = 1;
            slot.app = app;
            output.add(slot);
        }
        ArrayList<IconPhoto> photos = new ArrayList<>();
        loadExistingFiles(context, iconStore, photos);
        for (IconPhoto photo : photos) {
            IconSlot slot = new IconSlot();
            slot.position = 2;
            slot.photo = photo;
            output.add(slot);
        }
        ArrayList<DockItem> emojis = new ArrayList<>();
        addItemsWithIcons(context, iconStore, emojis);
        for (DockItem emoji : emojis) {
            IconSlot slot = new IconSlot();
            slot.position = 3;
            slot.emoji = emoji;
            output.add(slot);
        }
        iconStore.close();
    }

    public static void loadAppsWithCache(Context context, ArrayList<AppEntry> output) {
        IconStore iconStore = new IconStore();
        mergeAppsWithCache(context, iconStore, output);
        iconStore.close();
    }

    /**
     * These four DoneCallback notifiers all behave the same way: a null callback is skipped.
     */
    public static void notifySaved(DoneCallback callback) {
        if (callback != null) {
            callback.onDone();
        }
    }

    public static void notifySavedAll(DoneCallback callback) {
        if (callback != null) {
            callback.onDone();
        }
    }

    public static void notifyRemoved(DoneCallback callback) {
        if (callback != null) {
            callback.onDone();
        }
    }

    public static void notifyReplaced(DoneCallback callback) {
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Runs the two-argument saveApp on THREAD_TYPE_WORK and then notifySaved; a null callback
     * means no notification.
     */
    public static void saveApp(Context context, AppEntry app, DoneCallback callback) {
        ThreadUtils.postToThreadThen(ThreadUtils.THREAD_TYPE_WORK, () -> saveApp(context, app),
                () -> notifySaved(callback));
    }

    public static void saveAppAsync(Context context, AppEntry app) {
        saveApp(context, app, null);
    }

    public static void saveApps(Context context, ArrayList<AppEntry> apps, DoneCallback callback) {
        ThreadUtils.postToThreadThen(ThreadUtils.THREAD_TYPE_WORK, () -> saveApps(context, apps),
                () -> notifySavedAll(callback));
    }

    public static void saveAppsAsync(Context context, ArrayList<AppEntry> apps) {
        saveApps(context, apps, null);
    }

    /**
     * postToThread has no completion step, so callers of this and saveDockItemsAsync get no signal
     * when the write finishes.
     */
    public static void saveDockItemAsync(Context context, DockItem item) {
        ThreadUtils.postToThread(ThreadUtils.THREAD_TYPE_WORK, () -> saveDockItem(context, item));
    }

    public static void saveDockItemsAsync(Context context, ArrayList<DockItem> items) {
        ThreadUtils.postToThread(ThreadUtils.THREAD_TYPE_WORK, () -> saveDockItems(context, items));
    }

    public static void removeFileItem(Context context, IconPhoto photo, DoneCallback callback) {
        ThreadUtils.postToThreadThen(ThreadUtils.THREAD_TYPE_WORK, () -> removeFileItem(context, photo),
                () -> notifyRemoved(callback));
    }

    public static void removeFileItemAsync(Context context, IconPhoto photo) {
        removeFileItem(context, photo, null);
    }

    /**
     * Like saveDockItemsAsync, gives no completion callback; the store-then-delete order of
     * removeFileItems still applies on the worker.
     */
    public static void removeFileItemsAsync(Context context, ArrayList<IconPhoto> photos) {
        ThreadUtils.postToThread(ThreadUtils.THREAD_TYPE_WORK, () -> removeFileItems(context, photos));
    }

    public static void replaceFileItem(Context context, IconPhoto oldPhoto,
                                       IconPhoto newPhoto, DoneCallback callback) {
        ThreadUtils.postToThreadThen(ThreadUtils.THREAD_TYPE_WORK, () -> replaceFileItem(context, oldPhoto, newPhoto),
                () -> notifyReplaced(callback));
    }

    public static void replaceFileItemAsync(Context context, IconPhoto oldPhoto, IconPhoto newPhoto) {
        replaceFileItem(context, oldPhoto, newPhoto, null);
    }

    /**
     * A null or blank path removes the key, so getBackgroundPath returns null rather than an empty
     * string.
     */
    public static void setBackgroundPath(Context context, String path) {
        if (StringUtils.isBlank(path)) {
            removeSetting(context, "funny_background_path");
        } else {
            setString(context, "funny_background_path", path);
        }
    }

    public static void notifyApps(AppsCallback callback, ArrayList<AppEntry> apps) {
        if (callback != null) {
            callback.onApps(apps);
        }
    }

    public static void queryLaunchableAppsInternal(Context context, boolean allApps, ArrayList<AppEntry> output) {
        queryLaunchableApps(context, allApps, output);
    }

    public static void notifyIconMap(IconMapCallback callback, HashMap<Integer, Category> iconMap) {
        if (callback != null) {
            callback.onIconMap(iconMap);
        }
    }

    /**
     * The icon map is built on the calling thread. When the platform check fails, the callback
     * gets it at once without the stored state being restored, and on that path callback must be
     * non-null.
     */
    public static void loadIconMapAsync(Context context, IconMapCallback callback) {
        HashMap<Integer, Category> iconMap = IconLoader.loadIconMap(context);
        if (!isPlatformSupported()) {
            callback.onIconMap(iconMap);
            return;
        }
        // Otherwise restoreActivities updates this same map in the background, and notifyIconMap
        // then passes it on.
        ThreadUtils.execute(() -> restoreActivities(context, iconMap), () -> notifyIconMap(callback, iconMap));
    }

    public static void loadAppsInternal(Context context, ArrayList<AppEntry> output) {
        loadAppsWithCache(context, output);
    }

    public static void notifyAppList(AppsCallback callback, ArrayList<AppEntry> apps) {
        if (callback != null) {
            callback.onApps(apps);
        }
    }

    public static void loadIconItemsInternal(Context context, ArrayList<IconSlot> output) {
        loadAllItems(context, output);
    }

    public static void notifyIconItems(DockItemsCallback callback, ArrayList<DockItem> items) {
        if (callback != null) {
            callback.onDockItems(items);
        }
    }

    public static void notifyDockItems(FileItemsCallback callback, ArrayList<IconPhoto> items) {
        if (callback != null) {
            callback.onFileItems(items);
        }
    }

    public static void notifyFileEntries(FileEntriesCallback callback, ArrayList<IconSlot> items) {
        if (callback != null) {
            callback.onFileEntries(items);
        }
    }
    /**
     * Passes allApps as false, so selection flags come from the store and the first-run seeding
     * may happen.
     */
    public static void loadAppsQuick(Context context, AppsCallback callback) {
        loadAppsAsync(context, false, callback);
    }

    /**
     * The list is created here, filled by the first runnable and passed to the callback by the
     * second.
     */
    public static void loadAppsAsync(Context context, boolean allApps, AppsCallback callback) {
        ArrayList<AppEntry> apps = new ArrayList<>();
        ThreadUtils.execute(() -> queryLaunchableAppsInternal(context, allApps, apps),
                () -> notifyApps(callback, apps));
    }

    /**
     * Goes through mergeAppsWithCache, so the callback gets only selected apps, with bitmaps,
     * rather than every launcher activity.
     */
    public static void loadCachedAppsAsync(Context context, AppsCallback callback) {
        ArrayList<AppEntry> apps = new ArrayList<>();
        ThreadUtils.execute(() -> loadAppsInternal(context, apps),
                () -> notifyAppList(callback, apps));
    }

    public static void loadIconItemsAsync(Context context, DockItemsCallback callback) {
        ArrayList<DockItem> items = new ArrayList<>();
        ThreadUtils.execute(() -> loadIconItems(context, items),
                () -> notifyIconItems(callback, items));
    }

    public static void loadFileItemsAsync(Context context, FileItemsCallback callback) {
        ArrayList<IconPhoto> items = new ArrayList<>();
        ThreadUtils.execute(() -> loadFileItems(context, items),
                () -> notifyDockItems(callback, items));
    }

    public static void loadFileEntriesAsync(Context context, FileEntriesCallback callback) {
        ArrayList<IconSlot> items = new ArrayList<>();
        // The callback gets slots for apps, photos and emojis in the order loadAllItems appends
        // them.
        ThreadUtils.execute(() -> loadIconItemsInternal(context, items),
                () -> notifyFileEntries(callback, items));
    }

    /**
     * Size type defaults to 2 when nothing has been stored yet.
     */
    public static int getIconSize(Context context) {
        return getInt(context, "funny_icon_size", 2);
    }

    public static void setIconSize(Context context, int sizeType) {
        setInt(context, "funny_icon_size", sizeType);
    }

    public static boolean isWallpaperEnabled(Context context) {
        return getBoolean(context, "funny_wallpaper_enable", false);
    }

    public static void setWallpaperEnabled(Context context, boolean state) {
        setBoolean(context, "funny_wallpaper_enable", state);
    }

    public static boolean isFloatButtonEnabled(Context context) {
        return getBoolean(context, "funny_launcher_float_bt", true);
    }

    public static void setFloatButtonEnabled(Context context, boolean state) {
        setBoolean(context, "funny_launcher_float_bt", state);
    }

    public static boolean isPermissionQueried(Context context) {
        return getBoolean(context, "funny_permission_query", false);
    }

    public static void setPermissionQueried(Context context, boolean state) {
        setBoolean(context, "funny_permission_query", state);
    }

    public static String getStringSetting(Context context, String key) {
        return getString(context, key, null);
    }

    /**
     * Guard for default app selection; both app loaders set it to true on their first call.
     */
    public static boolean isInitSelectedApp(Context context) {
        return getBoolean(context, "funny_init_selected_app", false);
    }

    public static void setInitSelectedApp(Context context, boolean state) {
        setBoolean(context, "funny_init_selected_app", state);
    }

    public static String getBackgroundPath(Context context) {
        return getStringSetting(context, "funny_background_path");
    }

    /**
     * Size type 1 maps to space_35 and 3 to space_70; 2, the default, and any other value map to
     * space_50.
     */
    public static int iconSizeToPixels(Context context, int iconSize) {
        if (iconSize == 1) {
            return ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_35);
        } else if (iconSize == 3) {
            return ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_70);
        }
        return ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_50);
    }

    public static int getIconDimension(Context context) {
        return iconSizeToPixels(context, getIconSize(context));
    }
}
