package imagecrop;

import android.graphics.Bitmap;

/**
 * Receives the bitmap once it has been saved.
 */
public interface BitmapSaveCallback {
    void onBitmapSaved(Bitmap bitmap);
}
