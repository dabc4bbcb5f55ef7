/*
 * Adapts androidx ViewDragHelper to an abstract Callback with shorter method names. create builds
 * a ViewDragHelper.Callback that forwards each framework callback to the matching Callback method,
 * and the instance methods forward touch and settle calls to the wrapped helper. The parent layout
 * passes its intercepted touches through shouldIntercept and its own through processTouch, and
 * after smoothSlideTo it keeps calling continueSettling until that returns false.
 */
package app.wallpaper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

/** Drags a child view of a layout with the finger and settles it: androidx's ViewDragHelper. */
public class DragHelper {
    /** What the drag may do; each call mirrors one of ViewDragHelper.Callback's. */
    public abstract static class Callback {
        /**
         * The only method a subclass must write: return true to let this pointer drag the child.
         */
        public abstract boolean tryCapture(@NonNull View child, int pointerId);

        public int clampHorizontal(@NonNull View child, int left, int dx) {
            // ViewDragHelper moves the child to the returned left, so this default pins the left
            // edge at 0 and a subclass must override it to allow horizontal movement.
            return 0;
        }

        public int clampVertical(@NonNull View child, int top, int dy) {
            return 0;
        }

        /**
         * ViewDragHelper uses this range in its touch-slop check and to time settling; 0 means no
         * horizontal range.
         */
        public int horizontalDragRange(@NonNull View child) {
            return 0;
        }

        public int verticalDragRange(@NonNull View child) {
            return 0;
        }

        public void onReleased(@NonNull View child, float xVel, float yVel) {
        }

        public void onStateChanged(int state) {
        }

        public void onPositionChanged(@NonNull View child, int left, int top, int dx, int dy) {
        }
    }

    public final ViewDragHelper helper;

    public DragHelper(ViewDragHelper helper) {
        this.helper = helper;
    }

    public static DragHelper create(ViewGroup parent, Callback callback) {
        return new DragHelper(ViewDragHelper.create(parent, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return callback.tryCapture(child, pointerId);
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                return callback.clampHorizontal(child, left, dx);
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                return callback.clampVertical(child, top, dy);
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return callback.horizontalDragRange(child);
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                return callback.verticalDragRange(child);
            }

            @Override
            public void onViewReleased(@NonNull View child, float xvel, float yvel) {
                callback.onReleased(child, xvel, yvel);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                callback.onStateChanged(state);
            }

            @Override
            public void onViewPositionChanged(@NonNull View child, int left, int top, int dx, int dy) {
                callback.onPositionChanged(child, left, top, dx, dy);
            }
        }));
    }

    public boolean shouldIntercept(MotionEvent event) {
        return helper.shouldInterceptTouchEvent(event);
    }

    public void processTouch(MotionEvent event) {
        helper.processTouchEvent(event);
    }

    public void cancel() {
        helper.cancel();
    }

    public boolean continueSettling(boolean deferCallbacks) {
        // Advances a settle started by smoothSlideTo by one step; it returns true while the child
        // is still moving, so the caller keeps invoking it until false.
        return helper.continueSettling(deferCallbacks);
    }

    public boolean smoothSlideTo(View child, int left, int top) {
        // Returns true when a settle has begun and continueSettling must be driven, and false if
        // the child is already at the target.
        return helper.smoothSlideViewTo(child, left, top);
    }
}
