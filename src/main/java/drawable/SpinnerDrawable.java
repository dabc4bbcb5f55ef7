/*
 * Base for spinner drawables. Subclasses draw with the shared paint at angle(). start and stop
 * switch a tick that invalidates the drawable, and a draw that calls scheduleNext queues the next
 * tick about 16 ms later, so frames keep coming until stop.
 */
package drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/** A spinning drawable in one colour; it redraws itself while running. */
public abstract class SpinnerDrawable extends Drawable implements Animatable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean running;
    public final Runnable tick = this::invalidateSelf;

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /** The turn in degrees, one full turn a second. */
    public float angle() {
        // For example, an uptime of 1250 ms gives 250 × 0.36 = 90 degrees.
        return (SystemClock.uptimeMillis() % 1000) * 0.36f;
    }

    public void scheduleNext() {
        // Once stop clears running, a draw queues no further tick.
        if (running) {
            scheduleSelf(tick, SystemClock.uptimeMillis() + 16);
        }
    }

    @Override
    public void start() {
        running = true;
        scheduleNext();
    }

    @Override
    public void stop() {
        running = false;
        // Also removes a tick that is already queued, so no frame follows.
        unscheduleSelf(tick);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
