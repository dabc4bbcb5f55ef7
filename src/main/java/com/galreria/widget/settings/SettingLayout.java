/*
 * Builds a settings row inside either the view itself or an inner RelativeLayout, as
 * useInnerLayout chooses. The row holds a left title with an optional icon, a right value text
 * with an optional icon, and a summary line. The constructor creates the three TextViews in a
 * fixed order, then reads the SettingLayout styleable attributes to apply text, icons, colors,
 * pixel sizes, corner radius and a default background. A summary is shown only for non-blank text,
 * and showing it tightens the title's bottom margin. Clicks on the row reach a
 * SettingClickListener as the row's settingId.
 */
package com.galreria.widget.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import setting.SettingClickListener;

import com.galreria.framework.R;

import app.config.ResourceUtil;

import app.thread.StringUtils;

import outline.RoundOutlineProvider;

public class SettingLayout extends RelativeLayout {
    public final TextView leftTextView;
    public final TextView rightTextView;
    public final TextView summaryTextView;
    /**
     * Holds the text views and anything subclasses add. It is either this view or an inner
     * RelativeLayout with a generated id, so siblings can lay out relative to it.
     */
    public final RelativeLayout container;

    /**
     * Comes from setting_id, defaulting to 0, and is the only data passed to the click listener.
     */
    public int settingId;
    public SettingClickListener listener;

    // view click listener, notify caller
    private void notifyListener(View v) {
        // The field is read once, so the null check and the call use the same reference.
        SettingClickListener listener = this.listener;
        if (listener != null) {
            listener.onSettingClick(settingId);
        }
    }

    public void setListener(SettingClickListener listener) {
        this.listener = listener;
        // A null listener installs nothing, and it does not remove an earlier click handler. That
        // handler then finds the field null and delivers nothing.
        if (listener != null) {
            setOnClickListener(this::notifyListener);
        }
    }

    public SettingLayout(Context context) {
        this(context, null);
    }

    public SettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // use RelativeLayout as inner container
        RelativeLayout container;
        // This is a virtual call made from the constructor, so an override runs before the
        // subclass's own fields are initialized.
        if (useInnerLayout()) {
            container = new RelativeLayout(context);
            container.setId(ViewCompat.generateViewId());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(container, lp);
        } else {
            container = this;
        }
        this.container = container;

        // left text
        final int leftTextId = ViewCompat.generateViewId();
        leftTextView = new TextView(context);
        leftTextView.setId(leftTextId);
        leftTextView.setSingleLine();
        leftTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpLeft.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpLeft.leftMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16);
        // The bottom margin is later switched between space_16 and space_4 by setSummaryText.
        lpLeft.topMargin = lpLeft.bottomMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16);
        container.addView(leftTextView, lpLeft);

        rightTextView = new TextView(context);
        rightTextView.setId(ViewCompat.generateViewId());
        rightTextView.setSingleLine();
        rightTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpRight.addRule(RelativeLayout.CENTER_VERTICAL);
        // With both ALIGN_PARENT_RIGHT and RIGHT_OF, the right text spans from the title to the
        // edge, and its right gravity pins the text to the edge.
        lpRight.addRule(RelativeLayout.RIGHT_OF, leftTextId);
        lpRight.leftMargin = lpRight.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16);
        container.addView(rightTextView, lpRight);

        // summary text
        summaryTextView = new TextView(context);
        // The view starts GONE so that setSummaryText sees a change of visibility the first time
        // non-blank text arrives and adjusts the title margin.
        summaryTextView.setVisibility(GONE);
        summaryTextView.setSingleLine();
        summaryTextView.setGravity(Gravity.LEFT);
        RelativeLayout.LayoutParams lpSummary = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpSummary.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpSummary.addRule(RelativeLayout.BELOW, leftTextId);
        lpSummary.leftMargin = lpSummary.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16);
        lpSummary.bottomMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16);
        container.addView(summaryTextView, lpSummary);

        // When attrs is null, as from the one-argument constructor, every lookup below falls back
        // to its default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingLayout);
        settingId = a.getInteger(R.styleable.SettingLayout_setting_id, 0);

        // Text and icons are applied only when the attribute is present, whereas colors and sizes
        // are always applied with resource defaults.
        String leftStr = a.getString(R.styleable.SettingLayout_setting_leftText);
        if (leftStr != null) {
            setLeftText(leftStr);
        }
        Drawable left = a.getDrawable(R.styleable.SettingLayout_setting_leftIcon);
        if (left != null) {
            setLeftIcon(left);
        }
        setLeftTextColor(a.getColor(R.styleable.SettingLayout_setting_leftTextColor,
                ResourceUtil.getColorFromRes(R.color.setting_title_color)));
        setLeftTextSize(a.getDimensionPixelSize(R.styleable.SettingLayout_setting_leftTextSize,
                ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.setting_title_text_size)));

        String rightStr = a.getString(R.styleable.SettingLayout_setting_rightText);
        if (rightStr != null) {
            setRightText(rightStr);
        }
        Drawable right = a.getDrawable(R.styleable.SettingLayout_setting_rightIcon);
        if (right != null) {
            setRightIcon(right);
        }
        setRightTextColor(a.getColor(R.styleable.SettingLayout_setting_rightTextColor,
                ResourceUtil.getColorFromRes(R.color.setting_title_right_color)));
        setRightTextSize(a.getDimensionPixelSize(R.styleable.SettingLayout_setting_rightTextSize,
                ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.setting_right_text_size)));

        String summaryText = a.getString(R.styleable.SettingLayout_setting_summaryText);
        // This is called even when the attribute is absent, so setSummaryText alone decides the
        // summary's visibility and the title margin.
        setSummaryText(summaryText);
        setSummaryTextColor(a.getColor(R.styleable.SettingLayout_setting_summaryTextColor,
                ResourceUtil.getColorFromRes(R.color.setting_summary_color)));
        setSummaryTextSize(a.getDimensionPixelSize(R.styleable.SettingLayout_setting_summaryTextSize,
                ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.setting_summary_text_size)));

        // The default of 0 keeps the background outline with no clipping.
        int roundRadius = a.getDimensionPixelSize(R.styleable.SettingLayout_setting_roundRadius, 0);
        setRoundRadius(roundRadius);

        // This must come after the last attribute read, because the TypedArray cannot be used once
        // recycled.
        a.recycle();

        // The default background is applied only when XML or a style supplied none, so an explicit
        // background wins.
        if (getBackground() == null) {
            setBackground(ResourceUtil.createColorStateDrawableFromRes(R.color.white, R.color.white_l));
        }
    }

    /**
     * The base row places its views directly in itself, and subclasses return true to get a
     * separate title container.
     */
    public boolean useInnerLayout() {
        return false;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }

    /**
     * Set SettingLayout round radius, valid for (radius > 0).
     *
     * @param radius the round radius
     */
    public void setRoundRadius(int radius) {
        // A radius of 0 or below restores the background outline and turns off clipping. A
        // positive radius clips the row and its children to a RoundOutlineProvider outline.
        if (radius <= 0) {
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            setClipToOutline(false);
        } else {
            setOutlineProvider(new RoundOutlineProvider(radius));
            setClipToOutline(true);
        }
    }

    // left text
    public void setLeftText(int resId) {
        // An id of 0 clears the text instead of calling setText(0), which would fail the resource
        // lookup.
        if (resId != 0) {
            leftTextView.setText(resId);
        } else {
            leftTextView.setText("");
        }
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
    }

    public void setLeftIcon(int resId) {
        // An id of 0 becomes a null drawable, which removes any icon.
        if (resId != 0) {
            setLeftIcon(ResourceUtil.getDrawableFromRes(resId));
        } else {
            setLeftIcon(null);
        }
    }

    public void setLeftIcon(Drawable icon) {
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // Padding is added only when there is an icon, so text without an icon is not shifted.
        int padding = icon != null ? ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16) : 0;
        leftTextView.setCompoundDrawablePadding(padding);
    }

    public void setLeftTextColor(int color) {
        leftTextView.setTextColor(color);
    }

    public void setLeftTextSize(int size) {
        // Sizes are in pixels, matching the getDimensionPixelSize values the constructor passes.
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setLeftTextVisibility(int visibility) {
        leftTextView.setVisibility(visibility);
    }

    // right text
    public void setRightText(int resId) {
        if (resId != 0) {
            rightTextView.setText(resId);
        } else {
            rightTextView.setText("");
        }
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public void setRightIcon(int resId) {
        if (resId != 0) {
            setRightIcon(ResourceUtil.getDrawableFromRes(resId));
        } else {
            setRightIcon(null);
        }
    }

    public void setRightIcon(Drawable icon) {
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        int padding = icon != null ? ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16) : 0;
        rightTextView.setCompoundDrawablePadding(padding);
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

    public void setRightTextSize(int size) {
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setRightTextVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    // summary text
    public void setSummaryText(int resId) {
        setSummaryText(ResourceUtil.getStringFromRes(resId));
    }

    public void setSummaryText(String text) {
        // The old visibility is recorded so the title's layout params are touched only when
        // visibility actually flips.
        int curVisibility = summaryTextView.getVisibility();
        int visibility;
        int margin;
        // Blank text hides the summary but keeps its old text. The title then gets the full
        // space_16 bottom margin because nothing sits under it.
        if (StringUtils.isBlank(text)) {
            visibility = GONE;
            summaryTextView.setVisibility(visibility);
            margin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16);
        } else {
            visibility = VISIBLE;
            summaryTextView.setVisibility(visibility);
            summaryTextView.setText(text);
            // With a visible summary the title's bottom margin shrinks to space_4, so the summary
            // sits close under it.
            margin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_4);
        }
        if (curVisibility != visibility) {
            // The cast holds because the constructor added leftTextView with RelativeLayout
            // params.
            RelativeLayout.LayoutParams lp = (LayoutParams) leftTextView.getLayoutParams();
            lp.bottomMargin = margin;
            leftTextView.requestLayout();
        }
    }

    public void setSummaryTextColor(int color) {
        summaryTextView.setTextColor(color);
    }

    public void setSummaryTextSize(int size) {
        summaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setSummaryTextVisibility(int visibility) {
        // This changes visibility only and leaves the title's bottom margin as setSummaryText last
        // set it.
        summaryTextView.setVisibility(visibility);
    }
}
