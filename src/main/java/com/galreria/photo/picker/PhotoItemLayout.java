/*
 * One cell in the photo picker grid: it shows a thumbnail and, for a selected item, a count badge
 * and a delete control. Taps on the photo, the preview control and the delete control are routed
 * by view id to a PhotoItemListener, together with the item most recently passed to setupLayout.
 * setupLayout must run after inflation, because it relies on the views found in onFinishInflate.
 */
package com.galreria.photo.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import thumb.ThumbHelper;

import com.galreria.media.R;

import media.MediaItem;

import app.picker.PhotoItemListener;

import app.config.ResourceUtil;

import app.image.ImageRequestBuilder;

public class PhotoItemLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Defaults to the space_60 dimension in pixels; setThumbSize can override it for later
     * setupLayout calls.
     */
    private int thumbSize;

    private PhotoItemListener listener;
    private MediaItem item;

    private ImageView photoView;
    private View previewView;
    private View deleteView;
    private TextView badgeView;

    public PhotoItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        thumbSize = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_60);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        photoView = findViewById(R.id.photo_picker_item_photo);
        photoView.setOnClickListener(this);
        badgeView = findViewById(R.id.photo_picker_item_text);
        previewView = findViewById(R.id.photo_picker_item_preview);
        previewView.setOnClickListener(this);
        deleteView = findViewById(R.id.photo_picker_item_delete);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.photo_picker_item_photo) {
            if (listener != null) {
                listener.onItemPicked(item);
            }
        } else if (id == R.id.photo_picker_item_delete) {
            if (listener != null) {
                // The removal is reported with -1 as its position.
                listener.onItemRemoved(item, -1);
            }
        } else if (id == R.id.photo_picker_item_preview) {
            if (listener != null) {
                listener.onItemPreview(item);
            }
        }
    }

    public void setListener(PhotoItemListener listener) {
        this.listener = listener;
    }

    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    public void setupLayout(MediaItem item) {
        this.item = item;
        // A selected item shows the delete control and a badge with its reference count; for
        // example, a count of 2 shows "2". An unselected item hides both and clears the badge, so
        // a reused cell shows no stale number.
        if (item.isSelected()) {
            deleteView.setVisibility(View.VISIBLE);
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(String.valueOf(item.getRefCount()));
            badgeView.setSelected(true);
        } else {
            deleteView.setVisibility(View.INVISIBLE);
            badgeView.setVisibility(View.INVISIBLE);
            badgeView.setText("");
            badgeView.setSelected(false);
        }
        // The thumbnail is requested as a thumbSize square, with memory caching skipped and full
        // disk caching turned off.
        final ImageRequestBuilder builder = ImageRequestBuilder.fromModelWithSize(item.uri, thumbSize, thumbSize);
        builder.setSkipMemoryCache(true).setFullDiskCache(false).setPlaceholder(ThumbHelper.getPlaceholder()
        ).into(photoView);
    }

}
