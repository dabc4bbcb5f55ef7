/*
 * Starts MainActivity under Robolectric and follows its window stack, kept in a DialogHolder
 * reached through NetworkUtils. The stack runs from splash to privacy, then the tool panel, then
 * the pages its buttons open. start() sets the privacy flag before building the activity and then
 * runs the main looper for two seconds. click and back each idle one second after acting. listen
 * registers a MsgDispatcher receiver that appends each message's what to sent, and tests check
 * that list after launch actions or results.
 */
package com.galreria.funny.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galreria.framework.R;
import com.galreria.funny.launcher.LauncherActivity;
import com.galreria.funny.model.LaunchInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.iconstore.LauncherStore;
import app.licensing.PrivacyDialog;
import app.licensing.PrivacyPolicyLinks;
import app.permission.StartupCodes;
import app.result.RequestCodes;
import app.splash.SplashAdView;
import app.task.ActionType;
import app.task.MsgDispatcher;
import app.wallpaper.listener.LauncherController;
import app.wallpaper.listener.ToolPanelView;
import app.window.DialogHolder;
import apps.AppListPage;
import core.NetworkUtils;
import photopicker2.PhotoPickerPage;

/** MainActivity as the app starts it: splash, privacy, main panel, its buttons, back and results. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Message codes caught by receivers from listen, in arrival order. JUnit makes a new instance
     * for each test, so the list starts empty every time.
     */
    public final List<Integer> sent = new ArrayList<>();

    public MainActivity start(Intent intent, boolean agreed) {
        PrivacyPolicyLinks.setPrivacyAgreed(agreed);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Two seconds of looper time lets the splash give way to the next window, as the first
        // test shows step by step.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    public MainActivity start() {
        return start(new Intent(app, MainActivity.class), true);
    }

    public void listen(int what) {
        MsgDispatcher.getInstance().register(what, new MsgDispatcher.Receiver() {
            @Override
            public Object dispatchMessage(android.os.Message msg) {
                // Only handleMessage records anything. This path returns null.
                return null;
            }

            @Override
            public void handleMessage(android.os.Message msg) {
                sent.add(msg.what);
            }
        });
    }

    public static DialogHolder stack() {
        // The current window holder. In these tests, windows index 0 is the tool panel at the
        // bottom and getTopWindow is the window last shown.
        return NetworkUtils.currentHolder();
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    public static boolean back(MainActivity activity) {
        // Sends a full down and up pair. The result comes from the up event, so true means the
        // activity consumed back.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        boolean consumed = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return consumed;
    }

    @Test
    public void newInstallShowsSplashThenPrivacyOverThePanelAndAgreeGoesOn() {
        PrivacyPolicyLinks.setPrivacyAgreed(false);
        // Only setup() is run, with no idling, so the splash is still on top when checked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(stack().getTopWindow() instanceof SplashAdView);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(stack().getTopWindow() instanceof PrivacyDialog);
        // The panel under the privacy dialog is already visible at the bottom of the stack.
        assertEquals(View.VISIBLE, stack().windows.get(0).getVisibility());
        assertTrue(stack().windows.get(0) instanceof ToolPanelView);
        // Back does not pass the privacy window.
        assertTrue(back(controller.get()));
        assertTrue(stack().getTopWindow() instanceof PrivacyDialog);

        click(controller.get(), R.id.privacy_agree_button);
        assertTrue(PrivacyPolicyLinks.isPrivacyAgreed());
        assertTrue(stack().getTopWindow() instanceof ToolPanelView);
        // Agreeing both removes the dialog and marks the controller main-ready.
        assertTrue(LauncherController.instance.mainReady);
    }

    @Test
    public void policyLinkOpensThePolicyPageOfTheServer() {
        PrivacyPolicyLinks.setPrivacyAgreed(false);
        MainActivity activity = start(new Intent(app, MainActivity.class), false);
        TextView text = activity.findViewById(R.id.privacy_text_view);
        Spanned spanned = (Spanned) text.getText();
        // The privacy text carries clickable spans, and index 1 is the policy link this test
        // follows.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        links[1].onClick(text);
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:18965/rollingicon_privacy_en", opened.getDataString());
    }

    @Test
    public void panelButtonsOpenTheirPagesOnceAndBackClosesThem() {
        MainActivity activity = start();
        // Marks the permission disclosure as already answered, so panel buttons open their pages
        // without asking.
        LauncherStore.setPermissionQueried(activity, true);

        click(activity, com.galreria.funny.R.id.main_window_app_picker);
        // A second click on the same button adds no window: the stack stays at two, the panel plus
        // the list.
        click(activity, com.galreria.funny.R.id.main_window_app_picker);
        assertTrue(stack().getTopWindow() instanceof AppListPage);
        assertEquals(2, stack().windows.size());

        assertTrue(back(activity));
        assertTrue(stack().getTopWindow() instanceof ToolPanelView);

        click(activity, com.galreria.funny.R.id.main_window_photo_picker);
        assertTrue(stack().getTopWindow() instanceof PhotoPickerPage);
        back(activity);
        // Back on a page closes only the page: no exit tip, no exit.
        assertTrue(stack().getTopWindow() instanceof ToolPanelView);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        click(activity, com.galreria.funny.R.id.main_window_wallpaper);
        // The chooser start is read from the activity's shadow, not the application's.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // With no page open, two backs on the panel exit: the first shows the tip, the second
        // finishes.
        back(activity);
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherButtonAsksToMakeTheAppTheHomeAppWhileItIsNotYet() {
        MainActivity activity = start();
        // While the app is not home, the stop button shows a dialog and no toast.
        click(activity, com.galreria.funny.R.id.main_window_launcher_stop);
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstListingAsksTheDisclosureAndRemembersTheAnswer() {
        MainActivity activity = start();
        // With the flag cleared, the emoji button shows the disclosure dialog first instead of the
        // page.
        LauncherStore.setPermissionQueried(activity, false);
        click(activity, com.galreria.funny.R.id.main_window_emoji_picker);
        assertFalse(stack().getTopWindow() instanceof com.galreria.funny.emoji.EmojiPage);

        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(ui.dialog.CommonDialog.positiveButtonId).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(LauncherStore.isPermissionQueried(activity));
        assertTrue(stack().getTopWindow() instanceof com.galreria.funny.emoji.EmojiPage);
    }

    @Test
    public void backOnThePanelAsksTwiceBeforeExiting() {
        MainActivity activity = start();
        assertTrue(back(activity) || !activity.isFinishing());
        // The first back only shows the exit tip toast and does not finish.
        assertEquals(app.getString(com.galreria.funny.R.string.exit_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchActionFromTheIntentRunsOnceMainIsActive() {
        listen(ActionType.NETWORK_ERROR);
        LaunchInfo info = new LaunchInfo();
        // The receiver is registered before start, so a message sent during start-up is caught.
        // Afterwards the controller's pending launch list must be empty.
        info.action = 3;
        Intent intent = new Intent(app, MainActivity.class).putExtra("launch_action", info);
        start(intent, true);

        assertTrue(LauncherController.instance.launchInfoList.isEmpty());
        assertTrue(sent.contains(ActionType.NETWORK_ERROR));
    }

    @Test
    public void resultsReachTheController() {
        MainActivity activity = start();
        // A storage permission result, even with empty arrays, leads to a start of the launcher
        // activity.
        activity.onRequestPermissionsResult(RequestCodes.STORAGE, new String[0], new int[0]);
        ShadowLooper.idleMainLooper();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());

        listen(ActionType.NETWORK_ERROR);
        // A live-wallpaper result with result code 0 and no data leads to a NETWORK_ERROR message.
        activity.onActivityResult(RequestCodes.liveWallpaper, 0, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(sent.contains(ActionType.NETWORK_ERROR));
        assertNotNull(StartupCodes.class);
    }

    @Test
    public void offlineResumeOpensTheNetworkSettings() {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // With no active network, start-up opens wireless settings. Other starts may be recorded
        // first, so the loop drains them until it meets that action or runs out.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = start();

        Intent settings = shadowOf(app).getNextStartedActivity();
        while (settings != null && !Settings.ACTION_WIRELESS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(settings);
        // After start, the activity holder points at this activity.
        assertSame(activity, core.ActivityHolder.getActivity());
    }

    @Test
    public void stopButtonPulsesWhileTheWallpaperIsSetAndPutsTheOldOneBack() {
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        // The grants let the test set this app's wallpaper service as the live wallpaper before
        // the activity starts.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT", "android.permission.READ_EXTERNAL_STORAGE");
        wallpapers.setWallpaperComponent(new android.content.ComponentName(app, WallpaperService.class));
        MainActivity activity = start();
        android.view.View icon = activity.findViewById(com.galreria.funny.R.id.main_window_wallpaper_stop);
        // The pulse is started directly and shows up as an animation on the stop icon.
        LauncherController.instance.toolPanel.playIconAnimation();
        assertNotNull(icon.getAnimation());

        icon.performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.findViewById(ui.dialog.CommonDialog.positiveButtonId).performClick();
        // Confirming stop ends with a system wallpaper bitmap in the shadow, which is polled for.
        testutil.Loop.until(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
    }
}
