package panel;

import android.view.View;

/** A window whose swipe-to-close asks its content first. */
public interface GestureHost {
    interface GestureCallback {
        /** The content, or null when the window sets its own. */
        View createContentView();

        boolean canSwipeToClose();
    }
}
