/*
 * Drives the main panel's app picker and emoji picker through MainActivity and checks what they
 * save. Setup installs three fake apps, marks the privacy and permission prompts as done, and
 * starts the activity. Each test then clicks a panel button, takes the new top window from the
 * current holder and drives it directly. Saved state is read back through fresh IconStore
 * instances, and the broadcasts sent when a page closes are checked as well. Page work runs
 * asynchronously, so results are awaited with Loop.until or Loop.settle rather than read at once.
 */
package apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galreria.funny.R;
import com.galreria.funny.emoji.EmojiPage;
import com.galreria.funny.rolling.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.iconstore.AppEntry;
import app.iconstore.DockItem;
import app.iconstore.IconStore;
import app.iconstore.LauncherStore;
import app.licensing.PrivacyPolicyLinks;
import core.NetworkUtils;
import testutil.Apps;
import testutil.Broadcasts;
import testutil.Loop;

/** The main panel's apps and emoji buttons: choosing the rolling apps and the emoji icons. */
@RunWith(RobolectricTestRunner.class)
public class AppAndEmojiPagesTest {
    public final Application app = RuntimeEnvironment.getApplication();
    public MainActivity activity;

    @Before
    public void setUp() {
        // Three installed apps, whose labels are what the search filter below is run against.
        Apps.install(app, "org.example.calendar", "Calendar");
        Apps.install(app, "org.example.camera", "Camera");
        Apps.install(app, "org.example.clock", "Clock");
        // Both flags are set before the activity is built, so it starts already past those two
        // prompts.
        PrivacyPolicyLinks.setPrivacyAgreed(true);
        LauncherStore.setPermissionQueried(app, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles two seconds of main-looper time so that startup windows and delayed posts have run
        // before a test clicks anything.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * Clicks a view of the activity by id, then lets the resulting work settle.
     */
    public void click(int id) {
        activity.findViewById(id).performClick();
        Loop.settle();
    }


    /**
     * Opens a new IconStore on each call and closes it afterwards, so each call reads what is
     * stored right now. This is why Loop.until can poll it until a save lands.
     */
    public static List<String> storedApps(Application app) {
        IconStore store = new IconStore();
        List<String> names = new ArrayList<>();
        for (AppEntry entry : store.loadApps(app)) {
            names.add(entry.packageName);
        }
        store.close();
        return names;
    }

    @Test
    public void appPickerListsFiltersTogglesAndSavesTheApps() {
        click(R.id.main_window_app_picker);
        AppListPage page = (AppListPage) NetworkUtils.currentHolder().getTopWindow();
        // The list loads asynchronously, so the test waits until the adapter holds its four items.
        Loop.until(() -> page.adapter.getAdapterItemCount() == 4);

        EditText search = page.findViewById(R.id.photo_search_edit);
        // The filter matches the capitalised "Clock" from lowercase "cl" while dropping Calendar
        // and Camera, so it is case-insensitive: only "Clock" contains the letters c, l together.
        search.setText("cl");
        Loop.settle();
        assertEquals(1, page.adapter.getAdapterItemCount());
        assertEquals("Clock", page.adapter.getAdapterItem(0).mediaItem.label);
        // Clearing the text restores the full list for the toggles below.
        search.setText("");
        Loop.settle();

        // The first start selected every app; a tap takes the camera out.
        AppEntry camera = null;
        // Keeps the last entry labelled Camera; camera stays null if none matches, and the next
        // line would then throw.
        for (AppEntry entry : page.items) {
            camera = "Camera".equals(entry.label) ? entry : camera;
        }
        assertTrue(camera.selected);
        // onClick reads the entry from the view's tag, so a bare tagged View stands in for a row.
        page.onClick(tagged(camera));
        Loop.until(() -> !storedApps(app).contains("org.example.camera"));
        assertTrue(storedApps(app).contains("org.example.clock"));
        // The count label drops from every item selected to 3 once the camera is deselected.
        assertEquals("3", page.countItem.getTextView().getText().toString());

        page.onClick(tagged(camera));
        // After reselecting the camera, action item 101 is invoked, and the test waits for the
        // camera to be stored again.
        page.onActionItemClicked(101);
        Loop.until(() -> storedApps(app).contains("org.example.camera"));

        page.close();
        Loop.settle();
        // Closing the page is what sends "app_icon_changed".
        assertTrue(Broadcasts.sent(app).contains("app_icon_changed"));
    }

    /**
     * Builds a bare View whose tag is the entry, which is all the page's onClick needs.
     */
    public View tagged(AppEntry entry) {
        View view = new View(app);
        view.setTag(entry);
        return view;
    }

    @Test
    public void emojiPageEnablesIconsAndBindsOneToAnApp() {
        click(R.id.main_window_emoji_picker);
        EmojiPage page = (EmojiPage) NetworkUtils.currentHolder().getTopWindow();
        // Waits for four groups and three shown emojis to finish loading.
        Loop.until(() -> page.groupMap.size() == 4 && page.shownEmojis.size() == 3);

        DockItem first = page.shownEmojis.get(0);
        page.toggleSelect(first);
        page.toggleSelect(page.shownEmojis.get(1));
        // Two toggled emojis give a count of 2.
        assertEquals("2", page.countItem.getTextView().getText().toString());

        page.openEmojiDialog(first);
        Loop.settle();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView list = sheet.findViewById(R.id.recycler_view);
        Loop.until(() -> list.getAdapter().getItemCount() == 4);
        // Measuring and laying out the list makes the RecyclerView create its row views; without
        // this getChildAt(1) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Clicking the second row binds that choice to the first emoji, which sets its component
        // and marks the page changed.
        list.getChildAt(1).performClick();
        Loop.settle();
        assertTrue(first.isComponentSet());
        assertTrue(page.changed);

        // Polls a fresh store until the first emoji is stored with its component set and exactly
        // two emojis are enabled, matching the two toggles above.
        Loop.until(() -> {
            IconStore store = new IconStore();
            boolean bound = false;
            int enabled = 0;
            for (DockItem item : store.loadEmojis(app)) {
                bound |= first.key.equals(item.key) && item.isComponentSet();
                enabled += item.enabled ? 1 : 0;
            }
            store.close();
            return bound && enabled == 2;
        });
        page.close();
        // After closing, the page must have sent "emoji_icon_changed" and no longer be the top
        // window.
        Loop.settle();
        assertTrue(Broadcasts.sent(app).contains("emoji_icon_changed"));
        assertFalse(NetworkUtils.currentHolder().getTopWindow() instanceof EmojiPage);
    }
}
