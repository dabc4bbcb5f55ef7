package startup;

import android.os.Message;

import com.galreria.ads.AdsMessageHandler;

import java.util.ArrayList;

import app.dialog2.GameHandler;
import app.licensing.PrivacyWindowHandler;
import app.splash.SplashAdController;
import app.task.ActionType;
import app.task.ListenerHub;
import app.task.MsgDispatcher;
import app.wallpaper.listener.LauncherController;
import titlebar.PolicyPageHandler;
import app.picker.PickerHandler;
import app.feedback.FeedbackHandler;
import app.share.ShareHandler;
import moreapps.MoreAppsHandler;
import com.galreria.funny.settings.SettingsHandler;
import app.window.BaseHandler;

/**
 * Builds the main activity's handlers, in place of the ones of an earlier activity, and starts
 * the flow once the activity is up: the main panel, then the splash over it; the splash's end
 * activates the main panel.
 */
public class AppInitializer {
    public static final ArrayList<BaseHandler> handlers = new ArrayList<>();

    public AppInitializer() {
        MsgDispatcher dispatcher = MsgDispatcher.getInstance();
        for (BaseHandler handler : handlers) {
            dispatcher.unregister(handler);
            ListenerHub.unregister(handler);
        }
        handlers.clear();
        // LauncherController first: MainActivity's static calls go through its instance.
        handlers.add(new LauncherController());
        handlers.add(new PrivacyWindowHandler());
        handlers.add(new SplashAdController());
        handlers.add(new AdsMessageHandler());
        handlers.add(new PolicyPageHandler());
        handlers.add(new GameHandler());
        handlers.add(new SettingsHandler());
        handlers.add(new PickerHandler());
        handlers.add(new FeedbackHandler());
        handlers.add(new MoreAppsHandler());
        handlers.add(new ShareHandler());

        // Queued, so that they run once the activity has finished starting (its ads set up).
        dispatcher.send(message(ActionType.SHOW_TOOL_PANEL));
        dispatcher.send(message(ActionType.SHOW_SPLASH_AD));
    }

    public static Message message(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }
}
