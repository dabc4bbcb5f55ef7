/*
 * Exercises IconStore directly on the application context, with no activity. Apps, photos and
 * emoji rows are each saved, read back and, where selection applies, removed again. Saving a
 * record a second time must not make a second row, and saving an app or photo unselected deletes
 * its row.
 */
package app.iconstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's rules: apps kept while selected, photos keyed by their icon, emoji flags kept. */
@RunWith(RobolectricTestRunner.class)
public class IconStoreTest {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * One store per test instance, closed after each test.
     */
    public final IconStore store = new IconStore();

    @After
    public void tearDown() {
        store.close();
    }

    @Test
    public void appsAreKeptWhileSelectedOncePerComponent() {
        AppEntry clock = new AppEntry();
        clock.packageName = "org.example.clock";
        clock.className = "org.example.clock.Main";
        clock.selected = true;
        store.saveApp(app, clock);
        // A second save of the same component updates rather than adds, so there is still one row,
        // matched by isSameApp.
        store.saveApp(app, clock);
        assertEquals(1, store.loadApps(app).size());
        assertTrue(store.loadApps(app).get(0).isSameApp(clock));

        clock.selected = false;
        // Saving with selected false removes the app's row.
        store.saveApp(app, clock);
        assertTrue(store.loadApps(app).isEmpty());
    }

    @Test
    public void photosAreKeyedByTheirIconAndReplacedInPlace() {
        IconPhoto photo = new IconPhoto();
        photo.path = "/sdcard/DCIM/sea.jpg";
        photo.iconPath = "/data/photo_icons/1.png";
        photo.selected = true;
        store.savePhoto(app, photo);
        store.savePhoto(app, photo);
        assertEquals(1, store.loadPhotos(app).size());

        // The copy keeps the photo's other fields with only a new icon path. replacePhoto swaps
        // the stored row for it instead of adding a second one.
        IconPhoto cropped = new IconPhoto(photo);
        cropped.iconPath = "/data/photo_icons/2.png";
        store.replacePhoto(app, photo, cropped);
        assertEquals("/data/photo_icons/2.png", store.loadPhotos(app).get(0).iconPath);

        cropped.selected = false;
        store.savePhoto(app, cropped);
        assertTrue(store.loadPhotos(app).isEmpty());
    }

    @Test
    public void emojiRowsKeepTheirFlagAndTheirApp() {
        DockItem emoji = new DockItem();
        emoji.key = "emoji_joke_1";
        emoji.enabled = true;
        store.saveEmoji(app, emoji);
        emoji.enabled = false;
        emoji.packageName = "org.example.clock";
        emoji.className = "org.example.clock.Main";
        // The second save of key emoji_joke_1 overwrites the first, so the one stored row is
        // disabled and now carries the component.
        store.saveEmoji(app, emoji);

        assertEquals(1, store.loadEmojis(app).size());
        DockItem stored = store.loadEmojis(app).get(0);
        assertFalse(stored.enabled);
        assertTrue(stored.isComponentSet());
        assertTrue(stored.isSameKey(emoji));
    }
}
