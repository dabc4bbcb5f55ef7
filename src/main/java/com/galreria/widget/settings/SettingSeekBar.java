/*
 * Places a vertical LinearLayout under the title, holding a progress label above a SeekBar that
 * starts with a 0 to 100 range. The class registers itself as the bar's value and state listener.
 * It refreshes the label on each change according to valueIndicator and relays events to
 * seekListener and stateListener. When notifyChangeAfterTracking is true, value changes reach
 * seekListener only once, with the final value, when tracking stops.
 */
package com.galreria.widget.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreria.framework.R;
import com.galreria.widget.SeekBar;

import app.config.ResourceUtil;

import indicator.ValueIndicator;

/**
 * @Desc: SettingSeekBar with optional progress text
 */
public class SettingSeekBar extends SettingGroup implements SeekBar.ValueListener, SeekBar.StateListener {
    /**
     * Off by default, so every value change is relayed as it happens.
     */
    public boolean notifyChangeAfterTracking;

    public SeekBar seekBar;
    public TextView progressText;
    /**
     * Starts as null, which matches no branch in updateProgressText, so the label stays unchanged
     * until an indicator is set.
     */
    public ValueIndicator valueIndicator;
    public SeekBar.ValueListener seekListener;
    public SeekBar.StateListener stateListener;

    public SettingSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // The progress text is added before the seek bar, so the label appears above it.
        setContentView(container);

        initProgressText(container);
        initSeekBar(container);
    }

    public final void initSeekBar(LinearLayout container) {
        // The cast requires the root of the seek_bar layout to be this SeekBar class.
        seekBar = (SeekBar) View.inflate(getContext(), R.layout.seek_bar, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16);
        container.addView(seekBar, lp);

        seekBar.setMinValue(0);
        seekBar.setMaxValue(100);
        seekBar.setListener(this);
        seekBar.setStateListener(this);

        // Deferral for seekListener is decided by this class's own flag in onValueChanged and
        // onTrackingStopped.
        seekBar.setNotifyChangeAfterTracking(false);
    }

    public final void initProgressText(LinearLayout container) {
        progressText = new TextView(getContext());
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_24));
        progressText.setTextColor(ResourceUtil.getColorFromRes(R.color.setting_title_color));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.leftMargin = lp.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16);
        lp.bottomMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_20);
        container.addView(progressText, lp);
    }

    @SuppressLint("DefaultLocale")
    public final void updateProgressText(float value) {
        // For value 37.46, Value shows "37.5" and ValueInteger shows "37" by truncation. Progress
        // ignores the argument and reads the bar's progress.
        if (valueIndicator == ValueIndicator.Null) {
            setProgressText("");
        } else if (valueIndicator == ValueIndicator.Progress) {
            setProgressText(String.valueOf(getProgressValue()));
        } else if (valueIndicator == ValueIndicator.ValueInteger) {
            setProgressText(String.valueOf((int) value));
        } else if (valueIndicator == ValueIndicator.Value) {
            // The default locale is used, so the decimal separator can be a comma.
            setProgressText(String.format("%.1f", value));
        }
    }

    public void setCurValue(float value) {
        seekBar.setCurValue(value);
        // The label is refreshed from the value passed in.
        updateProgressText(value);
    }

    public void setMaxValue(float value) {
        // This does not refresh the label.
        seekBar.setMaxValue(value);
    }

    public void setMinValue(float value) {
        seekBar.setMinValue(value);
    }

    public float getCurValue() {
        return seekBar.getCurValue();
    }

    public int getProgressValue() {
        return seekBar.getProgress();
    }

    public void setValueIndicator(ValueIndicator indicator) {
        this.valueIndicator = indicator;
    }

    public void setProgressVisibility(int visibility) {
        progressText.setVisibility(visibility);
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }

    public void setSeekListener(SeekBar.ValueListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setStateListener(SeekBar.StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setNotifyChangeAfterTracking(boolean notifyChangeAfterTracking) {
        this.notifyChangeAfterTracking = notifyChangeAfterTracking;
    }

    @Override
    public void onValueChanged(float value, boolean fromUser) {
        // The label updates on every change, even while seekListener is held back.
        updateProgressText(value);
        if (!notifyChangeAfterTracking && seekListener != null) {
            seekListener.onValueChanged(value, fromUser);
        }
    }

    @Override
    public void onTrackingStarted() {
        if (stateListener != null) {
            stateListener.onTrackingStarted();
        }
    }

    @Override
    public void onTrackingStopped() {
        if (notifyChangeAfterTracking && seekListener != null) {
            // The bar's current value is delivered with fromUser true before stateListener hears
            // that tracking stopped.
            float value = seekBar.getCurValue();
            seekListener.onValueChanged(value, true);
        }
        if (stateListener != null) {
            stateListener.onTrackingStopped();
        }
    }
}
