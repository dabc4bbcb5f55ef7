/*
 * Opens PhotoShowActivity on a saved 60 by 40 bitmap, and TransparentActivity on its own, under
 * Robolectric, and checks when each closes itself. The viewer test toggles the button bar with two
 * taps and sets the photo as background. It then idles the main looper in one-second steps to see
 * that the finish comes after pause, but not at once.
 */
package com.galreria.funny.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.galreria.funny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.bitmap.BitmapSaver;
import app.iconstore.LauncherStore;

/** The photo viewer that a photo icon opens: show, toggle the bar, set as background, auto close. */
@RunWith(RobolectricTestRunner.class)
public class PhotoShowActivityTest {
    public final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void photoIsShownSetAsBackgroundAndTheViewerClosesAfterPause() {
        // BitmapSaver returns the path it wrote, which becomes the photo_path extra.
        String path = BitmapSaver.save(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888),
                new File(app.getCacheDir(), "sea.png").getAbsolutePath());
        Intent intent = new Intent(app, PhotoShowActivity.class).putExtra("photo_path", path);
        ActivityController<PhotoShowActivity> controller = Robolectric.buildActivity(PhotoShowActivity.class, intent).setup();
        PhotoShowActivity activity = controller.get();
        assertFalse(activity.isFinishing());

        // The first tap hides the bar and the second brings it back, so the set button can be
        // clicked.
        activity.photoView.viewTapListener.onViewTap(activity.photoView, 10, 10);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_set).getVisibility());
        activity.photoView.viewTapListener.onViewTap(activity.photoView, 10, 10);

        activity.findViewById(R.id.btn_set).performClick();
        assertEquals(path, LauncherStore.getBackgroundPath(app));
        // The new background is both stored and broadcast, and background_changed is the first
        // broadcast recorded.
        assertEquals("background_changed", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // After pause the viewer is still open after one second of looper time and finished after
        // two.
        controller.pause();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepAliveWindowClosesItselfSoon() {
        TransparentActivity keepAlive = Robolectric.buildActivity(TransparentActivity.class).setup().get();
        assertFalse(keepAlive.isFinishing());
        // Half a second of looper time is enough for the keep-alive window to finish itself.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(keepAlive.isFinishing());
    }
}
