package imagecrop;

/**
 * Indicates when crop guidelines are visible.
 */
public enum GuideVisibility {
    OFF,
    /**
     * This is the default guideMode in CropOptions.
     */
    ON_TOUCH,
    ON
}
