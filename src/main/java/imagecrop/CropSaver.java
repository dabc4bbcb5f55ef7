package imagecrop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import app.thread.ThreadUtils;

/** Corner-point geometry of the crop view, and the crop itself. */
public class CropSaver {
    /** The bounds of corner points given as x, y pairs. */
    public static RectF pointsToRect(float[] points) {
        RectF rect = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (int i = 1; i < points.length; i += 2) {
            rect.left = Math.min(rect.left, points[i - 1]);
            rect.right = Math.max(rect.right, points[i - 1]);
            rect.top = Math.min(rect.top, points[i]);
            rect.bottom = Math.max(rect.bottom, points[i]);
        }
        return rect;
    }

    /** The rect's corners clockwise from the top left, into points. */
    public static void rectToPoints(RectF rect, float[] points) {
        points[0] = rect.left;
        points[1] = rect.top;
        points[2] = rect.right;
        points[3] = rect.top;
        points[4] = rect.right;
        points[5] = rect.bottom;
        points[6] = rect.left;
        points[7] = rect.bottom;
    }

    /** The length of the first side, from the first corner to the second. */
    public static float pointsWidth(float[] points) {
        return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
    }

    /** The length of the second side, from the second corner to the third. */
    public static float pointsHeight(float[] points) {
        return (float) Math.hypot(points[4] - points[2], points[5] - points[3]);
    }

    /**
     * Crops the bitmap in the background as the view shows it: turned by the rotation, the crop
     * window taken from the drawn image's bounds, an oval cut out for the oval shape. The callback
     * gets the result, or null, on the main thread.
     */
    public static void cropBitmap(Bitmap bitmap, CropState state, BitmapSaveCallback callback) {
        Bitmap[] result = new Bitmap[1];
        ThreadUtils.postToThreadThen(ThreadUtils.THREAD_TYPE_WORK, () -> result[0] = crop(bitmap, state), () -> {
            if (callback != null) {
                callback.onBitmapSaved(result[0]);
            }
        });
    }

    public static Bitmap crop(Bitmap bitmap, CropState state) {
        if (bitmap == null || state.imageRect == null || state.cropRect == null || state.imageRect.width() <= 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(state.rotation);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        float scale = turned.getWidth() / state.imageRect.width();
        Rect area = new Rect(
                Math.max(0, Math.round((state.cropRect.left - state.imageRect.left) * scale)),
                Math.max(0, Math.round((state.cropRect.top - state.imageRect.top) * scale)),
                Math.min(turned.getWidth(), Math.round((state.cropRect.right - state.imageRect.left) * scale)),
                Math.min(turned.getHeight(), Math.round((state.cropRect.bottom - state.imageRect.top) * scale)));
        if (area.width() <= 0 || area.height() <= 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(turned, area.left, area.top, area.width(), area.height());
        if (state.shape != CropShape.OVAL) {
            return cropped;
        }
        Bitmap oval = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(oval);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, oval.getWidth(), oval.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return oval;
    }
}
