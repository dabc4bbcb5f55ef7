/*
 * Builds a settings row with the right text hidden and a CheckBox, drawn only by a selector
 * background, pinned to the right of the container. The checked field mirrors the box.
 * setSwitcherCheck sets both without notifying anyone. A click on the box, or on the whole row
 * when setting_switcherClickFullLayout is true, flips the field, pushes it to the box and notifies
 * the OnSwitchChangedListener.
 */
package com.galreria.widget.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.galreria.framework.R;

import app.config.ResourceUtil;

/**
 * @Desc: Switch setting item
 */
public class SettingSwitcher extends SettingLayout {
    public final CheckBox switchBox;
    public boolean checked;

    public SettingSwitcher(Context context) {
        this(context, null);
    }

    public SettingSwitcher(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The switch takes the same right-aligned spot, so the right text is hidden.
        setRightTextVisibility(View.GONE);

        switchBox = new CheckBox(context);
        switchBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        switchBox.setBackgroundResource(R.drawable.checkbox_selector);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_30);
        container.addView(switchBox, lp);

        // Two extra attributes are read from the same SettingLayout styleable that the base class
        // uses.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingLayout);
        boolean checked = a.getBoolean(R.styleable.SettingLayout_setting_switcherValue, false);
        setSwitcherCheck(checked);
        // check full layout click is valid, default false
        boolean fullLayoutClickable = a.getBoolean(R.styleable.SettingLayout_setting_switcherClickFullLayout, false);
        setFullLayoutClickable(fullLayoutClickable);
        a.recycle();
    }

    public void setFullLayoutClickable(boolean fullLayoutClickable) {
        if (fullLayoutClickable) {
            // Passing false does not remove a row handler installed earlier.
            setOnClickListener(this::onRowClicked);
        }
        // The CheckBox toggles itself on click before this handler runs. The handler then sets the
        // box from the flipped field, so the field stays the source of truth.
        switchBox.setOnClickListener(this::onSwitchClicked);
    }

    public void setSwitcherCheck(boolean checked) {
        // No listener is notified here, so code can set the initial state silently.
        this.checked = checked;
        switchBox.setChecked(checked);
    }

    public OnSwitchChangedListener switchListener;

    public void setListener(OnSwitchChangedListener listener) {
        // This overload is separate from the base setListener, which sets a row click handler
        // reporting settingId.
        this.switchListener = listener;
    }

    public interface OnSwitchChangedListener {
        void onSwitchChanged(boolean switchChecked);
    }

    private void onRowClicked(View v) {
        checked = !checked;
        switchBox.setChecked(checked);
        if (switchListener != null) {
            switchListener.onSwitchChanged(checked);
        }
    }

    private void onSwitchClicked(View v) {
        checked = !checked;
        switchBox.setChecked(checked);
        if (switchListener != null) {
            switchListener.onSwitchChanged(checked);
        }
    }
}
