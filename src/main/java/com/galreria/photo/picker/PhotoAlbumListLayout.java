/*
 * Shows albums as a vertical RecyclerView, one row per MediaItem, each with a thumbnail, name,
 * item count and a picked mark. setAlbumList copies the given list into the view's own list, and
 * setPickedAlbum marks the matching album and scrolls to it. Each row's view carries its MediaItem
 * as a tag. A row click reads that tag and forwards the album to the AlbumSelectListener.
 */
package com.galreria.photo.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreria.media.R;

import media.MediaItem;

import app.picker.AlbumSelectListener;

import app.thread.RecyclerUtils;

import app.image.ImageRequestBuilder;

import thumb.ThumbHelper;

import java.util.ArrayList;

public class PhotoAlbumListLayout extends RecyclerView implements View.OnClickListener {

    /**
     * Owned copy of the albums; setAlbumList replaces its contents, so later changes to the
     * caller's list do not affect it.
     */
    private final ArrayList<MediaItem> albums = new ArrayList<>();
    private final LayoutInflater inflater;
    private final AlbumAdapter adapter;
    /**
     * Given to each view holder as it is created, so it must be set before rows are first laid
     * out.
     */
    private int thumbSize;

    private AlbumSelectListener listener;

    public PhotoAlbumListLayout(Context context) {
        this(context, null);
    }

    public PhotoAlbumListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoAlbumListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        adapter = new AlbumAdapter();
        setAdapter(adapter);
    }

    public void setListener(AlbumSelectListener listener) {
        this.listener = listener;
    }

    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    @Override
    public void onClick(View v) {
        final Object object = v.getTag();
        // Views without a MediaItem tag are ignored.
        if (object instanceof MediaItem) {
            if (listener != null) {
                listener.onAlbumSelected((MediaItem) object);
            }
        }
    }

    public void setAlbumList(ArrayList<MediaItem> list) {
        albums.clear();
        albums.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setPickedAlbum(String albumId) {
        // Stays 0 when no album matches, so the list then scrolls to the top.
        int position = 0;
        for (int i = 0; i < albums.size(); i++) {
            final MediaItem item = albums.get(i);
            // albumId must not be null. For example, bucket ids "a", "b", "c" with albumId "B"
            // select only index 1; if several match, the last one sets the position.
            final boolean selected = albumId.equalsIgnoreCase(item.bucketId);
            item.setSelected(selected);
            if (item.isSelected()) {
                position = i;
            }
        }

        adapter.notifyDataSetChanged();
        final int i = position;
        // The scroll runs 100 ms later, giving the refreshed list time to lay out before it
        // centres on the picked row.
        postDelayed(() -> smoothScrollToIndex(i), 100);
    }

    private void smoothScrollToIndex(int index) {
        RecyclerUtils.scrollToCenter(this, index);
    }

    private class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

        @NonNull
        @Override
        public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = inflater.inflate(R.layout.photo_picker_album_item_layout, parent, false);
            // All rows share the list's click handler, which finds the album through the row's
            // tag.
            view.setOnClickListener(PhotoAlbumListLayout.this);
            final AlbumViewHolder viewHolder = new AlbumViewHolder(view);
            viewHolder.setThumbSize(thumbSize);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
            final MediaItem bucket = albums.get(position);
            holder.bind(bucket);
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }

    private static class AlbumViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private TextView titleView;
        private TextView sizeView;
        private ImageView pickedMark;
        private int thumbSize;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.photo_album_image);
            titleView = itemView.findViewById(R.id.photo_album_title);
            sizeView = itemView.findViewById(R.id.photo_album_size);
            pickedMark = itemView.findViewById(R.id.photo_album_picked_mark);
        }

        public void bind(MediaItem bucket) {
            // Rebinding replaces the tag, so a recycled row reports the album it currently shows.
            itemView.setTag(bucket);
            if (bucket.isSelected()) {
                pickedMark.setVisibility(View.VISIBLE);
            } else {
                pickedMark.setVisibility(View.INVISIBLE);
            }
            titleView.setText(bucket.bucketName);
            sizeView.setText(String.valueOf(bucket.itemCount));

            // Thumbnails are loaded as square images of thumbSize pixels, with memory caching
            // skipped and full disk caching turned off.
            final ImageRequestBuilder builder = ImageRequestBuilder.fromModelWithSize(bucket.uri, thumbSize, thumbSize);
            builder.setSkipMemoryCache(true).setFullDiskCache(false).setPlaceholder(ThumbHelper.getPlaceholder()).into(thumbView);
        }

        public void setThumbSize(int thumbSize) {
            this.thumbSize = thumbSize;
        }
    }

}
