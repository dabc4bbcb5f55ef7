/*
 * A text label that switches its text color and left icon between an active and an inactive style,
 * both read from XML attributes. It can also walk the view tree to test whether a point, given in
 * some ancestor's coordinates, lands on it.
 */
package com.galreria.funny.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.galreria.funny.rollingicon.R.styleable;
import com.galreria.umeng.R;

import app.config.ResourceUtil;

public class DropTargetView extends AppCompatTextView {

    /**
     * The colors fall back to main_active_color and white when their attributes are missing. The
     * icons have no fallback and may be null, which leaves no left drawable.
     */
    public final int activeTextColor, inactiveTextColor;
    public final Drawable activeIcon, inactiveIcon;
    public final Rect hitRect = new Rect();

    public DropTargetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropTargetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, styleable.DropTargetView, defStyleAttr, 0);
        activeTextColor = a.getColor(styleable.DropTargetView_active_text_color, ResourceUtil.getColorFromRes(R.color.main_active_color));
        activeIcon = a.getDrawable(styleable.DropTargetView_active_icon);

        inactiveTextColor = a.getColor(styleable.DropTargetView_inactive_text_color, ResourceUtil.getColorFromRes(R.color.white));
        inactiveIcon = a.getDrawable(styleable.DropTargetView_inactive_icon);

        // The attributes are copied into final fields before the TypedArray is recycled.
        a.recycle();
    }

    // 判断是否hit到当前的view对象上
    public boolean hitTestChildren(ViewGroup group, int x, int y) {
        // x and y are in group's coordinates, and children are scanned in index order. Nested
        // groups are searched with the point shifted by that group's left and top. For example,
        // (120, 80) checked against a child group at (100, 50) becomes (20, 30).
        boolean result = false;
        final int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            if (child == this) {
                child.getHitRect(hitRect);
                // Returns as soon as this view is found at this level, so later siblings are
                // skipped.
                return result || hitRect.contains(x, y);
            }
            if (child instanceof ViewGroup) {
                child.getHitRect(hitRect);
                int left = x - hitRect.left;
                int top = y - hitRect.top;
                // The recursive call overwrites the shared hitRect, which is why left and top are
                // computed before it.
                result |= hitTestChildren((ViewGroup) child, left, top);
            }
        }
        return result;
    }

    public void showInactiveStyle() {
        setTextColor(inactiveTextColor);
        // The icon goes on the left at its intrinsic size, and the top, right and bottom drawables
        // are cleared.
        setCompoundDrawablesWithIntrinsicBounds(inactiveIcon, null, null, null);
    }

    public void showActiveStyle() {
        setTextColor(activeTextColor);
        setCompoundDrawablesWithIntrinsicBounds(activeIcon, null, null, null);
    }
}
