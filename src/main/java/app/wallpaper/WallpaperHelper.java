/*
 * Builds wallpaper bitmaps and reapplies the system wallpaper. loadWallpaper prefers the
 * launcher's stored background path, loading it at clamped size through ImageRequestBuilder. It
 * falls back to the system wallpaper rendered by drawableToBitmap. showWallpaperDialog asks for
 * confirmation, and handleChoice then runs setWallpaper on a ThreadUtils worker behind a loading
 * dialog. The result is passed through a CachedBitmap to the completion runnable that calls the
 * callback.
 */
package app.wallpaper;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.galreria.umeng.R;

import app.bitmap.BitmapSaver;
import app.config.PathUtil;
import app.iconstore.LauncherStore;
import app.image.DownsampleStrategy;
import app.image.ImageRequestBuilder;
import app.permission.PermissionHelper;
import app.thread.CachedBitmap;
import app.thread.ScreenInfo;
import app.thread.StringUtils;
import app.thread.ThreadUtils;
import ui.dialog.CommonDialog;
import ui.dialog.LoadingDialog;
import ui.dialog.MessageDialog;

public class WallpaperHelper {
	/**
	 * Draws the drawable scaled to cover the (clamped) target size, centered.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		if (drawable == null) {
			return null;
		} else {
			width = clampWidth(width);
			height = clampHeight(height);
			// RGB_565 stores no alpha, so transparent areas come out opaque.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			if (bitmap == null) {
				return null;
			} else {
				int drawableWidth = drawable.getIntrinsicWidth();
				int drawableHeight = drawable.getIntrinsicHeight();
				// A drawable without a positive intrinsic size can't be scaled, so the new bitmap
				// is recycled and null returned.
				if (drawableWidth > 0 && drawableHeight > 0) {
					drawable.setBounds(0, 0, drawableWidth, drawableHeight);
					float scale;
					float translateX;
					float translateY;
					// This scales to cover the target and crops the overflow. Example: a 200x100
					// drawable into 1080x1920 gives 384000 > 108000, so scale = 19.2, the scaled
					// width is 3840, and translateX = -1380 centers the crop.
					if (drawableWidth * height > width * drawableHeight) {
						scale = 1.0F * height / drawableHeight;
						translateX = 0.5F * (width - drawableWidth * scale);
						translateY = 0.0F;
					} else {
						scale = 1.0F * width / drawableWidth;
						translateX = 0.0F;
						translateY = 0.5F * (height - drawableHeight * scale);
					}

					Matrix matrix = new Matrix();
					matrix.setScale(scale, scale);
					// Offsets are rounded to whole pixels before drawing.
					matrix.postTranslate((float) Math.round(translateX), (float) Math.round(translateY));
					Canvas canvas = new Canvas();
					canvas.setBitmap(bitmap);
					canvas.concat(matrix);
					drawable.draw(canvas);
					return bitmap;
				} else {
					bitmap.recycle();
					return null;
				}
			}
		}
	}

	@SuppressLint("MissingPermission")
	public static Bitmap getWallpaperBitmap(Context context, int width, int height) {
		Drawable drawable = null;
		try {
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
			// Without READ_EXTERNAL_STORAGE this returns null. Any throwable leaves drawable null,
			// and only a BitmapDrawable is converted.
			if (!PermissionHelper.hasPermissions(context, "android.permission.READ_EXTERNAL_STORAGE")) {
				return null;
			}
			drawable = wallpaperManager.getDrawable();
		} catch (Throwable ignore) {
		}
		return drawable instanceof BitmapDrawable ? drawableToBitmap(drawable, width, height) : null;
	}

	/**
	 * A non-positive height means screen height, capped at 1920. Example: 0 on a 2400-pixel screen
	 * gives 1920.
	 */
	public static int clampHeight(int height) {
		if (height <= 0) {
			height = ScreenInfo.screenHeight;
		}

		return Math.min(height, 1920);
	}

	/**
	 * A non-positive width means screen width, capped at 1080.
	 */
	public static int clampWidth(int width) {
		if (width <= 0) {
			width = ScreenInfo.screenWidth;
		}

		return Math.min(width, 1080);
	}

	public static void loadWallpaper(Context context, int width, int height, BitmapCallback callback) {
		Bitmap bitmap;
		String wallpaperUrl = LauncherStore.getBackgroundPath(context);
		if (StringUtils.isBlank(wallpaperUrl)) {
			bitmap = getWallpaperBitmap(context, width, height);
		} else {
			Object model = wallpaperUrl;
			if (wallpaperUrl.toLowerCase().startsWith("content://")) {
				model = Uri.parse(wallpaperUrl);
			}

			width = clampWidth(width);
			height = clampHeight(height);
			bitmap = new ImageRequestBuilder<Bitmap>(Bitmap.class).setPreserveAspectRatio(false).setScaleStrategy(DownsampleStrategy.CLOSE_TO).setSkipMemoryCache(false).setFullDiskCache(false).overrideSize(width, height).setModel(model).loadSync();
			// If the stored background fails to load, the system wallpaper is used instead.
			if (bitmap == null) {
				bitmap = getWallpaperBitmap(context, width, height);
			}
		}

		// Runs on the caller's thread and may pass null.
		callback.onResult(bitmap);
	}

	public static boolean handleChoice(Context context, BooleanCallback callback, int button) {
		// Only the positive button starts work. The method returns false in every case.
		if (button == CommonDialog.positiveButtonId) {
			final LoadingDialog loadingDialog = new LoadingDialog(context);
			loadingDialog.show2();
			final CachedBitmap cachedBitmap = new CachedBitmap();
			ThreadUtils.execute(() -> {
				applyWallpaperResult(cachedBitmap, context);
			}, new Runnable() {
				@Override
				public void run() {
					loadingDialog.close();
					callback.onResult(cachedBitmap.dirty);
				}
			});
		}

		return false;
	}

	public static void showWallpaperDialog(Context context, BooleanCallback callback) {
		MessageDialog messageDialog = new MessageDialog(context);
		messageDialog.setTitleRes(2131624248);
		messageDialog.setMessageRes(2131624250);
		messageDialog.addHorizontalButtons(R.string.cancel, R.string.yes);
		// The cancel button is highlighted, not the confirming one.
		messageDialog.highlightButton(CommonDialog.negativeButtonId);
		messageDialog.setKeyInterceptor(button -> handleChoice(context, callback, button));
		messageDialog.show2();
	}

	@SuppressLint("MissingPermission")
	public static boolean setWallpaper(Context context) {
		try {
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
			if (!PermissionHelper.hasPermissions(context, "android.permission.READ_EXTERNAL_STORAGE")) {
				return false;
			}

			Drawable drawable = wallpaperManager.getDrawable();
			// A bitmap wallpaper is set again as it is. Otherwise "wallpaper.jpg" is loaded at
			// screen size, and a failed load returns false.
			if (drawable instanceof BitmapDrawable) {
				wallpaperManager.setBitmap(((BitmapDrawable) drawable).getBitmap());
			} else {
				Bitmap wallpaperBitmap = new ImageRequestBuilder<Bitmap>(Bitmap.class).loadWithSize("wallpaper.jpg", ScreenInfo.screenWidth, ScreenInfo.screenHeight).loadSync();
				if (wallpaperBitmap == null) {
					return false;
				}

				wallpaperManager.setBitmap(wallpaperBitmap);
			}

			return true;
		} catch (Throwable ignore) {
			return false;
		}
	}

	public static String saveBitmapToCache(Bitmap bitmap) {
		// The path is fixed, so each save overwrites the last. null signals a failed save.
		String cachedPath = PathUtil.getCachePath() + "/bg/bg.jpg";
		if (BitmapSaver.save(bitmap, cachedPath) == null) {
			cachedPath = null;
		}

		// The bitmap is recycled whether or not saving worked, so callers must not use it
		// afterwards.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}

		return cachedPath;
	}

	public static void applyWallpaperResult(CachedBitmap cachedBitmap, Context context) {
		cachedBitmap.dirty = setWallpaper(context);
	}

	public static void loadWallpaperAsync(Context context, int width, int height, BitmapCallback callback) {
		// With a null callback nothing is loaded.
		if (callback != null) {
			ThreadUtils.execute(() -> {
				loadWallpaper(context, width, height, callback);
			});
		}
	}

	public interface BitmapCallback {
		void onResult(Bitmap bitmap);
	}

	public interface BooleanCallback {
		void onResult(boolean success);
	}
}
