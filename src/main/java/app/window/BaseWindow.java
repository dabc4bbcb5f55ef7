package app.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import app.task.ListenerHub;
import app.task.Msg;
import app.task.MsgDispatcher;

/**
 * One window of the stack that {@link DialogHolder} shows inside the activity: a full-size view
 * with an owner, push and pop animations, back handling and swipe-to-close.
 */
@SuppressLint("ViewConstructor")
public class BaseWindow extends FrameLayout {
    /**
     * States passed to onStateChanged: pushed (its animation starts), shown (first time on top),
     * resumed (on top again when the window above closes), closing (its pop starts), closed.
     */
    public static final int STATE_SHOWING = 0;
    public static final int STATE_SHOWN = 1;
    public static final int STATE_RESUMED = 2;
    public static final int STATE_CLOSING = 3;
    public static final int STATE_CLOSED = 4;
    public static final int STATE_COVERED = 5;

    public final Context context;
    public final DialogOwner owner;
    public final boolean fullScreen;
    public int state = -1;
    public View contentView;
    public boolean swipeEnabled = true;
    public boolean autoHideBackWindow = true;
    public Animation pushAnimation;
    public Animation popAnimation;
    public float downX;
    public float downY;
    public boolean swiping;
    public boolean popAfterNextPushIn;
    public final ListenerHub.Listener eventListener = this::onMessage;

    public BaseWindow(Context context, DialogOwner owner, boolean fullScreen) {
        super(context);
        this.context = context;
        this.owner = owner;
        this.fullScreen = fullScreen;
        setBackgroundColor(getBgColor());
        // Touches stop here instead of reaching the windows below.
        setClickable(true);
    }

    public int getBgColor() {
        return Color.WHITE;
    }

    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEnableSwipeGesture(boolean enable) {
        swipeEnabled = enable;
    }

    public void setAutoHideBackWindow(boolean autoHide) {
        autoHideBackWindow = autoHide;
    }

    public void setPushAnimation(Animation animation) {
        pushAnimation = animation;
    }

    /** Closes this window once the next window pushed over it is shown. */
    public void setPopAfterNextPushIn(boolean pop) {
        popAfterNextPushIn = pop;
    }

    public void setPopAnimation(Animation animation) {
        popAnimation = animation;
    }

    /** Whether a swipe may close the window now; its content may refuse for the moment. */
    public boolean canSwipeToClose() {
        return true;
    }

    /** Whether this window keeps the back key: back is then consumed and the window stays. */
    public boolean isBackPressEnabled() {
        return false;
    }

    /** Back on this window; true when it handled it, else its owner does. */
    public boolean onBackPressed() {
        return false;
    }

    public void onStateChanged(int newState) {
        state = newState;
        if (newState == STATE_CLOSED) {
            ListenerHub.unregister(eventListener);
        }
    }

    /** The view shown as the window's content. */
    public View getContentView() {
        return contentView;
    }

    /** Puts a bar at the top of the window, over its content; a bar already laid out stays. */
    public void setTopBar(View bar) {
        if (bar.getParent() == null) {
            addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Hears the ListenerHub events it registers for while it is open. */
    public void registerEvent(int what) {
        ListenerHub.register(what, eventListener);
    }

    /** An event this window registered for. */
    public void onMessage(Msg msg) {
    }

    public void sendMessage(Message msg) {
        MsgDispatcher.getInstance().send(msg);
    }

    public void sendAction(int what) {
        MsgDispatcher.getInstance().sendEmpty(what);
    }

    public void sendMsg(Msg msg) {
        ListenerHub.dispatch(msg);
    }

    public DialogHolder getHolder() {
        return getParent() instanceof DialogHolder ? (DialogHolder) getParent() : null;
    }

    public void close() {
        DialogHolder holder = getHolder();
        if (holder != null) {
            holder.remove(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || !canSwipeToClose()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            swiping = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            // A rightward drag that is mostly horizontal starts the swipe.
            swiping = dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(dy) * 2;
        }
        return swiping;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || !canSwipeToClose()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(Math.max(0, event.getRawX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past a third of the width the window closes, else it slides back.
                if (getTranslationX() > getWidth() / 3f) {
                    close();
                } else {
                    animate().translationX(0).setDuration(150).start();
                }
                swiping = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
