/*
 * Draws a particle explosion over part of a bitmap in a full-screen overlay view. attachToActivity
 * creates the overlay and adds it to the activity's content view at full size. explode wraps the
 * bitmap and target rect in a BitmapArea, starts a ParticleAnimator and keeps it as the current
 * animator, which onDraw paints while it is set. When the current animator ends, the field clears
 * it and, if autoDetached is set, removes itself from the content view shortly afterwards.
 * explodeFromView turns a view's visible bounds into this field's coordinates, pads them and
 * explodes with a fixed delay and duration.
 */
package com.galreria.funny.explosion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.particle.BitmapArea;
import app.particle.DimensionUtils;
import app.particle.ParticleAnimator;

/**
 * 爆炸
 */
public class ExplosionField extends View {
    /**
     * The explosion currently being drawn. A new explode call replaces it, and an older animator
     * that ends later leaves this field alone.
     */
    public ParticleAnimator animator;
    /**
     * When true, the field removes itself from the activity once its current animation ends.
     */
    public boolean autoDetached = false;

    /**
     * Padding in pixels that explodeFromView adds around the view's bounds: 32dp on the left and
     * right, 16dp above and 48dp below.
     */
    public int horizontalPadding = DimensionUtils.toPx(32);
    public int topPadding = DimensionUtils.toPx(16);
    public int bottomPadding = DimensionUtils.toPx(48);

    public ExplosionField(Context context) {
        this(context, null);
    }

    public ExplosionField(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExplosionField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ExplosionField attachAutoDetached(Activity activity) {
        return attachToActivity(activity, true);
    }

    /**
     * Returns null if finding the content view or adding the field throws, so callers must check
     * the result before using it.
     */
    public static ExplosionField attachToActivity(Activity activity, boolean autoRemoved) {
        ExplosionField field = new ExplosionField(activity);
        field.setAutoDetached(autoRemoved);
        ViewGroup decorView;
        try { // 添加失败时返回null
            decorView = activity.findViewById(android.R.id.content);
            decorView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Throwable ignore) {
            field = null;
        }
        return field;
    }

    /**
     * Returns at once if the field has no parent. Any exception from the lookup or the removal is
     * swallowed, including the one a null field causes.
     */
    public static void detachFromActivity(Activity activity, ExplosionField field) {
        try {
            if (field.getParent() == null) {
                return;
            }
            final ViewGroup decorView = activity.findViewById(android.R.id.content);
            decorView.removeView(field);
        } catch (Throwable ignore) {
        }
    }

    public void setAutoDetached(boolean autoDetached) {
        this.autoDetached = autoDetached;
    }


    public void explode(Bitmap bitmap, final Rect area, long startDelay, long duration) {
        final ParticleAnimator animator = new ParticleAnimator(this);
        final BitmapArea bitmapArea = new BitmapArea();
        bitmapArea.bitmap = bitmap;
        bitmapArea.area = area;
        animator.setBitmaps(bitmapArea);
        this.animator = animator;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An animator that a later explode call has replaced must not clear the field or
                // detach it, or it would cut the newer explosion short.
                if (ExplosionField.this.animator != animator) {
                    return;
                }
                ExplosionField.this.animator = null;
                if (autoDetached) {
                    // Detaching is posted 20 ms later rather than done inside the end callback.
                    // The cast assumes an Activity context, which attachToActivity provides.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            detachFromActivity((Activity)getContext(), ExplosionField.this);
                        }
                    }, 20L);
                }
            }
        });
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * 从一个view中爆炸出砖块
     */
    public void explodeFromView(Bitmap bitmap, View view) {
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // Shifts the global visible rect by this field's on-screen origin so it is in the field's
        // own coordinates. For example, with the field at screen y 80, a view top of 300 becomes
        // 220.
        bounds.offset(-loc[0], -loc[1]);
        // Subtracting a negated padding widens the rect. With 96 px of padding, left 100 becomes 4
        // and right 200 becomes 296.
        bounds.left += -horizontalPadding;
        bounds.right -= -horizontalPadding;
        bounds.top += -topPadding;
        bounds.bottom -= -bottomPadding;
        // The explosion starts after 100 ms and runs for 1024 ms.
        explode(bitmap, bounds, 100L, 1024L);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Between explosions nothing is drawn, so the overlay stays transparent.
        if (animator != null) {
            animator.draw(canvas);
        }
    }
}
