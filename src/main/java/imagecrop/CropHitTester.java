/*
 * Decides which part of the crop rectangle a touch point grabs: a corner, an edge, or the center
 * for moving. findHandle tests in a fixed priority order, and hitTest wraps the winner in a
 * HitResult. The rectangle is held by reference, so changes the owner makes to it are seen on the
 * next test. applyOptions supplies the reach and size thresholds; until it runs they are 0, so
 * only exact corner or edge coordinates hit, and the rectangle always counts as large enough.
 */
package imagecrop;

import android.graphics.RectF;

import imagecrop.HitResult.HitHandle;

/**
 * Represent crop window point hit test utility,
 * check if the specified point hits one of the draggable handles of the crop rect.
 */
public class CropHitTester {

    // current crop window rect.
    public final RectF cropRect;

    // min crop rect size.
    public float minWidth, minHeight;

    // current touch area padding and handle radius.
    public float touchPadding, handleRadius;

    public CropHitTester(RectF cropRect) {
        this.cropRect = cropRect;
    }

    /**
     * The reach is touchPadding. The result is null when the point misses every area.
     */
    public HitResult hitTest(float x, float y) {
        HitHandle h = findHandle(x, y, touchPadding);
        return h != null ? new HitResult(h, this, x, y) : null;
    }

    /**
     * Example: for a rectangle from (100,100) to (400,400) with r = 24, (110,90) gives TOP_LEFT,
     * (250,95) gives TOP, and (250,250) gives CENTER. Corners win over edges because they are
     * tested first.
     */
    public final HitResult.HitHandle findHandle(float x, float y, float r) {
        HitHandle h;
        if (isNearCorner(x, y, cropRect.left, cropRect.top, r)) {
            h = HitHandle.TOP_LEFT;
        } else if (isNearCorner(x, y, cropRect.right, cropRect.top, r)) {
            h = HitHandle.TOP_RIGHT;
        } else if (isNearCorner(x, y, cropRect.left, cropRect.bottom, r)) {
            h = HitHandle.BOTTOM_LEFT;
        } else if (isNearCorner(x, y, cropRect.right, cropRect.bottom, r)) {
            h = HitHandle.BOTTOM_RIGHT;
        } else if (isInside(x, y, cropRect.left, cropRect.top, cropRect.right, cropRect.bottom) && isTooSmall()) {
            // If window core rentangle is too small, only support (center) move action.
            h = HitHandle.CENTER;
        } else if (isNearHorizontalEdge(x, y, cropRect.left, cropRect.right, cropRect.top, r)) {
            h = HitHandle.TOP;
        } else if (isNearHorizontalEdge(x, y, cropRect.left, cropRect.right, cropRect.bottom, r)) {
            h = HitHandle.BOTTOM;
        } else if (isNearVerticalEdge(x, y, cropRect.left, cropRect.top, cropRect.bottom, r)) {
            h = HitHandle.LEFT;
        } else if (isNearVerticalEdge(x, y, cropRect.right, cropRect.top, cropRect.bottom, r)) {
            h = HitHandle.RIGHT;
        } else if (isInside(x, y, cropRect.left, cropRect.top, cropRect.right, cropRect.bottom) && !isTooSmall()) {
            h = HitHandle.CENTER;
        } else {
            h = null;
        }
        return h;
    }

    /**
     * The comparisons are strict: a point exactly on the border is not inside.
     */
    public static boolean isInside(float x, float y, float left, float top, float right, float bottom) {
        return x > left && x < right && y > top && y < bottom;
    }

    /**
     * The hit area is a square of side 2r around the anchor, not a circle.
     */
    public static boolean isNearCorner(float x, float y, float anchorX, float anchorY, float r) {
        return Math.abs(x - anchorX) <= r && Math.abs(y - anchorY) <= r;
    }

    /**
     * The x range is strict, so only the corner tests catch points beyond the ends.
     */
    public static boolean isNearHorizontalEdge(float x, float y, float left, float right, float anchorY, float r) {
        return x > left && x < right && Math.abs(y - anchorY) <= r;
    }

    public static boolean isNearVerticalEdge(float x, float y, float anchorX, float top, float bottom, float r) {
        return Math.abs(x - anchorX) <= r && y > top && y < bottom;
    }

    public final boolean isTooSmall() {
        return !isLargeEnough();
    }

    public float getMinHeight() {
        return minHeight;
    }

    public float getMinWidth() {
        return minWidth;
    }

    public boolean isLargeEnough() {
        // Each side must be at least three times handleRadius. For example, a radius of 19
        // requires 57 or more on both sides.
        return !(cropRect.width() < handleRadius * 3) && !(cropRect.height() < handleRadius * 3);
    }

    /**
     * Must be called before hit testing so that the padding and the size threshold are non-zero.
     */
    public void applyOptions(CropOptions options) {
        // Min width and height of the crop frame.
        minWidth = options.minWidth;
        minHeight = options.minHeight;
        touchPadding = options.touchPadding;
        // Corner handle reach: radius plus handle length.
        handleRadius = options.handleRadius + options.handleLength;
    }
}
