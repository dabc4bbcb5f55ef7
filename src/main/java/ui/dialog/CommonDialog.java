/*
 * Builds a dialog whose content is a single vertical LinearLayout. The title, content views and
 * buttons are stacked in the order they are added, so the call order decides the layout. Every
 * button click goes through onButtonClicked, which lets keyInterceptor keep the dialog open and
 * closes it otherwise. The inner DialogWindow passes show, dismiss and the back key to the
 * DialogListener.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.galreria.framework.R;

import app.config.ResourceUtil;

@SuppressWarnings("unused")
public class CommonDialog {
    /**
     * These ids are generated once per process and shared by every dialog. highlightButton and
     * interceptors compare click ids against them.
     */
    public static final int positiveButtonId = ViewCompat.generateViewId();
    public static final int negativeButtonId = ViewCompat.generateViewId();
    public DialogWindow dialog;
    public TextView titleView;
    public Context context;
    public LinearLayout contentLayout;
    public DialogListener listener;
    /**
     * Checked on every button click. When it is null, every click closes the dialog.
     */
    public ButtonInterceptor keyInterceptor;
    /**
     * Holds the last view given to setCustomView. Once it is set, createButtonLayoutParams leaves
     * out the top margin. Buttons added after the content therefore sit closer to it than buttons
     * added before it.
     */
    public View customView;

    public CommonDialog(Context context) {
        this.context = context;
        dialog = new DialogWindow(context);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundResource(R.drawable.dialog_bg);
        // The root view fills the width, minus the space_30 margin on each side, and wraps its
        // height.
        dialog.setContentView(contentLayout, createRootLayoutParams());
    }

    public void setCanceledOnTouchOutside2(boolean canceled) {
        // DialogWindow starts with this set to true.
        dialog.setCanceledOnTouchOutside(canceled);
    }

    public void setTitleRes(int res) {
        setTitle(ResourceUtil.getStringFromRes(res));
    }

    public void setTitle(String title) {
        // The title view is created only once, at the current end of contentLayout. It must be set
        // before content or buttons to appear on top. addContentView also checks it to choose the
        // content's top margin.
        if (null == titleView) {
            titleView = new TextView(context);
            titleView.getPaint().setFakeBoldText(true);

            titleView.setTextColor(ResourceUtil.getColorFromRes(R.color.dialog_title_color));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.dialog_title_size));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.dialog_margin_top);
            contentLayout.addView(titleView, params);
        }
        titleView.setText(title);
    }

    public void addButtonsRes(int nTextId, int pTextId, boolean vertical) {
        String negativeBtnText = ResourceUtil.getStringFromRes(nTextId);
        String positiveBtnText = ResourceUtil.getStringFromRes(pTextId);
        addButtonsText(negativeBtnText, positiveBtnText, vertical);
    }

    public void addHorizontalButtons(int neResId, int poResId) {
        addButtonsRes(neResId, poResId, false);
    }

    /**
     * Vertical mode stacks the positive button above the negative one. Horizontal mode puts the
     * negative button on the left and the positive button on the right with equal weights. Both
     * routes send clicks to onButtonClicked.
     */
    public void addButtonsText(String negativeBtnText, String positiveBtnText, boolean vertical) {
        TextView positiveBtn;
        TextView negativeBtn;
        LinearLayout.LayoutParams layoutParams;
        if (vertical) {
            // 按钮：确定
            positiveBtn = createButton(positiveButtonId, positiveBtnText);
            layoutParams = createButtonLayoutParams();
            contentLayout.addView(positiveBtn, layoutParams);
            // 按钮：取消
            negativeBtn = createButton(negativeButtonId, negativeBtnText);
            layoutParams = createButtonLayoutParams();
            contentLayout.addView(negativeBtn, layoutParams);
        } else {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            layoutParams = createButtonLayoutParams();
            contentLayout.addView(linearLayout, layoutParams);
            // 按钮：取消
            negativeBtn = createButton(negativeButtonId, negativeBtnText);
            layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            linearLayout.addView(negativeBtn, layoutParams);
            // 按钮：确定
            positiveBtn = createButton(positiveButtonId, positiveBtnText);
            layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            layoutParams.leftMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.dialog_button_margin);
            linearLayout.addView(positiveBtn, layoutParams);
        }
        //点击事件
        positiveBtn.setOnClickListener(this::onConfirmClick);
        negativeBtn.setOnClickListener(this::onCancelClick);
    }

    public void addClickableView(int buttonId, View view) {
        // The view's id and click listener are overwritten. Any layout params that are not
        // LinearLayout params are replaced by button params, which drops the view's own width and
        // height.
        view.setId(buttonId);
        view.setOnClickListener(this::onExtraButtonClick);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = createButtonLayoutParams();
        } else if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            layoutParams = createButtonLayoutParams();
        }
        contentLayout.addView(view, layoutParams);
    }

    public void addButtonRes(int buttonId, int resId) {
        String button = ResourceUtil.getStringFromRes(resId);
        addButton(buttonId, button);
    }

    public void addButton(int buttonId, String button) {
        TextView buttonView = createButton(buttonId, button);
        addClickableView(buttonId, buttonView);
    }

    public TextView createButton(int buttonId, String button) {
        TextView buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setText(button);
        buttonView.setId(buttonId);
        // Each button starts in the gray, not-recommended style. highlightButton switches one
        // button to blue.
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_15));
        buttonView.setSingleLine();
        buttonView.setBackgroundResource(R.drawable.dialog_button_gray);
        buttonView.setTextColor(ResourceUtil.getColorFromRes(R.color.dialog_button_no_recommend_text_color));
        int padding = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16);
        int paddingV = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_12);
        buttonView.setPadding(padding, paddingV, padding, paddingV);
        return buttonView;
    }

    public LinearLayout.LayoutParams createButtonLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.dialog_button_margin);
        layoutParams.rightMargin = layoutParams.leftMargin;
        if (customView == null) {
            layoutParams.topMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_20);
        }
        layoutParams.bottomMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.dialog_margin_bottom);
        return layoutParams;
    }

    public LinearLayout.LayoutParams createContentLayoutParams() {
        // A height of 0 with weight 1 lets the content take the height the other children leave.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.leftMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.dialog_margin_horizontal);
        layoutParams.rightMargin = layoutParams.leftMargin;
        layoutParams.topMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_20);
        layoutParams.bottomMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_30);
        layoutParams.weight = 1;
        return layoutParams;
    }

    public ViewGroup.LayoutParams createRootLayoutParams() {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_30);
        layoutParams.rightMargin = layoutParams.leftMargin;
        return layoutParams;
    }

    public final void onButtonClicked(int buttonId) {
        if (null == keyInterceptor) {
            close();
            return;
        }
        // true keeps the dialog open. false closes it the same way as having no interceptor.
        if (keyInterceptor.onButtonClick(buttonId)) {
            return;
        }
        close();
    }

    public void close() {
        // Goes through DialogWindow.dismiss, which also calls listener.onDismiss.
        dialog.dismiss();
    }

    public void addContentView(View view) {
        if (view == null) {
            return;
        }
        // With a title, the top margin stays at space_20. Calling this again adds another view and
        // makes it the new customView.
        LinearLayout.LayoutParams layoutParams = createContentLayoutParams();
        if (titleView == null) {
            layoutParams.topMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.dialog_margin_top);//无标题时，使用dialog_margin_top作为上边距
        }
        setCustomView(view, layoutParams);
    }

    /**
     * 子类可重写此方法来拦截back按键
     */
    public boolean shouldInterceptBack() {
        return false;
    }

    /**
     * 设置对话框内容的背景色
     *
     * @param bg 背景色
     */
    public void setContentBackground(int bg) {
        contentLayout.setBackgroundColor(bg);
    }

    public void setCustomView(View view, LinearLayout.LayoutParams layoutParams) {
        if (view == null) {
            return;
        }

        customView = view;
        contentLayout.addView(view, layoutParams);
    }

    public void setKeyInterceptor(ButtonInterceptor interceptor) {
        keyInterceptor = interceptor;
    }

    public void highlightButton(int buttonId) {
        int otherId;
        // Any id other than negativeButtonId treats the negative button as the other one.
        // Highlighting an extra button therefore turns the negative button gray and leaves the
        // positive one as it was. Ids that are not found are skipped by the instanceof checks.
        if (buttonId == negativeButtonId) {
            otherId = positiveButtonId;
        } else
            otherId = negativeButtonId;
        View button = contentLayout.findViewById(buttonId);
        if (button instanceof TextView) {
            TextView view = (TextView) button;
            view.setBackgroundResource(R.drawable.dialog_button_blue);
            view.setTextColor(ResourceUtil.getColorFromRes(R.color.dialog_button_recommend_text_color));
        }
        button = contentLayout.findViewById(otherId);
        if (button instanceof TextView) {
            TextView view = (TextView) button;
            view.setBackgroundResource(R.drawable.dialog_button_gray);
            view.setTextColor(ResourceUtil.getColorFromRes(R.color.dialog_button_no_recommend_text_color));
        }
    }

    private void onConfirmClick(View v) {
        // The three click handlers behave the same way and tell the buttons apart only by their
        // view id.
        onButtonClicked(v.getId());
    }

    private void onCancelClick(View v) {
        onButtonClicked(v.getId());
    }

    private void onExtraButtonClick(View v) {
        onButtonClicked(v.getId());
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void show2() {
        dialog.show();
    }

    /**
     * Customized Dialog
     */
    public class DialogWindow extends Dialog {
        /**
         * Set when the back key goes down in this window. A back key release is handled only after
         * a press seen here; any other release goes to the default handling.
         */
        public boolean backPressed = false;

        public DialogWindow(Context context) {
            super(context, R.style.CommonDialogTheme);
            // Touching outside closes the dialog unless setCanceledOnTouchOutside2(false) changes
            // this.
            setCanceledOnTouchOutside(true);
            Window window = getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
                window.getDecorView().setBackgroundColor(0x01000000);
            }
        }

        @Override
        public void dismiss() {
            // The listener runs after the window is already dismissed. It also runs for the cancel
            // paths, because Dialog cancels by calling dismiss.
            super.dismiss();
            if (null != listener) {
                listener.onDismiss();
            }
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    backPressed = true;
                }
            }
            if (backPressed && (event.getAction() == KeyEvent.ACTION_UP)) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    backPressed = false;
                    // A subclass override is checked before the listener. Either one returning
                    // true stops the default back handling, which would cancel the dialog.
                    if (shouldInterceptBack()) {
                        return true;
                    }
                    if (listener != null) {
                        if (listener.onBackPressed()) {
                            return true;
                        }
                    }
                }
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public void show() {
            // onShow runs after the window is shown.
            super.show();
            if (listener != null) {
                listener.onShow();
            }
        }

    }
}
