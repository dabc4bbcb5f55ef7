/*
 * Shows media items as a vertical grid of four square cells per row that together fill the screen
 * width. setupLayout copies the given list into items, and the inner adapter reads from that copy.
 * For each cell it inflates a PhotoItemLayout and passes it the item through the view holder. Each
 * new cell takes the current listener and thumbSize when it is created, so both should be in place
 * before the grid first lays out its cells.
 */
package com.galreria.photo.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreria.media.R;

import app.config.ResourceUtil;

import app.picker.PhotoItemListener;

import app.thread.ScreenInfo;

import decoration.GridDecoration;

import media.MediaItem;

import thumb.ThumbHelper;

import java.util.ArrayList;

/**
 * @Desc 显示图片列表的布局
 */
@SuppressLint("NotifyDataSetChanged")
public class PhotoListLayout extends RecyclerView {
    public final LayoutInflater inflater;
    public final PhotoListAdapter adapter;
    /**
     * Holds a copy of the displayed items, because setupLayout refills it rather than keeping the
     * caller's list; the adapter indexes into it for count and binding.
     */
    public final ArrayList<MediaItem> items = new ArrayList<>();
    public final int itemSize;
    public PhotoItemListener listener;
    public int thumbSize;

    public PhotoListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        adapter = new PhotoListAdapter();
        LinearLayoutManager manager = new GridLayoutManager(context, 4);
        manager.setOrientation(RecyclerView.VERTICAL);
        setLayoutManager(manager);
        final int space = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_1);
        // 四列，左右两侧及列间共五个间距
        itemSize = (ScreenInfo.screenWidth - space * 5) / 4;
        GridDecoration decoration = new GridDecoration(4);
        decoration.setAllSpacing(space);
        addItemDecoration(decoration);
        setAdapter(adapter);
        thumbSize = itemSize;
        // Cells load their thumbnails at the value ThumbHelper returns for the cell size, not at
        // the raw cell size.
        thumbSize = ThumbHelper.getThumbSize(thumbSize);
    }

    /**
     * Later changes to the caller's list do not show until setupLayout runs again, since the items
     * are copied; an empty list clears the grid.
     */
    public void setupLayout(ArrayList<MediaItem> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebinds every cell from the current items without changing the list itself.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public int getThumbSize() {
        return thumbSize;
    }

    public void setListener(PhotoItemListener listener) {
        this.listener = listener;
    }

    public class PhotoListAdapter extends RecyclerView.Adapter<PhotoItemViewHolder> {

        @Override
        public @NonNull PhotoItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PhotoItemLayout layout = (PhotoItemLayout) inflater.inflate(R.layout.photo_picker_item_layout, parent, false);
            layout.setLayoutParams(new MarginLayoutParams(itemSize, itemSize));
            // Size, listener and thumb size are fixed here at creation and kept when the cell is
            // recycled, so a later setListener does not reach cells that already exist.
            layout.setListener(listener);
            layout.setThumbSize(thumbSize);
            return new PhotoItemViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static class PhotoItemViewHolder extends RecyclerView.ViewHolder {
        public final PhotoItemLayout itemLayout;

        public PhotoItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = (PhotoItemLayout) itemView;
        }

        public void bind(MediaItem item) {
            itemLayout.setupLayout(item);
        }
    }
}
