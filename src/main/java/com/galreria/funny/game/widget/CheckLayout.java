/*
 * Two-state switch that shows one of two labels over a background chosen by its state. The
 * constructor adds both labels, one on the right and one on the left, with the same side margin.
 * setChecked swaps the background and the label visibility and records the state. performClick
 * plays a short scale pulse and runs the normal click handling only when the pulse ends. The view
 * never toggles itself on click, so the click listener has to call setChecked.
 */
package com.galreria.funny.game.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.config.ResourceUtil;

import com.galreria.umeng.R;

/**
 * 重复消除选择开关
 */
public class CheckLayout extends FrameLayout {
    public final TextView yesLabel;
    public final TextView noLabel;

    /**
     * Starts true, but the visuals match it only after the first setChecked call. Until then no
     * background is set and both labels are visible.
     */
    public boolean checked = true;

    public CheckLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final int textColor = Color.parseColor("#0d5d82");
        // The text size is a pixel dimension, which is why setTextSize is given COMPLEX_UNIT_PX.
        final int textSize = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_14);
        final int rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_18);

        noLabel = new TextView(context);
        noLabel.setText(R.string.game_checkbox_item1);
        noLabel.setTextColor(textColor);
        noLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // noLabel sits on the right and yesLabel on the left, both inset by the space_18
        // dimension.
        flp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        flp.rightMargin = rightMargin;
        addView(noLabel, flp);

        yesLabel = new TextView(context);
        yesLabel.setText(R.string.game_checkbox_item2);
        yesLabel.setTextColor(textColor);
        yesLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        flp.leftMargin = rightMargin;
        addView(yesLabel, flp);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean performClick() {
            // Scales to 110% around the center and back: 150 ms out and one reversed repeat of 150
            // ms, about 300 ms in all, before the click listener fires.
            final ScaleAnimation an = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            an.setInterpolator(new AccelerateInterpolator());
            an.setRepeatCount(1);
            an.setRepeatMode(Animation.REVERSE);
            an.setDuration(150L);
            an.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    CheckLayout.super.performClick();
                }
            });
            startAnimation(an);
            // Returns true at once, before the click listener has run.
            return true;
    }

    public void setChecked(boolean check) {
        // Checked shows the colorful background with yesLabel; unchecked shows the gray one with
        // noLabel.
        setBackgroundResource(check ? R.drawable.slider_background_colorful : R.drawable.slider_background_gray);
        noLabel.setVisibility(check ? View.INVISIBLE : View.VISIBLE);
        yesLabel.setVisibility(check ? View.VISIBLE : View.INVISIBLE);
        checked = check;
    }

}
