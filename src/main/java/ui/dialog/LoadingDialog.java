/*
 * A dialog made of a centered spinner with a white message text over it, on a transparent
 * background. Touching outside does not close it. Both views sit in a FrameLayout that is added as
 * the dialog's content. messageView starts empty, and callers set its text.
 */
package ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galreria.framework.R;
import com.galreria.widget.loading.LoadingProgress;

import drawable.SpinnerDrawable;

import app.config.ResourceUtil;

import spinner.DefaultSpinnerDrawable;

public class LoadingDialog extends CommonDialog {
    public TextView messageView;
    public int maxProgress = 100;
    public LoadingDialog(Context context) {
        super(context);
        // The back key can still close it unless shouldInterceptBack or the listener handles the
        // key.
        setCanceledOnTouchOutside2(false);
        setContentBackground(Color.TRANSPARENT);
        setupViews();
    }

    /**
     * Because the method is final, subclasses cannot change what the constructor runs here.
     */
    public final void setupViews() {
        FrameLayout contentView = new FrameLayout(context);
        // No title exists yet, so the content gets dialog_margin_top. The content also becomes
        // customView, so buttons added afterwards have no top margin.
        addContentView(contentView);
        LoadingProgress progressView = new LoadingProgress(context);
        SpinnerDrawable drawable = new DefaultSpinnerDrawable();
        drawable.setColor(ResourceUtil.getColorFromRes(R.color.blue_l));
        progressView.setIndeterminateDrawable(drawable);
        int size = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_80);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        contentView.addView(progressView, layoutParams);
        // Added after the spinner, so the FrameLayout draws the text on top of it. Both are
        // centered.
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16));
        messageView.setTextColor(Color.WHITE);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        contentView.addView(messageView, layoutParams);
    }
}
