/*
 * Drives the launcher activity under Robolectric against a real icon store and the libGDX
 * wallpaper it hosts. setUp agrees to the privacy policy, installs two apps and waits until the
 * wallpaper shows three bodies. Each test then acts through views, through the GL thread or
 * through the activity's back and menu handlers. It checks the store, the wallpaper's bodies,
 * dialogs, toasts or the intents Robolectric recorded. storeHolds makes a fresh store query and
 * touch sends one synthetic touch event.
 */
package com.galreria.funny.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.iconstore.AppEntry;
import app.iconstore.IconSlot;
import calendar.CalendarDay;
import com.galreria.funny.rolling.MainActivity;
import ui.dialog.CommonDialog;
import com.galreria.funny.model.LaunchInfo;
import app.iconstore.IconStore;
import app.licensing.PrivacyPolicyLinks;
import com.galreria.funny.R;
import com.galreria.funny.rolling.RollingWallpaper;
import launcher.LauncherDefaultHelper;
import testutil.Apps;
import testutil.Loop;

/** The home screen: the wallpaper's icons under the workspace, drag and drop, search, back, menu. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Robolectric's application, used throughout for installs, broadcasts and the shadow that
     * records activity starts.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public LauncherActivity activity;
    public RollingWallpaper wallpaper;

    @Before
    public void setUp() {
        // Set before the activity is built, since setup() runs the whole create, start and resume
        // sequence at once.
        PrivacyPolicyLinks.setPrivacyAgreed(true);
        Apps.install(app, "org.example.clock", "Clock");
        Apps.install(app, "org.example.camera", "Camera");
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The same drawer that the drag test later reaches on the GL thread for its bodies, camera
        // and gesture listener.
        wallpaper = activity.gdxContainer.gdxDrawer;
        // This app and the two installed ones, all chosen at first start.
        Loop.until(() -> wallpaper.bodies.size() == 3);
    }


    /**
     * Opens a new store for each call and closes it afterwards, so each poll from Loop.until reads
     * the store anew.
     */
    public boolean storeHolds(String packageName) {
        IconStore store = new IconStore();
        boolean found = store.loadApps(app).stream().anyMatch(a -> a.packageName.equals(packageName));
        store.close();
        return found;
    }

    /**
     * Builds one MotionEvent with both down time and event time set to now and meta state 0, and
     * recycles it after dispatch because obtain() takes events from a shared pool.
     */
    public void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void longPressOnAnIconDragsItAndRemoveSavesItDisabled() throws InterruptedException {
        assertTrue(storeHolds("org.example.clock"));
        // The bodies, camera and gesture listener are used on the GL thread, so both the search
        // and the long press run there.
        Loop.onGlThread(() -> {
            for (Body body : wallpaper.bodies) {
                IconSlot slot = (IconSlot) body.getUserData();
                // Both the slot position and the package must match. Any other body is skipped.
                if (slot.position == 1 && slot.app.packageName.equals("org.example.clock")) {
                    // Projects the body's world position to screen pixels. The projected y grows
                    // upward and libGDX input y grows downward, so y is flipped with the graphics
                    // height: with a height of 1280 and a projected y of 300, the press lands at
                    // 980.
                    Vector3 at = wallpaper.camera.project(new Vector3(body.getPosition().x, body.getPosition().y, 0));
                    wallpaper.gestureListener.longPress(at.x, Gdx.graphics.getHeight() - at.y);
                }
            }
        });
        WorkspaceLayout workspace = activity.workspaceLayout;
        // The long press reaches the workspace from the GL thread, so the drag state is polled
        // rather than asserted at once.
        Loop.until(workspace::isDragging);
        assertEquals("Remove", workspace.dropTargetLayout.getRemoveTarget().getText().toString());
        View remove = workspace.dropTargetLayout.getRemoveTarget();
        // A single ACTION_UP at the remove target's centre ends the drag. x uses the target's left
        // within its parent, and y uses the drop-target layout's top, so the point falls on that
        // bar's row.
        touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_UP,
                remove.getLeft() + remove.getWidth() / 2f, workspace.dropTargetLayout.getTop() + remove.getHeight() / 2f);

        assertFalse(workspace.isDragging());
        // The store write and the wallpaper reload both follow the drop and are awaited
        // separately; the wallpaper goes from three bodies to two.
        Loop.until(() -> !storeHolds("org.example.clock"));
        Loop.until(() -> wallpaper.bodies.size() == 2);
    }

    @Test
    public void searchFiltersTheAppsAndATapLaunchesOne() {
        WorkspaceLayout workspace = activity.workspaceLayout;
        // Opens search. With no query text the results hold all three apps.
        activity.findViewById(R.id.icon_view).performClick();
        Loop.until(() -> workspace.searchBar.resultAdapter.getAdapterItemCount() == 3);
        TextView input = activity.findViewById(R.id.search_view);
        input.setText("cam");
        Loop.until(() -> workspace.searchBar.resultAdapter.getAdapterItemCount() == 1);
        assertEquals("org.example.camera", workspace.searchBar.resultAdapter.getAdapterItem(0).appInfo.packageName);

        // The result list is measured and laid out by hand at 480 by 640 so that it has a first
        // child row to click.
        workspace.searchBar.resultList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        workspace.searchBar.resultList.layout(0, 0, 480, 640);
        workspace.searchBar.resultList.getChildAt(0).performClick();
        Loop.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("org.example.camera.Main", started.getComponent().getClassName());
        // Launching from a result also leaves search mode.
        assertFalse(workspace.searchBar.searching);
    }

    @Test
    public void backClosesTheAppListThenTheSearchThenLeaves() {
        WorkspaceLayout workspace = activity.workspaceLayout;
        // The app list is opened first and search is shown over it, which gives back two layers to
        // close.
        workspace.appListButton.performClick();
        Loop.until(workspace.appList::isOpen);
        workspace.searchBar.showSearch();

        // The first back closes only the app list and keeps search open. The second closes search.
        // Neither back finishes the activity.
        activity.onBackPressed();
        assertFalse(workspace.appList.isOpen());
        assertTrue(workspace.searchBar.searching);
        activity.onBackPressed();
        assertFalse(workspace.searchBar.searching);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theCalendarOpensOnTodayAndBackClosesIt() {
        CalendarLayout calendar = activity.workspaceLayout.calendar;
        // The calendar is expected to show right after the click, but closing it by back is
        // polled.
        activity.findViewById(R.id.date_label).performClick();
        assertTrue(calendar.isCalendarShown());
        // Compared as millis, so the selected date must equal today's CalendarDay value exactly.
        assertEquals(CalendarDay.today().toMillis(), calendar.calendarView.getSelectedDate().toMillis());
        activity.onBackPressed();
        Loop.until(() -> !calendar.isCalendarShown());
    }

    @Test
    public void theAppListLaunchesAnAppAndADropOnUninstallAsksTheSystem() {
        WorkspaceLayout workspace = activity.workspaceLayout;
        workspace.appListButton.performClick();
        Loop.until(() -> workspace.appList.items.size() == 3);
        // The list's click handlers receive this plain view, with the camera entry set as its tag.
        View camera = new View(app);
        for (AppEntry entry : workspace.appList.items) {
            // Keeps the previous tag unless the entry is the camera. After the loop the tag holds
            // the camera entry, or null if no entry matched.
            camera.setTag("org.example.camera".equals(entry.packageName) ? entry : camera.getTag());
        }
        workspace.appList.onClick(camera);
        Loop.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("org.example.camera.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Reopened, with its items awaited again, before the long press starts a drag from the
        // same view.
        workspace.appListButton.performClick();
        Loop.until(() -> workspace.appList.items.size() == 3);
        workspace.appList.onLongClick(camera);
        assertTrue(workspace.isDragging());
        // Lets posted main-thread work run for a second before the uninstall target's bounds are
        // read for the drop.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View uninstall = workspace.dropTargetLayout.getUninstallTarget();
        touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_UP,
                uninstall.getLeft() + uninstall.getWidth() / 2f, workspace.dropTargetLayout.getTop() + uninstall.getHeight() / 2f);
        // The drop on uninstall shows up as an ACTION_DELETE start whose data is the package URI.
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:org.example.camera", delete.getDataString());
    }

    @Test
    public void anInstalledAppJoinsTheAppList() {
        Apps.install(app, "org.example.maps", "Maps");
        // The package-added broadcast is what the launcher reacts to. Idling the main looper
        // delivers it before the list is opened.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:org.example.maps")));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        WorkspaceLayout workspace = activity.workspaceLayout;
        workspace.appListButton.performClick();
        assertTrue(workspace.appList.items.stream().anyMatch(e -> "org.example.maps".equals(e.packageName)));
    }

    @Test
    public void leavingOnGooglePlayAsksFirstThenOpensTheMainPanel() {
        // Back on the bare workspace asks first. The negative button starts the main panel and
        // finishes the launcher.
        activity.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(CommonDialog.negativeButtonId).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMenuOpensSettingsInTheMainPanel() {
        // Menu items are found by drawable resource ids, which the menu's item views carry as
        // their view ids.
        activity.workspaceLayout.onMenuItemClick(activity.findViewById(R.drawable.vector_settings));
        Intent started = shadowOf(app).getNextStartedActivity();
        // Settings is requested from the main panel by action 1 in the launch_action extra.
        assertEquals(1, ((LaunchInfo) started.getParcelableExtra("launch_action")).action);
    }

    @Test
    public void theMenuAsksForTheHomeAppOnlyWhenItIsAnother() {
        // While another app is home, the menu item shows a dialog, and its positive button starts
        // a home-category intent while the launcher stays.
        activity.workspaceLayout.onMenuItemClick(activity.findViewById(R.drawable.vector_set_default));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(CommonDialog.positiveButtonId).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());

        // Registers this launcher as the preferred home activity. The same menu item then skips
        // the dialog, opens the main panel and finishes.
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        android.content.ComponentName home = new android.content.ComponentName(app, LauncherActivity.class);
        app.getPackageManager().addPreferredActivity(filter, 0, new android.content.ComponentName[] {home}, home);
        activity.workspaceLayout.onMenuItemClick(activity.findViewById(R.drawable.vector_set_default));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachMakerGetsItsOwnWayToChooseTheHomeApp() {
        // Each manufacturer value takes its own route. The first starts a home intent with no
        // component and leaves the mock home activity disabled afterwards. The second opens
        // application settings. The third targets the system resolver activity.
        ShadowBuild.setManufacturer("OPPO");
        LauncherDefaultHelper.setDefaultLauncher(activity);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME) && home.getComponent() == null);
        // The mock home activity was a candidate for that one start only.
        assertEquals(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new android.content.ComponentName(app, LauncherMockActivity.class)));

        ShadowBuild.setManufacturer("Xiaomi");
        LauncherDefaultHelper.setDefaultLauncher(activity);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        ShadowBuild.setManufacturer("samsung");
        LauncherDefaultHelper.setDefaultLauncher(activity);
        assertEquals("com.android.internal.app.ResolverActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDefaultLauncherResultIsToldOnReturn() {
        // Starting the default-launcher flow and then pausing and resuming mimics a return from
        // the system. Since this launcher is still not home, the failure toast is expected.
        LauncherDefaultHelper.setDefaultLauncher(activity);
        activity.onPause();
        activity.onResume();
        Loop.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.set_default_launcher_failed), ShadowToast.getTextOfLatestToast());
    }
}
