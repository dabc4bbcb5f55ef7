/*
 * Draws a horizontal bar by stretching a background drawable over the whole view, then a
 * foreground drawable from the left edge across the share of the width given by progress over
 * maxValue. Both setters clamp their input and call invalidate, so the next onDraw uses the new
 * values.
 */
package com.galreria.funny.game.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.galreria.umeng.R;

import app.config.ResourceUtil;

public class ScoreProgressBar extends View {

    public final Drawable backgroundDrawable;
    public final Drawable progressDrawable;

    public int maxValue = 100;
    public int progress = 0;

    public ScoreProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundDrawable = ResourceUtil.getDrawableFromRes(R.drawable.app_progress_bg);
        progressDrawable = ResourceUtil.getDrawableFromRes(R.drawable.app_progress_fg);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();

        backgroundDrawable.setBounds(0, 0, width, height);
        backgroundDrawable.draw(canvas);

        // Uses integer math. For example, progress 30, maxValue 120 and width 400 give 30*400/120
        // = 100 px. Progress above maxValue is capped to the full width on the next line.
        int maxWidth = progress * width / maxValue;
        if (maxWidth > width) maxWidth = width;

        progressDrawable.setBounds(0, 0, maxWidth, height);
        progressDrawable.draw(canvas);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // A maximum of zero or below falls back to 100, so the division in onDraw never divides by
        // zero.
        if (maxValue <=0 ) this.maxValue = 100;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progress < 0) this.progress = 0;
        invalidate();
    }
}
