/*
 * Tracks one drag of a crop-window handle. It is created at the touch's start point, then drag
 * gets each new finger position and edits the given rect in place, in view pixels. lastX and lastY
 * carry the previous position between calls, so each move is relative.
 */
package imagecrop;

import android.graphics.RectF;

/** The crop window's handle under a finger, which moves the window as the finger moves. */
public class HitResult {
    public enum HitHandle {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
    }

    public final HitHandle handle;
    public final CropHitTester tester;
    public float lastX, lastY;

    public HitResult(HitHandle handle, CropHitTester tester, float x, float y) {
        this.handle = handle;
        this.tester = tester;
        this.lastX = x;
        this.lastY = y;
    }

    /**
     * Moves the handle by the finger's travel since the last call. The center moves the whole
     * window inside the view; an edge or corner moves only its sides, inside the view and keeping
     * the tester's minimum size. With a fixed ratio (width / height) the other side follows.
     */
    public void drag(RectF rect, float x, float y, int viewWidth, int viewHeight, boolean fixed, float ratio) {
        float dx = x - lastX;
        float dy = y - lastY;
        lastX = x;
        lastY = y;
        if (handle == HitHandle.CENTER) {
            // Clamping stops the window at the view's edges: with left at 10 and dx of -30, the
            // window moves only -10.
            rect.offset(clamp(dx, -rect.left, viewWidth - rect.right), clamp(dy, -rect.top, viewHeight - rect.bottom));
            return;
        }
        // A minimum of at least 1 keeps the rect from collapsing to zero width or height.
        float minWidth = Math.max(tester.minWidth, 1);
        float minHeight = Math.max(tester.minHeight, 1);
        boolean left = handle == HitHandle.LEFT || handle == HitHandle.TOP_LEFT || handle == HitHandle.BOTTOM_LEFT;
        boolean right = handle == HitHandle.RIGHT || handle == HitHandle.TOP_RIGHT || handle == HitHandle.BOTTOM_RIGHT;
        boolean top = handle == HitHandle.TOP || handle == HitHandle.TOP_LEFT || handle == HitHandle.TOP_RIGHT;
        boolean bottom = handle == HitHandle.BOTTOM || handle == HitHandle.BOTTOM_LEFT || handle == HitHandle.BOTTOM_RIGHT;
        // For example, with right at 200 and minWidth at 50, the left side stops at 150.
        if (left) rect.left = clamp(rect.left + dx, 0, rect.right - minWidth);
        if (right) rect.right = clamp(rect.right + dx, rect.left + minWidth, viewWidth);
        if (top) rect.top = clamp(rect.top + dy, 0, rect.bottom - minHeight);
        if (bottom) rect.bottom = clamp(rect.bottom + dy, rect.top + minHeight, viewHeight);
        if (!fixed || ratio <= 0) {
            return;
        }
        // With only a top or bottom handle, the width follows the new height around the current
        // centre. It is narrowed if it would leave the view, and the height is then taken again
        // from that width.
        if (!left && !right) {
            float centerX = rect.centerX();
            float half = Math.min(rect.height() * ratio / 2, Math.min(centerX, viewWidth - centerX));
            rect.left = centerX - half;
            rect.right = centerX + half;
            if (top) rect.top = rect.bottom - 2 * half / ratio;
            else rect.bottom = rect.top + 2 * half / ratio;
        } else {
            // This is the tallest height that fits in the view from the fixed side. A plain left
            // or right handle keeps the vertical centre, so the limit is twice the centre's
            // distance to the nearer edge.
            float maxHeight = top ? rect.bottom : bottom ? viewHeight - rect.top
                    : 2 * Math.min(rect.centerY(), viewHeight - rect.centerY());
            // For example, a width of 300 with ratio 1.5 gives a height of 200. If maxHeight is
            // smaller, the width is rederived as height × ratio.
            float height = Math.min(rect.width() / ratio, maxHeight);
            if (left) rect.left = rect.right - height * ratio;
            else rect.right = rect.left + height * ratio;
            if (top) {
                rect.top = rect.bottom - height;
            } else if (bottom) {
                rect.bottom = rect.top + height;
            } else {
                float centerY = rect.centerY();
                rect.top = centerY - height / 2;
                rect.bottom = centerY + height / 2;
            }
        }
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
