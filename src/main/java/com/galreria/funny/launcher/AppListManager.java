/*
 * Keeps an in-memory, name-sorted list of launchable activities and keeps it current. requestApps
 * either answers at once with a copy of the list or queues the callback and starts loadAppsAsync.
 * loadAppsAsync fills a separate list through queryLaunchApps, sorts it, swaps it into apps and
 * then drains the queued callbacks. Package add, update and remove events from PackageReceiver
 * patch apps in place, and a locale change triggers a full reload. startListening registers both
 * receivers, while stopListening clears the list and returns the state to NONE. apps is guarded by
 * synchronizing on itself, callbacks likewise on itself, and loadState is read and written without
 * a lock.
 */
package com.galreria.funny.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import app.iconstore.AppEntry;
import app.thread.ThreadUtils;
import app.wallpaper.AppSorter;
import app.wallpaper.IconUtils;

import com.galreria.funny.model.PackageReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppListManager implements PackageReceiver.PackageListener {

    /**
     * NONE until the first request or after stopListening, LOADING from the start of loadAppsAsync
     * until its publishing step runs, then LOADED.
     */
    public enum LoadState {
        NONE,
        LOADING,
        LOADED
    }

    public interface AppsCallback {
        void onAppsLoaded(ArrayList<AppEntry> apps);
    }

    /**
     * Kept sorted with AppNameComparator, and every access synchronizes on this list; copyApps
     * hands out copies of it instead of the list itself.
     */
    public final ArrayList<AppEntry> apps = new ArrayList<AppEntry>();
    public LoadState loadState = LoadState.NONE;
    /**
     * Callbacks waiting for a load in progress; each one is removed as it is invoked, so a
     * registration is answered once.
     */
    public final ArrayList<AppsCallback> callbacks = new ArrayList<AppsCallback>();
    public final Context context;
    public final PackageReceiver packageReceiver;
    public final LocaleReceiver cache;

    public AppListManager(Context context) {
        this.context = context;
        this.cache = new LocaleReceiver(context);
        this.packageReceiver = new PackageReceiver(context);
        this.packageReceiver.setListener(this);
    }

    @Override
    public void onPackageAdded(String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // A failing query leaves this empty list, so no entry is added instead of the exception
        // escaping.
        List<ResolveInfo> rList = Collections.emptyList();
        try {
            rList = pm.queryIntentActivities(mainIntent, 0);
        } catch (Throwable e) {
        }
        for (ResolveInfo info : rList) {
            // The query returns every launcher activity, and this filter keeps those of the given
            // package, so a package with two launcher activities adds two entries.
            if (!packageName.equals(info.activityInfo.packageName)) continue;

            AppEntry entry = new AppEntry(info);
            entry.label = info.loadLabel(pm).toString();
            entry.iconResId = info.getIconResource();

            Drawable drawable = info.loadIcon(pm);
            entry.icon = IconUtils.toIcon(IconUtils.createIconBitmap(context, drawable));

            // If the package lookup throws, installTime keeps whatever value AppEntry gave it.
            try {
                entry.installTime = pm.getPackageInfo(entry.packageName, 0).firstInstallTime;
            } catch (Throwable e) {
            }

            synchronized (apps) {
                apps.add(entry);
                // Re-sorting the whole list after each insertion keeps the order that a full load
                // produces.
                Collections.sort(apps, new AppSorter.AppNameComparator());
            }
        }
    }

    @Override
    public void onPackageUpdated(final String packageName) {
        // Removing first and then adding refreshes labels and icons without leaving a duplicate;
        // the reverse order would delete the fresh entry.
        onPackageRemoved(packageName);
        onPackageAdded(packageName);
    }

    @Override
    public void onPackageRemoved(final String packageName) {
        synchronized (apps) {
            final Iterator<AppEntry> iterator = apps.iterator();
            while (iterator.hasNext()) {
                AppEntry e = iterator.next();
                // Every entry of the package is dropped, including several activities of one app.
                if (packageName.equals(e.packageName)) {
                    iterator.remove();
                }
            }
        }
    }

    public final void loadAppsAsync() {
        // Set before scheduling, so requestApps calls made meanwhile join the queue instead of
        // starting a second load.
        loadState = LoadState.LOADING;
        // Only the first runnable fills this local list, and apps is replaced in a single locked
        // step, so readers of apps never see a half-built list.
        final ArrayList<AppEntry> loaded = new ArrayList<AppEntry>();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                queryLaunchApps(loaded);
                Collections.sort(loaded, new AppSorter.AppNameComparator());
            }
        }, new Runnable() {
            @Override
            public void run() {
                loadState = LoadState.LOADED;
                synchronized (apps) {
                    apps.clear();
                    apps.addAll(loaded);
                }

                synchronized (callbacks) {
                    Iterator<AppsCallback> iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        AppsCallback callback = iterator.next();
                        // Removing each callback before invoking it means a later load cannot
                        // deliver to it again, and each callback receives its own copy.
                        iterator.remove();
                        if (callback != null) {
                            // copyApps locks apps while callbacks is still held, so the lock order
                            // here is callbacks, then apps.
                            callback.onAppsLoaded(copyApps());
                        }
                    }
                }
            }
        });
    }

    public final ArrayList<AppEntry> copyApps() {
        synchronized (apps) {
            // ArrayList.clone is shallow: the returned list is separate, but the AppEntry objects
            // are shared with apps.
            return (ArrayList<AppEntry>) apps.clone();
        }
    }

    public void requestApps(AppsCallback callback) {
        // Once loaded, the callback is answered synchronously on the caller's thread, and nothing
        // is queued.
        if (loadState == LoadState.LOADED) {
            if (callback != null) {
                callback.onAppsLoaded(copyApps());
            }
            return;
        }

        if (callback != null) {
            synchronized (callbacks) {
                // The contains check means one callback registered twice during a load is still
                // called only once.
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
            }
        }

        // A load is already running and will answer the queued callback, so no second load starts.
        if (loadState == LoadState.LOADING) return;

        loadAppsAsync();
    }

    public void startListening() {
        packageReceiver.register();
        cache.register();
    }

    public void stopListening() {
        // Resetting to NONE makes the next requestApps start a fresh load.
        synchronized (apps) {
            apps.clear();
            loadState = LoadState.NONE;
        }
        packageReceiver.unregister();
        cache.unregister();
    }

    /**
     * Appends enabled launcher activities to the caller's list without sorting or locking; unlike
     * onPackageAdded, an exception from the query propagates.
     */
    public final void queryLaunchApps(ArrayList<AppEntry> result) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> rList = pm.queryIntentActivities(mainIntent, 0);

        for (ResolveInfo info : rList) {
            if (!info.activityInfo.enabled) continue;

            AppEntry entry = new AppEntry(info);
            entry.label = info.loadLabel(pm).toString();
            entry.iconResId = info.getIconResource();

            Drawable drawable = info.loadIcon(pm);
            entry.icon = IconUtils.toIcon(IconUtils.createIconBitmap(context, drawable));

            try {
                entry.installTime = pm.getPackageInfo(entry.packageName, 0).firstInstallTime;
            } catch (Throwable ignored) {
            }

            result.add(entry);
        }
    }

    // Reloads the app list when the system locale changes, so labels follow the new language.
    public class LocaleReceiver extends BroadcastReceiver {

        public Context context;

        public LocaleReceiver(Context context) {
            this.context = context;
        }

        public void register() {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_LOCALE_CHANGED);
                context.registerReceiver(this, filter);
            } catch (Throwable t) {
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A locale change calls loadAppsAsync whatever the current state is, and callbacks
            // queued at that point are answered when it finishes.
            if (intent == null) return;

            final String action = intent.getAction();
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                loadAppsAsync();
            }
        }

        public void unregister() {
            try {
                // unregisterReceiver throws when the receiver is not registered, so calling this
                // twice or before register is swallowed here.
                context.unregisterReceiver(this);
            } catch (Throwable t) {
            }
        }
    }
}
