/*
 * Implements press-twice-to-exit for an activity. The first press shows a tip toast and opens a
 * three-second window, and a second press inside that window returns true and, if asked, finishes
 * the activity.
 */
package app.thread;

import android.app.Activity;
import android.os.SystemClock;

import com.galreria.framework.R;

public class ExitGuard {

	public final Activity activity;
	public long lastBackPressTime;
	public long currentTime;

	public ExitGuard(Activity activity) {
		this.activity = activity;
	}

	public boolean handleExitPress(boolean exitOnPress) {
		// A zero timestamp means no press is pending; it is reset to zero after a confirmed exit,
		// so the next press starts the cycle again.
		if (lastBackPressTime <= 0) {
			lastBackPressTime = SystemClock.uptimeMillis();
			ToastUtils.showToastById(R.string.exit_tips);
		} else {
			currentTime = SystemClock.uptimeMillis();
			// For example, presses at uptime 10000 and 12500 are 2500 ms apart and confirm the
			// exit, while a second press at 14000 shows the tip again and restarts the window.
			if (Math.abs(currentTime - lastBackPressTime) < 3 * 1000) {
				lastBackPressTime = 0;
				if (exitOnPress) {
					finishActivity();
				}
				return true;
			} else {
				lastBackPressTime = SystemClock.uptimeMillis();
				ToastUtils.showToastById(R.string.exit_tips);
			}
		}
		return false;
	}

	public void finishActivity() {
		if (activity != null) {
			activity.finish();
		}
	}

	public void moveToBackground() {
		if (activity != null) {
			try {
				activity.moveTaskToBack(true);
			} catch (Throwable e) {
				// ignore
			}
		}
	}

	public void exitOnBackPress() {
		handleExitPress(true);
	}
}
