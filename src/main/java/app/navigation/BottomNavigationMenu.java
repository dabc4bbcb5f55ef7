/*
 * Navigation item view that gives NavigationBarItemView the design library's bottom-navigation
 * item layout and default margin. BottomNavigationBar creates one for each menu item through
 * createNavigationBarItemView.
 */
package app.navigation;

import android.content.Context;

import androidx.annotation.DimenRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.R;
import com.google.android.material.navigation.NavigationBarItemView;

/**
 * Bottom navigation item view using the design library's item layout and margin.
 */

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BottomNavigationMenu extends NavigationBarItemView {

  public BottomNavigationMenu(@NonNull Context context) {
    super(context);
  }

  /**
   * Returns a dimension resource id, not a pixel value.
   */
  @Override
  @DimenRes
  public int getItemDefaultMarginResId() {
    return R.dimen.design_bottom_navigation_margin;
  }

  @Override
  @LayoutRes
  public int getItemLayoutResId() {
    return R.layout.design_bottom_navigation_item;
  }
}
