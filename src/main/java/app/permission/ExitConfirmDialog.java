/*
 * Message dialog with a title, a disagree-and-exit button and a highlighted agree-and-continue
 * button. Touches outside it do not cancel it, and it reports that the back key should be
 * intercepted.
 */
package app.permission;

import android.content.Context;

import com.galreria.framework.R;

import ui.dialog.CommonDialog;
import ui.dialog.MessageDialog;

public class ExitConfirmDialog extends MessageDialog {

  public ExitConfirmDialog(Context context) {
    super(context);

    setCanceledOnTouchOutside2(false);

    setTitleRes(R.string.attention);
    setMessage("");
    addButtonsRes(R.string.disagree_exit, R.string.agree_continue, true);

    highlightButton(CommonDialog.positiveButtonId);
  }

  @Override
  public boolean shouldInterceptBack() {
    return true;
  }
}
