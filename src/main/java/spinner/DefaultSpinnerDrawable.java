/*
 * Draws a round-capped 270-degree arc starting at the base class's time-based angle. The stroke is
 * a tenth of the smaller bound, and the oval is inset by that stroke. Calling scheduleNext from
 * draw keeps the arc turning while running.
 */
package spinner;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import drawable.SpinnerDrawable;

/** A turning arc. */
public class DefaultSpinnerDrawable extends SpinnerDrawable {

    public DefaultSpinnerDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float stroke = Math.min(bounds.width(), bounds.height()) / 10f;
        paint.setStrokeWidth(stroke);
        RectF oval = new RectF(bounds);
        oval.inset(stroke, stroke);
        canvas.drawArc(oval, angle(), 270, false, paint);
        scheduleNext();
    }
}
