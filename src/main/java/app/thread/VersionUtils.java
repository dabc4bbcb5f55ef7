/*
 * Reports whether the device runs API level 28 (Android 9 Pie) or newer.
 */
package app.thread;

import android.os.Build;

public class VersionUtils {

	public static boolean isPieOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
	}
}
