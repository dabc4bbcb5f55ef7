package imagecrop;

import android.graphics.Color;

import app.config.ResourceUtil;

import com.galreria.framework.R;

/**
 * Crop option set.
 */
public class CropOptions {

    /**
     * Current crop window shape, default is Rectangle.
     */
    public CropShape shape = CropShape.RECTANGLE;

    /**
     * Visibility of guidelines, default is on touch.
     */
    public GuideVisibility guideMode = GuideVisibility.ON_TOUCH;

    /**
     * Padding value added to crop window touch area.
     */
    public float touchPadding = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_24);

    /**
     * Guidelines column, row count, default is 4.
     */
    public int gridLineCount = 4;

    /**
     * True if width and height ratio should be fixed.
     * False if result can be any width or height, default fixed is false.
     */
    public boolean fixedAspect = false;

    /**
     * Raw pixels, unlike the resource-based sizes, which scale with screen density.
     */
    public int strokeWidth = 1;

    public int guideWidth = 1;

    public int cornerWidth = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_3);

    /**
     * An alpha of 170 of 255 makes this white about two-thirds opaque.
     */
    public int overlayColor = Color.argb(170, 255, 255, 255);

    public int handleStrokeWidth = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_2);

    /**
     * Radius of the corner handles.
     */
    public int handleRadius = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_5);

    /**
     * CropHitTester adds this to handleRadius to get the reach of a corner handle.
     */
    public int handleLength = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_14);

    public int handleColor = Color.WHITE;

    /**
     * Min width of the crop frame.
     */
    public int minWidth = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_42);

    /**
     * Min height of the crop frame.
     */
    public int minHeight = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_42);

    /**
     * Aspect ratio scale factor, default value is 1.0.
     */
    public float aspectScale = 1.0f;

    public int borderWidth = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_1);

    public int borderColor = Color.argb(170, 255, 255, 255);;

    /**
     * An alpha of 160 of 255 gives black at roughly 63% opacity.
     */
    public int maskColor = Color.argb(160, 0, 0, 0);
}
