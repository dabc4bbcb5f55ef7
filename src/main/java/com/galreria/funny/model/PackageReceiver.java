/*
 * A BroadcastReceiver registered on the given context for install, removal and change broadcasts.
 * onReceive turns each broadcast into at most one listener call, using its action and the
 * EXTRA_REPLACING flag. Broadcasts with no data URI, or that arrive while no listener is set, are
 * dropped. release clears the listener before it unregisters.
 */
package com.galreria.funny.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Tells its listener which package was installed, removed or updated. An update (a package
 * replaced) comes as one call, not as a removal and an install.
 */
public class PackageReceiver extends BroadcastReceiver {
    public interface PackageListener {
        void onPackageAdded(String packageName);

        void onPackageRemoved(String packageName);

        void onPackageUpdated(String packageName);
    }

    public final Context context;
    public PackageListener listener;

    public PackageReceiver(Context context) {
        this.context = context;
    }

    public void setListener(PackageListener listener) {
        this.listener = listener;
    }

    public void register() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // Package broadcasts carry the package as a package: URI, and an IntentFilter with no
            // data scheme doesn't match intents that carry data, so without this line none of them
            // would arrive.
            filter.addDataScheme("package");
            context.registerReceiver(this, filter);
        } catch (Throwable ignored) {
        }
    }

    public void unregister() {
        try {
            context.unregisterReceiver(this);
        } catch (Throwable ignored) {
        }
    }

    public void release() {
        // Cleared first, so a broadcast that arrives during unregistering stops at onReceive's
        // null check.
        listener = null;
        unregister();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || listener == null) {
            return;
        }
        // For the URI package:com.example.app the scheme-specific part is com.example.app.
        String packageName = data.getSchemeSpecificPart();
        // An update arrives as REMOVED and then ADDED, both with this flag true: the REMOVED fails
        // the !replacing check and is dropped, and the ADDED becomes onPackageUpdated.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        String action = intent.getAction();
        // A CHANGED broadcast counts as an update whatever the replacing flag says.
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            listener.onPackageUpdated(packageName);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            if (replacing) {
                listener.onPackageUpdated(packageName);
            } else {
                listener.onPackageAdded(packageName);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
            listener.onPackageRemoved(packageName);
        }
    }
}
