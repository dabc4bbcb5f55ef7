package app.window;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;

import app.core.BackEvent;

/**
 * The window stack of an activity: windows are pushed on top and popped, with their animations;
 * the back key goes to the top window or its owner.
 */
public class DialogHolder extends FrameLayout implements KeyDispatcher {
    public final ArrayList<BaseWindow> windows = new ArrayList<>();

    public DialogHolder(Context context) {
        super(context);
    }

    public KeyDispatcher getDispatcher() {
        return this;
    }

    public BaseWindow getTopWindow() {
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    public DialogOwner getTopOwner() {
        BaseWindow top = getTopWindow();
        return top == null ? null : top.owner;
    }

    public boolean contains(Class<?> windowClass) {
        for (BaseWindow window : windows) {
            if (windowClass.isInstance(window)) {
                return true;
            }
        }
        return false;
    }

    /** Pushes a window on top; one already in the stack is left as it is. */
    public void show(BaseWindow window) {
        if (windows.contains(window)) {
            return;
        }
        BaseWindow below = getTopWindow();
        windows.add(window);
        addView(window, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        window.onStateChanged(BaseWindow.STATE_SHOWING);
        if (below != null) {
            below.onStateChanged(BaseWindow.STATE_COVERED);
        }
        animate(window, window.pushAnimation, () -> {
            if (!windows.contains(window)) {
                return;
            }
            if (window.autoHideBackWindow) {
                for (int i = 0; i < windows.indexOf(window); i++) {
                    windows.get(i).setVisibility(View.GONE);
                }
            }
            window.onStateChanged(BaseWindow.STATE_SHOWN);
            if (below != null && below.popAfterNextPushIn) {
                remove(below);
            }
        });
    }

    /** Pops a window, showing again the windows that it hid. */
    public void remove(BaseWindow window) {
        int index = windows.indexOf(window);
        if (index < 0) {
            return;
        }
        boolean wasTop = index == windows.size() - 1;
        windows.remove(window);
        boolean hiddenAbove = false;
        for (int i = index; i < windows.size(); i++) {
            if (windows.get(i).autoHideBackWindow) {
                hiddenAbove = true;
            }
        }
        for (int i = index - 1; !hiddenAbove && i >= 0; i--) {
            BaseWindow other = windows.get(i);
            other.setVisibility(View.VISIBLE);
            if (other.autoHideBackWindow) {
                break;
            }
        }
        window.onStateChanged(BaseWindow.STATE_CLOSING);
        BaseWindow top = getTopWindow();
        if (wasTop && top != null) {
            top.onStateChanged(BaseWindow.STATE_RESUMED);
        }
        animate(window, window.popAnimation, () -> {
            removeView(window);
            window.onStateChanged(BaseWindow.STATE_CLOSED);
        });
    }

    public void animate(BaseWindow window, Animation animation, Runnable end) {
        if (animation == null) {
            end.run();
            return;
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                post(end);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        window.startAnimation(animation);
    }

    /**
     * Back goes to a top window that takes it, else closes it when it lies over another, else goes
     * to its owner. Other keys go down the view tree.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return true;
        }
        BaseWindow top = getTopWindow();
        if (top == null) {
            return false;
        }
        if (top.isBackPressEnabled() || top.onBackPressed()) {
            return true;
        }
        // A window over another closes; its owner's own rules are for the bottom window.
        if (windows.size() > 1) {
            top.close();
            return true;
        }
        return top.owner != null && top.owner.onBackPressed(new BackEvent(event));
    }
}
