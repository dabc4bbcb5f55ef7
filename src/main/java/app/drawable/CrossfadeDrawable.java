/*
 * Swaps one drawable for another with a timed animation: the incoming one grows from nothing and
 * fades in while the outgoing one shrinks and fades out, both scaled about the current drawable's
 * centre. transitionTo records the start time and sets the animating flag. Each draw then works
 * out progress from the uptime elapsed and keeps calling invalidateSelf until the duration has
 * passed. After that it falls back to plain full-alpha drawing. Size comes from the current
 * drawable, and child alpha is rewritten on every frame.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import app.wallpaper.AppSorter;

public class CrossfadeDrawable extends Drawable {
    public Drawable drawable;
    public Drawable previousDrawable;
    public Context context;
    /**
     * Length of the crossfade in milliseconds, compared against the uptime elapsed since
     * transitionTo.
     */
    public int duration = 400;
    public long startTime = 0L;
    public boolean animating = false;
    public CrossfadeDrawable(Context context, Drawable drawable) {
        this.context = context;
        this.drawable = drawable;
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }
    public void transitionTo(Drawable drawable) {
        this.previousDrawable = this.drawable;
        this.drawable = drawable;
        // A null target just clears the current drawable without animating, and draw then paints
        // nothing.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            startTime = SystemClock.uptimeMillis();
            animating = true;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        if (animating) {
            if (previousDrawable == null) {
                // With nothing to fade from, the transition ends at once.
                animating = false;
                drawable.setAlpha(255);
                drawable.draw(canvas);
            } else {
                long elapsed = Math.abs(SystemClock.uptimeMillis() - startTime);
                if (elapsed >= duration) {
                    animating = false;
                    drawable.setAlpha(255);
                    drawable.draw(canvas);
                } else {
                    // With duration 400 and 100 ms elapsed, progress is 0.25: the new drawable is
                    // scaled 0.25 at alpha 63, and the old one, drawn afterwards on top, is scaled
                    // 0.75 at alpha 191.
                    float progress = elapsed * 1f / duration;
                    progress = AppSorter.clamp(progress, 0F, 1F);
                    canvas.save();
                    canvas.scale(progress, progress, getIntrinsicWidth() / 2f, getIntrinsicHeight() / 2f);
                    drawable.setAlpha(toAlpha(progress));
                    drawable.draw(canvas);
                    canvas.restore();

                    float progress2 = 1f - progress;

                    canvas.save();
                    canvas.scale(progress2, progress2, getIntrinsicWidth() / 2f, getIntrinsicHeight() / 2f);
                    previousDrawable.setAlpha(toAlpha(progress2));
                    previousDrawable.draw(canvas);
                    canvas.restore();
                }
                // Requests the next frame; on the finishing frame this asks for one more, which
                // takes the non-animating branch.
                invalidateSelf();
            }
        } else {
            drawable.setAlpha(255);
            drawable.draw(canvas);
        }
    }

    public final int toAlpha(float value) {
        // Truncates toward zero, so 0.25 gives 63 rather than 64.
        return (int) (255f * value);
    }

    @Override
    public int getIntrinsicHeight() {
        if (drawable == null) {
            return 0;
        } else {
            return drawable.getIntrinsicHeight();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        if (drawable == null) {
            return 0;
        } else {
            return drawable.getIntrinsicWidth();
        }
    }
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


}
