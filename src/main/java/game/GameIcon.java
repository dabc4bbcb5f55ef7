/*
 * One shortcut entry: type 1, the default, is a launcher activity keyed by package and activity
 * name, while other types are keyed by path and iconPath.
 */
package game;

import android.graphics.Bitmap;

public class GameIcon {

    public String packageName;
    public String activityName;
    public Bitmap icon;
    public String iconPath;
    public String path;
    public int type = 1;
    public int blockType;
    public boolean selected;

    public boolean isPackageEntry() {
        return this.type == 1;
    }

    public void setPackageType() {
        this.type = 1;
    }

    /**
     * Block types 1 to 5 match the five shortcut slots.
     */
    public boolean hasValidBlock() {
        return this.blockType >= 1 && this.blockType <= 5;
    }
}
