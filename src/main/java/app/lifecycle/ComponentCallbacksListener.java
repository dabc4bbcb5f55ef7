/*
 * Implements activity-lifecycle and memory callbacks with empty bodies. onLowMemory only forwards
 * to onTrimMemory with a fixed level of 20, which also does nothing.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(api = 26)
public final class ComponentCallbacksListener implements ActivityLifecycleListener, ComponentCallbacks2 {
	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
	}

	@Override
	public void onLowMemory() {
		this.onTrimMemory(20);
	}

	@Override
	public void onTrimMemory(int level) {
	}
}
