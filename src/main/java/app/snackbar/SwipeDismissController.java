/*
 * Ties touches on a snackbar view to its timeout, using the shared SnackbarManager. Pressing
 * inside the view pauses the timer of the snackbar whose callback is listener, and lifting or
 * cancelling resumes it. canSwipe allows swiping only for SnackbarView instances.
 */
package app.snackbar;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SwipeDismissController {
    public SnackbarManager.DismissCallback listener;

    public SwipeDismissController(@NonNull SwipeDismissBehavior<?> behavior) {
        behavior.g(0.1f);
        behavior.f(0.6f);
        behavior.h(0);
    }
    public void onTouchEvent(@NonNull CoordinatorLayout layout, @NonNull View view, @NonNull MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Coordinates are truncated to whole pixels for the hit test against the child's
                // bounds.
                if (layout.isPointInChildBounds(view, (int) event.getX(), (int) event.getY())) {
                    SnackbarManager.getInstance().pauseTimeout(listener);
                } 
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Runs even if the press started outside the view; resumeTimeout does nothing
                // unless that record was paused.
                SnackbarManager.getInstance().resumeTimeout(listener);
                break;
        }
    }
    public boolean canSwipe(View view) {
        if (view instanceof SnackbarView) {
            return true;
        }
        return false;
    }
}
