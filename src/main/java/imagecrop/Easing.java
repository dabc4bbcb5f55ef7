package imagecrop;

/**
 * Cubic easing of an animated value: at time t of duration d it has moved from begin by part of
 * change.
 */
public class Easing {
    public static float easeOut(float t, float begin, float change, float duration) {
        float p = t / duration - 1;
        return change * (p * p * p + 1) + begin;
    }

    public static float easeInOut(float t, float begin, float change, float duration) {
        float p = t / (duration / 2);
        if (p < 1) {
            return change / 2 * p * p * p + begin;
        }
        p -= 2;
        return change / 2 * (p * p * p + 2) + begin;
    }
}
