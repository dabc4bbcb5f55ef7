/*
 * Coordinates snackbar timeouts through a lazily created shared instance. Each snackbar is a
 * record holding a weak reference to its dismiss callback and a duration. scheduleTimeout posts a
 * main-looper message keyed by that record, and handleTimeout dismisses the record only if it is
 * still current or pending. Touch handling can pause and resume the current record's timer, with
 * this state guarded by lock.
 */
package app.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class SnackbarManager {
    public interface DismissCallback {
        void onDismiss(int event);
    }
    @NonNull
    public final Object lock = new Object();
    public static SnackbarManager instance;
    @NonNull
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case MESSAGE_TIMEOUT:
                    handleTimeout((SnackbarRecord) message.obj);
                    return true;
            }
            return false;
        }
    });

    private static final int MESSAGE_TIMEOUT = 0;

    @Nullable
    public SnackbarRecord current;

    @Nullable
    public SnackbarRecord pending;

    public static SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    public static class SnackbarRecord {
        @NonNull
        public WeakReference<DismissCallback> callbackRef;
        public int duration;
        public boolean paused;
        public boolean matchesCallback(@Nullable DismissCallback callback) {
            return callback != null && callbackRef.get() == callback;
        }
    }
    public final boolean dismiss(@NonNull final SnackbarRecord record, int event) {
        DismissCallback callback = record.callbackRef.get();
        if (callback != null) {
            // Drops any queued timeout so the record is not dismissed a second time.
            handler.removeCallbacksAndMessages(record);
            callback.onDismiss(event);
            return true;
        }
        return false;
    }
    public void handleTimeout(@NonNull SnackbarRecord record) {
        synchronized (lock) {
            if (current == record || pending == record) {
                // 2: dismissed by timeout
                dismiss(record, 2);
            }
        }
    }

    public void pauseTimeout(DismissCallback callback) {
        synchronized (lock) {
            if (isCurrent(callback) && !current.paused) {
                current.paused = true;
                // Removing the queued message is what pauses the timer; resuming schedules the
                // full duration again rather than the remainder.
                handler.removeCallbacksAndMessages(current);
            }
        }
    }

    public void resumeTimeout(DismissCallback callback) {
        synchronized (lock) {
            if (isCurrent(callback) && current.paused) {
                current.paused = false;
                scheduleTimeout(current);
            }
        }
    }
    public final void scheduleTimeout(@NonNull SnackbarRecord record) {
        int duration = record.duration;
        // -2 means no timeout at all
        if (duration == -2) {
            return;
        }
        // A duration of -1 maps to 1500 ms, while 0 and any value below -2 map to 2750 ms;
        // positive values are used directly as milliseconds.
        if (duration <= 0) {
            if (duration == -1) {
                duration = 1500;
            } else {
                duration = 2750;
            }
        }
        // Remove any previous timeout of this record before scheduling a new one
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(Message.obtain(handler, MESSAGE_TIMEOUT, record), duration);

    }

    public final boolean isCurrent(DismissCallback callback) {
        return current != null && current.matchesCallback(callback);
    }

}
