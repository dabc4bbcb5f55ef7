/*
 * Draws the image through a matrix built from two parts. baseMatrix is the starting fit that
 * resetMatrix derives from the scale type, and userMatrix holds the gesture zoom and pan. Both
 * detectors see every touch: pinch and double tap go through zoomBy, and a drag post-translates
 * userMatrix. Each change ends in applyMatrix, which composes the two matrices, pulls the image
 * back into view, sets the result and reports a copy. A new drawable, a new view size or a new
 * scale type resets both matrices.
 */
package com.galreria.photo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that the user zooms with two fingers or a double tap and moves with one. The
 * scale type sets the starting fit; a tap is reported to the view-tap listener and every change of
 * the image matrix to the matrix listener.
 */
public class PhotoView extends AppCompatImageView {
    public interface OnMatrixChangeListener {
        void onMatrixChanged(Matrix matrix);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public static final float MAX_SCALE = 4f;

    /**
     * Rebuilt from the view and drawable sizes in resetMatrix; identity when either size is
     * unknown.
     */
    public final Matrix baseMatrix = new Matrix();
    /**
     * Applied after baseMatrix in view coordinates; identity means the starting fit.
     */
    public final Matrix userMatrix = new Matrix();
    /**
     * The composed matrix of the last applyMatrix, reused for every call.
     */
    public final Matrix drawMatrix = new Matrix();
    /**
     * The scale type callers asked for; the ImageView itself always runs with MATRIX.
     */
    public ScaleType baseScaleType;
    /** When set, the photo can't be made smaller than its starting fit. */
    public boolean limitMinScale;
    /** The bitmap last set, if the photo was set as one. */
    public Bitmap sourceBitmap;
    public OnMatrixChangeListener matrixChangeListener;
    public OnViewTapListener viewTapListener;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // During the super constructor, a scaleType from the layout attributes reaches the
        // overridden setScaleType. This field has no initializer, so that value survives, and
        // FIT_CENTER applies only when none was given.
        if (baseScaleType == null) {
            baseScaleType = ScaleType.FIT_CENTER;
        }
        // super is needed here because this class's setScaleType ignores MATRIX; MATRIX makes
        // ImageView draw through setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps for
                // the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance scrolled since the last event, positive when the
                // finger moves left or up, so they are negated to move the image with the finger.
                userMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the detector is sure no second tap follows.
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles the zoom: at user scale 2.5 the factor is 0.4, bringing it
                // back to 1; at 1 or below, for example 0.5, the factor 2 doubles it. The 1.01
                // margin keeps a scale that is 1 plus rounding from counting as zoomed.
                zoomBy(getUserScale() > 1.01f ? 1f / getUserScale() : 2f, e.getX(), e.getY());
                return true;
            }
        });
        setOnTouchListener((v, event) -> {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // Consuming every event keeps the whole gesture coming to this view, and each event
            // goes to both detectors.
            return true;
        });
    }

    public void setLimitMinScale(boolean limit) {
        limitMinScale = limit;
    }

    public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX is dropped because the view always uses it internally; any other type becomes the
        // new starting fit and discards the user's zoom and pan.
        if (scaleType != ScaleType.MATRIX) {
            baseScaleType = scaleType;
            resetMatrix();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Only this path records the bitmap; setting a drawable directly leaves the previous
        // sourceBitmap in place.
        sourceBitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable needs a new fit, so the user's zoom and pan are lost.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is recomputed and the user transform cleared.
        resetMatrix();
    }

    public float getUserScale() {
        // userMatrix only ever gets uniform postScale and translations, so MSCALE_X is the user
        // zoom: 2 after one double tap from the fit.
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void zoomBy(float factor, float focusX, float focusY) {
        // The result is kept within [min, MAX_SCALE] by recomputing the factor: at scale 3 a
        // factor of 2 would give 6, so the factor becomes 4/3 and the scale lands on 4. With
        // limitMinScale, a scale of 1.2 times 0.5 becomes a factor of 1/1.2.
        float scale = getUserScale() * factor;
        float min = limitMinScale ? 1f : 0.5f;
        if (scale < min) {
            factor = min / getUserScale();
        } else if (scale > MAX_SCALE) {
            factor = MAX_SCALE / getUserScale();
        }
        // Scaling about the focus point keeps the spot under the fingers or the tap in place.
        userMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** Back to the starting fit of the scale type. */
    public void resetMatrix() {
        // setScaleType can run from the super constructor before the field initializers, while
        // userMatrix is still null.
        if (userMatrix == null) {
            return;
        }
        userMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        // Without a drawable, a laid-out view or positive intrinsic sizes, baseMatrix stays
        // identity; this also keeps the divisions below away from zero or negative sizes.
        if (drawable != null && vw > 0 && vh > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            float scale;
            if (baseScaleType == ScaleType.CENTER_CROP) {
                // View 1000x500 and drawable 2000x500: CENTER_CROP takes max(0.5, 1) = 1 and the
                // offset is (-500, 0). FIT_CENTER takes min = 0.5, giving 1000x250 at (0, 125).
                // CENTER_INSIDE takes min(1, 0.5) = 0.5.
                scale = Math.max(vw / dw, vh / dh);
            } else if (baseScaleType == ScaleType.CENTER) {
                scale = 1f;
            } else if (baseScaleType == ScaleType.CENTER_INSIDE) {
                scale = Math.min(1f, Math.min(vw / dw, vh / dh));
            } else {
                // Every scale type not named above, FIT_XY, FIT_START and FIT_END included, gets
                // the FIT_CENTER fit.
                scale = Math.min(vw / dw, vh / dh);
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        }
        applyMatrix();
    }

    /**
     * Keeps the photo on screen: a photo larger than the view covers it, a smaller one stays
     * centred.
     */
    public void applyMatrix() {
        Drawable drawable = getDrawable();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = clampOffset(rect.left, rect.right, getWidth());
            float dy = clampOffset(rect.top, rect.bottom, getHeight());
            // The correction goes into userMatrix as well, so the next gesture starts from the
            // clamped position; drawMatrix gets the same shift rather than being composed again.
            userMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
        if (matrixChangeListener != null) {
            // The listener gets a copy, so changing it leaves drawMatrix alone.
            matrixChangeListener.onMatrixChanged(new Matrix(drawMatrix));
        }
    }

    /**
     * Returns the shift along one axis. A span no longer than the view is centred: start 100, end
     * 300, size 1000 gives 400 - 100 = 300. A longer span is pulled so it covers the view: start
     * 50 gives -50, and end 700 with start -800 gives 300.
     */
    public static float clampOffset(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
