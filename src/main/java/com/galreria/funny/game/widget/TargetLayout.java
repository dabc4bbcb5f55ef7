/*
 * Shows a row of level goals, each an icon with either a remaining count or a check mark.
 * setTargets copies the given goals, gives each copy a rounded icon from the matching tile in
 * GameManager.buildAdapterItems, and rebuilds one item view per copy between weighted spacers.
 * consumeTarget then lowers a goal's count through its view, and isAllCompleted checks the copies.
 * refreshImages reloads the tile images without changing which goals exist. Each item view holds
 * the same TargetSpec object that sits in targets, so a count changed through a view is also seen
 * in the list.
 */
package com.galreria.funny.game.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.config.ResourceUtil;
import app.wallpaper.IconUtils;

import com.galreria.funny.widget.StrokeTextView;
import com.galreria.umeng.R;

import game.GameManager;
import game.LevelTile;
import game.TargetSpec;

import java.util.ArrayList;

public class TargetLayout extends LinearLayout {

    /**
     * Filled only by setTargets, with new TargetSpec objects built from the caller's specs rather
     * than the specs themselves.
     */
    public final ArrayList<TargetSpec> targets = new ArrayList<>();
    /**
     * When true, item views show a check image instead of the remaining count. Every
     * TargetItemView reads this through its outer layout.
     */
    public boolean checkMode = false;

    public ArrayList<TargetSpec> getTargetList() {
        return targets;
    }

    public TargetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TargetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void addSpacer() {
        View view = new View(getContext());
        // Zero width with weight 1, so n items get n + 1 spacers that share the free width
        // equally, leaving even gaps on both sides and between items.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 1);
        lp.weight = 1;
        addView(view, lp);
    }

    /**
     * Returns true when the list is empty.
     */
    public boolean isAllCompleted() {
        for (TargetSpec item : targets) {
            if (!item.isCompleted()) return false;
        }

        return true;
    }

    public void setTargets(ArrayList<TargetSpec> tar, boolean checkMode) {
        this.checkMode = checkMode;
        targets.clear();

        ArrayList<LevelTile> items = GameManager.buildAdapterItems();

        final int W_H = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_54);
        // The corner radius is 20% of the icon side, truncated; a 54 px side would give 10.
        final int radius = (int) (W_H * 0.2f);

        // Adds one copy for each tile whose type matches. A goal with no matching tile is left
        // out, and a type shared by several tiles gives several entries.
        for (TargetSpec target : tar) {
            for (LevelTile item : items) {
                if (target.type == item.type) {
                    TargetSpec tmp = new TargetSpec(target);
                    tmp.icon = IconUtils.createRoundedBitmap(item.image, W_H, radius);
                    targets.add(tmp);
                }
            }
        }

        // Old views are removed only after the new list is built, and new views are then added in
        // list order.
        removeAllViews();

        final int itemW = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_72);
        final int itemH = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_54);

        for (TargetSpec item : targets) {
            addSpacer();

            TargetItemView v = new TargetItemView(getContext());
            v.bindTarget(item);
            addView(v, new LinearLayout.LayoutParams(itemW, itemH));
        }

        addSpacer();
    }

    /**
     * Returns true only on the call that completes a goal. It returns false when no goal has that
     * type, when the first goal of that type was already complete, or when that goal is still
     * incomplete after consuming.
     */
    public boolean consumeTarget(int type, int count) {
        for (TargetSpec item : targets) {
            if (item.type != type) continue;

            if (item.isCompleted()) {
                return false;
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof TargetItemView) {
                        TargetItemView v = (TargetItemView) child;
                        // The first view of this type is bound to the first target of this type,
                        // which is the same object as item, so item.isCompleted sees the count
                        // that consume lowered.
                        if (v.getTarget().type == type) {
                            v.consume(count);
                            return item.isCompleted();
                        }
                    }
                }
            }
        }
        return false;
    }

    public void refreshImages() {
        ArrayList<LevelTile> items = GameManager.buildAdapterItems();

        final int W_H = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_54);
        final int radius = (int) (W_H * 0.2f);

        for (TargetSpec target : targets) {
            for (LevelTile item : items) {
                if (target.type == item.type) {
                    // When several tiles share the type, the last match supplies the icon.
                    target.icon = IconUtils.createRoundedBitmap(item.image, W_H, radius);
                }
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TargetItemView) {
                TargetItemView v = (TargetItemView) child;
                v.refreshIcon();
            }
        }
    }

    /**
     * An inner, non-static class so that it can read the layout's checkMode.
     */
    public class TargetItemView extends FrameLayout {
        public ImageView iconView;
        public ImageView checkView;
        public StrokeTextView countText;

        public TargetSpec target;

        public TargetItemView(Context context) {
            super(context);

            initViews(context);
        }

        public final void initViews(Context context) {
            iconView = new ImageView(context);
            iconView.setBackgroundResource(R.drawable.app_target_bg);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            final int W_H = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_54);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(W_H, W_H);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(iconView, lp);

            checkView = new ImageView(context);
            // Starts as check_0. In count mode nothing changes it, so this is the image consume
            // reveals when a goal is finished.
            checkView.setImageResource(R.drawable.app_target_check_0);
            lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            addView(checkView, lp);

            countText = new StrokeTextView(context);
            countText.setTextColor(Color.WHITE);
            countText.setStrokeColor(Color.BLACK);
            countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_12));

            lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            addView(countText, lp);
        }

        public void bindTarget(TargetSpec TargetSpec) {
            this.target = TargetSpec;
            iconView.setImageBitmap(TargetSpec.icon);

            if (!checkMode) {
                countText.setText(String.valueOf(TargetSpec.number));

                countText.setVisibility(VISIBLE);
                checkView.setVisibility(INVISIBLE);

            } else {
                countText.setVisibility(INVISIBLE);
                checkView.setVisibility(VISIBLE);

                // In check mode, a goal at zero or below shows check_0 and any other shows
                // check_1.
                if (TargetSpec.number <= 0) {
                    checkView.setImageResource(R.drawable.app_target_check_0);
                } else {
                    checkView.setImageResource(R.drawable.app_target_check_1);
                }
            }
        }

        public void consume(int count) {
            // For example, with number 5, consume(3) shows 2, and a later consume(4) gives -2,
            // which is clamped to 0 and swaps the count for the check view. In check mode an
            // unfinished goal keeps its current images.
            target.number -= count;

            if (target.number <= 0) {
                target.number = 0;

                checkView.setVisibility(VISIBLE);
                countText.setVisibility(INVISIBLE);

            } else if (!checkMode) {
                countText.setVisibility(VISIBLE);
                countText.setText(String.valueOf(target.number));
            }
        }

        public TargetSpec getTarget() {
            return target;
        }

        public void refreshIcon() {
            iconView.setImageBitmap(target.icon);
        }
    }
}
