/*
 * Wraps a ShareLayout in a dialog: showTargets passes the share intent and targets to the layout,
 * and a click on a layout item closes the dialog and then forwards the target and intent to the
 * listener.
 */
package app.share;

import android.content.Context;
import android.content.Intent;

import com.galreria.share.ShareLayout;

import java.util.ArrayList;

import android.view.ViewGroup;

import dialog.BaseDialog;

public class ShareDialog extends BaseDialog {
    public final ShareLayout shareLayout;
    public OnShareTargetListener listener;

    /**
     * Dismisses first, so the dialog closes even with no listener set; a null listener makes a
     * click only close the dialog.
     */
    private void onLayoutItemClick(ShareTarget target, Intent sourceIntent) {
        dismiss();
        if (listener != null) {
            listener.onTargetSelected(target, sourceIntent);
        }
    }

    public ShareDialog(Context context) {
        super(context);
        shareLayout = new ShareLayout(this.context);
        shareLayout.setListener(this::onLayoutItemClick);
        setContentView(shareLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnShareListener(OnShareTargetListener listener) {
        this.listener = listener;
    }

    public void showTargets(Intent intent, ArrayList<ShareTarget> targets) {
        shareLayout.setData(intent, targets);
    }
}
