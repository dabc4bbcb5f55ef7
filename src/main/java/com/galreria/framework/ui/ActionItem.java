package com.galreria.framework.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreria.framework.R;

import app.config.ResourceUtil;

/**
 * A clickable title bar item.
 * <p>
 * Can display:
 * <ul>
 *     <li>An icon (ImageView)</li>
 *     <li>Text (TextView)</li>
 *     <li>Both icon and text together</li>
 * </ul>
 * <p>
 * The icon and text views are created lazily when first needed.
 */
public class ActionItem extends FrameLayout {

    /**
     * Lazy-created text view used when the item displays text.
     */
    public TextView textView;

    /**
     * Lazy-created icon view used when the item displays an icon.
     */
    public ImageView iconView;

    /**
     * Item's ID used to dispatch action callbacks.
     */
    public int itemId;

    /**
     * This flag is only stored and exposed through isCanRipple; this class applies no ripple
     * itself.
     */
    public boolean canRipple = true;

    public ActionItem(Context context) {
        this(context, null, 0);
    }

    public ActionItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Default horizontal padding.
        int padding = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_4);
        // Only left and right get space_4; the vertical padding is zero.
        setPadding(padding, 0, padding, 0);
    }

    /**
     * Lazy-create and attach ImageView for icon display.
     * <p>
     * Called when an icon or icon tint is set.
     */
    public final void ensureIconView() {
        // Every icon setter calls this first, so the guard keeps one ImageView per item.
        if (iconView != null) {
            return;
        }
        iconView = new ImageView(getContext());

        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A FrameLayout stacks its children. When both icon and text are set, they are centered
        // over each other, and the view created later draws on top.
        iconParams.gravity = Gravity.CENTER;
        iconView.setLayoutParams(iconParams);

        // Slight inner padding for nicer icon display.
        int padding = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_4);
        iconView.setPadding(padding, padding, padding, padding);

        addView(iconView);
    }

    /**
     * Lazy-create and attach TextView for text display.
     * <p>
     * Uses the state color list and the text size from resources.
     */
    public final void ensureTextView() {
        if (textView != null) {
            return;
        }
        textView = new TextView(getContext());

        int textSize = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.title_action_text_size);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled a
        // second time as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(createTextColors());
        textView.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(textView, params);
    }

    /**
     * Creates text color state list for enabled/disabled/pressed states.
     */
    public final ColorStateList createTextColors() {
        // A ColorStateList returns the color of the first row that matches. Pressed is checked
        // before enabled, and the empty row matches anything, so it is the fallback. For example,
        // pressed gives the pressed color, enabled but not pressed gives the enable color, and
        // disabled gives the disable color.
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_enabled};
        states[2] = new int[0]; // for disabled state.

        // Get colors from predefined resources.
        int[] colors = new int[3];
        colors[0] = ResourceUtil.getColorFromRes(R.color.title_bar_item_pressed_color);
        colors[1] = ResourceUtil.getColorFromRes(R.color.title_bar_item_text_enable_color);
        colors[2] = ResourceUtil.getColorFromRes(R.color.title_bar_item_text_disable_color);
        return new ColorStateList(states, colors);
    }

    /**
     * Get underlying TextView for advanced text styling.
     * <p>
     * Will create it if not initialized.
     */
    public TextView getTextView() {
        ensureTextView();
        return textView;
    }

    /**
     * Set icon by drawable resource ID.
     */
    public void setDrawable(int res) {
        setDrawable(ResourceUtil.getDrawableFromRes(res));
    }

    /**
     * Set icon using Drawable instance.
     */
    public void setDrawable(Drawable newDrawable) {
        ensureIconView();
        iconView.setImageDrawable(newDrawable);
    }

    /**
     * Set an icon tint color.
     */
    public void setDrawableTint(ColorStateList tint) {
        ensureIconView();
        // Tinting creates the icon view even with no drawable yet, so the tint also applies to a
        // drawable set later.
        iconView.setImageTintList(tint);
    }

    /**
     * Set item text by string resource ID.
     */
    public void setText(int res) {
        setText(ResourceUtil.getStringFromRes(res));
    }

    /**
     * Set item text directly.
     */
    public void setText(String text) {
        ensureTextView();
        textView.setText(text);
    }

    /**
     * Assign text background (ripple, selector, etc.).
     */
    public void setTextBackground(Drawable background) {
        ensureTextView();
        textView.setBackground(background);
    }

    /**
     * Assign text background using resource ID.
     */
    public void setTextBackground(int res) {
        // Resource 0 clears the background instead of looking up an id of 0.
        setTextBackground(res != 0 ? ResourceUtil.getDrawableFromRes(res) : null);
    }

    /**
     * Set text color.
     */
    public void setTextColor(int color) {
        // A single color replaces the state list from createTextColors, so pressed and disabled
        // colors are lost.
        ensureTextView();
        textView.setTextColor(color);
    }

    /**
     * Set color with state-list support.
     */
    public void setTextColor(ColorStateList colors) {
        ensureTextView();
        textView.setTextColor(colors);
    }

    /**
     * Spacing between text and drawable within TextView.
     */
    public void setTextDrawablePadding(int padding) {
        ensureTextView();
        textView.setCompoundDrawablePadding(padding);
    }



    /**
     * Set text size (in px units).
     */
    public void setTextSize(int size) {
        ensureTextView();
        // The size is taken as pixels, not sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Whether this item supports ripple effect on touch.
     */
    public boolean isCanRipple() {
        return canRipple;
    }

    /**
     * Returns the item ID associated with this action.
     */
    public int getItemId() {
        return itemId;
    }

    /**
     * Enable or disable ripple effect.
     */
    public void setCanRipple(boolean canRipple) {
        this.canRipple = canRipple;
    }

    /**
     * Assign an item ID.
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
