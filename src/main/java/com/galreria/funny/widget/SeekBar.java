/*
 * A seek bar that reports through GestureHost.GestureCallback that it does not allow gestures.
 * Otherwise it behaves like the AppCompat seek bar.
 */
package com.galreria.funny.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import ui.GestureHost;

public class SeekBar extends AppCompatSeekBar implements GestureHost.GestureCallback {
    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean allowsGesture() {
        return false;
    }
}
