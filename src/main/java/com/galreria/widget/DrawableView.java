/*
 * A plain View that hands all image work to one ImageScaler. The constructor reads the source
 * drawable and a scale type index from XML attributes and passes them to the scaler. It also
 * registers the view as the scaler's Invalidator. onSizeChanged passes the view size, onDraw
 * passes the canvas, and each setter passes its value straight through.
 */
package com.galreria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.galreria.framework.R;

public class DrawableView extends View implements ImageScaler.Invalidator {

    /**
     * The drawableScaleType attribute value is used as an index into this array, so position
     * decides the mapping. For example, 6 selects CENTER_CROP and 11 selects CROP_END. Valid
     * values are 0 through 11.
     */
    public final static ImageScaler.ScaleType[] scaleTypes = {
            ImageScaler.ScaleType.MATRIX,
            ImageScaler.ScaleType.FIT_XY,
            ImageScaler.ScaleType.FIT_START,
            ImageScaler.ScaleType.FIT_CENTER,
            ImageScaler.ScaleType.FIT_END,
            ImageScaler.ScaleType.CENTER,
            ImageScaler.ScaleType.CENTER_CROP,
            ImageScaler.ScaleType.CENTER_INSIDE,
            ImageScaler.ScaleType.CROP_TOP,
            ImageScaler.ScaleType.CROP_BOTTOM,
            ImageScaler.ScaleType.CROP_START,
            ImageScaler.ScaleType.CROP_END
    };

    public final ImageScaler drawer = new ImageScaler();

    public DrawableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scaler learns the view's size only here, so it has no size before the first layout.
        drawer.setSize(w, h);
    }

    public DrawableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.DrawableView, defStyleAttr, 0);
        final Drawable imageDrawable = array.getDrawable(R.styleable.DrawableView_android_src);
        // -1 means the attribute is absent and leads to the CENTER_CROP default below. A value
        // past 11 would go out of the array's bounds.
        final int scaleType = array.getInt(
                R.styleable.DrawableView_drawableScaleType, -1);
        final ImageScaler.ScaleType scaleMode =
                scaleType >= 0 ? scaleTypes[scaleType] : ImageScaler.ScaleType.CENTER_CROP;


        // All attribute values have been read into locals, so the TypedArray can be returned
        // before the scaler is set up.
        array.recycle();
        drawer.setInvalidator(this);
        drawer.setScaleType(scaleMode);
        // The drawable may be null when android:src is not given.
        drawer.setDrawable(imageDrawable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawer.draw(canvas);
    }

    public void setBitmap(Bitmap bitmap) {
        drawer.setBitmap(bitmap);
    }

    public void setColor(int color) {
        drawer.setColor(color);
    }

    public void setDrawable(Drawable drawable) {
        drawer.setDrawable(drawable);
    }

    public void setScaleType(ImageScaler.ScaleType scaleType) {
        drawer.setScaleType(scaleType);
    }
}
