/*
 * Transparent square frame around a PhotoIconView found by id once inflation finishes, and its
 * mirror, load and capture calls delegate to that view. It must be inflated from a layout
 * containing photo_icon_view, or iconView stays null and every delegating call fails.
 */
package com.galreria.funny.photopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galreria.funny.R;

public class PhotoIconEditLayout extends FrameLayout {
    public PhotoIconView iconView;

    public PhotoIconEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoIconEditLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        iconView = (PhotoIconView) findViewById(R.id.photo_icon_view);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Force the height to match the available width.
        if (width > 0) {
            // For example, a width spec of 720 measures the frame as exactly 720 by 720; a width
            // of zero, as under an unspecified spec, falls back to the parent's own height spec.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void toggleMirror() {
        iconView.toggleMirror();
    }

    public Bitmap getResultBitmap() {
        return iconView.captureBitmap();
    }

    public void setupEditLayout(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }
}
