/*
 * Builds, in code, a horizontal banner with a rounded gradient background. It holds a title that
 * fills the leftover width and a rounded button on the right. Taps on the button are passed to an
 * optional ClickListener. The setters replace either text, from a resource id or a string. There
 * is no constructor that takes only a Context, so the view is meant to be inflated from XML or
 * built with attributes.
 */
package com.galreria.unlock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.galreria.framework.R;

import app.config.ResourceUtil;

public class UnlockLayout extends LinearLayout {

    public final TextView titleText;
    public final TextView unlockButton;
    public ClickListener listener;


    public UnlockLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnlockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        // The corner radius and all spacing come from dimension resources, read as pixel sizes.
        background.setCornerRadius(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16));
        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // The gradient runs left to right between two opaque ARGB colours. The second colour is
        // reused as the button's text colour.
        background.setColors(new int[]{0xFFFF9A88, 0xFFFF78AA});
        setBackground(background);
        int space8 = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_8);
        // Only vertical padding is set here; horizontal spacing comes from the children's margins.
        setPadding(0, space8, 0, space8);

        int space12 = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_12);
        titleText = new TextView(context);
        // Size is given in pixels because the value is already a pixel size from a resource, so it
        // must not be scaled again as sp.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, space12);
        titleText.setSingleLine();
        titleText.setTextColor(Color.WHITE);
        titleText.setText(R.string.unlock_ads_group);
        // Width 0 with weight 1 gives the title whatever width the button leaves. A long title is
        // then cut to one line instead of pushing the button out.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_12);
        addView(titleText, lp);

        unlockButton = new TextView(context);
        unlockButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, space12);
        unlockButton.setTextColor(0xFFFF78AA);
        unlockButton.setSingleLine();
        unlockButton.setText(R.string.unlock);
        unlockButton.setBackgroundResource(R.drawable.round_white_bg_100);
        int hPadding = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_8);
        int vPadding = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_4);
        unlockButton.setPadding(hPadding, vPadding, hPadding, vPadding);
        unlockButton.setOnClickListener(this::onButtonClick);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Equal margins on both sides keep the button off the title and off the banner's right
        // edge.
        lp.leftMargin = lp.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_12);
        addView(unlockButton, lp);
    }

    private void onButtonClick(View view) {
        // A tap with no listener set does nothing.
        if (listener != null) {
            listener.onClick();
        }
    }

    public void setButtonText(@StringRes int resId) {
        unlockButton.setText(resId);
    }

    public void setButtonText(String text) {
        unlockButton.setText(text);
    }

    public void setText(@StringRes int resId) {
        titleText.setText(resId);
    }

    public void setText(String text) {
        titleText.setText(text);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onClick();
    }
}
