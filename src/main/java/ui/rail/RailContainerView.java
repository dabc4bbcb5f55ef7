/*
 * Vertical navigation-rail menu built on Material's NavigationBarMenuView. It stacks its item
 * views top to bottom at full width, and its items are RailMenuView instances. onMeasure splits
 * the available height among the visible items. In shifting mode the selected item is measured
 * first, and the others are then measured against its height. Gravity lives in one
 * FrameLayout.LayoutParams object that the gravity setters modify and reapply.
 */
package ui.rail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarMenuView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RailContainerView extends NavigationBarMenuView {

    @NonNull
    public final FrameLayout.LayoutParams railLayoutParams;

    public RailContainerView(@NonNull Context context) {
        super(context);
        railLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        railLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // The same params object is kept and changed later by setMenuGravity.
        setLayoutParams(railLayoutParams);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed in order, and GONE ones take no space. Example: heights 40, GONE, 56
        // give tops 0 and 40, so the last child spans 40 to 96.
        int count = getChildCount();
        int width = right - left;
        int height = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childHeight = child.getMeasuredHeight();
            child.layout(0, height, width, height + childHeight);
            height += childHeight;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int autoMeasuredHeight = 0;
        // Counts visible menu items, not child views, so the per-item share ignores hidden items.
        int count = getMenu().getVisibleItems().size();

        // Only with more than one item and shifting labels does the selected item get measured
        // separately.
        if (count > 1 && isShifting(getLabelVisibilityMode(), count)) {
            autoMeasuredHeight = measureWithSelectedItem(widthMeasureSpec, viewHeight, count);
        } else {
            autoMeasuredHeight = measureOtherChildrenHeight(widthMeasureSpec, viewHeight, count, null);
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // resolveSizeAndState keeps the summed height under an AT_MOST limit and replaces it with
        // the spec size when EXACTLY.
        setMeasuredDimension(
                resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(autoMeasuredHeight, heightMeasureSpec, 0));
    }

    // Measures the selected item first, then the remaining items in the height left over.
    public final int measureWithSelectedItem(int widthMeasureSpec, int viewHeight, int count) {
        int otherChildrenCount = count;

        int hintHeight = 0;
        int childHeightSpec = 0;

        View selectedView = getChildAt(getSelectedItemPosition());
        if (selectedView != null) {
            // Example: viewHeight 600, count 4, width 400 gives a spec of min(400, 150) = 150. If
            // the selected item then measures 120, 480 remains for the other three.
            childHeightSpec = computeItemHeightSpec(widthMeasureSpec, viewHeight, count);
            hintHeight = measureChildHeight(selectedView, widthMeasureSpec, childHeightSpec);
            viewHeight -= hintHeight;
            otherChildrenCount = count - 1;
        }
        int otherChildrenHeight =
                measureOtherChildrenHeight(widthMeasureSpec, viewHeight, otherChildrenCount, selectedView);
        return hintHeight + otherChildrenHeight;
    }

    public final int measureOtherChildrenHeight(
            int widthMeasureSpec, int availableHeight, int otherChildrenCount, View selectedView) {
        // Measures every child except the selected one and sums up their heights.
        int totalHeight = 0;
        int spec = computeItemHeightSpec(widthMeasureSpec, availableHeight, otherChildrenCount);
        // If a selected view was measured, its measured height is used as the height spec for the rest.
        int adjustedSpec = selectedView == null
                ? spec
                : MeasureSpec.makeMeasureSpec(selectedView.getMeasuredHeight(), MeasureSpec.UNSPECIFIED);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // With a null selectedView, every child is measured.
            if (child != selectedView) {
                totalHeight += measureChildHeight(child, widthMeasureSpec, adjustedSpec);
            }
        }
        return totalHeight;
    }

    public final int computeItemHeightSpec(int widthMeasureSpec, int availableHeight, int visibleCount) {
        // Math.max guards against dividing by zero when there are no visible items. The share is
        // then capped by the width, so 600 over 4 items at width 100 gives 100.
        int maxHeight = availableHeight / Math.max(1, visibleCount);
        maxHeight = Math.min(MeasureSpec.getSize(widthMeasureSpec), maxHeight);
        // UNSPECIFIED makes the size a hint. RailMenuView treats that size as its minimum height.
        return MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.UNSPECIFIED);
    }

    public final int measureChildHeight(
            @NonNull View child, int widthMeasureSpec, int heightMeasureSpec) {
        // GONE children are not measured and add nothing to the total.
        if (child.getVisibility() == GONE) {
            return 0;
        }
        child.measure(widthMeasureSpec, heightMeasureSpec);
        return child.getMeasuredHeight();
    }

    /**
     * Sets the gravity of this view's layout params.
     */
    public void setMenuGravity(int gravity) {
        // An unchanged gravity returns early, which avoids a needless relayout from
        // setLayoutParams.
        if (railLayoutParams.gravity == gravity) {
            return;
        }
        railLayoutParams.gravity = gravity;
        setLayoutParams(railLayoutParams);
    }

    public int getMenuGravity() {
        return railLayoutParams.gravity;
    }

    /**
     * @return true if the vertical gravity is {@link Gravity#TOP}, otherwise false
     */
    public boolean isTopGravity() {
        // Masking drops the horizontal bits, so CENTER_HORIZONTAL | TOP still counts as top.
        return (railLayoutParams.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
    }

    @NonNull
    @Override
    public NavigationBarItemView createNavigationBarItemView(@NonNull Context context) {
        return new RailMenuView(context);
    }
}
