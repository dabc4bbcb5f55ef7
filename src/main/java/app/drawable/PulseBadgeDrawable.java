/*
 * Shows an icon centred on a translucent filled circle and animates an icon change as a pulse: the
 * old icon shrinks to nothing, then the new one grows back to full size. Progress moves by a fixed
 * step on each drawn frame, not by time. Because draw keeps calling invalidateSelf while an old
 * icon is held, the animation's speed follows the frame rate.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.galreria.umeng.R;

import app.config.ResourceUtil;
import app.wallpaper.AppSorter;

public class PulseBadgeDrawable extends Drawable {
    public final Paint paint;
    public Drawable drawable;
    public Context context;
    public boolean reversing;
    public float progress = 1.0f;
    public Drawable oldDrawable;
    public final int size;
    public final int drawableHeight;
    public PulseBadgeDrawable(Context context, Drawable drawable, int color) {
        this.context = context;
        this.drawable = drawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int padding = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_4);
        drawableHeight = drawable.getIntrinsicHeight();
        // The circle's diameter is the icon height plus the space_4 padding on each side, and
        // width reports the same value, so the badge is square.
        size = drawableHeight + 2 * padding;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAlpha(50);
    }

    public void setDrawable(Drawable drawable) {
        // If this is called mid-animation, the drawable set by the previous call becomes the one
        // that shrinks, starting from the current progress.
        this.oldDrawable = this.drawable;
        this.reversing = true;
        this.drawable = drawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        invalidateSelf();
    }
    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);
        if (oldDrawable != null) {
            canvas.save();
            if (reversing) {
                // From 1, thirteen steps of 0.08 overshoot past 0, and thirteen more overshoot
                // past 1, so the exact comparison with 0 further down relies on the clamp call
                // bounding progress to 0 and 1.
                progress -= 0.08f;
            } else {
                progress += 0.08f;
            }
            progress = AppSorter.clamp(progress, 0, 1);
            // Offsets both axes by half the difference between the badge size and the icon height,
            // which centres a square icon.
            int padding = (size - drawableHeight) / 2;
            canvas.scale(progress, progress, size / 2, size / 2);
            canvas.translate(padding, padding);
            if (reversing) {
                oldDrawable.draw(canvas);
            } else {
                drawable.draw(canvas);
            }
            canvas.restore();
            if (progress == 0) {
                reversing = false;
            }
            if (!reversing && progress >= 1) {
                // Dropping the old icon ends the animation and stops the repeated invalidation.
                oldDrawable = null;
            }
            invalidateSelf();

        } else {
            canvas.save();
            int padding = (size - drawableHeight) / 2;
            canvas.translate(padding, padding);
            drawable.draw(canvas);
            canvas.restore();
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
    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }
}
