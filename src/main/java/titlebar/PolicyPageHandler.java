/*
 * Opens a policy page in whatever app can view its address. The constructor registers for
 * OPEN_POLICY_PAGE, and handleMessage turns that message's PolicyPage into a view intent carrying
 * the page's title.
 */
package titlebar;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import app.task.ActionType;
import app.window.BaseHandler;

/** Opens the policy page that OPEN_POLICY_PAGE carries in the browser. */
public class PolicyPageHandler extends BaseHandler {

    public PolicyPageHandler() {
        registerMessage(ActionType.OPEN_POLICY_PAGE);
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message is ignored, as is one whose obj is not a PolicyPage, null included.
        if (msg.what == ActionType.OPEN_POLICY_PAGE && msg.obj instanceof PolicyPage) {
            PolicyPage page = (PolicyPage) msg.obj;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page.url));
            intent.putExtra(Intent.EXTRA_TITLE, page.title);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // If no app can show the address, or the start fails in any other way, the
                // exception is swallowed and nothing opens.
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }
}
