/*
 * Central handler for the launcher screen. It registers event and message codes with BaseHandler
 * and routes them to the app list, emoji and photo picker pages, the tool panel, and the privacy,
 * network and permission steps. Launch requests arrive as LaunchInfo objects queued in
 * launchInfoList, and dispatchPendingLaunches drains them only after activateMain has set
 * mainReady. The last constructed controller sits in a static field that the static helpers use
 * without checking, so a controller must exist before they are called. showToolPanel creates
 * toolPanel lazily, and every other use of it checks for null first.
 */
package app.wallpaper.listener;

import android.app.Activity;
import android.os.Message;

import app.cleanup.CleanupTask;
import app.codes.MessageCodes;
import app.result.RequestCodes;
import app.core.BackEvent;
import app.window.BaseHandler;
import core.NetworkUtils;
import app.home.HomeEntrance;
import app.lifecycle2.MarketReviewManager;
import app.licensing.PrivacyPolicyLinks;
import app.permission.PermissionHelper;
import app.permission.PermissionResult;
import app.permission.StartupCodes;
import app.result.ActivityRequests;
import app.result.ActivityResult;
import app.status.StatusHelper;
import app.task.ActionType;
import app.task.DialogEvent;
import app.task.Msg;
import app.thread.AppUtils;
import app.thread.ExitGuard;
import app.thread.ThreadUtils;
import apps.AppListPage;
import com.galreria.ads.AdsController;
import com.galreria.funny.emoji.EmojiPage;
import com.galreria.funny.model.LaunchInfo;
import com.galreria.funny.rolling.WallpaperService;
import media.MediaLoader;
import photopicker2.PhotoPickerPage;

import java.util.ArrayList;
import java.util.Iterator;

public class LauncherController extends BaseHandler {
    /**
     * The constructor sets this. The static helpers at the end dereference it directly.
     */
    public static LauncherController instance;

    /**
     * Field initializers run after BaseHandler's constructor, so context is already set here. The
     * cast requires that context to be an Activity.
     */
    public final ExitGuard adController = new ExitGuard((Activity) context);
    public final StatusHelper statusHelper = new StatusHelper(context);

    /**
     * Pending launch requests in arrival order. LAUNCH_INFO messages and queuePermissionLaunch
     * fill it, and dispatchPendingLaunches empties it.
     */
    public final ArrayList<LaunchInfo> launchInfoList = new ArrayList<>();
    public ToolPanelView toolPanel;
    /**
     * False until activateMain runs. While false, queued launches wait and onBackPressed consumes
     * back presses on the top owner.
     */
    public boolean mainReady = false;

    public LauncherController() {
        // The event codes registered here are the ones handleMsg routes. The message codes below
        // are the ones dispatchMessage and handleMessage check.
        registerEvent(DialogEvent.ACTIVATE_MAIN);
        registerEvent(DialogEvent.UPDATE_PANEL);
        registerEvent(DialogEvent.SETTINGS);
        registerEvent(DialogEvent.ACTIVITY_RESULT);
        registerEvent(DialogEvent.REFRESH_PANEL);
        registerEvent(DialogEvent.PERMISSION_RESULT);


        registerMessage(ActionType.FINISH_ACTIVITY);
        registerMessage(ActionType.LAUNCH_INFO);
        registerMessage(MessageCodes.START);
        registerMessage(MessageCodes.OPEN_WALLPAPER);
        registerMessage(ActionType.SHOW_TOOL_PANEL);
        registerMessage(MessageCodes.OPEN_APPS);
        registerMessage(MessageCodes.OPEN_PHOTOS);
        registerMessage(MessageCodes.OPEN_EMOJI);

        // Overwrites any earlier controller, so the static helpers reach the most recently built
        // one.
        instance = this;
    }

    public final void activateMain() {
        // Set before the privacy check. Even when that check returns early, later LAUNCH_INFO
        // messages are therefore dispatched at once.
        mainReady = true;

        if (!PrivacyPolicyLinks.isPrivacyAgreed()) {
            sendAction(ActionType.SHOW_PRIVACY);
            // This early return skips the icon animation and the draining below, so items already
            // queued wait for the next dispatch.
            return;
        } else {
            // check network connected
            if (!NetworkUtils.isConnected()) {
                // When offline, only the error action is sent and no permission request is made.
                sendAction(ActionType.NETWORK_ERROR);
            } else {
                // 检查权限
                if (!MarketReviewManager.isGooglePlay()) {
                    // Startup permissions are requested only when
                    // MarketReviewManager.isGooglePlay() is false.
                    PermissionHelper.requestStartupPermissions(StartupCodes.STARTUP, false);
                }
            }
        }

        if (toolPanel != null) {
            toolPanel.playIconAnimation();
        }

        dispatchPendingLaunches();
    }

    public final void runCleanupTask() {
        new CleanupTask().run();
    }

    @Override
    public Object dispatchMessage(Message m) {
        // These branches run before super.dispatchMessage, which still receives every message,
        // including the ones handled here.
        if (m.what == ActionType.SHOW_TOOL_PANEL) {
            showToolPanel();
        } else if (m.what == ActionType.FINISH_ACTIVITY) {
            adController.finishActivity();
        } else if (m.what == ActionType.LAUNCH_INFO) {
            final Object o = m.obj;
            if (o instanceof LaunchInfo) {
                // If mainReady is still false, the dispatch returns at once and the item stays
                // queued until activateMain.
                launchInfoList.add((LaunchInfo) o);
                dispatchPendingLaunches();
            }
        }

        return super.dispatchMessage(m);
    }

    @Override
    public void handleMessage(Message m) {
        if (m.what == MessageCodes.START) {
            refreshIfAllowed();
        } else if (m.what == MessageCodes.OPEN_APPS) {
            openAppsPanel();
        } else if (m.what == MessageCodes.OPEN_PHOTOS) {
            openFeaturePanel();
        } else if (m.what == MessageCodes.OPEN_EMOJI) {
            openEmojiPanel();
        } else if (m.what == MessageCodes.OPEN_WALLPAPER) {
            AppUtils.openLiveWallpaperPicker(context, WallpaperService.class, false);
        }
    }

    /**
     * Acts only when offline: it opens the network settings and queues action 3, which
     * dispatchPendingLaunches turns into NETWORK_ERROR. When connected it does nothing.
     */
    public final void queuePermissionLaunch() {
        // 先确保网络
        if (!NetworkUtils.isConnected()) {
            NetworkUtils.openNetworkSettings();

            LaunchInfo info = new LaunchInfo();
            info.action = 3;
            launchInfoList.add(info);
            dispatchPendingLaunches();
        }
    }

    public final void openAppsPanel() {
        // Prevents stacking a second page of the same class when the button is pressed repeatedly.
        if (hasDialog(AppListPage.class)) return;

        AppListPage appListPage = new AppListPage(this.context, this);
        showDialog(appListPage);
    }

    public final void openEmojiPanel() {
        if (hasDialog(EmojiPage.class)) return;

        EmojiPage emojiPage = new EmojiPage(this.context, this);
        showDialog(emojiPage);
    }

    public final void showToolPanel() {
        // Shows the panel when it was never created or is created but detached (no parent),
        // reusing the existing instance. When the panel is already attached, nothing happens,
        // including the openHomePage call.
        if (toolPanel == null || toolPanel.getParent() == null) {
            if (toolPanel == null) {
                toolPanel = new ToolPanelView(context, this);
            }
            dialogs.show(toolPanel);

            HomeEntrance.openHomePage();
        }
    }

    public final void openFeaturePanel() {
        if (hasDialog(PhotoPickerPage.class)) return;

        PhotoPickerPage pickerPage = new PhotoPickerPage(this.context, this);
        showDialog(pickerPage);
    }

    public final void refreshIfAllowed() {
        // A false return stops the refresh here. A later STORAGE result reaching
        // handleSettingsEvent also calls refreshWidgets.
        if (!PermissionHelper.requestStoragePermissions(RequestCodes.STORAGE, true)) {
            return;
        }

        refreshWidgets();
    }

    public final void dispatchPendingLaunches() {
        // Nothing is removed before main is ready, so queued requests keep their order.
        if (!mainReady) return;

        Iterator<LaunchInfo> it = launchInfoList.iterator();
        while (it.hasNext()) {
            LaunchInfo action = it.next();
            // Each entry is removed before it is handled, so it runs at most once, and null or
            // unknown codes are simply dropped. Example: a queue of actions 2, 9, 3 sends
            // OPEN_SHORTCUT, nothing, then NETWORK_ERROR, and leaves the list empty.
            it.remove();

            if (action == null) continue;

            if (action.action == 1) {
                sendAction(ActionType.OPEN_SETTINGS);
            } else if (action.action == 2) {
                sendAction(MessageCodes.OPEN_SHORTCUT);
            } else if (action.action == 3) {
                sendAction(ActionType.NETWORK_ERROR);
            }
        }
    }

    @Override
    public boolean onBackPressed(BackEvent event) {
        // When another owner's dialog is on top, back goes to the default handling with none of
        // the exit logic.
        if (getCurrentOwner() != dialogs.getTopOwner()) {
            return super.onBackPressed(event);
        }

        // Returning true consumes the back press while main is not ready.
        if (!mainReady) return true;

        if (!statusHelper.isActive()) {
            // Runs only when statusHelper reports inactive. The base handling below still runs
            // afterwards.
            adController.exitOnBackPress();
        }

        return super.onBackPressed(event);
    }

    public final void refreshWidgets() {
        // Passes the application context, which works because startLauncherActivity adds NEW_TASK.
        // The controller's screen is then moved to the background.
        ActivityLauncher.startLauncherActivity(context.getApplicationContext());
        adController.moveToBackground();
    }

    public final void scheduleDelayedAction(ActivityResult result) {
        // Results with other request codes are ignored.
        if (result.requestCode == ActivityRequests.DELAYED_LAUNCH) {
            // Posted to the UI thread and run after 100 ms.
            ThreadUtils.postToThreadDelayed(ThreadUtils.THREAD_TYPE_UI, () -> {
                launchDelayedAction();
            }, 100);
        }
    }

    private void launchDelayedAction() {
        sendAction(ActionType.NETWORK_ERROR);
    }

    @Override
    public void handleMsg(Msg msg) {
        // The base class handles the event first, then the matching branch below runs.
        super.handleMsg(msg);

        if (msg.what == DialogEvent.ACTIVATE_MAIN) {
            activateMain();
        } else if (msg.what == DialogEvent.UPDATE_PANEL) {
            updatePanelState(msg.async);
        } else if (msg.what == DialogEvent.SETTINGS) {
            // A SETTINGS event must carry a PermissionResult or null; any other type throws
            // ClassCastException at this cast.
            handleSettingsEvent((PermissionResult) msg.obj);
        } else if (msg.what == DialogEvent.ACTIVITY_RESULT) {
            scheduleDelayedAction((ActivityResult) msg.obj);
        } else if (msg.what == DialogEvent.REFRESH_PANEL) {
            refreshPanel();
        } else if (msg.what == DialogEvent.PERMISSION_RESULT) {
            handlePermissionResult(msg.async);
        }
    }

    public final void updatePanelState(boolean activated) {
        if (toolPanel != null) {
            toolPanel.onPermissionGranted(activated);
        }
    }

    public final void refreshPanel() {
        if (toolPanel != null) {
            toolPanel.refreshContent();
        }
    }

    public final void handleSettingsEvent(PermissionResult result) {
        if (result == null) {
            return;
        }

        // The listener is set for every non-null result, before the request code is checked.
        AdsController.getInstance().setListener(result);
        // A granted STARTUP result reloads the panel's banner, and a denied one changes nothing. A
        // STORAGE result refreshes whatever its grant state.
        if (result.requestCode == StartupCodes.STARTUP) {
            if (result.isGranted()) {
                if (toolPanel != null) {
                    toolPanel.onContentChanged();
                }
            }
        } else if (result.requestCode == RequestCodes.STORAGE) {
            refreshWidgets();
        }
    }

    public final void handlePermissionResult(boolean startup) {
        if (toolPanel != null) {
            toolPanel.playIconAnimation();
        }

        // Only startup results reload media, check the market and retry the ad SDK init. This
        // passes true where activateMain passes false.
        if (startup) {
            MediaLoader.ensureObserver();
            MarketReviewManager.checkMarketNow();
            if (!MarketReviewManager.isGooglePlay()) {
                PermissionHelper.requestStartupPermissions(StartupCodes.STARTUP, true);
            }
            AdsController.getInstance().retryInit();
        }
    }

    /**
     * Throws NullPointerException if no controller has been constructed. The same holds for the
     * other static helpers below.
     */
    public static void queuePermissionLaunchStatic() {
        instance.queuePermissionLaunch();
    }

    public final void onShown() {
    }

    public final void onHidden() {
    }

    public static void notifyHidden() {
        instance.onHidden();
    }

    public static void notifyShown() {
        instance.onShown();
    }

    public static void runBackgroundTask() {
        instance.runCleanupTask();
    }
}
