/*
 * Places every child spinner in the same small square at the top centre of the square-clipped
 * bounds, then draws each one rotated about the centre by an equal share of a full turn, so the
 * children sit evenly spaced around a ring.
 */
package ui.spinner;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 组合型转子，它由多个子转子动画组成
 */
public abstract class MultiSpinnerDrawable extends SpinnerGroupDrawable {

    public MultiSpinnerDrawable() {
        super();
    }

    public MultiSpinnerDrawable(int i) {
        super(i);
    }

    @Override
    public void drawChildren(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++) {
            SpinnerDrawable spinner = getChildAt(i);
            int saveCount = canvas.save();
            // Example: with 4 children the rotations are 0, 90, 180 and 270 degrees.
            canvas.rotate(360f * i / getChildCount(), getBounds().centerX(),
                    getBounds().centerY());
            spinner.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        Rect bounds2 = SpinnerDrawable.clipSquare(bounds);

        // Example: a 360 px square with 8 children gives (int)(π·360/3.6/8) = 39, so each child is
        // 78 px square.
        int radius = (int) (Math.PI * bounds2.width() / 3.6f / getChildCount());
        int left = bounds2.centerX() - radius;
        int right = bounds2.centerX() + radius;

        for (int i = 0; i < getChildCount(); i++) {
            SpinnerDrawable spinner = getChildAt(i);
            spinner.setDrawBounds(left, bounds2.top, right, bounds2.top + radius * 2);
        }
    }

}
