/*
 * A CommonDialog that shows one text message as its content, with the message view created on the
 * first setMessage call.
 */
package ui.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.galreria.framework.R;

import app.config.ResourceUtil;
import app.thread.StringUtils;

public class MessageDialog extends CommonDialog {
    public TextView messageView;
    public MessageDialog(Context context) {
        super(context);
    }

    public final TextView createMessageView() {
        TextView textView = new TextView(context);
        textView.setTextColor(ResourceUtil.getColorFromRes(R.color.dialog_text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.dialog_text_size));
        return textView;
    }

    public void setMessageRes(int resId) {
        setMessage(ResourceUtil.getStringFromRes(resId));
    }

    public void setMessage(String message) {
        // The view is added to the dialog on the first call, so that call fixes its position
        // relative to the title and buttons. Later calls only change the text.
        if (null == messageView) {
            messageView = createMessageView();
            addContentView(messageView);
        }
        messageView.setText(message);
        // A blank message hides the view instead of leaving an empty block in the dialog.
        if (StringUtils.isBlank(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessageGravity(int gravity) {
        // This needs setMessage or setMessageRes to have run first, because messageView is null
        // until then.
        messageView.setGravity(gravity);
    }
}
