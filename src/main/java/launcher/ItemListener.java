package launcher;

import app.iconstore.AppEntry;

/**
 * Each call reports a single app entry.
 */
public interface ItemListener {
	/**
	 * 通知监听者应用状态改变
	 * @param item 改变的应用
	 */
	void onItemAdded(AppEntry item);

	/**
	 * 通知界面哪些应用被删除了
	 */
	void onItemRemoved(AppEntry item);
}
