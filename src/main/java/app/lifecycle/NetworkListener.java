/*
 * Marker for connectivity monitors, with a nested callback for connected/disconnected changes.
 */
package app.lifecycle;

import androidx.lifecycle.LifecycleObserver;

public interface NetworkListener extends LifecycleObserver {
	interface ConnectivityCallback {
		void onConnectivityChanged(boolean isConnected);
	}
}
