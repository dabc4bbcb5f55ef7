/*
 * Page that shows the user's icon photos in a three-column grid with a count in the title bar.
 * Photos reach photoList through onPhotosLoaded, either from the store when the page enters state
 * 1 or from the picker along pickPhotos, onPhotosPicked, showPhotos, IconUtils.createPhotoItems
 * and onPhotosSelected. The first time the list gets photos, one status-0 placeholder item is put
 * in front of them; the adapter shows it as the add button, and the count is always size minus one
 * to exclude it. Tapping a photo opens PhotoEditDialog, and its result is re-saved on a worker
 * thread. Any change sets needsRefresh, which state 4 turns into an icon-changed broadcast.
 */
package photopicker2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ResourceUtil;
import app.iconstore.IconPhoto;
import app.iconstore.LauncherStore;
import app.image.ImageRequestBuilder;
import app.picker.PickerConfig;
import app.task.ActionType;
import app.thread.AppUtils;
import app.thread.StringUtils;
import app.thread.ThreadUtils;
import app.titlebar.TitleBarView;
import app.wallpaper.IconUtils;
import app.wallpaper.listener.ActivityLauncher;
import decoration.GridDecoration;
import media.MediaItem;
import app.codes.MessageCodes;

import com.galreria.framework.ui.ActionItem;
import com.galreria.funny.photopicker.PhotoIconView;
import com.galreria.umeng.R;
import com.galreria.widget.loading.LoadingLayout;

import page.BasePage;
import app.window.DialogOwner;

import java.util.ArrayList;

@SuppressLint({"ViewConstructor", "NotifyDataSetChanged"})
public class PhotoPickerPage extends BasePage {

    // Shared by the adapter and the count label; once it is non-empty, index 0 holds the
    // placeholder add item.
    public final ArrayList<IconPhoto> photoList = new ArrayList<>();
    public View emptyView;
    public RecyclerView recyclerView;

    public PhotoAdapter adapter;

    public ActionItem countItem;
    public LoadingLayout loadingLayout;

    public PhotoEditDialog editDialog;
    // Set whenever photos are picked, removed or cleared; checked in state 4 to announce the icon
    // change.
    public boolean needsRefresh = false;

    public PhotoPickerPage(Context context, DialogOwner owner) {
        super(context, owner);
        // Title and several layouts and drawables below are referenced by raw resource ids.
        setTitle(2131624138);
        initTitleBar(context);
        initContentView(context);
    }

    public final void initTitleBar(Context context) {
        TitleBarView titleBar = getTitleBarInner();
        if (titleBar == null) {
            return;
        }

        // Text of this item is kept at photoList.size() - 1, or "0" when the list is hidden or
        // cleared.
        countItem = new ActionItem(context);
        countItem.setCanRipple(false);
        countItem.setTextColor(ResourceUtil.getColorFromRes(R.color.text_color));
        countItem.setTextSize(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16));
        countItem.setText("0");
        titleBar.addAction(countItem);

        ActionItem clearItem = new ActionItem(context);
        // This id is matched in onActionItemClicked.
        clearItem.setItemId(100);
        clearItem.setDrawable(ResourceUtil.getDrawableFromRes(2131165281));
        titleBar.addAction(clearItem);
    }

    @Override
    public void onActionItemClicked(int event) {
        // 100 is the id given to the clear item in initTitleBar.
        if (event == 100) {
            clearAllPhotos();
        }
    }

    public final void initContentView(Context context) {
        View self = View.inflate(context, 2131427473, null);
        setContentView(self);
        emptyView = self.findViewById(R.id.empty_layout);
        // The empty-state image starts the picker just as the grid's add item does.
        self.findViewById(R.id.pick_photo_image).setOnClickListener(view -> pickPhotos());

        loadingLayout = self.findViewById(R.id.loading_layout);
        recyclerView = self.findViewById(R.id.common_recy_view);

        adapter = new PhotoAdapter();
        // Three columns, matching the column count given to GridDecoration.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        GridDecoration decoration = new GridDecoration(3);
        decoration.setFlags(21);
        decoration.setVerticalSpacing(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_8));
        decoration.setSpacing(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_8));
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(adapter);

        // The spinner runs only when photo files exist; otherwise the empty view appears and the
        // loading layout is stopped right away.
        final boolean hasFiles = IconUtils.hasPhotoFiles();
        setActionBarVisible(false);
        setListVisible(hasFiles);
        if (hasFiles) {
            loadingLayout.startLoading();
        } else {
            showLoading();
        }
    }

    // INVISIBLE keeps the bar's space in the layout, so the page does not shift when it appears.
    public final void setActionBarVisible(boolean visible) {
        LinearLayout bar = getActionBar();
        if (bar != null) {
            bar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    // Hiding the list also resets the count, because no photos are shown. The empty view and the
    // grid are always in opposite states.
    public final void setListVisible(boolean visible) {
        if (!visible) {
            countItem.setText("0");
        }
        emptyView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        recyclerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // Null items and items with neither a path nor a uri are ignored. The dialog is built once and
    // reused until it is dismissed; it appears only after loadPhoto's bitmap arrives.
    public final void openEditor(IconPhoto item) {
        if (item == null || (StringUtils.isBlank(item.path) && item.uri == null)) {
            return;
        }

        if (editDialog == null) {
            editDialog = new PhotoEditDialog(getContext());
            editDialog.setListener(new PhotoEditDialog.EditCallback() {
                @Override
                public void onEdited(IconPhoto item, Bitmap bitmap) {
                    processCroppedPhoto(item, bitmap);
                }

                @Override
                public void onShow() {

                }

                @Override
                public void onDismiss() {
                    // Clearing the reference makes the next openEditor build a fresh dialog with a
                    // fresh listener.
                    editDialog = null;
                }
            });
        }
        editDialog.loadPhoto(item);
    }

    // The count excludes the placeholder; for example, placeholder plus 3 photos gives size 4,
    // removing one leaves 3 and shows "2". The store removal runs asynchronously after the list
    // has already been updated.
    public final void removePhoto(IconPhoto item) {
        if (item == null) {
            return;
        }
        item.setSelected(false);
        photoList.remove(item);
        adapter.notifyDataSetChanged();
        countItem.setText(String.valueOf(photoList.size() - 1));
        LauncherStore.removeFileItemAsync(getContext(), item);
        needsRefresh = true;
    }

    // Only non-inactive items are passed to the store, so the placeholder is left out, but it is
    // still cleared from the list. Passing the now-empty photoList to onPhotosLoaded hides the
    // grid and the action bar.
    public final void clearAllPhotos() {
        ArrayList<IconPhoto> array = new ArrayList<>();
        for (IconPhoto item : photoList) {
            item.setSelected(false);
            if (!item.isInactive()) {
                array.add(item);
            }
        }
        photoList.clear();
        adapter.notifyDataSetChanged();
        countItem.setText("0");
        onPhotosLoaded(photoList);
        LauncherStore.removeFileItemsAsync(getContext(), array);
        needsRefresh = true;
    }

    // At most 59 real photos are allowed; size includes the placeholder, so count = 59 - (size -
    // 1). For example, 10 photos give size 11 and count 49; at 59 photos count is 0 and a limit
    // toast is shown instead of the picker.
    public final void pickPhotos() {
        PickerConfig config = new PickerConfig();
        int max = 59;
        int count = max;
        if (!photoList.isEmpty()) {
            count = max - photoList.size() + 1;
        }
        if (count <= 0) {
            ActivityLauncher.showPhotoLimitToast();
            return;
        }
        config.maxCount = count;
        config.minCount = 1;
        config.resultCallback = this::onPhotosPicked;
        // The picker is reached by posting a message carrying the config; its result comes back
        // through resultCallback.
        final Message msg = Message.obtain();
        msg.obj = config;
        msg.what = MessageCodes.MSG_PICK_PHOTOS;
        sendMessage(msg);
    }

    public final void showLoading() {
        loadingLayout.stopLoading(true);
    }

    public final void hideLoading() {
        loadingLayout.startLoading();
    }

    // An empty pick changes nothing, not even needsRefresh. Each uri is wrapped in a MediaItem
    // marked as selected.
    private void onPhotosPicked(ArrayList<Uri> uriList) {
        if (!uriList.isEmpty()) {
            needsRefresh = true;
            ArrayList<MediaItem> mediaList = new ArrayList<>(uriList.size());
            for (Uri uri : uriList) {
                MediaItem item = new MediaItem();
                item.uri = uri;
                item.setSelected(true);
                mediaList.add(item);
            }
            showPhotos(mediaList);
        }
    }

    // showLoading calls stopLoading and hideLoading calls startLoading, so the spinner starts here
    // and is stopped in onPhotosSelected once createPhotoItems delivers the converted items.
    public final void showPhotos(ArrayList<MediaItem> mediaList) {
        if (mediaList.isEmpty()) {
            if (photoList.isEmpty()) {
                setListVisible(false);
            }
            return;
        }
        setListVisible(true);
        hideLoading();

        IconUtils.createPhotoItems(getContext(), mediaList, this::onPhotosSelected);
    }

    // An empty conversion result hides the grid only if no photos were shown before. The store
    // removal receives the list from AppUtils.copyList, while selectedList itself goes on to
    // onPhotosLoaded.
    public final void onPhotosSelected(ArrayList<IconPhoto> selectedList) {
        showLoading();
        if (selectedList.isEmpty()) {
            if (photoList.isEmpty()) {
                setListVisible(false);
            }
            return;
        }
        ArrayList<IconPhoto> oldList = AppUtils.copyList(selectedList);
        LauncherStore.removeFileItemsAsync(getContext(), oldList);
        onPhotosLoaded(selectedList);
    }

    // The common end of every load path; it appends, never replaces. For example, a first load of
    // 3 photos yields the placeholder plus 3, so size 4 and a count of "3". An empty input with no
    // existing photos hides both the grid and the action bar.
    public final void onPhotosLoaded(ArrayList<IconPhoto> selectedList) {
        showLoading();
        if (selectedList.isEmpty()) {
            if (photoList.isEmpty()) {
                setListVisible(false);
                setActionBarVisible(false);
            }
            return;
        }
        setActionBarVisible(true);
        setListVisible(true);

        // 加上“添加按钮项”
        if (photoList.isEmpty()) {
            IconPhoto addItem = new IconPhoto();
            addItem.status = 0;
            photoList.add(addItem);
        }
        photoList.addAll(selectedList);

        adapter.notifyDataSetChanged();
        countItem.setText(String.valueOf(photoList.size() - 1));
    }

    // The bitmap is saved off the main path on a work thread, and the grid is refreshed afterwards
    // so the item's new iconPath is displayed.
    public final void processCroppedPhoto(IconPhoto item, Bitmap bitmap) {
        // 在后台保存裁剪后的图片，完成后刷新列表
        ThreadUtils.postToThreadThen(ThreadUtils.THREAD_TYPE_WORK,
                () -> saveCroppedPhoto(bitmap, item),
                () -> adapter.notifyDataSetChanged());
    }

    // If saving fails, the item is left unchanged. srcItem is taken before iconPath changes, so
    // the store can replace the old entry with destItem, which carries the new path; photoItem
    // itself is also updated for the grid.
    private void saveCroppedPhoto(Bitmap bitmap, IconPhoto photoItem) {
        Bitmap squareBmp = IconUtils.createIconBitmap(getContext(), bitmap);
        String photoPath = IconUtils.saveBitmap(squareBmp, IconUtils.getPhotoDir());
        if (photoPath == null) {
            return;
        }
        IconPhoto srcItem = new IconPhoto(photoItem);
        IconPhoto destItem = new IconPhoto(photoItem);
        destItem.iconPath = photoPath;
        photoItem.iconPath = photoPath;
        LauncherStore.replaceFileItemAsync(getContext(), srcItem, destItem);
    }

    // Runs on state 1; the spinner runs only when photo files exist, and the stored items arrive
    // through onPhotosLoaded.
    public final void loadPhotos() {
        if (IconUtils.hasPhotoFiles()) {
            loadingLayout.startLoading();
        } else {
            loadingLayout.stopLoading(true);
        }
        LauncherStore.loadFileItemsAsync(getContext(), this::onPhotosLoaded);
    }

    // State 4 always clears the image disk cache and announces an icon change only if photos were
    // picked, removed, cleared or re-saved; state 1 loads the stored photos.
    @Override
    public void onStateChanged(int phase) {
        super.onStateChanged(phase);
        if (phase == 4) {
            if (needsRefresh) {
                ActivityLauncher.sendPhotoIconChanged(getContext());
                sendAction(ActionType.ICON_CHANGED);
            }
            ImageRequestBuilder.clearDiskCache();
        } else if (phase == 1) {
            loadPhotos();
        }
    }

    // All four tappable views carry the item as their tag and share the adapter as click listener,
    // which uses the tag to know which photo was hit.
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final View badgeView;
        public final View selectedMask;
        public final PhotoIconView iconView;
        public final View previewView;
        public final View removeView;
        public final View addView;

        public PhotoViewHolder(View root) {
            super(root);
            badgeView = root.findViewById(R.id.pick_photo_badge_view);
            selectedMask = root.findViewById(R.id.pick_photo_selected_mask);
            iconView = root.findViewById(R.id.pick_photo_icon_view);
            previewView = root.findViewById(R.id.pick_photo_preview);
            removeView = root.findViewById(R.id.pick_photo_remove_view);
            addView = root.findViewById(R.id.pick_photo_add_view);
        }

        public void bind(IconPhoto item) {
            // 使用图片视图设置图标
            iconView.setAsNormalImageView(true);

            // 设置点击监听
            iconView.setTag(item);
            iconView.setOnClickListener(adapter);
            previewView.setTag(item);
            previewView.setOnClickListener(adapter);
            removeView.setTag(item);
            removeView.setOnClickListener(adapter);
            addView.setTag(item);
            addView.setOnClickListener(adapter);
            // Only the placeholder item shows the add view.
            addView.setVisibility(item.isInactive() ? View.VISIBLE : View.GONE);

            // Real photos show the selected mask and load their icon file, while the placeholder
            // shows the badge instead.
            if (!item.isInactive()) {
                selectedMask.setVisibility(View.VISIBLE);
                badgeView.setVisibility(View.GONE);
                iconView.setPhotoPath(item.iconPath);
            } else {
                selectedMask.setVisibility(View.INVISIBLE);
                badgeView.setVisibility(View.VISIBLE);
            }
        }

    }

    // One listener for every cell that routes by view id. The preview and the icon both open the
    // editor. A tag that is not an IconPhoto becomes null, which openEditor and removePhoto
    // ignore.
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> implements View.OnClickListener {
        public final LayoutInflater inflater;

        public PhotoAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public void onClick(View v) {
            IconPhoto tag = null;
            if (v.getTag() instanceof IconPhoto) {
                tag = (IconPhoto) v.getTag();
            }
            int id = v.getId();
            if (id == R.id.pick_photo_preview) {
                openEditor(tag);
            } else if (id == R.id.pick_photo_remove_view) {
                // 删除单图标
                removePhoto(tag);
            } else if (id == R.id.pick_photo_add_view) {
                pickPhotos();
            } else if (id == R.id.pick_photo_icon_view) {
                openEditor(tag);
            }
        }

        @Override
        public int getItemCount() {
            // Includes the placeholder item, so a non-empty grid has one cell more than the count
            // label shows.
            return photoList.size();
        }

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Cells are inflated with the parent only for layout parameters and are not attached,
            // as RecyclerView requires.
            View view = inflater.inflate(2131427472, viewGroup, false);
            return new PhotoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
            IconPhoto item = photoList.get(position);
            holder.bind(item);
        }
    }


}
