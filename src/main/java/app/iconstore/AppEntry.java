package app.iconstore;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** An installed app's launcher activity, as the wallpaper, the launcher and the pickers show it. */
public class AppEntry {
    public String packageName;
    public String className;
    public String label;
    public boolean selected;
    /** The radio state of the emoji page's app chooser. */
    public boolean checked;
    public Drawable icon;
    public Bitmap iconBitmap;
    public int iconResId;
    public long installTime;

    public AppEntry() {
    }

    public AppEntry(AppEntry other) {
        packageName = other.packageName;
        className = other.className;
        label = other.label;
        selected = other.selected;
        checked = other.checked;
        icon = other.icon;
        iconBitmap = other.iconBitmap;
        iconResId = other.iconResId;
        installTime = other.installTime;
    }

    public AppEntry(ResolveInfo info) {
        packageName = info.activityInfo.packageName;
        className = info.activityInfo.name;
        iconResId = info.getIconResource();
    }

    /** The same launcher activity: package and class. */
    public boolean isSameApp(AppEntry other) {
        return other != null && equal(packageName, other.packageName) && equal(className, other.className);
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
