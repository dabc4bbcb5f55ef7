package launcher;

/**
 * 当前页的类型
 */
public enum PageType {
	/**
	 * 应用列表界面
	 */
	AppList,
	/**
	 * home界面
	 */
	Workspace,
}
