/*
 * Dims the whole view while touched, using View.setAlpha on the 0–1 scale. A press sets 0.7 and
 * schedules resetRunnable 200 ms later. A move cancels that reset, so the dimmed look stays until
 * the finger lifts or the gesture is cancelled. Lift and cancel restore 1.0 in a posted task.
 * Changing the enabled state reapplies the alpha, giving 0.35 when disabled.
 */
package com.galreria.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可点击的文本（字体颜色），点击时会改变颜色的透明度
 * <p>
 * Some times, we want text view's alpha changed when touched, now this is what we want.
 * </p>
 */
public class AlphaTextView extends AppCompatTextView {

    /**
     * Restores full alpha when a press is held without moving for 200 ms.
     */
    public final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            applyAlpha(false);
        }
    };

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * View alpha on a 0-1 scale: 0.35 when disabled, as AlphaImageView dims, 0.7 while pressed and
     * 1.0 at rest.
     */
    public final void applyAlpha(boolean activated) {
        if (!isEnabled()) {
            setAlpha(0.35f);
        } else if (activated) {
            setAlpha(0.7f);
        } else {
            setAlpha(1.0f);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handling runs first and decides the return value; the alpha changes only follow
        // the touch.
        boolean result = super.onTouchEvent(event);
        // While disabled, touches leave the 0.35 alpha set by setEnabled as it is.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    applyAlpha(true);
                    postDelayed(resetRunnable, 200);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Drops any pending timed reset before posting the restore, so full alpha is
                    // applied once per lift.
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
        // Runs after super, so applyAlpha sees the new enabled state.
        applyAlpha(false);
    }


}
