/*
 * Receives a bitmap once it is ready for use.
 */
package imagecrop;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
