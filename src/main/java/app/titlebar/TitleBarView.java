/*
 * Combines a TitleBar filling the view with an ActionBarView aligned to the right, and routes
 * clicks from both to one TitleBarListener. The listener is handed to the TitleBar for back
 * clicks. This view registers itself as the action bar's click listener and turns ActionItem
 * clicks into onActionClick with the item's id.
 */
package app.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import app.config.ResourceUtil;

import com.galreria.framework.R;
import com.galreria.framework.ui.ActionItem;

import java.util.List;

/**
 * 标题条
 */
public class TitleBarView extends RelativeLayout implements View.OnClickListener {

  public TitleBar titleBar;
  public ActionBarView actionBar;
  public TitleBarListener listener;

  public TitleBarView(Context context, TitleBarListener listener) {
    super(context);
    this.listener = listener;
    titleBar = new TitleBar(context);
    // The title bar gets the listener captured here; assigning this.listener later does not reach
    // it.
    titleBar.setListener(this.listener);

    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.addRule(ALIGN_PARENT_LEFT);
    params.addRule(CENTER_VERTICAL);
    addView(titleBar, params);

    actionBar = new ActionBarView(context, this);
    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    params.addRule(ALIGN_PARENT_RIGHT);
    params.addRule(CENTER_VERTICAL);
    params.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_12);
    addView(actionBar, params);
    setBackgroundColor(getBgColor());
  }

  @Override
  public void onClick(View v) {
    // Only ActionItem views produce a callback; clicks from any other view are ignored.
    if (v instanceof ActionItem) {
      listener.onActionClick(((ActionItem) v).getItemId());
    }
  }

  public void setTitle(String title) {
    titleBar.setText(title);
  }

  public void setTitle(int resId) {
    titleBar.setText(resId);
  }

  /**
   * Static, and reads the color resource on every call.
   */
  public static int getBgColor() {
    return ResourceUtil.getColorFromRes(R.color.title_bg_color);
  }

  public void addAction(ActionItem item) {
    actionBar.addActionItem(item);
  }

  public ActionBarView getActionBar() {
    return actionBar;
  }

  public String getTitle() {
    return titleBar.getText();
  }

  public void setActions(List<ActionItem> actions) {
    actionBar.setActions(actions);
  }

  public void setTitleColor(int color) {
    titleBar.setTextColor(color);
  }

  /**
   * Replaces the back icon's drawable; there is no separate title icon.
   */
  public void setTitleIcon(Drawable drawable) {
    titleBar.setBackActionIcon(drawable);
  }
}
