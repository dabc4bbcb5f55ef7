package com.galreria.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A spinner laid over a page's content while it loads: shown by showLoading or startLoading,
 * hidden by hideLoading, showContent or stopLoading.
 */
public class LoadingLayout extends FrameLayout {
    public final LoadingProgress progress;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new LoadingProgress(context);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void showLoading() {
        animate().cancel();
        setAlpha(1f);
        setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        stopLoading(false);
    }

    public void showContent() {
        stopLoading(false);
    }

    public void startLoading() {
        showLoading();
    }

    /** Hides the spinner, fading it out when animate is set. */
    public void stopLoading(boolean animate) {
        animate().cancel();
        if (animate && getVisibility() == View.VISIBLE) {
            animate().alpha(0f).setDuration(200).withEndAction(() -> setVisibility(View.GONE)).start();
        } else {
            setVisibility(View.GONE);
        }
    }
}
