/*
 * Shows recommended apps as a four-column grid of animated icons and reports a tapped item to an
 * ItemListener. setupHotLayout copies new items into the list the adapter wraps. The adapter
 * recycles HotItemView cells and binds each one to its AppInfo, which loads the icon. A click
 * looks up the item in the adapter by position before calling the listener, which may be unset.
 */
package com.galreria.apprec;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreria.framework.R;

import java.util.ArrayList;

import app.config.ResourceUtil;
import app.image.ImageRequestBuilder;
import moreapps.AppInfo;
import moreapps.AppTextResolver;
import moreapps.ItemListener;

/**
 * 推荐的热门应用列表，支持点击
 */
public class AppRecHotLayout extends GridView {
    /**
     * Backing list shared by reference with the adapter; it is only mutated, never replaced, so
     * the adapter keeps seeing it.
     */
    public final ArrayList<AppInfo> items = new ArrayList<>();
    public final HotItemAdapter adapter;
    public ItemListener listener;

    public AppRecHotLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppRecHotLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNumColumns(4);
        // Column width matches the icon size set in HotItemView, and STRETCH_SPACING_UNIFORM
        // spreads any extra width into the gaps.
        setColumnWidth(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_60));
        setStretchMode(STRETCH_SPACING_UNIFORM);
        // A transparent selector hides the default press highlight on cells.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setVerticalSpacing(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16));

        adapter = new HotItemAdapter(context, this.items);
        setAdapter(adapter);
        setVerticalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setPadding(0, 0, 0, 0);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfo appInfo = adapter.getItem(position);
                // A click made before a listener is set is dropped.
                if (listener != null) {
                    listener.onAppSelected(appInfo);
                }
            }
        });
    }

    public void setAppRecListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and refills the shared list rather than assigning a new one, then notifies the
     * adapter so the grid rebuilds its cells.
     */
    public void setupHotLayout(ArrayList<AppInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        this.adapter.notifyDataSetChanged();
    }

    public class HotItemAdapter extends ArrayAdapter<AppInfo> {

        public HotItemAdapter(Context context, ArrayList<AppInfo> objects) {
            // Resource id 0 is passed because getView builds each cell in code and never inflates
            // a layout.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final HotItemView itemView;
            if (view == null) {
                itemView = new HotItemView(getContext());
                view = itemView;
            } else {
                // The cast holds because this adapter only ever creates HotItemView cells.
                itemView = (HotItemView) convertView;
            }
            final AppInfo item = getItem(position);
            itemView.bind(item);
            return view;
        }
    }

    /**
     * 推荐Item
     */
    public static class HotItemView extends LinearLayout {
        public ImageView image;
        public TextView title;
        public AppInfo item;

        public HotItemView(Context context) {
            super(context);
            buildLayout();
        }

        /**
         * 创建缩放动画
         */
        public final ScaleAnimation createAnimation() {
            // Scales from 90% to full size around the horizontal center of the top edge. With 4
            // repeats in REVERSE mode there are five 1 s passes (up, down, up, down, up), about 5
            // s in all, ending at full size. fillAfter false leaves no transform once the
            // animation is done.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.9F, 1.0F, 0.9F, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.0F);
            scaleAnimation.setInterpolator(new DecelerateInterpolator());
            scaleAnimation.setFillAfter(false);
            scaleAnimation.setRepeatCount(4);
            // 设置反转
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            // 设置动画时间
            scaleAnimation.setDuration(1000L);
            return scaleAnimation;
        }

        public final void buildLayout() {
            setOrientation(LinearLayout.VERTICAL);
            this.image = new ImageView(getContext());
            this.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.image.setAnimation(createAnimation());
            // Square icon the same size as the grid's column width.
            int imageSize = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_60);
            LayoutParams imgLayoutParams = new LayoutParams(imageSize, imageSize);
            imgLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            this.addView(image, imgLayoutParams);

            this.title = new TextView(getContext());
            this.title.setMaxLines(2);
            // COMPLEX_UNIT_PX is used because the dimension is already converted to pixels.
            this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_14));
            this.title.setTextColor(ResourceUtil.getColorFromRes(R.color.gray));
            this.title.setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams txtLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            txtLayoutParams.leftMargin = txtLayoutParams.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_4);
            txtLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            this.addView(title, txtLayoutParams);
        }

        public void bind(AppInfo item) {
            this.item = item;
            // A null item keeps whatever image and text the recycled cell showed before.
            if (this.item != null) {
                // Requests the icon at a size of 200 by 200.
                ImageRequestBuilder.fromModelWithSize(item.iconPath, 200, 200).into(image);
                String title = AppTextResolver.pickText(getContext(), item, true);
                this.title.setText(title);
                // The title text is filled in, but the view is then set to GONE, so only the icon
                // takes up space.
                this.title.setVisibility(View.GONE);
            }
        }
    }
}
