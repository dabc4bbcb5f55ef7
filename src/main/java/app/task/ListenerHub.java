/*
 * register adds a listener under an event code, skipping duplicates, and unregister removes it
 * from every code; dispatch routes a Msg to deliver on the main thread. All three share the static
 * listener map, guarded by the class lock.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Event bus for {@link Msg}s keyed by {@link DialogEvent} codes. Listeners run on the main thread:
 * at once when dispatched there, else posted to it.
 */
public class ListenerHub {
    public interface Listener {
        void handleMsg(Msg msg);
    }

    public static final SparseArray<List<Listener>> listeners = new SparseArray<>();
    public static Handler mainHandler;

    public static synchronized void register(int what, Listener listener) {
        List<Listener> list = listeners.get(what);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(what, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static synchronized void unregister(Listener listener) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.valueAt(i).remove(listener);
        }
    }

    public static void dispatch(Msg msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(msg);
            return;
        }
        synchronized (ListenerHub.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // From another thread the message is queued, so listeners run later, in post order, after
        // dispatch has returned.
        mainHandler.post(() -> deliver(msg));
    }

    public static void deliver(Msg msg) {
        List<Listener> targets;
        synchronized (ListenerHub.class) {
            List<Listener> list = listeners.get(msg.what);
            if (list == null) {
                return;
            }
            // The list is copied inside the lock so listeners may register or unregister while
            // being called without changing this loop; they run outside the lock.
            targets = new ArrayList<>(list);
        }
        for (Listener listener : targets) {
            listener.handleMsg(msg);
        }
    }
}
