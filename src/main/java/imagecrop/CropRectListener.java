package imagecrop;

import android.graphics.RectF;

/**
 * Listen for the crop window rectangle change events.
 */
public interface CropRectListener {
    /**
     * Called when the window of cropping rectangle changes.
     */
    void onCropRectChanged(RectF cropRect);
}
