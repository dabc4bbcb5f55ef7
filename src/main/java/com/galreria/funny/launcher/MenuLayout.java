/*
 * A vertical LinearLayout with a hidden column of items above a round button. The button toggles
 * between open() and close(true), and the open flag records which state the menu is in. addItem
 * appends one ImageView to the column and gives it a fixed position, which a tap reports after
 * closing the menu. open fades the column in and close fades it out or hides it at once. The
 * listener hears onOpenChanged on each of these changes.
 */
package com.galreria.funny.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.config.ResourceUtil;

import com.galreria.umeng.R;

/**
 * The launcher's floating menu: a round button that opens a column of items above it. Each item
 * shows a drawable and carries that drawable's id as its view id.
 */
public class MenuLayout extends LinearLayout {
    public interface MenuListener {
        void onItemClick(View v, int pos);

        void onOpenChanged(boolean open);
    }

    /**
     * Kept in the order addItem was called; an item's index here equals the position its click
     * reports.
     */
    public final ArrayList<ImageView> items = new ArrayList<>();
    public final LinearLayout itemColumn;
    public final ImageView button;
    public MenuListener listener;
    public boolean open;

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        itemColumn = new LinearLayout(context);
        itemColumn.setOrientation(VERTICAL);
        itemColumn.setVisibility(GONE);
        // Added before the button, so the vertical layout puts the item column above it.
        addView(itemColumn);
        button = new ImageView(context);
        button.setImageResource(R.drawable.vector_settings);
        button.setOnClickListener(v -> {
            if (open) {
                close(true);
            } else {
                open();
            }
        });
        int size = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_56);
        addView(button, new LayoutParams(size, size));
    }

    public void setMenuListener(MenuListener listener) {
        this.listener = listener;
    }

    public void addItem(int drawableRes) {
        ImageView item = new ImageView(getContext());
        // The view id is the drawable's resource id, so a listener can tell items apart by
        // v.getId(); two items with the same drawable share one id.
        item.setId(drawableRes);
        item.setImageResource(drawableRes);
        // Read before the add, so the first item reports 0, the second 1, and so on.
        int position = items.size();
        item.setOnClickListener(v -> {
            // Closing comes first, so the listener gets onOpenChanged(false) before onItemClick.
            close(true);
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
        items.add(item);
        int size = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_48);
        LayoutParams params = new LayoutParams(size, size);
        params.bottomMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_10);
        itemColumn.addView(item, params);
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open = true;
        // Alpha goes to 0 before the view is shown, so each open fades in from fully transparent.
        itemColumn.setAlpha(0f);
        itemColumn.setVisibility(VISIBLE);
        itemColumn.animate().alpha(1f).setDuration(150).start();
        if (listener != null) {
            listener.onOpenChanged(true);
        }
    }

    public void close(boolean animate) {
        if (!open) {
            return;
        }
        open = false;
        if (animate) {
            // Visibility becomes GONE only when the 150 ms fade ends, so the column keeps its
            // space until then.
            itemColumn.animate().alpha(0f).setDuration(150).withEndAction(() -> itemColumn.setVisibility(GONE)).start();
        } else {
            itemColumn.setVisibility(GONE);
        }
        if (listener != null) {
            listener.onOpenChanged(false);
        }
    }
}
