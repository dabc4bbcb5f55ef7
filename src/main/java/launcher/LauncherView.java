/*
 * Callbacks the launcher screen implements so presentation logic can switch modes, toggle
 * scrolling, editing and dragging, and report drops.
 */
package launcher;

/**
 * Activity与MVP界面交互的View层接口
 * <p>就是MVP里面View的接口
 */
public interface LauncherView {
	// Base page

	void showWorkspace();

	void setScrolling(boolean scrolling);

	void setEditable(boolean edit);

	void exitEditMode();

	void onItemSelected(ScreenState screen);

	void setDragEnabled(boolean enable);

	void onDropTo(ScreenState screen, int dropTarget, int index);

	void onEditComplete();
}
