/*
 * A frame layout that holds one full-size PhotoView for positioning a background, with a grid of
 * thirds and a border drawn over the photo. Taps on the photo go to the BgEditListener. The
 * pointer count is recorded on every touch so callers can tell multi-finger gestures apart.
 * captureBitmap renders the layout into an RGB_565 bitmap with the overlay turned off through the
 * capturing flag, so the result is just the photo as currently panned and zoomed.
 */
package com.galreria.funny.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galreria.photo.view.PhotoView;
import com.galreria.umeng.R;

import app.config.ResourceUtil;

public class BgEditLayout extends FrameLayout {

    public final PhotoView photoView;

    public final int frameColor;
    public final int gridColor;
    /**
     * Updated on every dispatched touch event. It is true while more than one pointer is down.
     */
    public boolean multiTouch = false;
    /**
     * True only during captureBitmap's own draw call. While it is set, draw skips the grid and
     * frame.
     */
    public boolean capturing = false;
    public BgEditListener listener;
    public final Paint paint;
    public final int strokeWidth;

    public BgEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgEditLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        frameColor = Color.parseColor("#70930e4f");
        gridColor = Color.parseColor("#60930e4f");
        strokeWidth = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_2);

        photoView = new PhotoView(context);
        photoView.setLimitMinScale(true);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView.setOnViewTapListener((view, x, y) -> BgEditLayout.this.onPhotoTap(view, x, y));

        addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final void drawFrame(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // Each edge line is centred half a stroke in from the edge, so the whole stroke stays
        // inside the view. For example, a 4 px stroke puts the top line at y=2 and the bottom one
        // at height-2.
        int wid = strokeWidth / 2;

        paint.setColor(frameColor);
        paint.setStrokeWidth(strokeWidth);

        canvas.drawLine(0, wid, (float) width, wid, paint);
        canvas.drawLine(0, height - wid, (float) width, height - wid, paint);

        canvas.drawLine(wid, 0, wid, (float) height, paint);
        canvas.drawLine(width - wid, 0, width - wid, (float) height, paint);
    }

    public final void drawGrid(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        int wid = strokeWidth / 2;

        paint.setColor(gridColor);
        // Grid lines are half as thick as the frame.
        paint.setStrokeWidth(wid);

        // Uses integer division, so a width of 1000 puts the vertical lines at 333 and 666.
        int wd = width / 3;
        canvas.drawLine(wd, 0, wd, (float) height, paint);
        canvas.drawLine(wd + wd, 0, wd + wd, (float) height, paint);
        int hd = height / 3;
        canvas.drawLine(0, hd, (float) width, hd, paint);
        canvas.drawLine(0, hd + hd, (float) width, hd + hd, paint);
    }

    /**
     * The tap coordinates are not passed on. The listener only learns that a tap happened.
     */
    private void onPhotoTap(View view, float x, float y) {
        if (listener != null) {
            listener.onTap();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before the event reaches the children, so a query made while the event is
        // handled sees the current count.
        multiTouch = ev.getPointerCount() > 1;
        return super.dispatchTouchEvent(ev);
    }

    public boolean isMultiTouch() {
        return multiTouch;
    }

    public void setListener(BgEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void draw(Canvas canvas) {
        // The overlay is drawn after the children, so it sits on top of the photo.
        super.draw(canvas);
        if (!capturing) {
            drawGrid(canvas);
            drawFrame(canvas);
        }
    }

    public void setPhotoBitmap(Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
    }

    public Bitmap captureBitmap() {
        // Sized to the view's current width and height. RGB_565 has no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        if (bitmap == null) {
            return null;
        }
        // Draw without the grid and frame overlay
        capturing = true;
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        // Reset straight after the off-screen draw so the on-screen view shows the overlay again.
        capturing = false;
        return bitmap;
    }

    public interface BgEditListener {
        void onTap();
    }
}
