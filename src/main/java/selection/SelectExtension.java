/*
 * Keeps per-item selection state for an adapter. Click and long-click callbacks feed
 * handleSelection, which either toggles one item directly or routes to selectAt and deselectAt.
 * Selection lives on each item through setSelected and isSelected, so getSelectedItems rebuilds
 * the set by iterating the adapter on every call. Each state change refreshes the affected row
 * when a position is known and reports to selectionListener. fastAdapter must be assigned before
 * any of these methods run.
 */
package selection;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import adapter.FastAdapterRef;
import adapter.Item;
import adapter.ItemsChange;
import adapter.SelectionCallback;
import adapter.SelectionListener;

import iteration.SelectionCallbackAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * 为适配器添加数据项选择功能的扩展
 */
public class SelectExtension<T extends Item> implements SelectionListener<T> {
    /**
     * Allows more than one selected item. When false, selecting an item first clears the others
     * unless keepSelectionOnUpdate is set.
     */
    public boolean multiSelect = false;
    /**
     * When true, single-select mode does not clear other selected items before toggling.
     */
    public boolean keepSelectionOnUpdate = false;
    /**
     * Chooses the gesture that triggers selection: long press when true, plain click when false.
     * In both cases selectOnClick must also be true.
     */
    public boolean selectOnLongPress = false;
    /**
     * When false, an already selected item cannot be toggled off through handleSelection.
     */
    public boolean selectable = true;
    public boolean selectOnClick = false;

    public FastAdapterRef<T> fastAdapter;
    /**
     * Optional. It is told about each item whose state is set here, including items deselected as
     * a side effect.
     */
    public SelectionCallback<T> selectionListener;

    @Override
    public void onItemRangeInserted(int position, int itemCount) {

    }

    @Override
    public void onItemRangeRemoved(int position, int itemCount) {

    }

    @Override
    public void onItemRangeChanged(int position, int itemCount, @Nullable Object payload) {

    }

    /**
     * 设置所有数据项为未选中状态并通知视图更新
     */
    public void deselectAll() {
        // Items are cleared without a per-row refresh (position -1), and one notifyDataSetChanged
        // afterwards redraws them all.
        fastAdapter.iterate(new SelectionCallbackAdapter<T>() {
            @Override
            public boolean onItem(@NonNull ItemsChange<T> adapter,
                    int index, T item, int typeFilterIndex) {
                deselectItem(item);
                return false;
            }
        }, false);
        // 重置所有数据项选中状态后，通知视图更新
        fastAdapter.notifyDataSetChanged();
    }

    /**
     * 取消给定位置数据项的选择状态
     *
     * @param realPosition 有效（非负值）位置用于通过notifyItemChanged方法刷新视图
     */
    public void deselectPosition(int realPosition, @Nullable Iterator<Integer> selections) {
        // A null item at that position makes this a no-op.
        T item = fastAdapter.getItem(realPosition);
        if (item == null) {
            return;
        }
        deselectItemAt(item, realPosition, selections);
    }

    /**
     * 取消给定数据项的选择状态
     *
     * @param item 选择的数据项
     * @param realPosition 有效（非负值）位置用于通过notifyItemChanged方法刷新视图
     */
    public void deselectItemAt(T item, int realPosition, @Nullable Iterator<Integer> selections) {
        item.setSelected(false);
        if (selections != null) {
            // Removes the current element from the caller's iterator, so next() must already have
            // been called on it.
            selections.remove();
        }
        // A negative position, as passed by deselectItem, skips the row refresh.
        if (realPosition >= 0) {
            fastAdapter.notifyItemChanged(realPosition);
        }
        if (selectionListener != null) {
            selectionListener.onSelected(item, false);
        }
    }

    /**
     * 获取所有已选中的数据项
     *
     * @return 已选中的数据项集合
     */
    public Set<T> getSelectedItems() {
        // A fresh set is built on each call, so changing it does not alter item state.
        final Set<T> selections = new ArraySet<>();
        fastAdapter.iterate(new SelectionCallbackAdapter<T>() {
            @Override
            public boolean onItem(@NonNull ItemsChange<T> adapter, int index,
                    T item, int typeFilterIndex) {
                if (item.isSelected()) {
                    selections.add(item);
                }
                return false;
            }
        }, false);
        return selections;
    }

    /**
     * 处理给定数据项的选择状态
     *
     * @param v   被点击的视图，可为空
     * @param item    选择的数据项
     * @param fastRefIndex 数据项所在位置
     */
    public final void handleSelection(@Nullable View v, T item, int fastRefIndex) {
        // 若为不可选中的数据项，则不处理后续逻辑
        if (!item.isSelectable()) {
            return;
        }

        // 已选中且不允许取消选中时，直接跳过后续逻辑
        if (item.isSelected() && !selectable) {
            return;
        }
        // The state is read before any clearing, so the toggle below uses the state at click time.
        boolean selected = item.isSelected();

        if (!multiSelect && v != null) {
            if (!keepSelectionOnUpdate) {
                // 取消除当前数据项外所有已选中的数据项
                Set<T> deselections = getSelectedItems();
                deselections.remove(item);
                deselectAllOf(deselections);
            }
            // 直接切换当前数据项及其视图的选中状态
            item.setSelected(!selected);
            // The view is updated directly rather than through an adapter notification.
            v.setSelected(!selected);
            if (selectionListener != null) {
                selectionListener.onSelected(item, !selected);
            }
        } else {
            // This path is taken for multi-select or a null view. With multi-select off and
            // keepSelectionOnUpdate false, every item is cleared and the whole list refreshed
            // before the toggle. Because selected was read before the reset, a selected item ends
            // deselected and an unselected one ends selected.
            if (!multiSelect && !keepSelectionOnUpdate) {
                deselectAll();
            }
            // 按原选中状态取消选择或选择该位置
            if (selected) {
                deselectAt(fastRefIndex);
            } else {
                selectAt(fastRefIndex);
            }
        }
    }

    @Override
    public boolean onLongClick(View v, int fastRefIndex, FastAdapterRef<T> fastAdapter, T item) {
        // Long press selects only when both selectOnLongPress and selectOnClick are set, and the
        // method returns false either way.
        if (selectOnLongPress) {
            if (selectOnClick) {
                handleSelection(v, item, fastRefIndex);
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event, int fastRefIndex, FastAdapterRef<T> fastAdapter, T item) {
        return false;
    }

    @Override
    public boolean onClick(View v, int fastRefIndex, FastAdapterRef<T> fastAdapter, T item) {
        // A plain click selects only when selectOnLongPress is off and selectOnClick is on.
        if (!selectOnLongPress) {
            if (selectOnClick) {
                handleSelection(v, item, fastRefIndex);
            }
        }
        return false;
    }

    public void selectInternal(int realPosition, boolean fireEvent, boolean considerSelectableFlag) {
        // Resolves the absolute position to its sub-adapter and item. A position with no resolved
        // item does nothing.
        FastAdapterRef.RelativeInfo<T> info = fastAdapter.getRelativeInfo(realPosition);
        if (info != null && info.item != null) {
            selectItemAt(info.adapter, info.item, realPosition, fireEvent, considerSelectableFlag);
        }
    }

    /**
     * 选中给定数据项并通知视图更新
     */
    public void selectItemAt(ItemsChange<T> adapter, T item, int realPosition,
                             boolean fireEvent, boolean considerSelectableFlag) {
        // 若需要考虑可选性标记且当前数据项不可被选择，则不进行后续操作
        if (considerSelectableFlag && !item.isSelectable()) {
            return;
        }
        // 是否进行OnClick通知控制变量
        boolean fireOnClick = fireEvent;

        // 设置数据项为已选择并通知其视图刷新
        item.setSelected(true);
        fastAdapter.notifyItemChanged(realPosition);

        // 通知选择者某数据项被选择
        if (selectionListener != null) {
            selectionListener.onSelected(item, true);
        }

        // 若存在OnClick监听者且需要触发事件则进行通知
        if (fastAdapter.getOnClickListener() != null && fireOnClick) {
            // A fired click has no view, so the listener receives null for it.
            fastAdapter.getOnClickListener().onClick(null, adapter, item, realPosition);
        }
    }

    public void deselectAt(int realPosition) {
        deselectPosition(realPosition, null);
    }

    /**
     * 取消给定数据项的选择状态
     *
     * @param item 选择的数据项
     */
    public void deselectItem(T item) {
        deselectItemAt(item, -1, null);
    }

    /**
     * 取消给定数据项集合的选择状态并通知视图更新相应项
     */
    public void deselectAllOf(final Set<T> items) {
        fastAdapter.iterate(new SelectionCallbackAdapter<T>() {
            @Override
            public boolean onItem(@NonNull ItemsChange<T> adapter,
                    int index, T item, int position) {
                if (items.contains(item)) {
                    // The callback's fourth argument is passed as the refresh position.
                    deselectItemAt(item, position, null);
                }
                return false;
            }
        }, false);
    }

    public void selectAt(int realPosition) {
        // Selects without firing the click listener. Because considerSelectableFlag is false, this
        // also selects an item that reports itself unselectable.
        selectAt(realPosition, false);
    }

    public void selectAt(int realPosition, boolean fireEvent) {
        selectInternal(realPosition, fireEvent, false);
    }

    @Override
    public void onItemsSet(List<T> items, boolean needRefresh) {

    }

    @Override
    public void onFilter(CharSequence constraint) {

    }

    @Override
    public void onItemsChanged() {

    }
}
