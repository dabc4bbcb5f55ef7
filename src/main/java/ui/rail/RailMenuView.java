/*
 * Single navigation-rail item view that takes its margin and layout from Material's rail
 * resources. When measured with an UNSPECIFIED height, it grows to at least the size carried in
 * that spec.
 */
package ui.rail;

import android.content.Context;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.R;
import com.google.android.material.navigation.NavigationBarItemView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class RailMenuView extends NavigationBarItemView {

    public RailMenuView(@NonNull Context context) {
        super(context);
    }

    @Override
    @DimenRes
    public int getItemDefaultMarginResId() {
        return R.dimen.mtrl_navigation_rail_icon_margin;
    }

    @Override
    @LayoutRes
    public int getItemLayoutResId() {
        return R.layout.mtrl_navigation_rail_item;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With an unspecified height, keep at least the height given in the spec.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Under EXACTLY or AT_MOST, the superclass result is kept as is.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            int menuMinHeight = MeasureSpec.getSize(heightMeasureSpec);
            int menuHeight = getMeasuredHeight();
            // Example: the content measures 48 and the spec carries 150, so the item becomes 150
            // tall. This is how RailContainerView's per-item share acts as a minimum.
            int maxHeight = Math.max(menuHeight, menuMinHeight);
            setMeasuredDimension(
                    getMeasuredWidthAndState(),
                    View.resolveSizeAndState(maxHeight, heightMeasureSpec, 0));
        }
    }
}
