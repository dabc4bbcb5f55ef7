/*
 * A centred tab-style label that draws a bar along its bottom edge while selected. The constructor
 * sets text size, a colour state list built from two colour resources, horizontal padding, the bar
 * height, and the bar colour. setLineColor replaces the bar drawable and redraws. onDraw draws the
 * text first and then the bar over it.
 */
package com.galreria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.galreria.framework.R;

import app.config.ResourceUtil;

public class LineTextView extends AppCompatTextView {

    public Drawable lineDrawable;
    public final int lineHeight;

    public LineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_14));
        setTextColor(ResourceUtil.createColorStateListFromRes(R.color.text_color, R.color.pink));
        int space8 = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_8);
        setPadding(space8, 0, space8, 0);
        lineHeight = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_2);
        // Sets the bar drawable in the constructor, so onDraw never finds it null.
        setLineColor(ResourceUtil.getColorFromRes(R.color.pink));
    }

    public void setLineColor(int color) {
        lineDrawable = new ColorDrawable(color);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            int width = getWidth();
            int height = getHeight();
            // Bounds start at the top with the bar's height, and the canvas is moved down. With
            // height 48 and lineHeight 4, the bar covers rows 44 to 48.
            lineDrawable.setBounds(0, 0, width, lineHeight);
            // Saving and restoring keeps the translation from affecting anything drawn later on
            // this canvas.
            canvas.save();
            canvas.translate(0, height - lineHeight);
            lineDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
