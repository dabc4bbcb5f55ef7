package ui.dialog;

/**
 * Callbacks from a dialog on show, dismiss, back key and changes; each does nothing unless
 * overridden.
 */
public interface DialogListener {
    /**
     *  在 dialog.show 后调用
     */
    default void onShow() {
    }

    /**
     *  在 dialog.dismiss 后调用
     */
    default void onDismiss() {
    }

    /**
     * 返回键监控
     * @return - 如果返回true,则外部处理此按键事件, 否则交由对话框默认处理
     */
    default boolean onBackPressed() {
        return false;
    }

    /**
     * The dialog's content was changed by the user.
     */
    default void onChanged() {
    }

    /**
     * What the dialog shows must be loaded again.
     */
    default void onRefresh() {
    }
}
