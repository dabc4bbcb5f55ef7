/*
 * Abstracts creation of a NetworkListener that reports connectivity changes to a callback.
 */
package app.lifecycle;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ConnectivityMonitorFactory {
	@NonNull
	NetworkListener createMonitor(@NonNull Context context, @NonNull NetworkListener.ConnectivityCallback listener);
}
