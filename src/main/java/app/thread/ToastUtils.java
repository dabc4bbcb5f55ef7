/*
 * Shows messages through one shared Toast that is created on first use and then reused with new
 * text and duration, so a new message replaces the current one instead of queueing. All display
 * work is posted to the UI thread through ThreadUtils. The overloads without a context take one
 * from ActivityHolder and use the long duration.
 */
package app.thread;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import core.ActivityHolder;

public class ToastUtils {

	public static Toast toast;

	public static void showToastById(Context appCtx, int stringRes, int duration) {
		// The string resource is looked up on the calling thread before anything is posted.
		showToast(appCtx, appCtx.getResources().getString(stringRes), duration);
	}

	public static void showToast(final Context appCtx, final String msg, final int duration) {
		// Building and showing are posted to the UI thread, which is where the shared Toast is displayed.
		ThreadUtils.postToThread(ThreadUtils.THREAD_TYPE_UI, new Runnable() {
			@Override
			public void run() {
				// The Toast keeps the context from the first call that creates it; contexts passed
				// in later calls are ignored.
				if (toast == null) {
					toast = Toast.makeText(appCtx, msg, duration);
				} else {
					toast.setText(msg);
					toast.setDuration(duration);
				}
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				getToast().show();
			}
		});
	}

	public static Toast getToast() {
		return toast;
	}

	public static void showToastById(int stringId) {
		showToastById(ActivityHolder.getContext(), stringId, Toast.LENGTH_LONG);
	}

	public static void showToastById(Context context, int stringId) {
		showToastById(context, stringId, Toast.LENGTH_LONG);
	}

	public static void showToast(String msg) {
		Context context = ActivityHolder.getContext();
		showToast(context, msg, Toast.LENGTH_LONG);
	}
}
