/*
 * On a MORE_APPS message, logs an analytics event and opens the more-apps dialog.
 */
package moreapps;

import android.os.Message;

import analytics.Analytics;
import app.task.ActionType;
import app.window.BaseHandler;

public class MoreAppsHandler extends BaseHandler {

    public MoreAppsHandler() {
        super();
        registerMessage(ActionType.MORE_APPS);
    }

    @Override public void handleMessage(Message msg) {
        if (msg.what == ActionType.MORE_APPS) {
            showMoreApps();
        }
    }

    public final void showMoreApps() {
        // Returns early when the dialog is already showing, so repeated messages neither stack
        // copies nor log duplicate events.
        if (getCurrentDialog() instanceof MoreAppsView) {
            return;
        }
        Analytics.logEvent("more_app");
        MoreAppsView appsView = new MoreAppsView(context, this);
        showDialog(appsView);
    }
}
