/*
 * Boots the app under Robolectric as a runnable command and reports what happened. start() serves
 * a local StubServer for the whole run and stops it afterwards. run() first prints whether each
 * startup step left its static state set, and can restart the ads for a channel given as a
 * property. It then loads the named class by reflection. An activity is set up, settled, clicked
 * through and printed with its dialogs, and then drawn to a PNG. A service is created, and if it
 * is a wallpaper service its engine is taken through a surface lifecycle while the physics bodies
 * are listed.
 */
package com.galreria.funny;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galreria.ads.AdsController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import analytics.Analytics;
import app.iconstore.IconSlot;
import com.galreria.funny.rolling.RollingWallpaper;
import app.config.AppInfoProvider;
import app.config.PrefsUtil;
import app.config.ResourceUtil;
import app.lifecycle2.MarketReviewManager;
import app.thread.ScreenInfo;
import core.ActivityHolder;
import media.MediaLoader;
import stubserver.StubServer;

/**
 * The start command (README): not a test. Android's part is played by Robolectric: it creates
 * the Application from the manifest, then this starts MainActivity, or the activity or service
 * named by -Dapp.start, runs the main looper, prints the view tree and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    @Test
    public void start() throws Exception {
        // The server is stopped in finally, so a failing run does not leave the port taken.
        StubServer server = StubServer.start();
        try {
            run(System.getProperty("app.start", "com.galreria.funny.rolling.MainActivity"));
        } finally {
            server.stop();
        }
    }

    public void run(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application " + app.getClass().getName() + " onCreate:");
        // Each step only reads static fields that the Application's onCreate is expected to set,
        // and prints "ran" or "MISSED" for each; nothing here calls the inits again.
        step("ActivityHolder.init", ActivityHolder.appContext != null);
        step("PrefsUtil.initPrefs", PrefsUtil.sharedPrefs != null);
        step("ScreenInfo.init " + ScreenInfo.displayWidth + "x" + ScreenInfo.displayHeight, ScreenInfo.appContext != null);
        step("AppConfig.init " + AppInfoProvider.getAppInfo(), AppInfoProvider.getAppInfo() != null);
        step("MarketReviewManager.init channel=" + MarketReviewManager.getMarketChannel()
                + " reviewed=" + MarketReviewManager.isMarketReviewed(), MarketReviewManager.instance != null);
        step("ResourceUtil.init", ResourceUtil.appContext != null);
        step("Analytics.init " + Analytics.tracker, Analytics.tracker != null);
        AdsController ads = AdsController.getInstance();
        // A null controller is reported as MISSED rather than failing on getClass().
        step("AdsController.init manager=" + (ads == null ? null : ads.adsManager.getClass().getSimpleName()), ads != null);
        step("MediaLoader.init", MediaLoader.instance != null);

        String channel = System.getProperty("app.channel");
        if (channel != null) {
            // The build's channel setting, as if the manifest named it: the ads start again for it.
            AppInfoProvider.getAppInfo().marketChannel = channel;
            // Nulling the instance makes init build a new controller, so its manager is chosen for
            // the overridden channel.
            AdsController.instance = null;
            AdsController.init(app);
            System.out.println("== channel " + channel + ": reviewed=" + MarketReviewManager.isMarketReviewed()
                    + " manager=" + AdsController.getInstance().adsManager.getClass().getSimpleName());
        }

        Class<?> cls;
        try {
            // An unknown class name ends the run quietly with a message, not with an exception.
            cls = Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("== " + name + " is not in the build yet: nothing more to start.");
            return;
        }
        if (Activity.class.isAssignableFrom(cls)) {
            Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup().get();
            // Settles before the clicks, so views posted during startup exist when the clicks look
            // for them.
            settle();
            clickThrough(activity);
            System.out.println("== " + name + " view tree:");
            View root = activity.getWindow().getDecorView();
            print(root, "  ");
            // Every shown dialog is printed after the activity's tree; the decor view is skipped
            // by identity because roots() includes it too.
            for (View window : roots(activity)) {
                if (window != root) {
                    System.out.println("== dialog over it:");
                    print(window, "  ");
                }
            }
            // Only the activity's decor view is drawn, so dialogs do not appear in the PNG.
            writePng(root);
        } else if (Service.class.isAssignableFrom(cls)) {
            Service service = Robolectric.buildService(cls.asSubclass(Service.class)).create().get();
            settle();
            System.out.println("== service " + service.getClass().getName() + " created");
            if (service instanceof WallpaperService) {
                // The system shows the live wallpaper: an engine with a surface, made visible.
                WallpaperService.Engine engine = ((WallpaperService) service).onCreateEngine();
                engine.onCreate(engine.getSurfaceHolder());
                engine.onSurfaceCreated(engine.getSurfaceHolder());
                engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 720, 1280);
                engine.onVisibilityChanged(true);
                settle();
                if (service instanceof com.galreria.funny.rolling.WallpaperService) {
                    RollingWallpaper wallpaper = ((com.galreria.funny.rolling.WallpaperService) service).app;
                    // Iterated while holding the list's monitor, so code that changes the list
                    // under that same monitor cannot do so in mid-loop.
                    synchronized (wallpaper.bodies) {
                        System.out.println("== wallpaper bodies: " + wallpaper.bodies.size());
                        for (com.badlogic.gdx.physics.box2d.Body body : wallpaper.bodies) {
                            IconSlot slot = (IconSlot) body.getUserData();
                            // Labels a body by the first of app, photo or emoji that its slot
                            // holds, and by "?" when the body has no slot.
                            String what = slot == null ? "?" : slot.app != null ? "app " + slot.app.packageName
                                    : slot.photo != null ? "photo " + slot.photo.path : "emoji " + slot.emoji.key;
                            System.out.println("  " + what + " at " + body.getPosition());
                        }
                    }
                }
                // The engine is hidden and its surface destroyed after the listing, in the reverse
                // order of the setup.
                engine.onVisibilityChanged(false);
                engine.onSurfaceDestroyed(engine.getSurfaceHolder());
            }
        }
    }

    public static void step(String what, boolean done) {
        System.out.println("  " + (done ? "ran  " : "MISSED ") + what);
    }

    /** Runs the main looper through three seconds of the app's time, letting other threads work. */
    public static void settle() throws InterruptedException {
        // Thirty rounds of 100 ms make three seconds of looper time. The 20 ms real sleep in each
        // round, about 600 ms in all, lets background threads deliver their posts between rounds.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Clicks, in order, the views named by -Dapp.clicks (comma-separated id names or button
     * texts), in the activity or in a dialog shown over it.
     */
    public static void clickThrough(Activity activity) throws InterruptedException {
        String clicks = System.getProperty("app.clicks", "");
        // An unset property gives "", which splits into one empty name; the empty check skips it,
        // along with empty names between commas.
        for (String name : clicks.split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            View view = null;
            for (View root : roots(activity)) {
                // Takes the first root that has a match; since dialogs come before the decor view
                // in roots(), a view in a dialog wins over one in the activity.
                view = view != null ? view : find(root, name);
            }
            System.out.println("== click " + name + (view == null ? ": no such view shown" : ""));
            if (view != null) {
                view.performClick();
                settle();
            }
        }
    }

    /** The activity's window and the dialogs shown over it, top last. */
    public static List<View> roots(Activity activity) {
        // Each shown dialog is inserted at index 0, so the decor view ends up last, and the dialog
        // that is last in getShownDialogs order comes first.
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    public static View find(View view, String name) {
        // Hidden views and their whole subtrees are never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        String id = "";
        try {
            // Only ids in the app's 0x7f package range are looked up by name. View.NO_ID is -1,
            // and -1 >>> 24 is 0xff, so it gets no lookup, and a failed lookup leaves the id
            // empty.
            id = (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException ignored) {
        }
        boolean text = view instanceof TextView && name.equalsIgnoreCase(String.valueOf(((TextView) view).getText()));
        // An id match wins over a text match on the same view.
        if (name.equals(id)) {
            return view;
        }
        // A label is clicked through the row that holds it.
        for (View row = view; text && row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            if (row.isClickable()) {
                return row;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, so the child drawn on top wins when siblings
            // match.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void print(View view, String indent) {
        // Each line shows the class name, the app id if any, the quoted text for text views and
        // "(hidden)" when the view is not VISIBLE. Children are indented two more spaces.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = "";
        try {
            id = (view.getId() >>> 24) == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException ignored) {
        }
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Ends the views' animations, as frames drawn over time would have. */
    public static void finishAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Drops views that are kept only to run their removal animations, so they are not
            // drawn into the screenshot.
            group.clearDisappearingChildren();
            for (int i = 0; i < group.getChildCount(); i++) {
                finishAnimations(group.getChildAt(i));
            }
        }
    }

    public static void writePng(View root) throws Exception {
        // A root that has not been laid out falls back to 720 by 1280.
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        finishAnimations(root);
        // Measures the root at exactly the chosen size and lays it out before drawing, so the
        // bitmap and the views agree on their bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file lands under target/ in the working directory.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + file.getAbsolutePath());
    }
}
