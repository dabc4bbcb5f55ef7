/*
 * A BroadcastReceiver that the owner attaches with register() and detaches with unregister() on
 * the context it was given. Each matching broadcast calls onTimeChanged, without saying which
 * action it was.
 */
package com.galreria.funny.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells its listener when the minute, the date, the time or the time zone changes. */
public class TimeReceiver extends BroadcastReceiver {
    public interface TimeListener {
        void onTimeChanged();
    }

    public final Context context;
    public TimeListener listener;

    public TimeReceiver(Context context, TimeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        try {
            IntentFilter filter = new IntentFilter();
            // TIME_TICK arrives once a minute and is delivered only to receivers registered in
            // code, as this one is.
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            context.registerReceiver(this, filter);
        } catch (Throwable ignored) {
        }
    }

    public void unregister() {
        try {
            // Unregistering a receiver that isn't registered throws IllegalArgumentException; the
            // catch turns a repeated call into a no-op.
            context.unregisterReceiver(this);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onTimeChanged();
        }
    }
}
