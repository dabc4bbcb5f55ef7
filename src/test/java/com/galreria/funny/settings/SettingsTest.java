/*
 * Drives the settings page under Robolectric. setUp starts MainActivity, clicks the settings
 * button and takes the top window as the page. Each test then acts on a row and checks what the
 * app leaves behind: values read back from LauncherStore, broadcast actions, started intents,
 * toasts, and which window is now on top. Windows open and close through posted work, so each step
 * idles the main looper before top() is read.
 */
package com.galreria.funny.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.galreria.funny.rolling.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.bitmap.BitmapSaver;
import app.feedback.FeedbackDialog;
import app.iconstore.LauncherStore;
import app.licensing.PrivacyPolicyLinks;
import app.window.BaseWindow;
import core.NetworkUtils;
import moreapps.MoreAppsView;
import testutil.Broadcasts;
import testutil.Loop;

/** The main panel's settings button: the settings page's rows and the background editor. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    public final Application app = RuntimeEnvironment.getApplication();
    public MainActivity activity;
    public SettingPage page;

    @Before
    public void setUp() {
        // Both flags are stored before the activity is built, so its startup reads them already
        // set.
        PrivacyPolicyLinks.setPrivacyAgreed(true);
        LauncherStore.setPermissionQueried(app, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main window's posted startup work run before its settings button is clicked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(com.galreria.funny.R.id.main_window_settings).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // If the settings click opened any other window, this cast throws and every test fails in
        // setup.
        page = (SettingPage) top();
    }

    /**
     * Returns the window on top of the app's window holder; tests call it after idling to see what
     * a click opened or closed.
     */
    public BaseWindow top() {
        return NetworkUtils.currentHolder().getTopWindow();
    }

    @Test
    public void iconSizeAndTouchRowsAreStoredAndBroadcast() {
        // The radio button ids match the stored icon size: 2 is checked at start, and clicking id
        // 3 stores size 3.
        assertEquals(2, page.modeRadio.getCheckedId());
        page.modeRadio.findViewById(3).performClick();
        assertEquals(3, LauncherStore.getIconSize(app));
        assertTrue(Broadcasts.sent(app).contains("icon_size_changed"));

        // Sets the stored flag and refreshes the switches so the switch starts checked; the click
        // must then turn the flag off.
        LauncherStore.setWallpaperEnabled(app, true);
        page.refreshChecks();
        page.dataSwitcher.switchBox.performClick();
        assertFalse(LauncherStore.isWallpaperEnabled(app));
        assertTrue(Broadcasts.sent(app).contains("touch_enable_changed"));

        // No flag is set first here, so the switch starts from the stored default, which this
        // expects to be on; the page records the change in dirty.
        page.soundSwitcher.switchBox.performClick();
        assertFalse(LauncherStore.isFloatButtonEnabled(app));
        assertTrue(page.dirty);
    }

    @Test
    public void theHomeScreenSwitchAsksAndIsReadAgainOnResume() {
        // The switch shows checked at once and a dialog opens, but that state is not final until
        // the activity resumes.
        page.pushSwitcher.switchBox.performClick();
        assertTrue(page.pushSwitcher.switchBox.isChecked());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Back from the system's chooser without choosing this app.
        activity.onPause();
        activity.onResume();
        assertFalse(page.pushSwitcher.switchBox.isChecked());
    }

    @Test
    public void theRateRowOpensTheMarketPage() {
        page.onSettingClick(SettingPage.ratingId);
        // The row starts a chooser rather than the store intent itself; the store intent with this
        // package's id is the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    }

    @Test
    public void feedbackWantsTextThenSendsAndCloses() {
        page.onSettingClick(SettingPage.feedbackId);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        FeedbackDialog feedback = (FeedbackDialog) top();
        // Sending with empty text only shows a toast and leaves the dialog open.
        feedback.findViewById(com.galreria.funny.R.id.feedback_commit_bt).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please write something first", ShadowToast.getTextOfLatestToast());

        feedback.contentEdit.setText("More emoji, please");
        feedback.findViewById(com.galreria.funny.R.id.feedback_commit_bt).performClick();
        // Three seconds of looper time let the send finish and the dialog close, so the settings
        // page is on top again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof SettingPage);
    }

    @Test
    public void theAdRowListsMoreAppsAndThePolicyRowOpensItsPage() {
        page.onSettingClick(SettingPage.adId);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(top() instanceof MoreAppsView);

        page.onSettingClick(SettingPage.privacyPolicyId);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The policy row starts a plain view intent, with no chooser around it.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18965/rollingicon_privacy_en", browser.getDataString());
    }

    @Test
    public void theAboutPageShowsTheVersionAndItsRowsOpenTheirPages() {
        page.onSettingClick(SettingPage.aboutId);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AboutPage about = (AboutPage) top();
        assertEquals("1.0.0", ((android.widget.TextView) about.findViewById(com.galreria.funny.R.id.about_us_version)).getText().toString());
        about.findViewById(com.galreria.funny.R.id.about_us_update).performClick();
        // The update row wraps the store intent in a chooser like the rate row, while the privacy
        // and service rows below start plain view intents.
        Intent market = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        about.findViewById(com.galreria.funny.R.id.about_us_privacy).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("http://127.0.0.1:18965/rollingicon_privacy_en", shadowOf(app).getNextStartedActivity().getDataString());
        about.findViewById(com.galreria.funny.R.id.about_us_service).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("http://127.0.0.1:18965/rollingicon_service_en", shadowOf(app).getNextStartedActivity().getDataString());

        // A back key release closes only the about page, leaving settings on top.
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(top() instanceof SettingPage);
    }

    @Test
    public void theBackgroundEditorSavesAndClearsTheBackground() {
        page.backgroundLayout.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        BgSettingPanel panel = (BgSettingPanel) top();
        // Writes a 64 by 48 bitmap into the cache folder to act as the chosen photo.
        String photo = BitmapSaver.save(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888),
                new File(app.getCacheDir(), "sea.png").getAbsolutePath());
        panel.loadUri(Uri.fromFile(new File(photo)));
        // The image loads asynchronously; the save text becomes visible once it is ready, and
        // Loop.until polls for up to five seconds.
        Loop.until(() -> panel.saveText.getVisibility() == View.VISIBLE);

        panel.findViewById(com.galreria.funny.R.id.save).performClick();
        // Saving stores a path to a file that exists, sends the change broadcast and closes the
        // editor.
        String saved = LauncherStore.getBackgroundPath(app);
        assertTrue(new File(saved).exists());
        assertTrue(Broadcasts.sent(app).contains("background_changed"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(top() instanceof SettingPage);

        page.backgroundLayout.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Clear on a reopened editor removes the stored path, so it reads back as null.
        top().findViewById(com.galreria.funny.R.id.clear).performClick();
        assertNull(LauncherStore.getBackgroundPath(app));
    }
}
