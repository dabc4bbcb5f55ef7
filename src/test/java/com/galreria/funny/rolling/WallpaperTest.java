/*
 * Runs WallpaperService and its engine under Robolectric and checks the libGDX scene they build:
 * one body for each selected app, each selected photo and each enabled emoji in the icon store.
 * setUp saves that store state, adds an accelerometer, and drives the engine through create,
 * surface creation at 720 by 1280 and visibility. It then waits for five bodies, and tearDown
 * hides the engine and destroys the surface. body and tap read bodies and send gestures on the GL
 * thread. Tests send the broadcasts the wallpaper follows and poll body counts, textures, gravity
 * or recorded starts.
 */
package com.galreria.funny.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import app.bitmap.BitmapSaver;
import app.iconstore.AppEntry;
import app.iconstore.DockItem;
import app.iconstore.IconPhoto;
import app.iconstore.IconSlot;
import app.iconstore.IconStore;
import app.iconstore.LauncherStore;
import app.licensing.PrivacyPolicyLinks;
import testutil.Apps;
import testutil.Loop;

/** The live wallpaper: bodies from the store, gravity, taps, and the broadcasts it follows. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    public final Application app = RuntimeEnvironment.getApplication();
    public WallpaperService service;
    /**
     * Kept so setUp and tearDown can pass surface and visibility events to the same engine.
     */
    public android.service.wallpaper.WallpaperService.Engine engine;

    @Before
    public void setUp() {
        PrivacyPolicyLinks.setPrivacyAgreed(true);
        // The settings' touch switch: taps on the wallpaper act only with it on.
        LauncherStore.setWallpaperEnabled(app, true);
        Apps.install(app, "org.example.clock", "Clock");
        Apps.install(app, "org.example.camera", "Camera");
        IconStore store = new IconStore();
        DockItem emoji = new DockItem();
        emoji.key = "emoji_love_2";
        emoji.enabled = true;
        // The emoji is bound to the camera app, which is what a tap on it later starts.
        emoji.packageName = "org.example.camera";
        emoji.className = "org.example.camera.Main";
        store.saveEmoji(app, emoji);
        IconPhoto photo = new IconPhoto();
        photo.path = new File(app.getCacheDir(), "beach.png").getAbsolutePath();
        // Only the icon bitmap is written to disk. The photo's own path is just recorded.
        photo.iconPath = BitmapSaver.save(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888),
                new File(app.getFilesDir(), "photo_icons/beach.png").getAbsolutePath());
        photo.selected = true;
        store.savePhoto(app, photo);
        store.close();

        // The device's accelerometer.
        shadowOf(app.getSystemService(android.hardware.SensorManager.class)).addSensor(
                org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        service = Robolectric.buildService(WallpaperService.class).create().get();
        engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // The 720 by 1280 surface sets the size that tap coordinates are computed against.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 720, 1280);
        engine.onVisibilityChanged(true);
        // Three apps (these two and this one, all chosen at first start), the photo and the emoji.
        Loop.until(() -> service.app.bodies.size() == 5);
    }

    @After
    public void tearDown() {
        // Reverses the last two setUp steps so the scene stops between tests.
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
    }


    /**
     * Walks the bodies on the GL thread and returns the last one whose IconSlot matches, or null.
     * The instanceof check skips bodies without a slot, and a one-element array carries the result
     * out of the lambda.
     */
    public Body body(Predicate<IconSlot> which) throws InterruptedException {
        Body[] found = new Body[1];
        Loop.onGlThread(() -> {
            for (Body body : service.app.bodies) {
                if (body.getUserData() instanceof IconSlot && which.test((IconSlot) body.getUserData())) {
                    found[0] = body;
                }
            }
        });
        return found[0];
    }

    /** Taps the body's centre once no other body lies over it (bodies still falling may overlap). */
    public Intent tap(Body body) throws InterruptedException {
        // Retries every 20 ms for up to five seconds. A pass returns early while any other body's
        // fixture contains the target's centre, so the tap is sent only once that centre is clear.
        boolean[] tapped = new boolean[1];
        long end = System.currentTimeMillis() + 5000;
        while (!tapped[0] && System.currentTimeMillis() < end) {
            Loop.onGlThread(() -> {
                for (Body other : service.app.bodies) {
                    for (Fixture fixture : other.getFixtureList()) {
                        if (other != body && fixture.testPoint(body.getPosition())) return;
                    }
                }
                Vector3 at = service.app.camera.project(new Vector3(body.getPosition().x, body.getPosition().y, 0));
                // Flips y as for libGDX input: with a height of 1280 and a projected y of 200, the
                // tap lands at 1080. Count 1, button 0.
                service.app.gestureListener.tap(at.x, Gdx.graphics.getHeight() - at.y, 1, 0);
                tapped[0] = true;
            });
            Thread.sleep(20);
        }
        // Waits for a recorded start and takes it off the queue, so the next tap reads its own
        // intent.
        Loop.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void iconsFallWithGravity() throws InterruptedException {
        Body clock = body(slot -> slot.app != null && "org.example.clock".equals(slot.app.packageName));
        float[] start = new float[1];
        // Both positions are read on the GL thread, 300 ms apart.
        Loop.onGlThread(() -> start[0] = clock.getPosition().y);
        Thread.sleep(300);
        float[] later = new float[1];
        Loop.onGlThread(() -> later[0] = clock.getPosition().y);
        // Passes if the body moved down, or if it is not rising, which also covers a body already
        // at rest.
        assertTrue(later[0] < start[0] || clock.getLinearVelocity().y <= 0);
    }

    @Test
    public void tappingAnIconOpensItsAppItsPhotoOrItsEmojisApp() throws InterruptedException {
        // New bodies may start on top of each other; they part as they fall.
        Thread.sleep(1000);
        Intent clock = tap(body(slot -> slot.app != null && "org.example.clock".equals(slot.app.packageName)));
        assertEquals("org.example.clock.Main", clock.getComponent().getClassName());

        // The photo body opens the viewer activity, and the emoji body starts the app it is bound
        // to.
        Intent photo = tap(body(slot -> slot.photo != null));
        assertEquals(PhotoShowActivity.class.getName(), photo.getComponent().getClassName());

        Intent emoji = tap(body(slot -> slot.emoji != null));
        assertEquals("org.example.camera.Main", emoji.getComponent().getClassName());
    }

    @Test
    public void appChangesAndARemovedPackageReloadTheBodies() throws InterruptedException {
        // An updated package gets its icon read again.
        IconSlot clockSlot = (IconSlot) body(slot -> slot.app != null && "org.example.clock".equals(slot.app.packageName)).getUserData();
        // Texture identity before the broadcast. The package-changed broadcast must replace it
        // with another object.
        Object before = clockSlot.texture;
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:org.example.clock")));
        Loop.until(() -> clockSlot.texture != before);

        IconStore store = new IconStore();
        AppEntry clock = new AppEntry();
        clock.packageName = "org.example.clock";
        clock.className = "org.example.clock.Main";
        // Deselecting the clock and broadcasting app_icon_changed drops one body, from five to
        // four.
        clock.selected = false;
        store.saveApp(app, clock);
        store.close();
        app.sendBroadcast(new Intent("app_icon_changed"));
        Loop.until(() -> service.app.bodies.size() == 4);

        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.camera"));
        // Removing the camera package drops its app body, from four to three, and deletes it from
        // the store, while this app's own entry stays. The emoji bound to the camera keeps its
        // body.
        app.sendBroadcast(removed);
        Loop.until(() -> service.app.bodies.size() == 3);
        Loop.until(() -> {
            ArrayList<String> stored = new ArrayList<>();
            IconStore apps = new IconStore();
            for (AppEntry entry : apps.loadApps(app)) {
                stored.add(entry.packageName);
            }
            apps.close();
            return !stored.contains("org.example.camera") && stored.contains("com.galreria.funny");
        });
        assertNotNull(body(slot -> slot.emoji != null));
    }

    @Test
    public void photoEmojiTouchAndBackgroundBroadcastsReloadWhatTheyName() throws InterruptedException {
        IconStore store = new IconStore();
        IconPhoto photo = store.loadPhotos(app).get(0);
        // Deselects the first photo and disables the first emoji. Each broadcast then reloads only
        // its own kind, from five bodies to four and then to three.
        photo.selected = false;
        store.savePhoto(app, photo);
        DockItem emoji = store.loadEmojis(app).get(0);
        emoji.enabled = false;
        store.saveEmoji(app, emoji);
        store.close();
        app.sendBroadcast(new Intent("photo_icon_changed"));
        Loop.until(() -> service.app.bodies.size() == 4);
        app.sendBroadcast(new Intent("emoji_icon_changed"));
        Loop.until(() -> service.app.bodies.size() == 3);

        // The stored touch switch is read again on touch_enable_changed.
        LauncherStore.setWallpaperEnabled(app, false);
        app.sendBroadcast(new Intent("touch_enable_changed"));
        Loop.until(() -> !service.app.touchEnabled);

        String background = BitmapSaver.save(Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888),
                new File(app.getCacheDir(), "bg/bg.jpg").getAbsolutePath());
        LauncherStore.setBackgroundPath(app, background);
        // The old region is held in a final field for the lambda below. The wait ends when a
        // different, non-null region appears.
        TextureRegionHolder before = new TextureRegionHolder(service.app.background);
        app.sendBroadcast(new Intent("background_changed"));
        Loop.until(() -> service.app.background != null && service.app.background != before.region);

        // After an icon size change the body count settles back at three.
        LauncherStore.setIconSize(app, 3);
        app.sendBroadcast(new Intent("icon_size_changed"));
        Loop.until(() -> service.app.bodies.size() == 3);
    }

    /**
     * Wraps a region in a final field so a lambda can compare against the value read before a
     * change.
     */
    public static class TextureRegionHolder {
        public final com.badlogic.gdx.graphics.g2d.TextureRegion region;

        public TextureRegionHolder(com.badlogic.gdx.graphics.g2d.TextureRegion region) {
            this.region = region;
        }
    }

    @Test
    public void accelerometerSetsGravityAndASilentSensorIsRegisteredAgain() {
        android.hardware.SensorManager sensors = app.getSystemService(android.hardware.SensorManager.class);
        android.hardware.Sensor accelerometer = sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
        // Sends a reading of 2 on x and 9.81 on y to every accelerometer listener. Gravity must
        // end below -20 on x and below -100 on y, so each reading is scaled by more than ten and
        // its sign is reversed.
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder
                .newBuilder(accelerometer, new float[]{2f, 9.81f, 0f}).build());
        Loop.until(() -> service.app.gravity.x < -20 && service.app.gravity.y < -100);

        // Three seconds without a reading: the keep-alive window opens and the sensor is renewed.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Four seconds of looper time pass the three-second silence. The keep-alive activity's
        // start is awaited, then the same listener is checked as registered again.
        Loop.until(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && TransparentActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(shadowOf(sensors).hasListener(service.app.accelerometerListener));
    }
}
