/*
 * Shows a dialog grid of app entries loaded from LauncherStore and lets the user pick at most one
 * as the target of a DockItem. setOptions must be called before the dialog is shown, since
 * restoring and toggling the selection read and write that DockItem. On show a loading view
 * appears while apps load; replaceItems then fills the grid, re-checks the entry matching the
 * saved package and class, and hides the loading view. Each tap on a grid cell or the preview goes
 * through onClick to toggleSelection, which updates the preview, saves the DockItem and notifies
 * the dialog's listener.
 */
package picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreria.umeng.R;
import com.galreria.widget.loading.LoadingLayout;

import app.iconstore.AppEntry;
import app.iconstore.DockItem;
import app.iconstore.LauncherStore;
import app.config.ResourceUtil;
import app.thread.ScreenInfo;
import decoration.GridDecoration;
import dialog.BaseDialog;

import java.util.ArrayList;

@SuppressLint("NotifyDataSetChanged")
public class PhotoPickerSheet extends BaseDialog implements View.OnClickListener {
    public DockItem options;
    public AppEntry selectedItem;
    public final ImageView headerIcon, previewImage;
    public final RecyclerView recycler;
    public final LayoutInflater inflater;
    public final ArrayList<AppEntry> items = new ArrayList<>();
    public final PhotoAdapter adapter;
    public final LoadingLayout loadingLayout;
    /**
     * Side margin of the dialog, also subtracted twice from the screen width when spacing the grid
     * columns.
     */
    public final int spacing;

    public PhotoPickerSheet(Context context) {
        super(context);
        setDimAmount(0.7f);
        setAnimationStyle(R.style.ScaleAnim);
        inflater = LayoutInflater.from(context);
        spacing = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_24);
        @SuppressLint("InflateParams")
        View contentView = View.inflate(context, R.layout.layout_photo_picker, null);
        // Needs spacing, so spacing is assigned first.
        FrameLayout.LayoutParams lp = createLayoutParams();
        setContentView(contentView, lp);

        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.btn_send).setOnClickListener(this);
        loadingLayout = contentView.findViewById(R.id.loading_layout);
        headerIcon = contentView.findViewById(R.id.header_icon);
        previewImage = contentView.findViewById(R.id.preview_image);
        previewImage.setOnClickListener(this);

        recycler = contentView.findViewById(R.id.recycler_view);
        int spanCount = 4;
        int width = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.picker_item_size) * spanCount;
        // the width left beside the items is shared between the gaps around the columns
        int horizontalSpacing = (ScreenInfo.screenWidth - width - spacing * 2) / (spanCount + 1);
        if (horizontalSpacing < 0)
            horizontalSpacing = 0;
        LinearLayoutManager manager = new GridLayoutManager(context, spanCount);
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(manager);
        GridDecoration decoration = new GridDecoration(spanCount);
        decoration.setSpacing(horizontalSpacing);
        decoration.setVerticalSpacing(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_20));
        decoration.setFlags(21);
        recycler.addItemDecoration(decoration);
        adapter = new PhotoAdapter();
        recycler.setAdapter(adapter);
    }

    /**
     * Dropped when the dialog is no longer visible, as when it was dismissed before loading
     * finished; the selection is restored before the grid is redrawn so the check mark shows at
     * once.
     */
    private void replaceItems(ArrayList<AppEntry> newItems) {
        if (!isVisible())
            return;
        items.clear();
        items.addAll(newItems);
        restoreSelection();
        adapter.notifyDataSetChanged();
        loadingLayout.hideLoading();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Hides the loading view in case the dialog closes while apps are still loading.
        loadingLayout.hideLoading();
    }

    @Override
    public void onShow() {
        super.onShow();
        loadingLayout.showLoading();
        LauncherStore.loadAppsAsync(context, true, this::replaceItems);
    }

    public final FrameLayout.LayoutParams createLayoutParams() {
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        // For example, a 2400-px tall screen gives a 1680-px dialog.
        int height = (int) (ScreenInfo.screenHeight * 0.7f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        params.leftMargin = params.rightMargin = spacing;
        return params;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cancel || id == R.id.btn_send) {
            dismiss();
        } else if (id == R.id.item_layout) {
            AppEntry entry = (AppEntry) view.getTag();
            toggleSelection(entry);
        } else if (id == R.id.preview_image) {
            if (selectedItem != null)
                toggleSelection(selectedItem);
        }
    }

    /**
     * Single choice: every other entry is unchecked first, so tapping a checked entry clears the
     * choice and tapping another moves it. The DockItem is saved on every toggle, whether an app
     * was chosen or cleared.
     */
    public final void toggleSelection(AppEntry item) {
        for (AppEntry entry : items) {
            if (entry != item)
                entry.checked = false;
        }
        item.checked = !item.checked;
        if (item.checked) {
            selectedItem = item;
            previewImage.setImageDrawable(item.icon);
            options.className = item.className;
            options.packageName = item.packageName;
            options.modified = true;
        } else {
            previewImage.setImageDrawable(null);
            options.className = null;
            options.packageName = null;
            selectedItem = null;
        }
        adapter.notifyDataSetChanged();
        LauncherStore.saveDockItemAsync(context, options);
        if (listener != null) {
            listener.onChanged();
            listener.onRefresh();
        }
    }

    /**
     * Marks only the first entry whose package and class both match the DockItem; with no
     * component set the preview shows the brand background instead.
     */
    public final void restoreSelection() {
        if (options.isComponentSet()) {
            for (AppEntry entry : items) {
                if (entry.packageName.equals(options.packageName) && entry.className.equals(options.className)) {
                    entry.checked = true;
                    selectedItem = entry;
                    previewImage.setImageDrawable(entry.icon);
                    break;
                }
            }
        } else {
            previewImage.setImageResource(R.drawable.general_brand_bg);
        }
    }

    /**
     * Must run before onShow, since restoreSelection and toggleSelection dereference options.
     */
    public void setOptions(DockItem options) {
        this.options = options;
        headerIcon.setImageResource(options.iconResId);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView image, checkMark;
        public final TextView title;

        public ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view);
            title = itemView.findViewById(R.id.icon_title);
            checkMark = itemView.findViewById(R.id.check_mark);
        }

        /**
         * The tag and the sheet as click listener let onClick find the tapped entry; INVISIBLE
         * keeps the check mark's space so the cell layout does not shift.
         */
        public void bind(AppEntry item, View.OnClickListener listener) {
            itemView.setTag(item);
            itemView.setOnClickListener(listener);
            image.setImageDrawable(item.icon);
            title.setText(item.label);
            checkMark.setVisibility(item.checked ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Reads the sheet's items list directly, so every change to it is followed by
     * notifyDataSetChanged.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            AppEntry item = items.get(position);
            holder.bind(item, PhotoPickerSheet.this);
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_photo_picker_item, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
