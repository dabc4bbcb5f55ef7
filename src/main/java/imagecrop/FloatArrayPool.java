/*
 * Recycles float arrays. acquire returns a released array if one is pooled, otherwise a new
 * 8-element array. Released arrays keep their old contents and size.
 */
package imagecrop;

import java.util.LinkedList;

public class FloatArrayPool {
    public final LinkedList<float[]> pool = new LinkedList<>();

    public void release(float[] array) {
        if (array == null) {
            return;
        }
        pool.add(array);
    }

    public float[] acquire() {
        float[] array = pool.poll();
        if (array == null) {
            return new float[8];
        }
        return array;
    }
}
