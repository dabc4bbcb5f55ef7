/*
 * Drives photo picking through MainActivity on Robolectric with a fake MediaStore. Images serves
 * three PNG files that setUp writes to the cache, and it is registered under the media authority.
 * Tests open the picker either from the photo icons page or by sending OPEN_PICKER with a
 * PickerConfig, and wait for it to start. They then lay out its RecyclerView at 480 by 800 so
 * there are cells to click. Outcomes are checked on the next button, the result callback, the
 * page's list, the IconStore rows and their icon files, and the broadcast seen once the page
 * closes.
 */
package app.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galreria.funny.R;
import com.galreria.funny.rolling.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.bitmap.BitmapSaver;
import app.codes.MessageCodes;
import app.iconstore.IconPhoto;
import app.iconstore.IconStore;
import app.iconstore.LauncherStore;
import app.licensing.PrivacyPolicyLinks;
import app.photo.preview.PhotoPreviewView;
import app.task.MsgDispatcher;
import app.window.BaseWindow;
import core.NetworkUtils;
import media.MediaItem;
import media.MediaLoader;
import photopicker2.PhotoPickerPage;
import testutil.Broadcasts;
import testutil.Loop;

/** Picking photos from the device for the photo icons page, the picker's limits, albums and preview. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    public final Application app = RuntimeEnvironment.getApplication();
    public MainActivity activity;

    /** The device's MediaStore: three photos, two in Camera and one in Screenshots. */
    public static class Images extends ContentProvider {
        /**
         * Each row is an id and its album name. The id also names the file under cache/dcim and
         * ends the content URI.
         */
        public static final String[][] ROWS = {{"1", "Camera"}, {"2", "Camera"}, {"3", "Screenshots"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        public File file(String id) {
            return new File(getContext().getCacheDir(), "dcim/" + id + ".png");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI, selection and order and always returns all three rows. The five
            // values per row (id, path, bucket id, bucket name, size 4096) fill the projection's
            // columns in order, so a projection without exactly five columns makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                // The bucket id is the album name's hashCode as a string, so both Camera rows
                // share one bucket and Screenshots has its own.
                cursor.addRow(new Object[]{Long.parseLong(row[0]), file(row[0]).getPath(), row[1].hashCode() + "", row[1], 4096L});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the PNG named by the URI's last segment, so a URI ending in 2 reads
            // dcim/2.png. A missing file throws FileNotFoundException.
            return ParcelFileDescriptor.open(file(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        for (String[] row : Images.ROWS) {
            // Writes a 120 by 90 PNG for each row at the path file() builds, before anything can
            // query the provider.
            BitmapSaver.save(Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888),
                    new File(app.getCacheDir(), "dcim/" + row[0] + ".png").getAbsolutePath());
        }
        Robolectric.setupContentProvider(Images.class, "media");
        // Grants both the newer and the older storage read permissions, plus write.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrivacyPolicyLinks.setPrivacyAgreed(true);
        LauncherStore.setPermissionQueried(app, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loop.settle();
    }


    public BaseWindow top() {
        return NetworkUtils.currentHolder().getTopWindow();
    }

    public PhotoPickerView openPicker(PickerConfig config) {
        Message msg = Message.obtain();
        msg.what = MessageCodes.OPEN_PICKER;
        msg.obj = config;
        MsgDispatcher.getInstance().send(msg);
        Loop.settle();
        PhotoPickerView picker = (PhotoPickerView) top();
        // The picker loads its photos after it opens, so isStarted is polled before any cell is
        // read.
        Loop.until(picker::isStarted);
        Loop.settle();
        return picker;
    }

    /** The picker's photo cells, laid out. */
    public RecyclerView photos(PhotoPickerView picker) {
        RecyclerView list = picker.findViewById(R.id.photo_picker_photo_list);
        // RecyclerView creates its child cells only when measured and laid out, so each call gives
        // it an exact 480 by 800 size.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    public void pick(PhotoPickerView picker, int index) {
        // The index is the cell's place among the laid-out children, in the order Images returns
        // its rows.
        photos(picker).getChildAt(index).findViewById(R.id.photo_picker_item_photo).performClick();
    }

    @Test
    public void twoPickedPhotosBecomeIconsInTheStoreAndTheWallpaperHears() {
        activity.findViewById(R.id.main_window_photo_picker).performClick();
        Loop.settle();
        PhotoPickerPage page = (PhotoPickerPage) top();
        page.findViewById(R.id.pick_photo_image).performClick();
        Loop.settle();
        PhotoPickerView picker = (PhotoPickerView) top();
        Loop.until(picker::isStarted);
        Loop.settle();
        // All three MediaStore photos are listed before any album is chosen.
        assertEquals(3, photos(picker).getAdapter().getItemCount());
        pick(picker, 0);
        pick(picker, 2);
        // Next hands the picks to the page, which fills its list and the store afterwards, so both
        // are polled.
        picker.findViewById(R.id.photo_picker_next_button).performClick();

        // The page's list holds its add button and the two icons.
        Loop.until(() -> page.photoList.size() == 3);
        Loop.until(() -> {
            IconStore store = new IconStore();
            ArrayList<IconPhoto> stored = store.loadPhotos(app);
            store.close();
            return stored.size() == 2 && new File(stored.get(0).iconPath).exists();
        });

        // The add cell at the head of the list picks more.
        page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.recyclerView.layout(0, 0, 480, 800);
        View add = page.recyclerView.getChildAt(0).findViewById(R.id.pick_photo_add_view);
        assertTrue(add.isShown());
        // Only the first cell shows the add view, and the icon cells hide it.
        assertFalse(page.recyclerView.getChildAt(1).findViewById(R.id.pick_photo_add_view).isShown());
        add.performClick();
        Loop.settle();
        PhotoPickerView more = (PhotoPickerView) top();
        Loop.until(more::isStarted);
        Loop.settle();
        // Picks the second photo, id 2, which the first round left out.
        pick(more, 1);
        more.findViewById(R.id.photo_picker_next_button).performClick();
        Loop.until(() -> page.photoList.size() == 4);
        Loop.until(() -> {
            IconStore store = new IconStore();
            int stored = store.loadPhotos(app).size();
            store.close();
            return stored == 3;
        });
        page.close();
        Loop.settle();
        assertTrue(Broadcasts.sent(app).contains("photo_icon_changed"));
    }

    @Test
    public void anEditedIconReplacesItsFileInTheStore() {
        IconPhoto photo = new IconPhoto();
        photo.path = new File(app.getCacheDir(), "dcim/1.png").getAbsolutePath();
        // BitmapSaver.save returns the path it wrote, which becomes the icon the editor replaces.
        photo.iconPath = BitmapSaver.save(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888),
                new File(app.getFilesDir(), "photo_icons/old.png").getAbsolutePath());
        photo.selected = true;
        IconStore store = new IconStore();
        store.savePhoto(app, photo);
        store.close();
        activity.findViewById(R.id.main_window_photo_picker).performClick();
        Loop.settle();
        PhotoPickerPage page = (PhotoPickerPage) top();
        // The page lists its add cell and the one stored photo, so index 1 is that photo.
        Loop.until(() -> page.photoList.size() == 2);

        page.openEditor(page.photoList.get(1));
        Loop.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Mirroring and then confirming writes a new icon file, and the old one is deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.mirror_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Loop.until(() -> !new File(photo.iconPath).exists());
        IconStore after = new IconStore();
        String saved = after.loadPhotos(app).get(0).iconPath;
        after.close();
        // The stored row now points to a different file, and that file exists.
        assertTrue(!saved.equals(photo.iconPath) && new File(saved).exists());
    }

    @Test
    public void thePickerKeepsToItsLimits() {
        PickerConfig config = new PickerConfig();
        // With min and max both 2, next stays disabled below two picks and a third pick is
        // refused.
        config.minCount = 2;
        config.maxCount = 2;
        ArrayList<Object> result = new ArrayList<>();
        // The result callback collects whatever next hands back.
        config.resultCallback = result::addAll;
        PhotoPickerView picker = openPicker(config);
        TextView next = picker.findViewById(R.id.photo_picker_next_button);

        pick(picker, 0);
        assertFalse(next.isEnabled());
        pick(picker, 1);
        assertTrue(next.isEnabled());
        pick(picker, 2);
        // The refusal toast is polled for rather than read at once.
        Loop.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You can pick up to 2 photos", ShadowToast.getTextOfLatestToast());

        next.performClick();
        // Next with two picks delivers exactly those two.
        assertEquals(2, result.size());
    }

    @Test
    public void choosingAnAlbumShowsOnlyItsPhotos() {
        PhotoPickerView picker = openPicker(new PickerConfig());
        picker.findViewById(R.id.photo_picker_album_button_layout).performClick();
        Loop.settle();
        MediaItem screenshots = null;
        // Looks for the Screenshots album among the folders MediaLoader built. If none matched,
        // screenshots would stay null.
        for (MediaItem folder : MediaLoader.getInstance().getFolders()) {
            screenshots = "Screenshots".equals(folder.bucketName) ? folder : screenshots;
        }
        picker.onAlbumSelected(screenshots);
        // Only the one Screenshots photo, id 3, is listed, and the title shows the album's name.
        assertEquals(1, photos(picker).getAdapter().getItemCount());
        assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.photo_picker_album_title)).getText().toString());
    }

    @Test
    public void aPhotoIsPreviewed() {
        PhotoPickerView picker = openPicker(new PickerConfig());
        // The second cell's preview control, not its photo, opens the preview instead of picking.
        photos(picker).getChildAt(1).findViewById(R.id.photo_picker_item_preview).performClick();
        Loop.settle();
        PhotoPreviewView preview = (PhotoPreviewView) top();
        assertEquals(1, preview.photos.size());
        // The preview holds one photo: the content URI of the second row, id 2.
        assertEquals("content://media/external/images/media/2", preview.photos.get(0).toString());
    }
}
