/*
 * Routes touches that land outside a dialog's content area to the dialog as an outside touch.
 * Touches inside the content bounds, shifted by the left and top insets, return false and are
 * handled normally. Other touches are copied, relabelled and passed to the dialog's own
 * onTouchEvent.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogOutsideTouchListener implements View.OnTouchListener {
	public final int insetLeft, insetTop;
	public final int touchSlop;

	@NonNull
	public final Dialog dialog;

	public DialogOutsideTouchListener(@NonNull Dialog dialog, @NonNull Rect insets) {
		this.dialog = dialog;
		insetLeft = insets.left;
		insetTop  = insets.top;
		// Used only on releases before P, to place the rewritten event just beyond the window
		// touch slop so it counts as out of bounds.
		touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
	}

	@Override
	public boolean onTouch(@NonNull View view, @NonNull MotionEvent event) {
		View container = view.findViewById(android.R.id.content);
		int left = container.getLeft() + insetLeft;
		int right = left + container.getWidth();
		int top = container.getTop() + insetTop;
		int bottom = top + container.getHeight();
		RectF rect = new RectF(left, top, right, bottom);
		// Returning false lets the touched view handle touches inside the content.
		if (rect.contains(event.getX(), event.getY())) {
			return false;
		}
		// The copy is rewritten, so the event the caller passed in keeps its original action and
		// location.
		MotionEvent ev = MotionEvent.obtain(event);
		// An up becomes ACTION_OUTSIDE; down and move events keep their own action.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			ev.setAction(MotionEvent.ACTION_OUTSIDE);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			ev.setAction(MotionEvent.ACTION_DOWN);
			ev.setLocation(-touchSlop - 1, -touchSlop - 1);
		}
		view.performClick();
		return dialog.onTouchEvent(ev);
	}
}
