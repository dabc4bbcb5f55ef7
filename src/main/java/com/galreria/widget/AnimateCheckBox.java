/*
 * Draws an animated round check box whose state changes through chained ValueAnimators. Checking
 * grows the circle from one eighth of its size to nearly full, blending from the unchecked colour
 * to the checked colour, and then draws the check mark. Unchecking reverses this: it retracts the
 * mark and then shrinks the circle. One shared animating flag makes each stage refuse to start
 * while another runs, and each stage clears the flag before it chains the next. The checked field
 * and the listener change only at the end of the circle stage. onSizeChanged derives all geometry
 * from the padded size.
 */
package com.galreria.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.galreria.framework.R;

public class AnimateCheckBox extends View {
    private Paint circlePaint;
    private Paint linePaint;
    /**
     * Length of each stage in milliseconds; a full check or uncheck runs two stages in sequence.
     */
    private int duration = 150;
    private int size;
    private int centerX;
    private int centerY;
    /**
     * Current circle radius in pixels, animated between size*0.125 and about size*0.5.
     */
    private int radius;
    private int strokeWidth;
    private int uncheckColor = Color.GRAY;
    private int circleColor = Color.RED;
    private int lineColor = Color.WHITE;
    private boolean checked;
    /**
     * Three x,y pairs: the start, the bend and the end of the check mark.
     */
    private float[] checkPoints = new float[6];
    /**
     * Fraction from 0 to 1 of the check mark that is drawn.
     */
    private float progress;

    private CheckedChangeListener listener;
    private boolean animating;

    public AnimateCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimateCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = 4;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimateCheckBox, defStyleAttr, 0);
        circleColor = typedArray.getColor(R.styleable.AnimateCheckBox_checkedColor, Color.RED);
        uncheckColor = typedArray.getColor(R.styleable.AnimateCheckBox_uncheckedColor, Color.GRAY);
        lineColor = typedArray.getColor(R.styleable.AnimateCheckBox_checkLineColor, Color.WHITE);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.AnimateCheckBox_checkStrokeWidth, 4);
        duration = typedArray.getInteger(R.styleable.AnimateCheckBox_animationDuration, 150);
        typedArray.recycle();
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(circleColor);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // checked flips only when a circle stage ends, so a click during an animation is
                // dropped by the animating guard.
                if (checked) {
                    collapseCheckMark();
                } else {
                    animateCheck();
                }
            }
        });
    }

    /**
     * Interpolates each ARGB channel linearly and truncates toward zero; at 0.5 from 0xFF888888 to
     * 0xFFFF0000 red becomes 136+59=195 and green and blue become 136-68=68.
     */
    private int blendColor(float progress, int start, int end) {
        if (progress <= 0) {
            return start;
        }
        if (progress >= 1) {
            return end;
        }
        // Masking with 0xff removes the sign bits that the arithmetic shift spreads from the alpha
        // byte.
        int a = start >> 24 & 0xff;
        int r = start >> 16 & 0xff;
        int g = start >> 8 & 0xff;
        int b = start & 0xff;

        int da = end >> 24 & 0xff;
        int dr = end >> 16 & 0xff;
        int dg = end >> 8 & 0xff;
        int db = end & 0xff;

        a = a + (int) ((da - a) * progress);
        r = r + (int) ((dr - r) * progress);
        g = g + (int) ((dg - g) * progress);
        b = b + (int) ((db - b) * progress);

        return a << 24 | r << 16 | g << 8 | b;
    }


    private void animateUncheck() {
        if (animating) {
            return;
        }
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // (1-f)*0.375+0.125 moves the radius from size/2 down to size/8; for size 80 it
                // goes from 40 to 10.
                radius = (int) ((1 - f) * size * 0.375f + size * 0.125f);
                if (f >= 1) {
                    checked = false;
                    animating = false;
                    if (listener != null) {
                        listener.onCheckedChanged(AnimateCheckBox.this, false);
                    }
                }
                invalidate();
            }
        });
    }

    private void animateCheck() {
        if (animating) {
            return;
        }
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // For size 80 the end radius is (int)(29.6+10)=39, the value onDraw treats as
                // fully checked.
                radius = (int) (size * f * 0.37f + size * 0.125f);
                if (f >= 1) {
                    checked = true;
                    // Cleared before drawCheckMark, whose own animating guard would otherwise
                    // return at once.
                    animating = false;
                    if (listener != null) {
                        listener.onCheckedChanged(AnimateCheckBox.this, true);
                    }
                    drawCheckMark();
                }
                invalidate();
            }
        });
    }

    private void collapseCheckMark() {
        if (animating) {
            return;
        }
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Runs progress back from 1 to 0, so onDraw erases the mark from its tip.
                progress = 1 - f;
                invalidate();
                if (f >= 1) {
                    // Cleared first so that animateUncheck passes its guard and the circle starts
                    // shrinking.
                    animating = false;
                    animateUncheck();
                }
            }
        });
    }


    private void drawCheckMark() {
        if (animating) {
            return;
        }
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                progress = f;
                invalidate();
                if (f >= 1) {
                    animating = false;
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Maps the radius to a colour fraction, where the size/8 radius gives 0, the unchecked
        // colour, and the fully grown radius gives 1, the checked colour. For size 80 the grown
        // radius is 39, so radius 30 gives f = (30-10)/29, about 0.69.
        float f = (radius - size * 0.125f) / ((int) (size * 0.37f + size * 0.125f) - size * 0.125f);
        circlePaint.setColor(blendColor(f, uncheckColor, circleColor));
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        // Below one third only part of the first stroke is drawn; above that the first stroke is
        // complete and the second reaches from the bend toward the end by progress, halfway at
        // 0.5.
        if (progress > 0) {
            if (progress < 1.0f / 3.0f) {
                float dx = checkPoints[0] + (checkPoints[2] - checkPoints[0]) * progress;
                float dy = checkPoints[1] + (checkPoints[3] - checkPoints[1]) * progress;
                canvas.drawLine(checkPoints[0], checkPoints[1],
                        dx, dy, linePaint);
            } else {
                float dx = checkPoints[2] + (checkPoints[4] - checkPoints[2]) * progress;
                float dy = checkPoints[3] + (checkPoints[5] - checkPoints[3]) * progress;
                canvas.drawLine(checkPoints[0], checkPoints[1],
                        checkPoints[2], checkPoints[3], linePaint);
                canvas.drawLine(checkPoints[2], checkPoints[3],
                        dx, dy, linePaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The smaller padded dimension, so the circle fits both ways.
        size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingBottom() - getPaddingTop());
        centerX = w / 2;
        centerY = h / 2;
        float outerR = size / 2.0f;

        // With size 80 and no padding, outerR is 40 and the points are (20,40), (33.3,53.3) and
        // (60,26.7).
        checkPoints[0] = outerR / 2.0f + getPaddingLeft();
        checkPoints[1] = outerR + getPaddingTop();
        checkPoints[2] = outerR * 5 / 6.0f + getPaddingLeft();
        checkPoints[3] = outerR + outerR / 3.0f + getPaddingTop();
        checkPoints[4] = 1.5f * outerR + getPaddingLeft();
        checkPoints[5] = outerR - outerR / 3.0f + getPaddingTop();
        // Starts at the smallest radius, size/8, which onDraw maps to the unchecked colour.
        radius = (int) (size * 0.125f);
    }

    /**
     * Starts an animation only when the requested state differs; the field and the listener update
     * when it finishes, and the call is dropped while another animation runs.
     */
    public void setChecked(boolean check) {
        if (checked && !check) {
            collapseCheckMark();
        } else if (!checked && check) {
            animateCheck();
        }
    }

    /**
     * Used from the next onDraw; nothing here calls invalidate.
     */
    public void setUncheckColor(int uncheckColor) {
        this.uncheckColor = uncheckColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    /**
     * Applies only to animators created after this call.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(View check, boolean checked);
    }
}
