/*
 * Lists audio tracks in a RecyclerView, lets the user select one and preview it through
 * MusicPlayer, and reports the chosen path through the config's listener when the title bar's Next
 * action is pressed. Loading starts when onStateChanged receives reason 1: it calls
 * MusicLoader.loadOnce and then refreshes items from the loader's copy. Row views carry their
 * MusicItem as a tag, so clicks come back to onClick, which sends them to onItemClicked or
 * onPlayClicked. Player callbacks rebind every row so the play button icons follow the player
 * state.
 */
package app.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ResourceUtil;
import app.thread.AppUtils;
import app.titlebar.TitleBarView;

import com.galreria.framework.ui.ActionItem;
import com.galreria.media.R;

import java.util.ArrayList;

import app.audio.MusicPlayer;
import app.window.BaseDialog;
import app.window.DialogOwner;

/**
 * 音频文件音乐选择窗口
 */
@SuppressLint("ViewConstructor")
public class MusicPickerDialog extends BaseDialog implements View.OnClickListener, MusicPlayer.PlayerListener {
    /**
     * Read only when the Next action fires: listener receives the path, and closeOnConfirm decides
     * whether the dialog closes.
     */
    public final PickerConfig config;
    public RecyclerView recyclerView;
    public MusicLoader loader;
    /**
     * The adapter's data; refreshItems replaces it from the loader's copy, and selection flags are
     * set directly on these items.
     */
    public final ArrayList<MusicItem> items = new ArrayList<>();
    public MusicAdapter adapter;
    public LayoutInflater inflater;
    public MusicPlayer player;

    public MusicPickerDialog(Context context, DialogOwner owner, PickerConfig config) {
        super(context, owner);
        this.config = config;
        setTitle(R.string.music_picker);
        initViews(context);
        addNextAction(context);
    }

    /**
     * Returns the first selected item in list order, or null when none is selected.
     */
    private MusicItem getSelectedMusic() {
        MusicItem selectedItem = null;
        for (MusicItem item : items) {
            if (item.selected) {
                selectedItem = item;
                break;
            }
        }

        return selectedItem;
    }

    @Override
    public void onStateChanged(int reason) {
        super.onStateChanged(reason);
        // Reason 1 loads tracks, 5 pauses playback and 3 stops it; other reasons only reach the
        // base class.
        if (reason == 1) {
            // If loading has already begun, loadOnce calls back at once, so refreshItems reads
            // whatever the loader holds at that moment.
            loader.loadOnce(getContext(), new MusicLoader.LoadCallback() {
                @Override
                public void onLoaded() {
                    refreshItems();
                }
            });
        } else if (reason == 5) {
            player.pause();
        } else if (reason == 3) {
            player.stop();
        }
    }

    /**
     * Copies the loader's current list, so later rescans do not change the shown rows until this
     * runs again.
     */
    public final void refreshItems() {
        items.clear();
        items.addAll(loader.getMusics());
        adapter.notifyDataSetChanged();
    }

    public final void onPlayClicked(ImageView button) {
        MusicItem item = null;
        Object tag = button.getTag();
        if (tag instanceof MusicItem) {
            item = (MusicItem) tag;
        }

        // Only a selected row shows its play button, so clicks for an unselected item are ignored.
        if (item == null || !item.selected) {
            return;
        }

        // 需要适配以下多种情况的变更
        // 1. 当前音频未播放或
        // 2. 音频在播放，需要新切换音频
        // 3. 音频暂停，需要播放该音频
        if (player.isPlaying() && isPlaying(item.path)) {
            player.pause();
        } else {
            // Unlike onItemClicked, a current track that is not playing is handed to play rather
            // than resume.
            player.play(item.path, true);
        }
    }

    public final void onItemClicked(MusicItem item) {
        // A first click on a row clears every other selection and selects that row. A click on a
        // row that is already selected toggles playback: pause if it is the playing track, resume
        // if it is the current track but not playing, otherwise play its path.
        if (!item.selected) {
            for (MusicItem mi : items) {
                mi.selected = false;
            }
            item.selected = true;
            adapter.notifyDataSetChanged();
        } else {
            // 需要适配以下多种情况的变更
            // 1. 当前音频未播放或
            // 2. 音频在播放，需要新切换音频
            // 3. 音频暂停，需要播放该音频
            if (player.isPlaying()) {
                if (isPlaying(item.path)) {
                    player.pause();
                } else {
                    player.play(item.path, true);
                }
            } else {
                if (isPlaying(item.path)) {
                    player.resume();
                } else {
                    player.play(item.path, true);
                }
            }
        }
    }

    /**
     * Without a title bar, no Next action is added. The id 10 set here is the one onActionItemClicked
     * checks.
     */
    public final void addNextAction(Context context) {
        TitleBarView titleBar = getTitleBarInner();
        if (titleBar == null) {
            return;
        }

        ActionItem item = new ActionItem(context);
        item.setCanRipple(false);
        item.setItemId(10);
        item.setText(ResourceUtil.getStringFromRes(R.string.next));

        int space = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_12);
        int space2 = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_6);
        item.setPadding(space, space2, space, space2);

        // -2 is LayoutParams.WRAP_CONTENT for both width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16);
        item.setLayoutParams(params);
        item.setBackground(ResourceUtil.createRoundedDrawable(Color.parseColor("#f9c309"),
                Color.parseColor("#d8aa0c"), ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_2)));
        titleBar.addAction(item);
    }

    public final void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        // Loader and player are created per dialog, so each dialog instance scans and plays on its
        // own.
        loader = new MusicLoader();
        player = new MusicPlayer(context);
        // Registering this dialog makes the player's start, pause and completion callbacks rebind
        // the list.
        player.setListener(this);
        View view = View.inflate(context, R.layout.music_window_layout, null);
        setContentView(view);

        recyclerView = view.findViewById(R.id.music_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(new ColorDrawable(Color.parseColor("#cecece")));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new MusicAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActionItemClicked(int id) {
        if (id == 10) {
            if (config.listener != null) {
                MusicItem selectedMusic = getSelectedMusic();
                if (selectedMusic != null) {
                    config.listener.onMusicPicked(selectedMusic.path);
                } else {
                    // With no selection the listener is still called, with null.
                    config.listener.onMusicPicked(null);
                }
            }
            if (config.closeOnConfirm) {
                close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Row and play button clicks carry their MusicItem in the view tag set by bind.
        if (viewId == R.id.music_item_layout) {
            MusicItem item = null;
            Object tag = v.getTag();
            if (tag instanceof MusicItem) {
                item = (MusicItem) tag;
            }

            if (item != null) {
                onItemClicked(item);
            }
        } else if (viewId == R.id.music_play_button) {
            onPlayClicked((ImageView) v);
        }
    }

    @Override
    public void onPlayStarted() {
        adapter.notifyDataSetChanged();
    }

    // 判断一个音频是否为播放器当前的音频
    public final boolean isPlaying(String path) {
        // Compares only with the player's current path, so it says nothing about whether audio is
        // actually playing; a null path never counts as current.
        return path != null && path.equals(player.getCurrentPath());
    }

    @Override
    public void onPlayPaused() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayCompleted() {
        adapter.notifyDataSetChanged();
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public final ImageView playButton;
        public final TextView titleText;
        public final TextView artistText;
        public final TextView durationText;

        public MusicViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            playButton = itemView.findViewById(R.id.music_play_button);
            titleText = itemView.findViewById(R.id.music_title_text);
            artistText = itemView.findViewById(R.id.music_artist_text);
            durationText = itemView.findViewById(R.id.music_duration_text);

            // Every listener is the dialog itself, so onClick sorts clicks by view id.
            itemView.findViewById(R.id.music_thumb_view).setOnClickListener(listener);
            itemView.setOnClickListener(listener);
            playButton.setOnClickListener(listener);
        }

        public void bind(MusicItem item) {
            // Tags are reset on each bind because holders are recycled across rows.
            itemView.setTag(item);
            itemView.setSelected(item.selected);
            playButton.setTag(item);

            titleText.setText(item.title);
            artistText.setText(item.artist);
            durationText.setText(AppUtils.formatTime(item.duration));
            // INVISIBLE rather than GONE keeps the button's space, so selected and unselected rows
            // share the same layout.
            int vis = item.selected ? View.VISIBLE : View.INVISIBLE;
            playButton.setVisibility(vis);
            if (item.selected) {
                if (player.isPlaying() && isPlaying(item.path)) {
                    playButton.setImageResource(R.drawable.music_pause); // 音乐播放中
                } else {
                    playButton.setImageResource(R.drawable.music_start);
                }
            }
        }
    }

    public class MusicAdapter extends RecyclerView.Adapter<MusicViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
            // Skips binding for a position past the current list size, leaving the holder's old
            // contents.
            if (position < items.size()) {
                holder.bind(items.get(position));
            }
        }

        @NonNull
        @Override
        public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.music_item_layout, parent, false);
            return new MusicViewHolder(view, MusicPickerDialog.this);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
