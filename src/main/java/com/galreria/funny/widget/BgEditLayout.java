/*
 * Shows a photo that can be panned and zoomed, fills the layout with it, and draws a
 * rule-of-thirds grid and a border on top. Taps on the photo go to an optional TapListener. Each
 * dispatched touch event records whether more than one pointer is down, which other code reads
 * through isMultiTouch. captureBitmap renders the same view into a new bitmap without the grid and
 * border.
 */
package com.galreria.funny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import common.base.photo.gesture.PhotoGestures;
import common.base.res.ResUtil;

import com.galreria.funny.rollingicon.R;
import com.galreria.photo.view.PhotoView;

public class BgEditLayout extends FrameLayout {
    private PhotoView photoView;
    private int gridColor;
    private int borderColor;
    private int strokeWidth;
    private Paint linePaint;
    private TapListener listener;
    /**
     * Holds the pointer count check for the most recent dispatched event only, so it changes on
     * every move, down and up event.
     */
    private boolean multiTouch = false;

    /**
     * 截图时不绘制网格和边框
      */
    private boolean capturing = false;

    /**
     * Each line is inset by half the stroke so the whole stroke stays inside the view; with
     * strokeWidth 4 the top line sits at y=2 and covers rows 0 to 4.
     */
    private void drawBorder(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int half = strokeWidth / 2;
        linePaint.setColor(borderColor);
        linePaint.setStrokeWidth(strokeWidth);
        canvas.drawLine(0, half, w, half, linePaint);
        canvas.drawLine(0, h - half, w, h - half, linePaint);
        canvas.drawLine(half, 0, half, h, linePaint);
        canvas.drawLine(w - half, 0, w - half, h, linePaint);
    }

    /**
     * Thirds use integer division, so for w=100 the vertical lines fall at x=33 and x=66. The grid
     * stroke is half the border stroke, so it is thinner.
     */
    private void drawGrid(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int half = strokeWidth / 2;
        linePaint.setColor(gridColor);
        linePaint.setStrokeWidth(half);
        canvas.drawLine(w / 3, 0, w / 3, h, linePaint);
        canvas.drawLine(w / 3 + w / 3, 0, w / 3 + w / 3, h, linePaint);
        canvas.drawLine(0, h / 3, w, h / 3, linePaint);
        canvas.drawLine(0, h / 3 + h / 3, w, h / 3 + h / 3, linePaint);
    }

    public boolean isMultiTouch() {
        return multiTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Set before the super call, so any code reached during this dispatch that calls
        // isMultiTouch sees the current event.
        multiTouch = ev.getPointerCount() > 1;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw paints the children first, so the grid and border are drawn over the photo.
        super.draw(canvas);
        if (!capturing) {
            drawGrid(canvas);
            drawBorder(canvas);
        }
    }

    /**
     * Uses the view's current size, so it needs a laid-out view; Bitmap.createBitmap rejects a
     * zero width or height. RGB_565 keeps no alpha channel.
     */
    public Bitmap captureBitmap() {
        Bitmap bg = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        if (bg == null) {
            return null;
        }
        capturing = true;
        Canvas canvas = new Canvas(bg);
        draw(canvas);
        capturing = false;
        return bg;
    }


    public BgEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip their own drawing by default; clearing this flag lets the overridden
        // draw run, so the overlay appears.
        setWillNotDraw(false);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        borderColor = Color.parseColor("#90930e4f");
        gridColor = Color.parseColor("#80930e4f");

        strokeWidth = ResUtil.getDimen(R.dimen.space_2);

        photoView = new PhotoView(context);
        photoView.setLimitMinScale(true);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView.setOnViewTapListener(new PhotoGestures.ViewTapListener() {
            @Override
            public void onViewTapped(View view, float x, float y) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });

        // The photo fills the whole layout, so the captured bitmap is fully covered by the photo.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(photoView, params);
    }

    public void setListener(TapListener listener) {
        this.listener = listener;
    }

    public interface TapListener {
        /**
         * tap事件
          */
        void onTap();
    }

    public void setPhotoBitmap(Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
    }
}
