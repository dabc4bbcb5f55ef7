/*
 * Shows one picked photo as a square thumbnail with a delete icon in its bottom-right corner and a
 * thin border over both. A tap on either the photo or the icon reports this whole layout to its
 * click listener, so the two taps are handled the same way. setThumbSize has to run before
 * setupLayout, because the image request reads the stored size.
 */
package com.galreria.photo.picker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galreria.media.R;
import com.galreria.widget.AlphaImageView;

import media.MediaItem;

import app.config.ResourceUtil;

import app.image.ImageRequestBuilder;

import thumb.ThumbHelper;

/**
 * @Desc 已选中的图片
 */
public class PhotoPickedItemLayout extends FrameLayout implements View.OnClickListener {
    public final AlphaImageView deleteButton;
    public final AlphaImageView imageView;
    public OnItemClickListener listener;
    public MediaItem photoInfo;
    public int thumbSize;

    public PhotoPickedItemLayout(Context context) {
        this(context, null);
    }

    public PhotoPickedItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoPickedItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children stack in the order they are added: the image fills the frame, the delete icon
        // sits above it, and the border view comes last, so its stroke is drawn on top of both.
        imageView = new AlphaImageView(context);
        imageView.setOnClickListener(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        deleteButton = new AlphaImageView(context);
        deleteButton.setOnClickListener(this);
        deleteButton.setImageResource(R.drawable.photo_picked_delete_icon);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(deleteButton, layoutParams);
        View line = new View(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // A one-pixel stroke in the divider colour outlines the whole frame.
        drawable.setStroke(1, ResourceUtil.getColorFromRes(R.color.divider_color_l));
        line.setBackground(drawable);
        addView(line, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // Only the two child views register this class for clicks, so any other view is ignored;
        // with no listener set the tap does nothing.
        if (v == deleteButton || v == imageView) {
            if (listener != null) {
                listener.onItemClick(this);
            }
        }
    }

    public void setupLayout(MediaItem photoInfo) {
        // The item is kept so getPhotoInfo can return it to the click handler. The image loads at
        // thumbSize on both sides, which is 0 if setThumbSize was never called.
        this.photoInfo = photoInfo;
        ImageRequestBuilder.fromModelWithSize(photoInfo.uri, thumbSize, thumbSize)
                .setSkipMemoryCache(true).setFullDiskCache(false).setPlaceholder(ThumbHelper.getPlaceholder()).into(imageView);
    }

    public interface OnItemClickListener {
        void onItemClick(PhotoPickedItemLayout itemLayout);
    }

    public MediaItem getPhotoInfo() {
        return photoInfo;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }
}
