package launcher;

import app.iconstore.AppEntry;
import app.iconstore.DockItem;
import app.iconstore.IconPhoto;

/**
 *
 * 表示手机屏幕当前状态的数据结构，方便统一管理以方便查询。
 */
public class ScreenState {
	/**
	 * 当前状态，初始为1
	 */
	public int type = 1;

	/**
	 * 当前页的类型，是home界面，还是app 列表界面
	 */
	public PageType   source;
	/**
	 * 当前拖动的对象
	 */
	public IconPhoto  iconPhoto;
	/**
	 * 当前选中的应用
	 */
	public AppEntry appEntry;
	/**
	 * 当前正在编辑的文件夹
	 */
	public DockItem dockItem;
}
