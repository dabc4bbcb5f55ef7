/*
 * Shows a dialog where the user checks emoji icons from a four-column grid, with the icons split
 * into groups. reloadGroups loads the groups asynchronously into groupMap. Picking a tab in
 * EmojiGroupLayout copies that group's items into shownEmojis, which backs the adapter. Tapping a
 * cell toggles and saves its enabled flag, its small action image opens a PhotoPickerSheet, and
 * the delete title action disables every enabled item in all groups. These changes set changed, so
 * action 4 sends SAVE and broadcasts the icon change.
 */
package com.galreria.funny.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreria.framework.ui.ActionItem;
import com.galreria.umeng.R;
import com.galreria.widget.loading.LoadingLayout;

import app.config.ResourceUtil;
import app.window.BaseDialog;
import app.window.DialogOwner;
import decoration.GridDecoration;
import ui.dialog.DialogListener;
import app.iconstore.Category;
import app.iconstore.DockItem;
import app.iconstore.LauncherStore;
import picker.PhotoPickerSheet;
import app.task.ActionType;
import app.thread.ScreenInfo;
import app.titlebar.TitleBarView;
import app.wallpaper.listener.ActivityLauncher;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({"ViewConstructor", "NotifyDataSetChanged"})
public class EmojiPage extends BaseDialog implements EmojiGroupLayout.GroupListener {
    public RecyclerView emojiList;
    public final LoadingLayout loadingLayout;
    public final EmojiGroupLayout groupLayout;
    // This is set by a toggle, a delete or the picker sheet. Action 4 saves and broadcasts only while it
    // is true.
    public boolean changed = false;
    public final EmojiAdapter adapter;
    // Keyed by the same group numbers that EmojiGroupLayout reports. It is replaced wholesale on
    // each load, and updateCount and deleteSelected walk every group in it.
    public final HashMap<Integer, Category> groupMap = new HashMap<>();
    // Holds only the picked group's items, and the adapter reads positions from it, so every
    // change here is followed by notifyDataSetChanged.
    public final ArrayList<DockItem> shownEmojis = new ArrayList<>();
    public ActionItem countItem;

    public EmojiPage(Context context, DialogOwner owner) {
        super(context, owner);
        // set dialog title
        setTitle(R.string.emoji_dialog_title);
        setupTitleBar(context);
        View theView = View.inflate(context, R.layout.view_emoji_page, null);
        setContentView(theView);
        groupLayout = theView.findViewById(R.id.emoji_group);
        groupLayout.setListener(this);

        emojiList = theView.findViewById(R.id.emoji_list);
        loadingLayout = theView.findViewById(R.id.loading_layout);
        // The spinner runs until onGroupsLoaded stops it. The constructor starts no load itself;
        // the grid fills once reloadGroups runs, which happens on action 1.
        loadingLayout.startLoading();
        GridLayoutManager staggeredLayoutManager = new GridLayoutManager(context, 4);
        staggeredLayoutManager.setOrientation(RecyclerView.VERTICAL);
        emojiList.setLayoutManager(staggeredLayoutManager);

        GridDecoration decoration = new GridDecoration(4);
        int vert = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_20);
        decoration.setVerticalSpacing(vert);
        // For example, with an extra_padding of 10 px on a 1080 px screen, pad is 40 and each gap
        // is (1080 - 40) / 5 = 208 px.
        int pad = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.extra_padding) * 4;
        int space = (ScreenInfo.screenWidth - pad) / 5;
        // A screen narrower than the padding would give a negative gap, so the gap is clamped to
        // 0.
        if (space < 0) {
            space = 0;
        }
        decoration.setSpacing(space);
        decoration.setFlags(21);
        emojiList.addItemDecoration(decoration);

        adapter = new EmojiAdapter();
        emojiList.setAdapter(adapter);
    }

    // Runs as the LauncherStore load callback: it swaps in the new map, shows group 1, stops the
    // spinner and refreshes the count.
    private void onGroupsLoaded(HashMap<Integer, Category> groups) {
        groupMap.clear();
        groupMap.putAll(groups);
        // setEmojiGroupPicked calls onGroupPicked only when group 1 is not already picked, so it
        // is called here as well to refill shownEmojis from the new map.
        groupLayout.setEmojiGroupPicked(1);
        onGroupPicked(1);
        loadingLayout.stopLoading(false);
        updateCount();
    }

    /**
     * on action selected
     */
    @Override
    public void onStateChanged(int actionId) {
        super.onStateChanged(actionId);
        if (actionId == 1) {
            reloadGroups();
        } else if (actionId == 4) {
            if (changed) {
                sendAction(ActionType.SAVE);
                ActivityLauncher.sendEmojiIconChanged(getContext());
            }
        }
    }

    // Adds two actions: a non-rippling count text and a delete icon. With no title bar, neither is
    // created and countItem stays null.
    public final void setupTitleBar(Context context) {
        final TitleBarView titleBar = getTitleBarInner();
        if (titleBar == null) {
            return;
        }
        countItem = new ActionItem(context);
        countItem.setTextColor(ResourceUtil.getColorFromRes(R.color.text_color));
        countItem.setTextSize(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16));
        countItem.setText("0");
        countItem.setCanRipple(false);
        titleBar.addAction(countItem);

        ActionItem deleteItem = new ActionItem(context);
        // onActionItemClicked routes id 101 to deleteSelected.
        deleteItem.setItemId(101);
        deleteItem.setDrawable(ResourceUtil.getDrawableFromRes(R.drawable.ic_title_action_delete));
        titleBar.addAction(deleteItem);
    }

    // Collects every item that was enabled in any group, disables all items, and saves only the
    // collected ones. With nothing enabled, nothing is saved and changed keeps its value.
    public final void deleteSelected() {
        ArrayList<DockItem> picked = new ArrayList<>();
        for (Category entry : groupMap.values()) {
            for (DockItem item : entry.items) {
                if (item.enabled) {
                    picked.add(item);
                }
                item.enabled = false;
            }
        }
        updateCount();
        if (!picked.isEmpty()) {
            changed = true;
            LauncherStore.saveDockItemsAsync(getContext(), picked);
        }
        adapter.notifyDataSetChanged();
    }

    // The sheet only marks changed through onChanged and asks for a redraw through onRefresh.
    public final void openEmojiDialog(DockItem item) {
        PhotoPickerSheet sheet = new PhotoPickerSheet(getContext());
        sheet.setOptions(item);
        sheet.setListener(new DialogListener() {
            @Override
            public void onChanged() {
                changed = true;
            }

            @Override
            public void onRefresh() {
                adapter.notifyDataSetChanged();
            }
        });
        sheet.show();
    }

    // Each tap flips the flag, so a second tap restores it, but changed stays true.
    public final void toggleSelect(DockItem item) {
        changed = true;
        item.enabled = !item.enabled;
        adapter.notifyDataSetChanged();
        LauncherStore.saveDockItemAsync(getContext(), item);
        updateCount();
    }

    /**
     * Reloads the emoji groups asynchronously.
     */
    public final void reloadGroups() {
        loadingLayout.startLoading();
        LauncherStore.loadIconMapAsync(getContext(), this::onGroupsLoaded);
    }

    // Walks every group, so checked items in hidden tabs still count. For example, 2 enabled in
    // group 1 and 3 in group 4 shows 5.
    public final void updateCount() {
        int count = 0;
        for (Category entry : groupMap.values()) {
            for (DockItem item : entry.items) {
                if (item.enabled) {
                    count++;
                }
            }
        }
        countItem.setText(String.valueOf(count));
    }

    @Override
    public void onActionItemClicked(int itemId) {
        super.onActionItemClicked(itemId);
        if (itemId == 101) {
            deleteSelected();
        }
    }

    /**
     * on group picked
     */
    @Override
    public void onGroupPicked(int group) {
        // While no groups are loaded, shownEmojis keeps its contents and the grid is only redrawn.
        if (groupMap == null || groupMap.size() == 0) {
            adapter.notifyDataSetChanged();
        } else {
            shownEmojis.clear();
            // A group number missing from the map leaves the grid empty.
            Category children = groupMap.get(group);
            if (children != null) {
                shownEmojis.addAll(children.items);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * emoji adapter
     */
    public class EmojiAdapter extends RecyclerView.Adapter<EmojiViewHolder> implements View.OnClickListener {
        public final LayoutInflater inflater;

        public EmojiAdapter() {
            this.inflater = LayoutInflater.from(getContext());
        }

        /**
         * create view holder
         */
        @NonNull
        @Override
        public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EmojiViewHolder(inflater.inflate(R.layout.view_emoji_grid_item, parent, false));
        }

        /**
         * bind view holder
         */
        @Override
        public void onBindViewHolder(EmojiViewHolder holder, int position) {
            // Passes the adapter itself as the click listener, so onClick can route by view id.
            holder.bind(shownEmojis.get(position), this);
        }

        /**
         * get item count
         */
        @Override
        public int getItemCount() {
            return shownEmojis.size();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The tapped view's tag holds its DockItem, set in bind. A tap on the whole cell
            // toggles the item, while a tap on the action image opens the picker.
            if (id == R.id.emoji_item) {
                DockItem item = (DockItem) v.getTag();
                EmojiPage.this.toggleSelect(item);
            } else if (id == R.id.emoji_action) {
                DockItem item = (DockItem) v.getTag();
                EmojiPage.this.openEmojiDialog(item);
            }
        }
    }

    /**
     * emoji viewholder
     */
    public static class EmojiViewHolder extends RecyclerView.ViewHolder {
        public final ImageView emojiImage;
        public final ImageView checkMark;
        public final ImageView actionImage;

        public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            emojiImage = itemView.findViewById(R.id.emoji_image);
            checkMark = itemView.findViewById(R.id.check);
            actionImage = itemView.findViewById(R.id.emoji_action);
        }

        /**
         * bind viewholder
         */
        public void bind(DockItem item, View.OnClickListener clickListener) {
            // Tags are set on every bind because recycled holders would otherwise carry the item
            // they showed before.
            itemView.setTag(item);
            actionImage.setTag(item);
            // INVISIBLE rather than GONE keeps the cell layout the same whether the item is
            // checked or not.
            checkMark.setVisibility(item.enabled ? View.VISIBLE : View.INVISIBLE);
            emojiImage.setImageResource(item.iconResId);
            // The action image shows one of two icons, depending on whether the item already has a
            // component set.
            if (item.isComponentSet()) {
                actionImage.setImageResource(R.drawable.ic_emoji_source);
            } else {
                actionImage.setImageResource(R.drawable.ic_emoji_replace);
            }
            actionImage.setOnClickListener(clickListener);
            itemView.setOnClickListener(clickListener);
        }
    }

}
