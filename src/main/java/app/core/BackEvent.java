package app.core;

import android.view.KeyEvent;

/** A back key press on the window stack. */
public class BackEvent {
    public final KeyEvent keyEvent;

    public BackEvent(KeyEvent keyEvent) {
        this.keyEvent = keyEvent;
    }
}
