/*
 * Draws a circle centred in the draw bounds with the shorter side as its diameter; nothing is
 * drawn until draw bounds are set.
 */
package ui.spinner;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleSpinnerDrawable extends ShapeSpinnerDrawable {

    @Override
    public void drawShape(Canvas canvas, Paint paint) {
        if (getDrawBounds() != null) {
            int radius = Math.min(getDrawBounds().width(), getDrawBounds().height()) / 2;

            canvas.drawCircle(getDrawBounds().centerX(), getDrawBounds().centerY(), radius, paint);
        }
    }

}
