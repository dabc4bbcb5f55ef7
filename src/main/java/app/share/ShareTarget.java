package app.share;

import android.graphics.drawable.Drawable;

/**
 * Share Target record class, contains resolve information of share targets
 */
public class ShareTarget {
    /**
     * app label
     */
    public String label;
    /**
     * app icon drawable
     */
    public Drawable icon;
    /**
     * default value is 1, if value is 2, it is a special share target
     */
    public int type = 1;
    public String packageName;
    public String activityName;

    public ShareTarget() {
    }

    /**
     * Only exactly 2 counts. ShareHandler then opens the full target list instead of launching
     * this target.
     */
    public boolean isSpecialType() {
        return type == 2;
    }

}
