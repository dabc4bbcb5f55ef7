/*
 * Holds a bitmap together with the callback to notify about it.
 */
package imagecrop;

import android.graphics.Bitmap;

public class BitmapRequest {
    public BitmapCallback callback;
    public Bitmap bitmap;
}
