/*
 * Builds a horizontal, right-aligned row of ActionItem views that all share one click listener
 * supplied at construction. Each added item is kept in actionItems and attached either directly or
 * wrapped in a ripple layout, depending on isCanRipple. setActions rebuilds the row from scratch.
 */
package app.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.config.ResourceUtil;

import com.galreria.framework.R;
import com.galreria.framework.ui.ActionItem;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 动作条
 */

@SuppressLint("ViewConstructor")
public class ActionBarView extends LinearLayout {

  public List<ActionItem> actionItems = new ArrayList<>();
  public OnClickListener clickListener;

  public ActionBarView(Context context, OnClickListener l) {
    super(context);
    this.clickListener = l;
    setOrientation(HORIZONTAL);
    setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
  }

  public void addActionItem(ActionItem item) {
    actionItems.add(item);
    item.setOnClickListener(clickListener);

    // Items that have layout params keep them; otherwise they get wrap width and full height, and
    // each item after the first gets a space_12 left margin. The size is checked after adding, so
    // the first item gets none.
    if (!item.isCanRipple()) {
      MarginLayoutParams params = (MarginLayoutParams) item.getLayoutParams();
      if (params == null) {
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (actionItems.size() > 1) {
          params.leftMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_12);
        }
      }
      addView(item, params);
      return;
    }

    MarginLayoutParams childParams = (MarginLayoutParams) item.getLayoutParams();
    MaterialRippleLayout ripple = new MaterialRippleLayout(getContext());
    ripple.setRippleRoundedCorners(-200);
    ripple.addView(item);

    // The item's own params, if any, are reused for the ripple wrapper, since the wrapper is the
    // view this row positions.
    MarginLayoutParams params = childParams;
    if (params == null) {
      params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
      if (actionItems.size() > 1) {
        params.leftMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_12);
      }
    }
    addView(ripple, params);
  }

  /**
   * Clears both the views and the list before re-adding, so the first new item again gets no left
   * margin; null or empty input leaves the row empty.
   */
  public void setActions(List<ActionItem> actionItems) {
    removeAllViews();
    this.actionItems.clear();
    if (actionItems == null || actionItems.size() == 0) {
      return;
    }
    for (ActionItem actionItem : actionItems) {
      addActionItem(actionItem);
    }
  }
}
