/*
 * Dims its image while touched. applyAlpha picks an image alpha on the 0–255 scale: 90 (about
 * 0.35) when disabled, 180 (about 0.71) while pressed, and 255 at rest. A press schedules
 * resetRunnable 200 ms later, so a still, held finger returns to full alpha. A move cancels that
 * reset, so the pressed look stays until the finger lifts or the gesture is cancelled. setEnabled
 * reapplies the alpha so the disabled state shows at once.
 */
package com.galreria.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可点击的图标，点击时会改变颜色的透明度
 * <p>
 * Some times, we want image view's alpha changed when touched, now this is what we want.
 * </p>
 */
public class AlphaImageView extends AppCompatImageView {
    public final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            applyAlpha(false);
        }
    };

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void applyAlpha(boolean pressed) {
        if (!isEnabled()) {
            setAlpha(90);
        } else if (pressed) {
            setAlpha(180);
        } else {
            setAlpha(255);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first, so click handling is unchanged. Its result is returned as is, so the
        // base class alone decides whether the touch is consumed.
        boolean result = super.onTouchEvent(event);
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    applyAlpha(true);
                    // If no move, lift or cancel arrives within 200 ms, the image returns to full
                    // alpha while the finger is still down.
                    postDelayed(resetRunnable, 200);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A pending reset is dropped, and full alpha is restored in a task posted to
                    // the view's message queue.
                    removeCallbacks(resetRunnable);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            applyAlpha(false);
                        }
                    });
                    break;
                case MotionEvent.ACTION_MOVE:
                    removeCallbacks(resetRunnable);
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Called after super, so isEnabled() already reports the new state and 90 is chosen when
        // disabling.
        applyAlpha(false);
    }
}
