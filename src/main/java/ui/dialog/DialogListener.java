package ui.dialog;

/**
 * Callbacks from CommonDialog.DialogWindow on show, dismiss and back key.
 */
public interface DialogListener {
    /**
     *  在 dialog.show 后调用
     */
    void onShow();

    /**
     *  在 dialog.dismiss 后调用
     */
    void onDismiss();

    /**
     * 返回键监控
     * @return - 如果返回true,则外部处理此按键事件, 否则交由对话框默认处理
     */
    boolean onBackPressed();
}
