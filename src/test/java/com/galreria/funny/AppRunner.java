package com.galreria.funny;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import analytics.Analytics;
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
        step("ActivityHolder.init", ActivityHolder.appContext != null);
        step("PrefsUtil.initPrefs", PrefsUtil.sharedPrefs != null);
        step("ScreenInfo.init " + ScreenInfo.displayWidth + "x" + ScreenInfo.displayHeight, ScreenInfo.appContext != null);
        step("AppConfig.init " + AppInfoProvider.getAppInfo(), AppInfoProvider.getAppInfo() != null);
        step("MarketReviewManager.init channel=" + MarketReviewManager.getMarketChannel()
                + " reviewed=" + MarketReviewManager.isMarketReviewed(), MarketReviewManager.instance != null);
        step("ResourceUtil.init", ResourceUtil.appContext != null);
        step("Analytics.init " + Analytics.tracker, Analytics.tracker != null);
        AdsController ads = AdsController.getInstance();
        step("AdsController.init manager=" + (ads == null ? null : ads.adsManager.getClass().getSimpleName()), ads != null);
        step("MediaLoader.init", MediaLoader.instance != null);

        Class<?> cls;
        try {
            cls = Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("== " + name + " is not in the build yet: nothing more to start.");
            return;
        }
        if (Activity.class.isAssignableFrom(cls)) {
            Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup().get();
            settle();
            System.out.println("== " + name + " view tree:");
            View root = activity.getWindow().getDecorView();
            print(root, "  ");
            writePng(root);
        } else if (Service.class.isAssignableFrom(cls)) {
            Service service = Robolectric.buildService(cls.asSubclass(Service.class)).create().get();
            settle();
            System.out.println("== service " + service.getClass().getName() + " created");
        }
    }

    public static void step(String what, boolean done) {
        System.out.println("  " + (done ? "ran  " : "MISSED ") + what);
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    public static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = "";
        try {
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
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

    public static void writePng(View root) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + file.getAbsolutePath());
    }
}
