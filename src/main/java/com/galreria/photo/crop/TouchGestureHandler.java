/*
 * Turns raw touch events into three kinds of transform calls on a TransformListener: drag offsets,
 * pinch scale factors and two-finger rotation deltas. Each MotionEvent goes to a GestureDetector
 * for scrolling, then to a ScaleGestureDetector and a private RotateDetector when those are
 * enabled. While two or more pointers are down, every event refreshes a shared focus point at the
 * midpoint of the first two pointers. Scale and rotation both report their changes about that
 * point.
 */
package com.galreria.photo.crop;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

class TouchGestureHandler {

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final RotateDetector rotateDetector;
    private TransformListener listener;
    /**
     * The midpoint of pointers 0 and 1, updated only on multi-touch events. It keeps its last
     * value after fingers lift.
     */
    private float focusX;
    private float focusY;
    private boolean rotationEnabled = true;
    private boolean scaleEnabled = true;

    public TouchGestureHandler(Context context) {
        this.gestureDetector = new GestureDetector(context, new ScrollListener());
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.rotateDetector = new RotateDetector(new RotateAdapter());
    }

    public boolean onTouchEvent(MotionEvent e) {
        if (e.getPointerCount() > 1) {
            // For example, pointers at (100, 200) and (300, 400) give a focus of (200, 300).
            focusX = (e.getX(0) + e.getX(1)) / 2;
            focusY = (e.getY(0) + e.getY(1)) / 2;
        }

        gestureDetector.onTouchEvent(e);
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(e);
        }
        if (rotationEnabled) {
            rotateDetector.onTouchEvent(e);
        }
        // Always returns true, so the view keeps getting the rest of the gesture.
        return true;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setListener(TransformListener listener) {
        this.listener = listener;
    }

    private class ScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
            if (listener != null) {
                // GestureDetector reports distance as the previous position minus the current one.
                // Negating it gives movement in the direction the finger moved, so dragging right
                // yields a positive x.
                listener.onScroll(-distanceX, -distanceY);
            }
            return true;
        }

    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(@NonNull ScaleGestureDetector detector) {
            if (listener != null) {
                // getScaleFactor is the ratio of span change since the last scale event, so 1.1
                // means the pinch grew by 10% in this step.
                listener.onScale(detector.getScaleFactor(), focusX, focusY);
            }
            return true;
        }
    }

    private class RotateAdapter implements RotateListener {
        @Override
        public boolean onRotate(RotateDetector detector) {
            if (listener != null) {
                listener.onRotate(detector.getAngle(), focusX, focusY);
            }
            return true;
        }
    }

    /**
     * Tracks two pointers and, on each move, reports the change in angle of the line between them
     * since the previous move. The reported value is a per-step delta and does not accumulate.
     */
    private static class RotateDetector {

        private final RotateListener listener;
        /**
         * Set on each pointer down so the first move after it only records positions and reports
         * 0. Without it, stale last positions would produce a jump.
         */
        private boolean justStarted;
        private float angle;

        /**
         * Pointer indices for the two tracked fingers; -1 means no finger is tracked.
         */
        private int pointerIndex0, pointerIndex1;
        private float lastX0, lastY0;
        private float lastX1, lastY1;

        RotateDetector(RotateListener l) {
            this.listener = l;
            pointerIndex0 = -1;
            pointerIndex1 = -1;
        }

        float getAngle() {
            return angle;
        }

        float computeAngle(float p0x, float p0y, float p1x, float p1y, float c0x, float c0y, float c1x, float c1y) {
            // atan2 gives the direction of the vector from the second point to the first, in
            // degrees within [-180, 180].
            final float startAngle = (float) Math.toDegrees((float) Math.atan2(p0y - p1y, p0x - p1x));
            final float endAngle = (float) Math.toDegrees((float) Math.atan2(c0y - c1y, c0x - c1x));
            return normalizeAngle(startAngle, endAngle);
        }

        // Keeps the angle change within [-180, 180] degrees.
        private float normalizeAngle(float start, float end) {
            // Java's % keeps the sign of its operand, so the raw difference can lie anywhere in
            // (-360, 360) before wrapping. For example, start 170 and end -170 give -340, which
            // becomes 20: a small turn across the ±180 seam, not a near full turn.
            angle = (end % 360) - (start % 360);
            if (angle < -180.0f) {
                angle += 360.0f;
            } else if (angle > 180.0f) {
                angle -= 360.0f;
            }
            return angle;
        }

        boolean onTouchEvent(@NonNull MotionEvent event) {
            switch (event.getActionMasked()) {

                case MotionEvent.ACTION_POINTER_DOWN: {
                    onPointerDown(event);
                    lastX1 = event.getX();
                    lastY1 = event.getY();
                    pointerIndex1 = event.findPointerIndex(event.getPointerId(event.getActionIndex()));
                    angle = 0;
                    justStarted = true;
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    onPointerDown(event);
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    pointerIndex1 = -1;
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    pointerIndex0 = -1;
                    pointerIndex1 = -1;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // Requires both fingers to be tracked and the second index to be within the
                    // event's pointer count, so getX and getY on that index stay in range.
                    if (pointerIndex0 != -1 && pointerIndex1 != -1 && event.getPointerCount() > pointerIndex1) {
                        float c0X = event.getX(pointerIndex0);
                        float c0Y = event.getY(pointerIndex0);
                        float c1X = event.getX(pointerIndex1);
                        float c1Y = event.getY(pointerIndex1);

                        if (justStarted) {
                            angle = 0;
                            justStarted = false;
                        } else {
                            // The arguments are passed in swapped pairs, so the angle measured is
                            // that of the vector from pointer 0 to pointer 1, before and after
                            // this move. The result is stored in angle for getAngle.
                            computeAngle(lastX1, lastY1, lastX0, lastY0, c1X, c1Y, c0X, c0Y);
                        }

                        if (listener != null) {
                            listener.onRotate(this);
                        }

                        // The current positions become the baseline for the next move's delta.
                        lastX0 = c0X;
                        lastY0 = c0Y;
                        lastX1 = c1X;
                        lastY1 = c1Y;
                    }
                    break;
                }

            }

            return true;
        }

        private void onPointerDown(MotionEvent event) {
            // The first finger is captured only once per gesture; a later pointer down keeps the
            // existing index and positions.
            if (pointerIndex0 != -1) {
                return;
            }
            lastX0 = event.getX();
            lastY0 = event.getY();
            pointerIndex0 = event.findPointerIndex(event.getPointerId(0));
            angle = 0;
            justStarted = true;
        }

    }

    private interface RotateListener {

        boolean onRotate(RotateDetector detector);

    }

    public interface TransformListener {

        void onScale(float factor, float focusX, float focusY);

        /**
         * The factor here carries the rotation delta in degrees from RotateDetector, not a scale
         * ratio.
         */
        void onRotate(float factor, float focusX, float focusY);

        void onScroll(float distanceX, float distanceY);

    }

}
