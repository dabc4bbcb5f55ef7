/*
 * Holds one emoji dock slot: its key, icon, on/off state and an optional launch target, which
 * counts as set only when both package and class name are non-blank.
 */
package app.iconstore;

import android.graphics.Bitmap;

import app.thread.StringUtils;

public class DockItem {
    public String key;
    public int iconResId;

    public boolean enabled;
    public Bitmap icon;
    public String packageName;
    public String className;
    /** Set when an app is chosen for it in the emoji page's chooser. */
    public boolean modified;

    public boolean isComponentSet() {
        return StringUtils.isNotBlank(packageName) && StringUtils.isNotBlank(className);
    }

    public void reset() {
        enabled = false;
        packageName = null;
        className = null;
    }

    /**
     * A null key never matches, even when the other item's key is also null.
     */
    public boolean isSameKey(DockItem item) {
        return key != null && key.equals(item.key);
    }
}
