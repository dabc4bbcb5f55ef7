/*
 * Lays out navigation items in one horizontal row, computing each item's width from the available
 * width and then placing the children left to right, or right to left under RTL. onMeasure fills
 * itemWidths by child index, measures each visible child at exactly that width and at the fixed
 * itemHeight, and writes the width into the child's layout params. onLayout then places the
 * children side by side using those measured widths. In shifting mode with horizontal translation
 * enabled, the selected item gets its own width and the others share the rest; otherwise all
 * visible items share the width equally.
 */
package app.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.ViewCompat;

import com.google.android.material.R;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarMenuView;

/**
 * Bottom navigation menu view that lays out its items in a single row.
 */

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BottomNavigationBar extends NavigationBarMenuView {

  /**
   * Pixel sizes read once from dimension resources in the constructor and used by every measure
   * pass.
   */
  public final int itemHeight;
  public final int activeItemMaxWidth;
  public final int activeItemMinWidth;
  public final int itemMaxWidth;
  public final int itemMinWidth;
  /**
   * Per-child widths written by onMeasure and read in its final pass; with five slots, indexing by
   * child position relies on there being at most five children.
   */
  public int[] itemWidths;
  public boolean itemHorizontalTranslationEnabled;

  public BottomNavigationBar(@NonNull Context context) {
    super(context);
    // Wrap-content and centered, so the row, whose width is the sum of the item widths, sits
    // centered inside a FrameLayout parent.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.WRAP_CONTENT,
      FrameLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    setLayoutParams(layoutParams);

    Resources res = getResources();
    itemMaxWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_max_width);
    itemMinWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_min_width);
    activeItemMaxWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_max_width);
    activeItemMinWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_min_width);
    itemHeight = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_height);
    itemWidths = new int[5];
  }

  @NonNull
  @Override
  public NavigationBarItemView createNavigationBarItemView(@NonNull Context context) {
    return new BottomNavigationMenu(context);
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    int count = getChildCount();
    int width = r - l;
    int height = b - t;
    int used = 0;
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) {
        continue;
      }

      // Under RTL the running offset counts from the right edge: with width 400 and a first child
      // 100 wide, that child spans 300 to 400.
      if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
        child.layout(
          width - used - child.getMeasuredWidth(),
          0,
          width - used,
          height);
      } else {
        child.layout(
          used,
          0,
          child.getMeasuredWidth() + used,
          height);
      }
      // Only visible children advance the offset, because gone children are skipped above.
      used += child.getMeasuredWidth();
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    MenuBuilder menu = getMenu();
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // Counts visible menu items rather than child views; this count divides the width.
    int visibleCount = menu.getVisibleItems().size();
    int childCount = getChildCount();

    // Every child is measured at exactly itemHeight, whatever height spec the parent passed in.
    int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
    // Shifting mode: the selected item is sized separately from the others
    if (isShifting(getLabelVisibilityMode(), visibleCount) && getItemHorizontalTranslationEnabled()) {
      // Relies on the selected position indexing an existing child.
      View activeChild = getChildAt(getSelectedItemPosition());
      // Starts at the minimum active width and grows to the child's own width when visible; the
      // AT_MOST spec caps that at activeItemMaxWidth.
      int activeItemWidth = activeItemMinWidth;
      if (activeChild.getVisibility() != GONE) {
        activeChild.measure(
          MeasureSpec.makeMeasureSpec(activeItemMaxWidth, MeasureSpec.AT_MOST),
          heightSpec);
        activeItemWidth = Math.max(activeItemWidth, activeChild.getMeasuredWidth());
      }
      // A gone selected child leaves every visible item in the inactive share.
      int inactiveCount = activeChild.getVisibility() != GONE ? visibleCount - 1 : visibleCount;
      // The active item may not take space the inactive items need at their minimum width.
      int activeMaxAvailable = width - inactiveCount * itemMinWidth;
      int activeWidth = Math.min(activeMaxAvailable, Math.min(activeItemWidth, activeItemMaxWidth));
      // The divisor is forced to 1 so that having no inactive items cannot divide by zero.
      int inactiveMaxAvailable = (width - activeWidth) / (inactiveCount == 0 ? 1 : inactiveCount);
      int inactiveWidth = Math.min(inactiveMaxAvailable, itemMaxWidth);
      // Pixels lost to integer division are handed out one per visible child, in index order:
      // width 402, active 100 and 3 inactive gives 100 each with extra 2, so the first two visible
      // children get one more pixel.
      int extra = width - activeWidth - inactiveWidth * inactiveCount;

      for (int i = 0; i < childCount; i++) {
        if (getChildAt(i).getVisibility() != GONE) {
          itemWidths[i] = i == getSelectedItemPosition() ? activeWidth : inactiveWidth;
          if (extra > 0) {
            itemWidths[i]++;
            extra--;
          }
        } else {
          itemWidths[i] = 0;
        }
      }
    } else {
      // Equal split, capped at activeItemMaxWidth: width 362 over 3 items with a larger cap gives
      // 120 each, extra 2, so the widths become 121, 121 and 120.
      int maxAvailable = (width / (visibleCount == 0 ? 1 : visibleCount));
      int itemWidth = Math.min(maxAvailable, activeItemMaxWidth);
      int extra = width - itemWidth * visibleCount;
      for (int i = 0; i < childCount; i++) {
        if (getChildAt(i).getVisibility() != GONE) {
          itemWidths[i] = itemWidth;
          if (extra > 0) {
            itemWidths[i]++;
            extra--;
          }
        } else {
          itemWidths[i] = 0;
        }
      }
    }

    int totalWidth = 0;
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() != GONE) {
        // Each visible child is measured at exactly its computed width, and that width is copied
        // into its layout params.
        child.measure(MeasureSpec.makeMeasureSpec(itemWidths[i], MeasureSpec.EXACTLY), heightSpec);
        child.getLayoutParams().width = child.getMeasuredWidth();
        totalWidth += child.getMeasuredWidth();
      }
    }
    // Resolving against an exact spec of totalWidth makes the measured width equal the sum of the
    // item widths; the height resolves to itemHeight.
    setMeasuredDimension(
      resolveSizeAndState(totalWidth,
        MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY), 0),
      resolveSizeAndState(itemHeight, heightSpec, 0));
  }

  /**
   * Read by onMeasure to choose shifting mode; a new value from the setter applies on the next
   * measure pass.
   */
  public boolean getItemHorizontalTranslationEnabled() {
    return itemHorizontalTranslationEnabled;
  }

  public void setItemHorizontalTranslationEnabled(boolean itemHorizontalTranslationEnabled) {
    this.itemHorizontalTranslationEnabled = itemHorizontalTranslationEnabled;
  }
}
