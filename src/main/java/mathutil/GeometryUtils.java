/*
 * Static float helpers for linear interpolation, a scroll-threshold check and point distances;
 * maxDistance measures from a point to each of a rectangle's four corners through distance and
 * keeps the largest through maxOfFour.
 */
package mathutil;

public final class GeometryUtils {

    /**
     * progress 0 gives start and 1 gives end, and values outside that range extrapolate; for
     * example start 0, end 8, progress 0.25 gives 0.75 * 0 + 0.25 * 8 = 2.
     */
    public static float lerp(float start, float end, float progress) {
        return (1 - progress) * start + progress * end;
    }

    public static boolean reachesThreshold(float current, float threshold, float scrollDistance) {
        return current + scrollDistance >= threshold;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.hypot(dx, dy);
    }

    public static float maxDistance(float x, float y, float left, float top, float right, float bottom) {
        float d1 = distance(x, y, left, top);
        float d2 = distance(x, y, right, top);
        float d3 = distance(x, y, right, bottom);
        float d4 = distance(x, y, left, bottom);
        return maxOfFour(d1, d2, d3, d4);
    }

    /**
     * The comparisons are strict, so when values tie a later argument is chosen, which is the same
     * value; for example 5, 5, 2, 1 ends on the second 5.
     */
    public static float maxOfFour(float first, float second, float third, float fourth) {
        float max = first;
        if (!(max > second && max > third && max > fourth)) {
            max = second;
            if (!(max > third && max > fourth)) {
                max = third;
                if (!(max > fourth)) {
                    max = fourth;
                }
            }
        }
        return max;
    }
}
