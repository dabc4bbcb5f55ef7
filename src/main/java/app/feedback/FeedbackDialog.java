/*
 * Shows a dialog with a feedback text field and a commit button; pressing the button goes through
 * onClick to commitFeedback. A blank entry only shows a toast. Otherwise the loading layout
 * appears; 1500 ms later finishCommit shows a success toast and hides the loading layout, and 400
 * ms after that the dialog closes. initViews runs in the constructor because the commit path reads
 * the fields it binds.
 */
package app.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.thread.StringUtils;
import app.thread.ToastUtils;

import com.galreria.framework.R;
import com.galreria.widget.loading.LoadingLayout;

import app.window.BaseDialog;
import app.window.DialogOwner;

/**
 * 反馈对话框
 */
@SuppressLint("ViewConstructor")
public class FeedbackDialog extends BaseDialog implements View.OnClickListener {
    public EditText contentEdit;
    public EditText contactsEdit; // 这个暂时没用用到

    public LoadingLayout loadingView;

    public FeedbackDialog(Context context, DialogOwner owner) {
        super(context, owner);
        setTitle(R.string.feedback);
        // Title and content are set while constructing, so the dialog is complete before anyone
        // shows it.
        initViews(context);
    }

    public final void commitFeedback() {
        String content = contentEdit.getText().toString();
        if (StringUtils.isBlank(content)) {
            ToastUtils.showToastById(R.string.feedback_content_empty);
            return;
        }

        loadingView.showLoading();
        postDelayed(this::finishCommit, 1500);
    }

    private void finishCommit() {
        ToastUtils.showToastById(R.string.commit_success);
        loadingView.hideLoading();
        postDelayed(this::close, 400);
    }

    public final void initViews(Context context) {
        View view = View.inflate(context, R.layout.feedback_layout, null);
        setContentView(view);

        contentEdit = view.findViewById(R.id.feedback_content_view);
        contactsEdit = view.findViewById(R.id.feedback_contacts_view);

        view.findViewById(R.id.feedback_commit_bt).setOnClickListener(this);

        loadingView = view.findViewById(R.id.loading_layout);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the commit button is registered with this listener; any other id does nothing.
        if (viewId == R.id.feedback_commit_bt) {
            commitFeedback();
        }
    }
}
