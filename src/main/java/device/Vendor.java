package device;

import android.os.Build;

import java.util.Locale;

/** Groups phone makers by how their systems let the user choose the home screen. */
public class Vendor {

    public static boolean is(String... makers) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        for (String maker : makers) {
            if (manufacturer.contains(maker) || brand.contains(maker)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return is("huawei", "honor");
    }

    /** Makers whose system shows its own home-app chooser for a HOME intent. */
    public static boolean needsSystemResolver() {
        return is("google", "samsung", "motorola", "sony", "nokia");
    }

    /** Makers that only ask again when a new home app appears. */
    public static boolean needsMockLauncher() {
        return is("oppo", "vivo", "realme", "oneplus");
    }

    /** Makers where the choice is made in the settings' default-apps page. */
    public static boolean needsSettings() {
        return is("xiaomi", "redmi", "meizu");
    }
}
