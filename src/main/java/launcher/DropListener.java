package launcher;

import app.iconstore.IconSlot;

/**
 * 拖动后放下的时候回调
 */
public interface DropListener {
	/**
	 * 拖动放下后相应的事件
	 * @param item 放下的项
	 */
	void onDrop(IconSlot item);
}
