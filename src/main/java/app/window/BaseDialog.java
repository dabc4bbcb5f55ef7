package app.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.titlebar.TitleBarListener;
import app.titlebar.TitleBarView;

/**
 * A page of the window stack. Built with (Context, DialogOwner) it is a page with a title bar
 * (back and action items) over its content; with fullScreen its content fills the window.
 */
@SuppressLint("ViewConstructor")
public class BaseDialog extends BaseWindow implements TitleBarListener {
    public TitleBarView titleBar;
    public FrameLayout contentFrame;

    public BaseDialog(Context context, DialogOwner owner) {
        this(context, owner, false);
    }

    public BaseDialog(Context context, DialogOwner owner, boolean fullScreen) {
        super(context, owner, fullScreen);
        if (!fullScreen) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            titleBar = new TitleBarView(context, this);
            column.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(com.galreria.framework.R.dimen.title_bar_height)));
            contentFrame = new FrameLayout(context);
            column.addView(contentFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setContentView(View view) {
        if (contentFrame == null) {
            super.setContentView(view);
            return;
        }
        contentFrame.removeAllViews();
        contentView = view;
        contentFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The title bar, or null for a full-screen page. */
    public TitleBarView getTitleBarInner() {
        return titleBar;
    }

    /** The title bar's row of action items, or null for a full-screen page. */
    public LinearLayout getActionBar() {
        return titleBar == null ? null : titleBar.getActionBar();
    }

    public void setTitle(int resId) {
        if (titleBar != null) {
            titleBar.setTitle(resId);
        }
    }

    /** An action item of the title bar was clicked. */
    public void onActionItemClicked(int itemId) {
    }

    @Override
    public void onBackClick() {
        close();
    }

    @Override
    public void onActionClick(int itemId) {
        onActionItemClicked(itemId);
    }
}
