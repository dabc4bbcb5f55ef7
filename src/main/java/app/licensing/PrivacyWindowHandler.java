/*
 * Listens for SHOW_PRIVACY and shows PrivacyDialog with fade-in and fade-out animations unless
 * consent is already stored.
 */
package app.licensing;

import android.os.Message;
import android.view.animation.AnimationUtils;

import com.galreria.framework.R;

import app.window.BaseHandler;
import app.window.BaseWindow;

import app.task.ActionType;

/**
 * 隐私政策对话框处理器
 */
public class PrivacyWindowHandler extends BaseHandler {

    public PrivacyWindowHandler() {
        registerMessage(ActionType.SHOW_PRIVACY);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ActionType.SHOW_PRIVACY) {
            showPrivacyWindow();
        }
    }

    public final void showPrivacyWindow() {
        // Once consent is stored, repeated SHOW_PRIVACY messages are ignored, but a stored false
        // still shows the dialog again.
        if (PrivacyPolicyLinks.isPrivacyAgreed()) {
            return;
        }

        // The handler passes itself as the dialog's owner.
        BaseWindow window = new PrivacyDialog(context, this);
        window.setAutoHideBackWindow(false);
        window.setPushAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_in));
        window.setPopAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_out));
        showDialog(window);
    }
}
