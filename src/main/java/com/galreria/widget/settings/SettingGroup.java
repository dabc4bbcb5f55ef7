/*
 * Places a content view beneath the title row that it inherits. Because useInnerLayout returns
 * true, the title views sit in their own RelativeLayout with a generated id. setContentView and
 * addContentView anchor the content view below that RelativeLayout. setTitleVisibility hides or
 * shows the whole title block and leaves the content view alone.
 */
package com.galreria.widget.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galreria.framework.R;

import app.config.ResourceUtil;

/**
 * @Desc: 设置控件的容器, 继承自{@link SettingLayout}, 在其基础上增加了contentView内容视图, contentView添加到该容器视图的下方
 */
public class SettingGroup extends SettingLayout {
    public View contentView;

    public SettingGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean useInnerLayout() {
        return true;
    }

    public void addContentView(View view, RelativeLayout.LayoutParams lp) {
        // The reference tracks only the latest view. Views added by earlier calls stay as
        // children.
        contentView = view;
        // add to below container
        lp.addRule(RelativeLayout.BELOW, container.getId());
        addView(view, lp);
    }

    public void setContentView(View view) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_20);
        // add to below container
        lp.addRule(RelativeLayout.BELOW, container.getId());
        addContentView(view, lp);
    }

    public void setTitleVisibility(int visibility) {
        container.setVisibility(visibility);
    }
}
