/*
 * Icon view whose tint shows its state: blue while pressed or selected, white otherwise.
 * setSelected sets the tint directly, and onTouchEvent adds press feedback without clearing a
 * selected tint.
 */
package com.galreria.photo.crop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.galreria.media.R;

import app.config.ResourceUtil;

public class CropAspectView extends AppCompatImageView {

    public CropAspectView(Context context) {
        this(context, null);
    }

    public CropAspectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropAspectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionMask = event.getActionMasked();
        switch (actionMask) {
            case MotionEvent.ACTION_DOWN: {
                setColorFilter(ResourceUtil.getColorFromRes(R.color.blue_l));
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // On release or cancel, only an unselected icon goes back to white; a selected one
                // keeps its blue.
                if (!isSelected()) {
                    setColorFilter(Color.WHITE);
                }
                break;
            }
        }

        // Returns the superclass result, so normal click handling still runs and the click
        // listener can fire.
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (selected) {
            setColorFilter(ResourceUtil.getColorFromRes(R.color.blue_l));
        } else {
            setColorFilter(Color.WHITE);
        }
    }
}
