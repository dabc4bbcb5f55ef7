package behavior;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A class to help convert a regular view into an expandable one. This includes saving, restoring,
 * and getting the state of the expanded view. After restoring an expanded state, it notifies the
 * view's dependents in its {@link CoordinatorLayout}.
 */
public final class ExpandableStateHelper {

  @NonNull public final View view;

  public boolean expanded = false;
  @IdRes
  public int expandedComponentId = 0;

  /**
   * The Expandable must also be a View, or this cast throws at construction.
   */
  public ExpandableStateHelper(final Expandable view) {
    this.view = (View) view;
  }

  /**
   * Only a CoordinatorLayout parent is notified. A detached view or any other parent gets no
   * notification.
   */
  public final void notifyDependents() {
    final ViewParent parent = view.getParent();
    if (parent instanceof CoordinatorLayout) {
      CoordinatorLayout CordinatorLayoutParentParent = (CoordinatorLayout) parent;
      CordinatorLayoutParentParent.dispatchDependentViewsChanged(view);
    }
  }

  /**
   * Missing keys restore as collapsed with id 0. Dependents are notified only when the restored
   * state is expanded.
   */
  public void restoreState(@NonNull final Bundle bundle) {
    expanded = bundle.getBoolean("expanded", false);
    expandedComponentId = bundle.getInt("expandedComponentIdHint", 0);
    final boolean notifyDependents = expanded;
    if (notifyDependents) {
      notifyDependents();
    }
  }

  @NonNull
  public Bundle saveState() {
    // These keys must stay in sync with those read in restoreState.
    final Bundle bundle = new Bundle();
    bundle.putBoolean("expanded", expanded);
    bundle.putInt("expandedComponentIdHint", expandedComponentId);
    return bundle;
  }

  @IdRes
  public int getExpandedComponentId() {
    return expandedComponentId;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void setExpandedComponentId(@IdRes final int expandedComponentId) {
    this.expandedComponentId = expandedComponentId;
  }
}
