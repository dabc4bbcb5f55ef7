/*
 * Stacks a CropImageView under a CropOverlayView, both filling the frame, and links them by acting
 * as listener for both. A crop rectangle change goes into the image view, and an image aspect
 * change goes into the overlay. Touch dispatch sends multi-finger gestures to the image view
 * alone. Most other methods forward to one of the two views. applyCrop gathers the image view's
 * state into a CropState and passes it with the bitmap to CropSaver, together with whatever
 * setCropCallback stored.
 */
package com.galreria.photo.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import imagecrop.AngleListener;
import imagecrop.BitmapSaveCallback;
import imagecrop.CropOptions;
import imagecrop.CropRectListener;
import imagecrop.CropSaver;
import imagecrop.CropShape;
import imagecrop.CropState;

public class CropImageLayout extends FrameLayout implements AngleListener, CropRectListener {

    public final CropImageView cropImageView;
    public final CropOverlayView overlayView;
    public BitmapSaveCallback cropCallback;

    public CropImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        cropImageView = new CropImageView(context);

        // -1 is MATCH_PARENT, so the image view fills the layout; the overlay added next is drawn
        // above it.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(-1, -1);
        addView(cropImageView, layoutParams);

        overlayView = new CropOverlayView(context);
        addView(overlayView, new FrameLayout.LayoutParams(-1, -1));

        cropImageView.setListener(this);
        overlayView.setListener(this);

        // cropOptions is declared further down, but field initializers run right after super(), so
        // it is already set here.
        overlayView.applyOptions(cropOptions);
    }

    public boolean multiTouch = false;
    public CropOptions cropOptions = new CropOptions();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Two or more pointers switch on multi-touch mode. If an overlay handle is mid-drag, it
        // gets a copy of the event marked ACTION_CANCEL so the drag ends; the copy is recycled and
        // the original event is left unchanged.
        if (ev.getPointerCount() >= 2) {
            // 多点触摸时，不再处理裁剪框的触摸事件
            multiTouch = true;
            if (overlayView.hasActiveHandle()) {
                MotionEvent event = MotionEvent.obtain(ev);
                event.setAction(MotionEvent.ACTION_CANCEL);
                overlayView.dispatchTouchEvent(event);
                event.recycle();
            }
        }

        // In this mode every event goes only to the image view, including single-finger events
        // after one finger lifts. The mode ends with ACTION_UP or ACTION_CANCEL.
        if (multiTouch) {
            int actionMask = ev.getActionMasked();
            if (actionMask == MotionEvent.ACTION_UP || actionMask == MotionEvent.ACTION_CANCEL) {
                multiTouch = false;
            }

            return cropImageView.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 重置图片缩放，裁剪框位置
     */
    public void reset() {
        overlayView.resetCropRect();
        cropImageView.reset();
    }

    /**
     * 将裁剪框调整到和图片一致大小
     */
    public void fitAspectToImage() {
        float aspect = cropImageView.getImageAspect();
        overlayView.setAspectRatio(aspect);
        overlayView.setFixedAspectRatio(true);
    }

    /**
     * 裁剪
     */
    public void applyCrop() {
        CropState params = new CropState();
        params.shape = getCropShape();
        params.zoom = cropImageView.getScale();
        params.imageRect = cropImageView.getImageRect();
        params.cropRect = cropImageView.getCropRect();
        params.rotation = cropImageView.getRotateAngle();
        // Flips change the sign convention of the angle: for 30 degrees a horizontal flip gives
        // 150, and a vertical flip on top of that gives -150.
        if (cropImageView.isFlippedHorizontal()) {
            params.rotation = 180 - params.rotation;
        }

        if (cropImageView.isFlippedVertical()) {
            params.rotation = -params.rotation;
        }

        CropSaver.cropBitmap(cropImageView.getBitmap(), params, cropCallback);
    }

    public void setCropShape(CropShape shape) {
        // Stored in cropOptions so that getCropShape and applyCrop see the new shape.
        cropOptions.shape = shape;
        overlayView.setCropShape(shape);
    }

    @Override
    public void onCropRectChanged(RectF rect) {
        cropImageView.setCropRect(rect);
    }

    @Override
    public void onImageAspectChanged(float aspect) {
        overlayView.setAspectRatio(aspect);
    }

    public void flipHorizontal() {
        cropImageView.flipHorizontal();
    }

    public void flipVertical() {
        cropImageView.flipVertical();
    }

    public void applyAspectRatio(float x, float y) {
        overlayView.applyAspectRatio(x, y);
    }

    public float getAspectRatio() {
        return overlayView.getAspectRatio();
    }

    public CropShape getCropShape() {
        return cropOptions.shape;
    }

    public CropOptions getCropOptions() {
        return cropOptions;
    }

    /**
     * Returns the same field as getCropShape.
     */
    public CropShape getDefaultShape() {
        return cropOptions.shape;
    }

    public float getImageAspect() {
        return cropImageView.getImageAspect();
    }

    public void setAspectRatio(float ratio) {
        overlayView.setAspectRatio(ratio);
    }

    public void setCropCallback(BitmapSaveCallback callback) {
        this.cropCallback = callback;
    }

    public void setFixedAspectRatio(boolean fixed) {
        overlayView.setFixedAspectRatio(fixed);
    }

    public void setImageBitmap(Bitmap srcBitmap) {
        cropImageView.setImageBitmap(srcBitmap);
    }

    public void setCropOptions(CropOptions cropOptions) {
        // Replacing the object also changes what getCropShape returns, because the shape is read
        // from it.
        this.cropOptions = cropOptions;
        overlayView.applyOptions(cropOptions);
    }

    public void setRotateDegrees(int rotateDegrees) {
        cropImageView.setRotateAngle(rotateDegrees);
        cropImageView.centerImage(false);
    }
}
