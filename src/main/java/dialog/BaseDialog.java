/*
 * Wraps a platform Dialog that has no title and a transparent window, and whose single FrameLayout
 * root holds the content passed to setContentView. The dialog's show and dismiss listeners call
 * the overridable onShow or onDismiss first, then the optional DialogListener. The back key goes
 * to the wrapper's onBackPressed before any closing happens. A width share takes effect only in
 * show, once the window exists.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.dialog.DialogCallback;
import ui.dialog.DialogListener;

/**
 * A small popup over the activity (a dimmed, centred window), for the game's and the pickers'
 * dialogs. Subclasses hear onShow, onDismiss and the back key.
 */
public class BaseDialog {
    public final Context context;
    public final Dialog dialog;
    public final FrameLayout root;
    public DialogListener listener;
    public DialogCallback callback;
    /** The share of the screen width the popup takes, or 0 to wrap its content. */
    public float widthFraction;

    public BaseDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context) {
            @Override
            public void onBackPressed() {
                // Only when the hook declines does the platform default run; that default cancels
                // the dialog only if it is cancelable.
                if (!BaseDialog.this.onBackPressed()) {
                    super.onBackPressed();
                }
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new FrameLayout(context);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Removes the platform dialog frame, so only the content's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setOnShowListener(d -> {
            onShow();
            if (listener != null) listener.onShow();
        });
        dialog.setOnDismissListener(d -> {
            onDismiss();
            if (listener != null) listener.onDismiss();
        });
    }

    public Context getContext() {
        return context;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /** Told when the user confirms what the popup offered. */
    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The root holds one child at a time, so any earlier content is dropped first.
        root.removeAllViews();
        root.addView(view, params);
    }

    public void setAnimationStyle(int style) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(style);
        }
    }

    public void setDimAmount(float amount) {
        Window window = dialog.getWindow();
        if (window != null) {
            // The dim amount shows only while FLAG_DIM_BEHIND is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(amount);
        }
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setFullScreenWidth(float fraction) {
        widthFraction = fraction;
    }

    public boolean isVisible() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        // setLayout runs after show so it applies to the shown window. For example, 0.8 on a
        // 1080-pixel-wide screen gives 864 pixels, with the height wrapping the content.
        if (window != null && widthFraction > 0) {
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthFraction);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onShow() {
    }

    public void onDismiss() {
    }

    /** Back while shown: true keeps the popup, false closes it. */
    public boolean onBackPressed() {
        return false;
    }
}
