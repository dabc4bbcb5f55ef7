/*
 * Callbacks for title bar clicks: the back button, and an action item identified by its item id.
 */
package app.titlebar;

public interface TitleBarListener {
  /**
   * 返回按钮点击事件
   */
  void onBackClick();

  void onActionClick(int itemId);
}
