/*
 * Static helpers for time formatting, a delayed garbage-collection request on the UI thread,
 * bitmap alpha checks, live wallpaper queries and pickers, opening a store page, and unchecked
 * cast and list copying. scheduleGc depends on ThreadUtils keying pending work by the shared
 * gcRunnable, so every call cancels the previous pending request before posting a new one.
 */
package app.thread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import app.result.RequestCodes;

import java.util.ArrayList;

public class AppUtils {

	public static final Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
	public static final Runnable gcRunnable = System::gc;

	@SuppressLint("DefaultLocale")
	public static String formatTimeMillis(long millis, boolean hideFraction) {
		// Minutes are not capped at 59. For example, 65432 ms gives 65.432 s, which splits into 1
		// minute and 5 seconds, shown as "01:05" or, with the fraction, "01:05.4", and 3600000 ms
		// gives "60:00".
		float fSeconds = millis * 1.0f / 1000;
		int iSeconds = (int)fSeconds;
		int minute = iSeconds / 60;
		int seconds = iSeconds % 60;
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("%02d:%02d", minute, seconds));
		if (!hideFraction) {
			sb.append(".");
			// The tenths digit is truncated, not rounded, so 0.99 s of remainder still shows as 9.
			int percent = (int)((fSeconds - iSeconds) * 10);
			sb.append(String.format("%01d", percent));
		}
		return sb.toString();
	}

	public static String formatTime(long millis) {
		return formatTimeMillis(millis, true);
	}

	/**
	 * Calls within 1.5 s of each other keep pushing the collection back, so System.gc runs once,
	 * 1500 ms after the last call.
	 */
	public static void scheduleGc() {
		ThreadUtils.cancelTask(gcRunnable);
		ThreadUtils.postToThreadDelayed(ThreadUtils.THREAD_TYPE_UI, gcRunnable, 1500);
	}

	/**
	 * Only the three alpha-capable configs count; RGB_565 and any other config, including a null
	 * config, give false.
	 */
	public static boolean hasAlpha(Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		Bitmap.Config config = bitmap.getConfig();
		return (config == Bitmap.Config.ARGB_8888 || config == Bitmap.Config.ARGB_4444
				|| config == Bitmap.Config.ALPHA_8);
	}

	/**
	 * A static wallpaper has no WallpaperInfo, so this is true only when the current wallpaper is
	 * a live wallpaper from this app's own package.
	 */
	public static boolean isLiveWallpaperSet(Context context) {
		return isWallpaperOf(context, context.getPackageName());
	}

	public static boolean isWallpaperOf(Context context, String pkg) {
		if (pkg == null) {
			return false;
		}
		WallpaperManager wm = WallpaperManager.getInstance(context);
		if (wm == null) {
			return false;
		}
		WallpaperInfo wi = wm.getWallpaperInfo();
		if (wi != null) {
			return pkg.equals(wi.getPackageName());
		}
		return false;
	}

	/**
	 * Any exception from parsing or starting the chooser is swallowed, so nothing happens when no
	 * app can handle the market link.
	 */
	public static void openMarketPage(Context context, String pkg) {
		try {
			String url = "market://details?id=" + pkg;
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(Intent.createChooser(intent, ""));
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * With preview set, the intent is replaced by the generic live wallpaper chooser, so the
	 * component extra built above is dropped. An Activity context starts it for a result under
	 * RequestCodes.liveWallpaper; any other context starts it without a result, and start failures
	 * are ignored.
	 */
	public static void openLiveWallpaperPicker(Context context, Class<?> clz, boolean preview) {
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, clz));
		if (preview) {
			intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		}
		try {
			if (context instanceof Activity) {
				((Activity)context).startActivityForResult(intent, RequestCodes.liveWallpaper);
			} else {
				context.startActivity(intent);
			}
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * No check happens here; a wrong type fails with ClassCastException where the caller uses or
	 * assigns the result.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T cast(Object obj) {
		return (T)obj;
	}

	/**
	 * Shallow copy through ArrayList.clone: the new list holds the same element references, and a
	 * null list throws NullPointerException.
	 */
	public static <T> ArrayList<T> copyList(ArrayList<T> list) {
		@SuppressWarnings("unchecked")
		ArrayList<T> l = (ArrayList<T>)list.clone();
		return l;
	}
}
