/*
 * Pairs a fixed-width label on the left with a SeekBar that fills the rest of the row, both
 * configured from XML attributes. The inner bar reports each change to this layout, which
 * refreshes the label according to valueIndicator. It then forwards the change to its own listener
 * either immediately or, with notifyChangeAfterTracking, only when tracking stops. Tracking start
 * and stop pass straight through to stateListener.
 */
package com.galreria.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galreria.framework.R;

import indicator.ValueIndicator;
import app.config.ResourceUtil;

public class SeekBarLayout extends FrameLayout implements
        SeekBar.ValueListener, SeekBar.StateListener{
    public final TextView valueText;
    public final SeekBar seekBar;
    public boolean notifyChangeAfterTracking = false;
    public SeekBar.ValueListener listener;
    public SeekBar.StateListener stateListener;
    /**
     * Text leaves the label untouched by value changes; the other indicators overwrite it on each
     * change.
     */
    public ValueIndicator valueIndicator = ValueIndicator.Text;

    public SeekBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final int textWidth = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_70);
        final int padding = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_2);

        // text
        valueText = new TextView(context);
        valueText.setPadding(padding, 0, padding, 0);
        valueText.setGravity(Gravity.CENTER_HORIZONTAL);
        final LayoutParams textLP = new LayoutParams(textWidth, LayoutParams.WRAP_CONTENT);
        textLP.gravity = Gravity.CENTER_VERTICAL;
        addView(valueText, textLP);

        // seek bar
        seekBar = (SeekBar) View.inflate(context, R.layout.seek_bar, null);
        final LayoutParams barLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A margin equal to the label width puts the bar beside the label instead of under it.
        barLP.leftMargin = textWidth;
        addView(seekBar, barLP);

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SeekBarLayout);
        valueText.setTextColor(array.getColor(R.styleable.SeekBarLayout_android_textColor,
                ResourceUtil.getColorFromRes(R.color.text_color)));
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimensionPixelSize(R.styleable.SeekBarLayout_android_textSize,
                ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_14)));
        String text = array.getString(R.styleable.SeekBarLayout_android_text);
        if (text != null) {
            valueText.setText(text);
        }

        Drawable drawable = array.getDrawable(R.styleable.SeekBarLayout_android_drawable);
        if (drawable != null) {
            setIcon(drawable);
        }

        // The range is set before the default value because setCurValue clamps and converts with
        // the current range.
        seekBar.setMinValue(array.getFloat(R.styleable.SeekBarLayout_seekBar_minValue, 0));
        seekBar.setMaxValue(array.getFloat(R.styleable.SeekBarLayout_seekBar_maxValue, 100));
        seekBar.setCurValue(array.getFloat(R.styleable.SeekBarLayout_seekBar_defaultValue, 0));
        array.recycle();

        // The inner bar must report every change so the label updates live. Deferral is handled by
        // this layout's own flag in onValueChanged and onTrackingStopped.
        seekBar.setNotifyChangeAfterTracking(false);
        // Attached only after the default value is set, so that initial change does not call
        // updateText and the android:text label stays.
        seekBar.setListener(this);
        seekBar.setStateListener(this);
    }

    public SeekBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onTrackingStopped() {
        // Deferred mode reports the bar's final value once, as a user change.
        if (notifyChangeAfterTracking && listener != null) {
            final float value = seekBar.getCurValue();
            listener.onValueChanged(value, true);
        }
        if (stateListener != null) {
            stateListener.onTrackingStopped();
        }
    }

    @Override
    public void onTrackingStarted() {
        if (stateListener != null) {
            stateListener.onTrackingStarted();
        }
    }

    @Override
    public void onValueChanged(float value, boolean fromUser) {
        updateText(value);
        if (!notifyChangeAfterTracking && listener != null) {
            listener.onValueChanged(value, fromUser);
        }
    }

    /**
     * Example for 7.9: ValueInteger shows 7 by truncation, and Value shows 7.9 with the default
     * locale's decimal separator. Progress shows the bar's 0–100 position instead of the value.
     */
    @SuppressLint("DefaultLocale")
    public final void updateText(float value) {
        if (valueIndicator == ValueIndicator.Null) {
            setText("");
        } else if (valueIndicator == ValueIndicator.Progress) {
            setText(String.valueOf(getProgressValue()));
        } else if (valueIndicator == ValueIndicator.ValueInteger) {
            setText(String.valueOf((int) value));
        } else if (valueIndicator == ValueIndicator.Value) {
            setText(String.format("%.1f", value));
        }
    }

    public float getCurValue() {
        return seekBar.getCurValue();
    }

    public int getProgressValue() {
        return seekBar.getProgress();
    }

    /**
     * The explicit updateText runs after any callback from the bar. The label therefore shows the
     * value as passed, and it still refreshes when the progress does not change.
     */
    public void setCurValue(float value) {
        seekBar.setCurValue(value);
        updateText(value);
    }

    public void setIcon(int resID) {
        // 0 is treated as no resource.
        if (resID == 0) return;
        setIcon(ResourceUtil.getDrawableFromRes(resID));
    }

    public void setIcon(Drawable drawable) {
        valueText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        valueText.setCompoundDrawablePadding(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_2));
    }

    public void setListener(SeekBar.ValueListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(float maxValue) {
        seekBar.setMaxValue(maxValue);
    }

    public void setMinValue(float minValue) {
        seekBar.setMinValue(minValue);
    }

    public void setNotifyChangeAfterTracking(boolean notifyChangeAfterTracking) {
        this.notifyChangeAfterTracking = notifyChangeAfterTracking;
    }

    public void setStateListener(SeekBar.StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setText(int resID) {
        valueText.setText(resID);
    }

    public void setText(String text) {
        valueText.setText(text);
    }

    public void setTextColor(int color) {
        valueText.setTextColor(color);
    }

    public void setTextSize(int size) {
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Takes effect at the next value change; the current label is not redrawn.
     */
    public void setValueIndicator(ValueIndicator valueIndicator) {
        this.valueIndicator = valueIndicator;
    }
}
