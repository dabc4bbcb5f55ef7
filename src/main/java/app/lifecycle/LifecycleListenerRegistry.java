/*
 * Tracks started and destroyed flags and sends each change to a weakly held set of observers.
 * start, stop and destroy first set their flag and then call the matching callback on each
 * listener from CollectionUtil.snapshot rather than the live set. addListener replays the current
 * state at once, so a late listener catches up.
 */
package app.lifecycle;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import app.collection.CollectionUtil;

public class LifecycleListenerRegistry implements LifecycleListener {
	public boolean started;
	public boolean destroyed;
	/**
	 * The set is backed by a WeakHashMap, so a listener that nothing else references can drop out
	 * without removeListener.
	 */
	public final Set<LifecycleObserver> listeners = Collections.newSetFromMap(new WeakHashMap<>());

	@Override
	public void addListener(@NonNull LifecycleObserver listener) {
		this.listeners.add(listener);
		// destroyed is checked first because destroy never resets started.
		if (this.destroyed) {
			listener.onDestroy();
		} else if (this.started) {
			listener.onStart();
		} else {
			listener.onStop();
		}
	}

	public void destroy() {
		this.destroyed = true;

		LifecycleObserver listener;
		// Each listener's callback runs in the loop's update step, right after the body fetched
		// it.
		for (Iterator iterator = CollectionUtil.snapshot(this.listeners).iterator(); iterator.hasNext(); listener.onDestroy()) {
			listener = (LifecycleObserver) iterator.next();
		}

	}

	public void start() {
		this.started = true;

		LifecycleObserver listener;
		for (Iterator iterator = CollectionUtil.snapshot(this.listeners).iterator(); iterator.hasNext(); listener.onStart()) {
			listener = (LifecycleObserver) iterator.next();
		}

	}

	public void stop() {
		this.started = false;

		LifecycleObserver listener;
		for (Iterator iterator = CollectionUtil.snapshot(this.listeners).iterator(); iterator.hasNext(); listener.onStop()) {
			listener = (LifecycleObserver) iterator.next();
		}

	}

	@Override
	public void removeListener(@NonNull LifecycleObserver listener) {
		this.listeners.remove(listener);
	}
}
