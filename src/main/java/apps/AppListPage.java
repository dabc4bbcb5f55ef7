/*
 * Shows the launcher's apps in a four-column grid with a live text filter, and lets the user
 * toggle each app's selection. The constructor builds the title bar and the content, showing a
 * loading view with the action bar hidden. State 1 in onStateChanged triggers requestPhotos, whose
 * result flows through onPhotosLoaded into applyList. applyList sorts the entries and then refills
 * both items and the adapter. Each PhotoItem wraps the same AppEntry object held in items, so a
 * tap in onClick changes the flag that updateCount counts and bind draws. The done action calls
 * commitSelection, and state 4 announces any changes made by taps.
 */
package apps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ResourceUtil;
import app.config.WindowUtil;
import app.iconstore.AppEntry;
import app.iconstore.LauncherStore;
import app.task.ActionType;
import app.thread.ScreenInfo;
import app.thread.ThreadUtils;
import app.titlebar.TitleBarView;
import app.wallpaper.AppSorter;
import app.wallpaper.listener.ActivityLauncher;

import com.galreria.framework.ui.ActionItem;
import com.galreria.umeng.R;
import com.galreria.widget.loading.LoadingLayout;

import decoration.GridDecoration;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import app.window.BaseDialog;
import app.window.DialogOwner;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ViewConstructor", "NotifyDataSetChanged"})
public class AppListPage extends BaseDialog implements View.OnClickListener {

    public LoadingLayout loadingLayout;
    // Source of truth for the selection count; the adapter's PhotoItems refer to these same
    // entries rather than copies.
    public final ArrayList<AppEntry> items = new ArrayList<>();
    public FastItemAdapter<PhotoItem> adapter;
    public ActionItem countItem;
    // Set by onClick and read in onStateChanged to decide whether to send the change
    // notifications.
    public boolean changed = false;

    public AppListPage(@NonNull Context context, @NonNull DialogOwner onDialogActionListener) {
        super(context, onDialogActionListener);

        setTitle(2131623965);
        // Builds countItem, which updateCount later writes into.
        initTitleBar(context);
        initContent(context);
    }

    // Clearing the text fires onTextChanged with an empty string, which hides the clear button and
    // resets the filter before the keyboard is dismissed.
    private void clearSearch(EditText editText, View view) {
        Editable editable = editText.getText();
        editable.clear();
        Context context = getContext();
        WindowUtil.hideKeyboard(context);
    }

    // Undoes the loading state set in initContent: the action bar becomes visible again and the
    // content replaces the spinner.
    private void onPhotosLoaded(ArrayList list) {
        LinearLayout toolbar = getActionBar();
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
        hideLoading();
        applyList(list);
    }

    @Override
    public void onStateChanged(int position) {
        super.onStateChanged(position);

        Context context = getContext();
        if (position == 1) {
            requestPhotos();
        } else if (position == 4) {
            if (changed) {
                sendAction(ActionType.APPS_CHANGED);
                ActivityLauncher.sendAppIconChanged(context);
            }
            WindowUtil.hideKeyboard(context);
        }
    }

    // Adds a non-rippling counter starting at "0", then a done action whose id 101 is what
    // onActionItemClicked checks. Nothing is added when there is no inner title bar.
    public final void initTitleBar(Context context) {
        TitleBarView titleBarView = getTitleBarInner();
        if (titleBarView == null) {
            return;
        }
        countItem = new ActionItem(context);
        countItem.setTextColor(ResourceUtil.getColorFromRes(R.color.text_color));
        countItem.setTextSize(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16));
        countItem.setText("0");
        countItem.setCanRipple(false);
        titleBarView.addAction(countItem);

        ActionItem done = new ActionItem(context);
        done.setItemId(101);
        done.setDrawable(ResourceUtil.getDrawableFromRes(2131165281));
        titleBarView.addAction(done);
    }

    // Collects copies of the selected entries and clears every flag. The grid and the counter then
    // drop to 0, and the copies are saved in one batch. For example, with 3 of 10 selected, 3
    // copies are saved and the counter shows 0.
    public final void commitSelection() {
        ArrayList<AppEntry> list = new ArrayList<>();
        for (AppEntry item : items) {
            if (item.selected) {
                // A copy keeps the selected flag that the save below stores.
                list.add(new AppEntry(item));
            }
            // Clear the selection once it has been collected.
            item.selected = false;
        }
        adapter.notifyDataSetChanged();
        updateCount();
        // A commit with nothing selected saves nothing.
        if (!list.isEmpty()) {
            LauncherStore.saveAppsAsync(getContext(), list);
        }
    }

    public final void initContent(Context context) {
        View contentView = View.inflate(context, 2131427357, null);
        setContentView(contentView);
        loadingLayout = contentView.findViewById(R.id.loading_layout);
        EditText edit =   contentView.findViewById(R.id.photo_search_edit);
        View clearButton = contentView.findViewById(R.id.btn_clear);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the button's space, so the field does not shift
                // as text appears.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                // Filter the adapter's items with the current input.
                FastItemAdapter<PhotoItem> adapter = getAdapter(AppListPage.this);
                adapter.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(v -> clearSearch(edit, v));

        RecyclerView recyclerView = contentView.findViewById(R.id.grid_recycler_view);
        // The four columns must match the decoration below and the four cells used in the gap
        // calculation.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        GridDecoration decoration = new GridDecoration(4);
        decoration.setFlags(21);
        decoration.setVerticalSpacing(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_8));
        // The width of four cells is subtracted from the screen width, and the rest is split into
        // five gaps: two edges and three between cells. For example, a 1080 screen with 200 cells
        // gives (1080 - 800) / 5 = 56. Cells wider than the screen would give a negative gap, so
        // it is clamped to 0.
        int width = ResourceUtil.getDimensionPixelSizeFromRes(2131099731) * 4;
        int gap = (ScreenInfo.screenWidth - width) / 5;
        gap = gap < 0 ? 0 : gap;
        decoration.setSpacing(gap);
        recyclerView.addItemDecoration(decoration);

        adapter = new FastItemAdapter<>();
        recyclerView.setAdapter(adapter);

        // An item stays visible when its label contains the query; see matchesQuery.
        adapter.getItemFilter().withFilterPredicate((item, constraint)
                -> item.matchesQuery(constraint));

        LinearLayout toolbar = getActionBar();
        if (toolbar != null) {
            toolbar.setVisibility(View.INVISIBLE);
        }
        showLoading();
    }

    // Recounts from scratch over items, so it stays correct after loads, taps and commits alike.
    public final void updateCount() {
        int count = 0;
        for (AppEntry item : items) {
            if (item.selected) {
                count++;
            }
        }
        countItem.setText(String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        // The tag is set in PhotoViewHolder.bind, so only grid rows reach the toggle. Each tap
        // saves that single entry at once, apart from the batch save in commitSelection.
        Object tag = v.getTag();
        if (tag instanceof AppEntry) {
            AppEntry item = (AppEntry) tag;
            item.selected = !item.selected;
            // Rebinds every row so the tapped row's check mark follows the new flag.
            adapter.notifyDataSetChanged();
            updateCount();
            LauncherStore.saveAppAsync(getContext(), item);
            changed = true;
        }
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView thumbnail;
        public final ImageView checkMark;

        public PhotoViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.photo_title_tv);
            thumbnail =  view.findViewById(R.id.thumbnail);
            checkMark = view.findViewById(R.id.check_mark);
        }

        /**
         * The entry is stored as the view's tag so that the shared click listener can recover it.
         * The check mark is visible exactly when the entry is selected.
         */
        public final void bind(AppEntry item, View.OnClickListener l) {
            itemView.setOnClickListener(l);
            itemView.setTag(item);

            title.setText(item.label);
            thumbnail.setImageDrawable(item.icon);
            int visibility = item.selected ? View.VISIBLE : View.INVISIBLE;
            checkMark.setVisibility(visibility);
        }

        public static void bindItem(PhotoViewHolder holder, AppEntry item, View.OnClickListener l) {
            holder.bind(item, l);
        }
    }

    // Non-static so that bindView can pass the enclosing page as every row's click listener.
    public class PhotoItem extends AbstractItem<PhotoItem, PhotoViewHolder> {

        public final AppEntry mediaItem;

        public PhotoItem(AppEntry item) {
            super();
            this.mediaItem = item;
        }

        @Override
        public int getLayoutRes() {
            return 2131427356;
        }

        @Override
        public int getType() {
            // The grid holds a single view type.
            return 0;
        }

        @Override
        public void bindView(@NonNull PhotoViewHolder holder, @NonNull List<Object> payloads) {
            PhotoViewHolder.bindItem(holder, mediaItem, AppListPage.this);
            super.bindView(holder, payloads);
        }

        @NonNull
        @Override
        public PhotoViewHolder getViewHolder(View v) {
            return new PhotoViewHolder(v);
        }

        /**
         * Case-insensitive substring match; for example "cam" matches "Camera". An empty query
         * matches every labelled entry, and an entry with a null label never matches.
         */
        public boolean matchesQuery(CharSequence constraint) {
            String name = mediaItem.label;
            if (name == null) {
                return false;
            }
            String lower = name.toLowerCase();
            String filter = constraint.toString().toLowerCase();
            return lower.contains(filter);
        }
    }

    // These static accessors let the anonymous classes below reach the page's fields.
    public static FastItemAdapter getAdapter(AppListPage page) {
        return page.adapter;
    }

    public static ArrayList getItems(AppListPage page) {
        return page.items;
    }

    public static void refreshCount(AppListPage page) {
        page.updateCount();
    }

    public static void sortItems(ArrayList items) {
        items.sort(new AppSorter.AppNameComparator());
    }

    // The sort runs as the work-thread task, and the rebuild is passed as the follow-up step, so
    // the grid receives the sorted order. The given list is sorted in place.
    public final void applyList(ArrayList<AppEntry> list) {
        ThreadUtils.postToThreadThen(ThreadUtils.THREAD_TYPE_WORK,
                () -> sortItems(list),
                new Runnable() {
            @Override
            public void run() {
                // Clearing first makes each load replace the previous entries instead of appending
                // duplicates.
                getItems(AppListPage.this).clear();
                getItems(AppListPage.this).addAll(list);
                List<PhotoItem> alert = new ArrayList<>(list.size());
                for (AppEntry item : list) {
                    alert.add(new PhotoItem(item));
                }
                getAdapter(AppListPage.this).set(alert);
                // Loaded entries may already carry selected flags, so the counter is recomputed.
                refreshCount(AppListPage.this);
            }
        });
    }

    public void hideLoading() {
        loadingLayout.showContent();
    }

    public final void requestPhotos() {
        Context context = getContext();
        // The loader's result goes to onPhotosLoaded, which reveals the grid.
        LauncherStore.loadAppsQuick(context, list -> onPhotosLoaded(list));
    }

    public final void showLoading() {
        loadingLayout.showLoading();
    }

    @Override
    public void onActionItemClicked(int viewType) {
        // 101 is the id given to the done action in initTitleBar.
        if (viewType == 101) {
            commitSelection();
        }
    }
}
