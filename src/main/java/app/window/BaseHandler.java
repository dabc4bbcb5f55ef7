package app.window;

import android.content.Context;
import android.os.Message;

import app.core.BackEvent;
import app.task.ListenerHub;
import app.task.Msg;
import app.task.MsgDispatcher;
import core.ActivityHolder;
import core.NetworkUtils;

/**
 * A handler: receives the actions (MsgDispatcher) and events (ListenerHub) it registers for, and
 * owns the windows it shows in the current activity's stack.
 */
public class BaseHandler implements DialogOwner, MsgDispatcher.Receiver, ListenerHub.Listener {
    /** The activity in front; set before a subclass's own fields are initialised. */
    public Context context = ActivityHolder.getActivity();
    public final MsgDispatcher dispatcher = MsgDispatcher.getInstance();
    public final DialogHolder dialogs = NetworkUtils.currentHolder();

    public void registerMessage(int what) {
        dispatcher.register(what, this);
    }

    public void registerEvent(int what) {
        ListenerHub.register(what, this);
    }

    /** Every delivered action passes here first, sent or dispatched for a result. */
    @Override
    public Object dispatchMessage(Message msg) {
        return handleMessageSync(msg);
    }

    public Object handleMessageSync(Message msg) {
        return null;
    }

    /** Actions sent through the queue, after dispatchMessage. */
    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void handleMsg(Msg msg) {
    }

    public void sendAction(int what) {
        dispatcher.sendEmpty(what);
    }

    public void notifyEvent(int what) {
        ListenerHub.dispatch(new Msg(what));
    }

    public void showDialog(BaseWindow window) {
        dialogs.show(window);
    }

    public boolean hasDialog(Class<?> windowClass) {
        return dialogs != null && dialogs.contains(windowClass);
    }

    public DialogOwner getCurrentOwner() {
        return this;
    }

    public BaseWindow getCurrentDialog() {
        return dialogs == null ? null : dialogs.getTopWindow();
    }

    /**
     * Back on its window when that window is the last in the stack (the stack closes any window
     * over another itself); not taken here, so the activity handles it.
     */
    @Override
    public boolean onBackPressed(BackEvent event) {
        return false;
    }
}
