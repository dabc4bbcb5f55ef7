/*
 * Draws one bitmap, scaled to fill the drawable's bounds, through a single Paint. Bounds start at
 * the bitmap's own pixel size. Alpha and filtering reach the bitmap only through that Paint. A
 * static fade curve, also wrapped as a TimeInterpolator, maps animation progress to a quick rise,
 * a hold and a slow fall.
 */
package app.drawable;

import android.animation.TimeInterpolator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

public class BitmapThumbnailDrawable extends Drawable {
    /**
     * Lets animators use fadeCurve directly as their interpolation.
     */
    public static final TimeInterpolator FADE_INTERPOLATOR = value -> fadeCurve(value);
    public final Bitmap bitmap;
    public final Paint paint;
    public int flags;
    public boolean filterEnabled;
    public boolean antiAlias;
    public int alpha = 255;
    public static final ColorMatrix COLOR_MATRIX = new ColorMatrix();
    public static final SparseArray<ColorFilter> colorFilterCache = new SparseArray<ColorFilter>();

    public BitmapThumbnailDrawable(Bitmap bitmap) {
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        flags = 0;
        filterEnabled = false;
        antiAlias = false;
        this.bitmap = bitmap;
        // Bounds start at the bitmap size, so getMinimumWidth and getMinimumHeight match the
        // intrinsic size until a caller resizes the drawable.
        setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return getBounds().height();
    }

    @Override
    public int getMinimumWidth() {
        return getBounds().width();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A null source rect takes the whole bitmap and scales it to fill the bounds.
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        // Bitmap filtering and anti-aliasing both follow the one flag.
        paint.setAntiAlias(filter);
    }



    /**
     * Rises linearly over 0 to 0.05, holds at 1 until 0.3, then falls linearly to 0 at 1; for
     * example 0.02 gives 0.4, and 0.65 gives (1 - 0.65) / 0.7 = 0.5.
     */
    public static float fadeCurve(float value) {
        float t = 0.05f;
        float t2 = 0.3f;
        if (value < t) {
            return value / t;
        } else if (value < t2) {
            return 1.0f;
        } else {
            return (1.0f - value) / (1.0f - t2);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
