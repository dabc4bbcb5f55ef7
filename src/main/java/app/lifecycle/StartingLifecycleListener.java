/*
 * Lifecycle source that keeps no listeners: each added observer starts immediately, and removal
 * does nothing.
 */
package app.lifecycle;

import androidx.annotation.NonNull;

public class StartingLifecycleListener implements LifecycleListener {
	@Override
	public void addListener(@NonNull LifecycleObserver listener) {
		listener.onStart();
	}

	@Override
	public void removeListener(@NonNull LifecycleObserver listener) {
	}
}
