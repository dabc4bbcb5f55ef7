/*
 * Shows the photos picked so far as a horizontal strip that can be reordered by long-press drag,
 * with a centered title text in its place while the list is empty. The list given to setPickedList
 * is kept as is, not copied, so a drag reorders the caller's list directly. A tap on an item does
 * not remove it from pickedList here; the layout works out the item's position and reports both to
 * the PhotoItemListener.
 */
package com.galreria.photo.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreria.media.R;

import java.util.ArrayList;
import java.util.Collections;

import app.config.ResourceUtil;

import app.picker.PhotoItemListener;

import decoration.EdgeDecoration;

import gesture.GestureHost;

import media.MediaItem;

/**
 * @Desc 显示已经选择的图片
 */
public class PhotoPickedLayout extends FrameLayout implements PhotoPickedItemLayout.OnItemClickListener, GestureHost.GestureCallback {
    public final TextView emptyText;
    public final RecyclerView recyclerView;
    public final PickedAdapter adapter;
    public final int itemSize;
    /**
     * Shared with the caller after setPickedList; the adapter reads it directly for count and
     * binding.
     */
    public ArrayList<MediaItem> pickedList = new ArrayList<>();
    public PhotoItemListener listener;
    public int thumbSize;

    public PhotoPickedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoPickedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fixed pixel size of each square item, read from resources instead of derived from the
        // screen width.
        itemSize = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.photo_picker_picked_item_size);
        emptyText = new TextView(context);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_18));
        emptyText.setTextColor(ResourceUtil.getColorFromRes(R.color.text_color));
        emptyText.setText(R.string.photo_picker_title);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(emptyText, params);
        // Added after emptyText, so the strip draws above the text; updateVisibility keeps just
        // one of the two visible.
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        final int space = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_4);
        recyclerView.addItemDecoration(new EdgeDecoration(space));
        adapter = new PickedAdapter();
        recyclerView.setAdapter(adapter);
        // The helper starts a drag on long press, and its callback swaps entries in pickedList as
        // the dragged item passes others.
        ItemDragCallback itemDragCallback = new ItemDragCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean shouldIntercept() {
        return false;
    }

    public static class ItemDragCallback extends ItemTouchHelper.Callback {
        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        // 禁用滑动删除
        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // 此处可以根据自己需求来设置哪些方向可以拖动或者滑动
            int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // Swipe flags of zero, together with isItemViewSwipeEnabled returning false, keep
            // swipe-to-dismiss off.
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            // Refuses moves between holders of different view types; returning false leaves the
            // dragged item where it is.
            if (source.getItemViewType() != target.getItemViewType()) {
                return false;
            }
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter instanceof PickedAdapter) {
                // Both positions are current adapter positions, so after a swap the next move
                // starts from the dragged item's new place. Dragging item 0 past item 1 swaps
                // positions 0 and 1.
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                ((PickedAdapter) adapter).swapItems(fromPosition, toPosition);
            }
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }
    }

    @Override
    public void onItemClick(PhotoPickedItemLayout itemLayout) {
        MediaItem item = itemLayout.getPhotoInfo();
        int index = indexOf(itemLayout);
        // The position may come from the adapter or the layout, so it is checked against
        // pickedList before use. An index outside the list is passed on unchanged.
        if (index >= 0 && index < pickedList.size() && pickedList.get(index) != item) {
            // 下标处的对象与点击的对象不一致时置为 -1
            index = -1;
        }
        if (listener != null) {
            // The listener gets -1 both when the item at that position differs and when indexOf
            // found no position at all.
            listener.onItemRemoved(item, index);
        }
    }

    /**
     * Tries three sources in turn, each only when the previous one gave a negative value: the
     * adapter position, then the layout position, and last the final list index of an equal item.
     * Returns -1 if all three fail.
     */
    public final int indexOf(PhotoPickedItemLayout itemLayout) {
        int index = recyclerView.getChildAdapterPosition(itemLayout);
        if (index < 0) {
            index = recyclerView.getChildLayoutPosition(itemLayout);
        }
        if (index < 0) {
            // 无法获取索引的话就通过这种方式
            index = pickedList.lastIndexOf(itemLayout.getPhotoInfo());
        }
        return index;
    }

    /**
     * Recomputes which child is visible, rebinds every item, and can scroll smoothly to the last
     * item, for example position 4 in a list of five.
     */
    public void refresh(boolean scrollToEnd) {
        updateVisibility();
        adapter.notifyDataSetChanged();
        if (scrollToEnd) {
            recyclerView.smoothScrollToPosition(pickedList.size() - 1);
        }
    }

    /**
     * INVISIBLE keeps the hidden child in layout while it is not drawn.
     */
    public final void updateVisibility() {
        final boolean empty = pickedList.isEmpty();
        if (empty) {
            emptyText.setVisibility(VISIBLE);
            recyclerView.setVisibility(INVISIBLE);
        } else {
            recyclerView.setVisibility(VISIBLE);
            emptyText.setVisibility(INVISIBLE);
        }
    }

    /**
     * Keeps the given list rather than a copy, so the caller's later changes show after refresh,
     * and drags here reorder the caller's list.
     */
    public void setPickedList(ArrayList<MediaItem> list) {
        pickedList = list;
        updateVisibility();
        adapter.notifyDataSetChanged();
    }

    public class PickedAdapter extends RecyclerView.Adapter<PickedViewHolder> {

        @Override
        public @NonNull PickedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PhotoPickedItemLayout layout = new PhotoPickedItemLayout(getContext());
            layout.setLayoutParams(new MarginLayoutParams(itemSize, itemSize));
            layout.setListener(PhotoPickedLayout.this);
            layout.setThumbSize(thumbSize);
            return new PickedViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull PickedViewHolder holder, int position) {
            holder.bind(pickedList.get(position));
        }

        @Override
        public int getItemCount() {
            return pickedList.size();
        }

        /**
         * Swaps the two entries, then reports a move from srcIndex to tarIndex. For neighbouring
         * positions a swap and a move give the same order: swapping 2 and 3 of A B C D gives A B D
         * C.
         */
        public void swapItems(int srcIndex, int tarIndex) {
            Collections.swap(pickedList, srcIndex, tarIndex);
            notifyItemMoved(srcIndex, tarIndex);
        }
    }


    public static class PickedViewHolder extends RecyclerView.ViewHolder {
        public final PhotoPickedItemLayout itemLayout;

        public PickedViewHolder(View itemView) {
            super(itemView);
            itemLayout = (PhotoPickedItemLayout) itemView;
        }

        public void bind(MediaItem item) {
            itemLayout.setupLayout(item);
        }
    }

    public void setListener(PhotoItemListener listener) {
        this.listener = listener;
    }

    /**
     * Only items created after this call use the new size.
     */
    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }
}
