package page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import app.task.ListenerHub;
import app.task.Msg;
import app.task.MsgDispatcher;
import app.window.BaseDialog;
import app.window.DialogOwner;

/**
 * A page that also talks on the buses: it sends actions and hears the events it registers for
 * while it is open.
 */
@SuppressLint("ViewConstructor")
public class BasePage extends BaseDialog {
    public final ListenerHub.Listener eventListener = this::onMessage;

    public BasePage(Context context, DialogOwner owner) {
        super(context, owner);
    }

    public BasePage(Context context, DialogOwner owner, boolean fullScreen) {
        super(context, owner, fullScreen);
    }

    public void registerEvent(int what) {
        ListenerHub.register(what, eventListener);
    }

    /** An event this page registered for. */
    public void onMessage(Msg msg) {
    }

    public void sendMessage(Message msg) {
        MsgDispatcher.getInstance().send(msg);
    }

    @Override
    public void onStateChanged(int newState) {
        super.onStateChanged(newState);
        if (newState == STATE_CLOSED) {
            ListenerHub.unregister(eventListener);
        }
    }
}
