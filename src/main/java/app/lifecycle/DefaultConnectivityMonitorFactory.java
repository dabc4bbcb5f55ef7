/*
 * Picks a connectivity monitor by permission. With ACCESS_NETWORK_STATE granted, a
 * NetworkConnectivityMonitor reports to the callback. Without it, a NoOpConnectivityMonitor is
 * returned, so callers always get a non-null monitor.
 */
package app.lifecycle;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class DefaultConnectivityMonitorFactory implements ConnectivityMonitorFactory {
	public DefaultConnectivityMonitorFactory() {
	}

	@Override
	@NonNull
	public NetworkListener createMonitor(@NonNull Context context, @NonNull NetworkListener.ConnectivityCallback listener) {
		// The permission is checked on each call, so a grant made later affects monitors created
		// afterwards.
		boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
		Log.isLoggable("ConnectivityMonitor", Log.DEBUG);
		return hasPermission ? new NetworkConnectivityMonitor(context, listener) : new NoOpConnectivityMonitor();
	}
}
