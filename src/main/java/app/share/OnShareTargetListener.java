package app.share;

import android.content.Intent;

/**
 * Listener for handling share target click event
 */
public interface OnShareTargetListener {
    /**
     * Called when user select a share target
     * @param target the selected target
     * @param shareIntent share intent
     */
    void onTargetSelected(ShareTarget target, Intent shareIntent);
}
