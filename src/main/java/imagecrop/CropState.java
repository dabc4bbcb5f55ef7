package imagecrop;

import android.graphics.RectF;

/**
 * Image crop state.
 */
public class CropState {

    /// True if free form is enabled, false if not.
    public boolean freeform;

    /// True if auto fit is enabled, false if not.
    public boolean autoFit;

    /// Current image rotation.
    public float rotation;

    /// Current image zoom amount.
    public float zoom;

    /// Current crop shape.
    public CropShape shape;

    /// Current drawn image rect.
    public RectF imageRect;

    /// Current crop window rect.
    public RectF cropRect;
}
