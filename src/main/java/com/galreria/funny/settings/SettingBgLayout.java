/*
 * A settings row that shows either a "nothing" summary or, once an image has loaded, a content
 * area with a thumbnail on the left and a column of left and right buttons on the right.
 * setImagePath starts a 200 by 200 load through ImageRequestBuilder. updateThumbnail then switches
 * between the two states depending on whether a bitmap arrived. Clicks on the thumbnail and on
 * both buttons are forwarded to SettingBgListener, and are dropped while no listener is set.
 */
package com.galreria.funny.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galreria.umeng.R;
import com.galreria.widget.AlphaImageView;
import com.galreria.widget.settings.SettingGroup;

import app.config.ResourceUtil;
import app.image.DownsampleStrategy;
import app.image.ImageRequestBuilder;

public class SettingBgLayout extends SettingGroup {

    public final ImageView thumbnail;
    /**
     * Hidden until a thumbnail loads. It holds both the thumbnail and the button column.
     */
    public final FrameLayout container2;
    /**
     * May be null. Each click handler checks it before forwarding.
     */
    public SettingBgListener listener2;

    public SettingBgLayout(Context context) {
        this(context, null);
    }

    public SettingBgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void onLeftButtonClicked(View view) {
        if (listener2 != null) {
            listener2.onLeftClick();
        }
    }

    private void onRightButtonClicked(View view) {
        if (listener2 != null) {
            listener2.onRightClick();
        }
    }

    private void onThumbnailClicked(View view) {
        if (listener2 != null) {
            listener2.onImageClick();
        }
    }

    public SettingBgLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The row starts in the empty state, with the summary shown and the content area hidden.
        setSummaryText(R.string.nothing);

        container2 = new FrameLayout(context);
        container2.setVisibility(GONE);

        setContentView(container2);

        thumbnail = new AlphaImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setOnClickListener(this::onThumbnailClicked);

        // Used for both width and height, so the thumbnail is a square.
        int pad = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_80);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pad, pad);
        params.leftMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_20);
        // The thumbnail sits on the left with a margin, centred vertically.
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        container2.addView(thumbnail, params);

        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);

        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_40);
        // The button column is pinned to the right edge with its own margin and centred
        // vertically.
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        container2.addView(group, params);

        // Both buttons get the same padding on all four sides.
        int padding = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_8);

        ImageView leftButton = new ImageView(context);
        leftButton.setPadding(padding, padding, padding, padding);
        leftButton.setBackgroundResource(R.drawable.round_black_2);
        leftButton.setImageResource(R.drawable.left);
        leftButton.setOnClickListener(this::onLeftButtonClicked);

        LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linear.gravity = Gravity.CENTER_HORIZONTAL;
        group.addView(leftButton, linear);

        ImageView rightButton = new ImageView(context);
        rightButton.setPadding(padding, padding, padding, padding);
        rightButton.setImageResource(R.drawable.right);
        rightButton.setBackgroundResource(R.drawable.round_black_2);
        rightButton.setOnClickListener(this::onRightButtonClicked);

        linear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linear.gravity = Gravity.CENTER_HORIZONTAL;
        group.addView(rightButton, linear);
    }

    public void setListener(SettingBgListener listener) {
        listener2 = listener;
    }

    /**
     * A null bitmap, as from a failed load, returns the row to the empty state, just as a null
     * path does.
     */
    private void updateThumbnail(Bitmap bitmap) {
        if (bitmap == null) {
            setSummaryText(R.string.nothing);
            container2.setVisibility(GONE);
        } else {
            setSummaryText(null);
            container2.setVisibility(VISIBLE);
            thumbnail.setImageBitmap(bitmap);
        }
    }

    public void setImagePath(String path) {
        // A null path skips loading and shows the empty state right away.
        if (path == null) {
            setSummaryText(R.string.nothing);
            container2.setVisibility(GONE);
        } else {
            Object source;
            if (path.toLowerCase().startsWith("content://")) {
                source = Uri.parse(path);
            } else {
                source = path;
            }

            ImageRequestBuilder<Bitmap> builder = new ImageRequestBuilder<>(Bitmap.class);
            builder
                    .overrideSize(200, 200)
                    .setFullDiskCache(false)
                    .setSkipMemoryCache(false)
                    .setPreserveAspectRatio(false)
                    .setScaleStrategy(DownsampleStrategy.CLOSE_TO)
                    .setModel(source)
                    .intoCallback(this::updateThumbnail);
        }
    }

    /**
     * One callback for each of the three clickable parts of the row: the thumbnail, the left
     * button and the right button.
     */
    public interface SettingBgListener {
        void onImageClick();

        void onLeftClick();

        void onRightClick();
    }
}
