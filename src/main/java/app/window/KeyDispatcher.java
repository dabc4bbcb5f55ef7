package app.window;

import android.view.KeyEvent;

/** Takes the activity's key events while a window stack is shown. */
public interface KeyDispatcher {
    boolean dispatchKeyEvent(KeyEvent event);
}
