/*
 * A View that holds a float value and draws ticks relative to it, with the tick at value under the
 * centre line. A drag adds one stepValue for each spacing pixels the finger moves and clamps the
 * result to the option's range. The listener hears the rounded value only when its integer
 * changes. setOption resets the value without notifying.
 */
package com.galreria.widget.ruler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ruler.CropEditListener;
import ruler.RulerOption;

/**
 * A horizontal ruler of ticks, one per step, the value at its centre marked; dragging it sideways
 * sets the value within the option's range and tells the listener.
 */
public class RulerView extends View {
    public RulerOption option = new RulerOption();
    public CropEditListener listener;
    public float value;
    public float lastX;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2);
    }

    public void setOption(RulerOption option) {
        this.option = option;
        // Starts at 0 clamped into the range: a range of 10..50 gives 10, and -45..45 gives 0.
        value = Math.max(option.minValue, Math.min(option.maxValue, 0));
        invalidate();
    }

    public void setListener(CropEditListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Dragging left moves the ruler left, bringing higher values to the centre.
            float next = value + (lastX - event.getX()) / option.spacing * option.stepValue;
            // Updated on every move, so each event adds only its own delta: with spacing 20 and
            // stepValue 1, a 40 px move to the left raises value by 2.
            lastX = event.getX();
            next = Math.max(option.minValue, Math.min(option.maxValue, next));
            // Only a change of the rounded value is reported: 2.4 to 2.6 reports 3, while 2.1 to
            // 2.4 reports nothing.
            if (Math.round(next) != Math.round(value) && listener != null) {
                listener.onRotate(Math.round(next));
            }
            value = next;
            invalidate();
        }
        // Consuming every event, down included, keeps the move events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        int height = getHeight();
        paint.setColor(Color.GRAY);
        for (int step = option.minValue; step <= option.maxValue; step += option.stepValue) {
            // The tick equal to value lands on centreX, and each step away from it lies spacing
            // pixels further out; ticks off the view are skipped.
            float x = centerX + (step - value) / option.stepValue * option.spacing;
            if (x >= 0 && x <= getWidth()) {
                // Steps that are multiples of ten stepValues get half-height ticks and the rest
                // quarter-height ones: with stepValue 1, that means 0, 10, -10 and so on.
                float tick = step % (option.stepValue * 10) == 0 ? height / 2f : height / 4f;
                canvas.drawLine(x, height - tick, x, height, paint);
            }
        }
        paint.setColor(Color.WHITE);
        // The full-height white line at the centre marks the current value.
        canvas.drawLine(centerX, 0, centerX, height, paint);
    }
}
