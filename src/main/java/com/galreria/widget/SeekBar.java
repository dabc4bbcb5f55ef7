/*
 * Seek bar whose integer progress, fixed to 0–100 in the constructor, maps linearly onto a float
 * range from minValue to maxValue. Changes reach the ValueListener either on every progress change
 * or, with notifyChangeAfterTracking, once when tracking stops. The StateListener hears tracking
 * start and stop.
 */
package com.galreria.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import gesture.GestureHost;

public class SeekBar extends AppCompatSeekBar implements GestureHost.GestureCallback {
    public float maxValue = 100;
    public float minValue = 0;
    /**
     * When true, programmatic and mid-drag changes are not reported. Only the final value at the
     * end of tracking is, with fromUser true.
     */
    public boolean notifyChangeAfterTracking = false;
    public ValueListener listener;
    public StateListener stateListener;

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(100);

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for setProgress calls, with fromUser false.
                if (!notifyChangeAfterTracking && listener != null) {
                    final float value = progressToValue(seekBar.getProgress(), maxValue, minValue);
                    listener.onValueChanged(value, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                if (stateListener != null) {
                    stateListener.onTrackingStarted();
                }
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                if (notifyChangeAfterTracking && listener != null) {
                    final float value = progressToValue(seekBar.getProgress(), maxValue, minValue);
                    listener.onValueChanged(value, true);
                }
                if (stateListener != null) {
                    stateListener.onTrackingStopped();
                }
            }
        });
    }

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean shouldIntercept() {
        return false;
    }

    /**
     * Linear map from 0–100 progress onto the range; an empty or inverted range falls back to
     * 0–100. Example: min 10, max 30 and progress 50 give 10 + 20 * 50 / 100 = 20.
     */
    public static float progressToValue(int progress, float maxValue, float minValue) {
        float value = maxValue - minValue;
        if (value <= 0) {
            minValue = 0;
            value = 100;
        }
        return (minValue + (value * progress) / 100);
    }

    /**
     * Inverse of progressToValue, truncating toward zero, so a round trip can lose up to one step.
     * Example: 25 in 10–30 gives (15 / 20) * 100 = 75. Values above max return 100, and values
     * below min map to 0.
     */
    public static int valueToProgress(float value, float maxValue, float minValue) {
        float total = maxValue - minValue;
        if (total <= 0) {
            minValue = 0;
            maxValue = 100;
            total = 100;
        }
        if (value > maxValue) return 100;
        if (value < minValue) value = minValue;
        return (int) (((value - minValue) / total) * 100);
    }

    public float getCurValue() {
        return progressToValue(getProgress(), maxValue, minValue);
    }

    /**
     * Clamps here as well as in valueToProgress. setProgress reports to the listener only when the
     * progress actually changes.
     */
    public void setCurValue(float value) {
        if (value > maxValue) {
            value = maxValue;
        }
        if (value < minValue) {
            value = minValue;
        }
        final int progress = valueToProgress(value, maxValue, minValue);
        setProgress(progress);
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * Changing the range leaves the progress as it is, so getCurValue then reports the same
     * progress mapped into the new range.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setNotifyChangeAfterTracking(boolean notifyChangeAfterTracking) {
        this.notifyChangeAfterTracking = notifyChangeAfterTracking;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public interface ValueListener {
        void onValueChanged(float value, boolean fromUser);
    }

    public interface StateListener {
        void onTrackingStarted();
        void onTrackingStopped();
    }
}
