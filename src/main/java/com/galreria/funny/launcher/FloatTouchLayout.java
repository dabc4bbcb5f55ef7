/*
 * A FrameLayout subclass that can be inflated from XML; its inflate hook only calls the
 * framework's, so it adds no behaviour of its own.
 */
package com.galreria.funny.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FloatTouchLayout extends FrameLayout {

    public FloatTouchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }


}
