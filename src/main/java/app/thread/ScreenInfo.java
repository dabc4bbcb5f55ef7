/*
 * Caches the application context and display metrics in static fields filled by init. Until init
 * runs, density and densityDpi keep their fallback defaults and all sizes are zero.
 */
package app.thread;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfo {
	public static Context appContext;

	public static float density = 1.0f;
	public static float densityDpi = 120 * 2;
	public static int displayWidth;
	public static int displayHeight;
	public static int screenWidth;
	public static int screenHeight;
	public static int windowWidth;
	public static int windowHeight;

	public static void init(Context context) {
		appContext = context.getApplicationContext();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = displayWidth = dm.widthPixels;
		int height = displayHeight = dm.heightPixels;
		screenWidth = width;
		screenHeight = height;

		density = dm.density;
		densityDpi = dm.densityDpi;
	}

	public static boolean isPortrait() {
		// Uses the sizes captured at the last init, so a later rotation is not reflected until
		// init runs again; a square display counts as not portrait.
		return displayWidth < displayHeight;
	}
}
