/*
 * Builds a confirmation dialog whose content is an inflated checkbox layout with Cancel and Yes
 * buttons, highlights the negative button, and lets the caller read the checkbox state afterwards.
 */
package app.drawable;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.galreria.umeng.R;

import ui.dialog.CommonDialog;

public class CheckboxDialog extends CommonDialog {

    public CheckboxDialog(Context context) {
        super(context);
        setupView();
    }

    public final void setupView() {
        View view = View.inflate(context, R.layout.checkbox, null);
        addContentView(view);
        addHorizontalButtons(R.string.cancel, R.string.yes);
        highlightButton(negativeButtonId);
    }

    public boolean isCheckboxChecked() {
        // Finds the box in the content that setupView added, which the constructor has already
        // run.
        CheckBox checkBox = contentLayout.findViewById(R.id.check_box);
        return checkBox.isChecked();
    }
}
