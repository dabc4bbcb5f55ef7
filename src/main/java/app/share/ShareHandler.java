/*
 * Drives the share flow for three registered message actions. A share intent is resolved into
 * targets and shown either in the preferred-target dialog or in the full list dialog. Both dialogs
 * call back into onTargetSelected on this handler, which either opens the full list for a special
 * target or starts the chosen activity. schedulePrefetch runs the same target query on a
 * background thread and discards the result.
 */
package app.share;

import android.content.Intent;
import android.os.Message;

import java.util.ArrayList;

import core.ActivityHolder;
import app.window.BaseHandler;
import analytics.Analytics;
import app.task.ActionType;
import app.thread.ThreadUtils;

public class ShareHandler extends BaseHandler implements OnShareTargetListener {
    public final ShareTargetResolver resolver;

    public ShareHandler() {
        registerMessage(ActionType.SHOW_SHARE);
        registerMessage(ActionType.SHARE_TEXT);
        registerMessage(ActionType.SCHEDULE_PREFETCH);
        resolver = new ShareTargetResolver(context);
    }

    @Override
    public void onTargetSelected(ShareTarget target, Intent intent) {
        if (target.isSpecialType()) {
            // a special target opens the list of all share targets
            ArrayList<ShareTarget> targets = resolver.queryTargets(intent);
            ShareListDialog dialog = new ShareListDialog(context);
            dialog.setListener(this);
            dialog.updateData(intent, targets);
            dialog.show2();
        } else {
            // Rebuilds a standard send intent from the internal share intent's extras, then pins
            // it to the chosen package and activity; a failed launch is ignored, so nothing
            // visible happens.
            Intent intent2 = ShareIntentBuilder.createSendIntent(intent);
            intent2.setClassName(target.packageName, target.activityName);
            try {
                context.startActivity(intent2);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Each action runs only when msg.obj has the expected type; any other payload is dropped
        // without notice.
        if (msg.what == ActionType.SHOW_SHARE) {
                if (msg.obj instanceof Intent) {
                    showShareChooser((Intent) msg.obj);
                }
            } else if (msg.what == ActionType.SHARE_TEXT) {
                if (msg.obj instanceof String) {
                    shareText((String) msg.obj);
                }
            } else if (msg.what == ActionType.SCHEDULE_PREFETCH) {
            if (msg.obj instanceof Intent) {
                schedulePrefetch((Intent) msg.obj);
            }
        }
    }

    public final void showShareChooser(Intent intent) {
        ArrayList<ShareTarget> specialTargets = new ArrayList<>();
        // The query runs on the calling thread and fills specialTargets as a side list of targets
        // from preferred packages, while targets holds every exported match.
        ArrayList<ShareTarget> targets = resolver.queryTargets(intent, specialTargets);
        // With zero or one preferred target the full list is shown instead; for example, a single
        // preferred app installed leads to the list dialog.
        if (specialTargets.size() > 1) {
            // more than one preferred target: show the share layout
            ShareDialog dialog = new ShareDialog(context);
            dialog.setOnShareListener(this);
            dialog.showTargets(intent, specialTargets);
            dialog.show();
        } else {
            ShareListDialog dialog = new ShareListDialog(context);
            dialog.setListener(this);
            dialog.updateData(intent, targets);
            dialog.show2();
        }
    }

    public final void shareText(String content) {
        Analytics.logEvent("share_app");
        ShareIntentBuilder builder = ShareIntentBuilder.create();
        builder.setContent(content);
        // Shares a store link to this app's own package, which createSendIntent later appends to
        // the content.
        String url = "market://details?id=" + ActivityHolder.getContext().getPackageName();
        builder.setUrl(url);
        builder.setMimeType("text/plain");
        showShareChooser(builder.build());
    }

    private void prefetchTargets(Intent intent) {
        resolver.queryTargets(intent, null);
    }

    public final void schedulePrefetch(final Intent intent) {
        ThreadUtils.postToThread(ThreadUtils.THREAD_TYPE_BG, new Runnable() {
            @Override
            public void run() {
                prefetchTargets(intent);
            }
        });
    }
}
