package app.wallpaper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;

import app.bitmap.BitmapSaver;
import app.config.ResourceUtil;
import app.drawable.BitmapThumbnailDrawable;
import app.iconstore.AppEntry;
import app.iconstore.IconPhoto;
import app.iconstore.LauncherStore;
import app.thread.ThreadUtils;
import media.MediaItem;

/** Icon bitmaps of apps and photos at the size the user chose, and the photo icons' files. */
public class IconUtils {

    public interface PhotosCallback {
        void onResult(ArrayList<IconPhoto> photos);
    }

    /** The icon size setting in pixels. */
    public static int getIconSize(Context context) {
        return LauncherStore.getIconDimension(context);
    }

    /** The corner radius of a rounded icon: a fifth of its width. */
    public static int getCornerRadius(int width) {
        return width / 5;
    }

    /** The drawable drawn on a transparent square of the icon size. */
    public static Bitmap createIconBitmap(Context context, Drawable drawable) {
        int size = getIconSize(context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /** The centre square of the bitmap, scaled to the icon size. */
    public static Bitmap createIconBitmap(Context context, Bitmap source) {
        int size = getIconSize(context);
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, size, size, true);
    }

    public static Bitmap createIconBitmap(Context context, AppEntry app) {
        if (app.iconBitmap != null) {
            return app.iconBitmap;
        }
        if (app.icon != null) {
            return createIconBitmap(context, app.icon);
        }
        return loadAppIcon(context, app);
    }

    /** The app's current icon from the package manager, or null when it is gone. */
    public static Bitmap loadAppIcon(Context context, AppEntry app) {
        try {
            PackageManager pm = context.getPackageManager();
            Drawable icon = pm.getActivityIcon(new android.content.ComponentName(app.packageName, app.className));
            return createIconBitmap(context, icon);
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable toIcon(Bitmap bitmap) {
        return new BitmapThumbnailDrawable(bitmap);
    }

    /** The bitmap scaled to size, with round corners of the radius. */
    public static Bitmap createRoundedBitmap(Bitmap source, int size, int radius) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, size, size, true);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        return output;
    }

    /** Where the photo icons are kept. */
    public static String getPhotoDir() {
        return ResourceUtil.appContext.getFilesDir().getAbsolutePath() + "/photo_icons";
    }

    public static boolean hasPhotoFiles() {
        String[] names = new File(getPhotoDir()).list();
        return names != null && names.length > 0;
    }

    /** Saves the bitmap as a new PNG in dir; returns its path, or null on failure. */
    public static String saveBitmap(Bitmap bitmap, String dir) {
        if (bitmap == null) {
            return null;
        }
        String path = dir + "/" + System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + ".png";
        return BitmapSaver.save(bitmap, path);
    }

    /**
     * Makes an icon photo for each picked image, saved under getPhotoDir(), in the background;
     * the callback gets those that could be read, on the main thread.
     */
    public static void createPhotoItems(Context context, ArrayList<MediaItem> items, PhotosCallback callback) {
        ArrayList<IconPhoto> photos = new ArrayList<>();
        ThreadUtils.postToThreadThen(ThreadUtils.THREAD_TYPE_WORK, () -> {
            int size = getIconSize(context);
            for (MediaItem item : items) {
                Bitmap bitmap = decode(context, item, size);
                if (bitmap == null) {
                    continue;
                }
                IconPhoto photo = new IconPhoto(item);
                photo.iconPath = saveBitmap(createIconBitmap(context, bitmap), getPhotoDir());
                if (photo.iconPath != null) {
                    photo.icon = BitmapFactory.decodeFile(photo.iconPath);
                    photos.add(photo);
                }
            }
        }, () -> callback.onResult(photos));
    }

    /** The image of a media item, read at about twice the size asked for. */
    public static Bitmap decode(Context context, MediaItem item, int size) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            read(context, item, options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= size * 2 && options.outHeight / (options.inSampleSize * 2) >= size * 2) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return read(context, item, options);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap read(Context context, MediaItem item, BitmapFactory.Options options) throws Exception {
        if (item.uri != null) {
            try (java.io.InputStream in = context.getContentResolver().openInputStream(item.uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
        return BitmapFactory.decodeFile(item.path, options);
    }
}
