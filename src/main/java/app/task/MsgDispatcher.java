package app.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Action bus for android.os.Message keyed by {@link ActionType} and message codes. Sent messages
 * reach their receivers on the main thread; dispatchForResult calls their dispatchMessage at once
 * and returns the first answer that is not null.
 */
public class MsgDispatcher extends Handler {
    public interface Receiver {
        /** Synchronous part: called for every delivery, and alone by dispatchForResult. */
        Object dispatchMessage(Message msg);

        /** Queued part: called after dispatchMessage for sent messages. */
        void handleMessage(Message msg);
    }

    public static MsgDispatcher instance;
    public final SparseArray<List<Receiver>> receivers = new SparseArray<>();

    public MsgDispatcher() {
        super(Looper.getMainLooper());
    }

    public static synchronized MsgDispatcher getInstance() {
        if (instance == null) {
            instance = new MsgDispatcher();
        }
        return instance;
    }

    public synchronized void register(int what, Receiver receiver) {
        List<Receiver> list = receivers.get(what);
        if (list == null) {
            list = new ArrayList<>();
            receivers.put(what, list);
        }
        if (!list.contains(receiver)) {
            list.add(receiver);
        }
    }

    public synchronized void unregister(Receiver receiver) {
        for (int i = 0; i < receivers.size(); i++) {
            receivers.valueAt(i).remove(receiver);
        }
    }

    public synchronized List<Receiver> receiversOf(int what) {
        List<Receiver> list = receivers.get(what);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    @Override
    public void handleMessage(Message msg) {
        for (Receiver receiver : receiversOf(msg.what)) {
            receiver.dispatchMessage(msg);
            receiver.handleMessage(msg);
        }
    }

    public Object dispatchForResult(Message msg) {
        for (Receiver receiver : receiversOf(msg.what)) {
            Object result = receiver.dispatchMessage(msg);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public void send(Message msg) {
        sendMessage(msg);
    }

    public void sendEmpty(int what) {
        sendEmptyMessage(what);
    }

    public void sendEmptyDelayed(int what, long delayMillis) {
        sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendDelayed(Message msg, long delayMillis) {
        sendMessageDelayed(msg, delayMillis);
    }
}
