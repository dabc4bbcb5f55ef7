package app.bitmap;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import util.CloseUtils;

public class BitmapSaver {
    /**
     * Writes the bitmap to path (JPEG for a .jpg name, else PNG), making its folder. Returns the
     * path, or null on failure.
     */
    public static String save(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return null;
            }
            out = new FileOutputStream(file);
            boolean jpeg = path.endsWith(".jpg") || path.endsWith(".jpeg");
            if (!bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out)) {
                return null;
            }
            return path;
        } catch (Exception e) {
            return null;
        } finally {
            CloseUtils.closeQuietly(out);
        }
    }
}
