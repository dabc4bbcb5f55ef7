/*
 * Registers for the SHOW_FEEDBACK action and answers it by showing a FeedbackDialog owned by this
 * handler, unless the current dialog is already one.
 */
package app.feedback;

import android.os.Message;

import app.task.ActionType;

import app.window.BaseHandler;

/**
 * 反馈消息处理
 */
public class FeedbackHandler extends BaseHandler {

    public FeedbackHandler() {
        registerMessage(ActionType.SHOW_FEEDBACK);
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes reaching this handler are ignored.
        if (msg.what == ActionType.SHOW_FEEDBACK) {
            showFeedbackDialog();
        }
    }

    /**
     * Opens at most one feedback dialog, on the base handler's window stack.
     */
    public final void showFeedbackDialog() {
        // 已经在显示反馈窗口时不再重复打开
        if (getCurrentDialog() instanceof FeedbackDialog) {
            return;
        }

        FeedbackDialog dialog = new FeedbackDialog(context, this);
        showDialog(dialog);
    }
}
