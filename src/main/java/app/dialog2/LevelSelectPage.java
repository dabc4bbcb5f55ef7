/*
 * Full-screen level map that loads levels asynchronously and groups consecutive levels of the same
 * floor into LevelGroup chapters. It lists those chapters highest floor first in a vertical
 * RecyclerView whose rows are LevelMapView items. Tapping a level that is not Unpassed sends a
 * START_LEVEL message to the owner, back closes the page, and plus-coins opens a RewardDialog that
 * stores the reward time and shows an interstitial ad. Ad outcomes arrive as ADS_RESULT messages,
 * and a successful one with the matching request code adds coins to the stored balance and the
 * on-screen count.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreria.ads.AdsController;
import com.galreria.ads.AdsLoadRequest;
import com.galreria.ads.AdsResult;
import com.galreria.funny.game.widget.LevelMapView;
import com.galreria.umeng.R;

import app.task.DialogEvent;
import app.task.Msg;
import app.codes.MessageCodes;
import game.GameLevel;
import game.GameManager;
import game.LevelGroup;

import page.BasePage;
import app.window.DialogOwner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 关卡选择页
 */
@SuppressLint({"NotifyDataSetChanged", "ViewConstructor"})
public class LevelSelectPage extends BasePage implements View.OnClickListener, LevelMapView.LevelListener {
    public TextView coinsText;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public LevelAdapter adapter;
    // Floor groups in display order, highest floor first after onLevelsLoaded. The adapter reads
    // this list directly, so every change to it must be followed by a notifyDataSetChanged call.
    public final ArrayList<LevelGroup> levels;

    public LevelSelectPage(@NonNull Context context, DialogOwner owner) {
        super(context, owner, true);
        this.levels = new ArrayList<>();

        // This registration routes ad outcomes to onMessage, and from there to onAdRewarded.
        registerEvent(DialogEvent.ADS_RESULT);

        // initViews must run before loadLevels, which writes to coinsText and whose callback uses
        // the adapter and recyclerView.
        initViews(context);
        loadLevels(context);
    }

    @Override
    public void onStateChanged(int newState) {
        super.onStateChanged(newState);

        // On state 2, the page reloads the stored coin balance and rebinds every row, picking up
        // coin or level changes stored since the last refresh.
        if (newState == 2) {
            coinsText.setText(String.valueOf(GameManager.getCoinNumber(getContext())));
            adapter.notifyDataSetChanged();
        }
    }

    public final void onAdRewarded(AdsResult result) {
        new StringBuilder().append("ads reward:").append(result);
        if (!result.success) {
            return;
        }

        // Only a result whose requestCode equals GameManager.cellGap pays out. It adds getMaxCoins
        // to the stored balance, so 50 plus 20 gives 70, which is both persisted and shown.
        if (result.requestCode == GameManager.cellGap) {
            Context context = getContext();
            int coins = GameManager.getCoinNumber(context) + GameManager.getMaxCoins();
            GameManager.setCoinNumber(context, coins);
            coinsText.setText(String.valueOf(coins));
        }
    }

    public final void showRewardDialog() {
        Context context = getContext();
        RewardDialog dialog = new RewardDialog(context);
        dialog.setListener(() -> {
            markRewardTimeAndShowAd(context);
        });
        dialog.show();
    }

    private void markRewardTimeAndShowAd(Context context) {
        // uptimeMillis counts from device boot, so the stored value can only be compared with
        // other uptime readings from the same boot.
        GameManager.setCoinRewardTime(context, SystemClock.uptimeMillis());
        showInterstitialAd();
    }

    public final void initViews(Context context) {
        View view = View.inflate(context, R.layout.level_select_page, null);
        addFullScreenView(view);
        View title = view.findViewById(R.id.title);
        addOverlayView(title);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.plus_coins).setOnClickListener(this);
        coinsText = view.findViewById(R.id.coins_text);
        recyclerView = view.findViewById(R.id.levels);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LevelAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 根据关卡顺序，封装成章节式结构
     * 作用：一张地图内，按关卡可进行分组，非常方便列表展示
     *
     * @param levels 关卡列表
     */
    public final void onLevelsLoaded(ArrayList<GameLevel> levels) {
        // Clearing first makes a repeated load replace the list rather than append to it.
        this.levels.clear();
        // The first group stands for floor 0 and is added unconditionally, so even with no floor-0
        // levels the list holds at least one row.
        LevelGroup group = new LevelGroup();
        group.size = 0; // 占位
        group.size = getLevelIcon(0);
        this.levels.add(group);
        int index = 0;
        for (GameLevel level : levels) {
            // A new group starts whenever the floor differs from the previous level's floor.
            // Floors 0,0,1,2,2 give groups of 2, 1 and 2 levels, while a floor that appears in
            // separate runs would be split into several groups.
            if (index != level.floor) {
                group = new LevelGroup();
                group.index = level.floor;
                group.size = getLevelIcon(level.floor);
                this.levels.add(group);
                index = level.floor;
            }
            group.levels.add(level);
        }
        // Reversing moves the highest floor to position 0, at the top of the list.
        Collections.reverse(this.levels);
        int scrollPos = 0;
        // Finds the first group in display order that holds a level with Playing status; if there
        // is none, scrolling stays at position 0.
        for (int i = 0; i < this.levels.size(); i++) {
            boolean playingFound = false;
            for (GameLevel level : this.levels.get(i).levels) {
                if (level.status == GameLevel.LevelStatus.Playing) {
                    playingFound = true;
                    scrollPos = i;
                    break;
                }
            }
            if (playingFound) {
                break;
            }
        }

        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(scrollPos);
    }

    @Override
    public void onLevelClicked(GameLevel level) {
        // Unpassed levels ignore taps, and every other status starts the level.
        if (level.status == GameLevel.LevelStatus.Unpassed) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MessageCodes.START_LEVEL;
        msg.obj = level;
        sendMessage(msg);
    }

    public final void loadLevels(Context context) {
        GameManager.loadLevelsAsync(context, levels -> {
            onLevelsLoaded(levels);
        });
        coinsText.setText(String.valueOf(GameManager.getCoinNumber(context)));
    }

    public final void showInterstitialAd() {
        AdsLoadRequest request = new AdsLoadRequest();
        // retryCount is set to the same GameManager.cellGap value that onAdRewarded compares
        // against requestCode.
        request.retryCount = GameManager.cellGap;
        request.showLoadFinish = true;
        request.ignoreLimit = true;
        request.shown = true;
        AdsController.getInstance().showInterstitial(request);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            close();
        } else if (id == R.id.plus_coins) {
            showRewardDialog();
        }
    }

    @Override
    public void onMessage(Msg msg) {
        super.onMessage(msg);
        if (msg.what == DialogEvent.ADS_RESULT) {
            if (msg.obj instanceof AdsResult) {
                onAdRewarded((AdsResult) msg.obj);
            }
        }
    }

    // Maps a floor number to its row background. Floors 0 to 8 each have their own drawable, and
    // any other value, including a negative one, falls through to the floor-zero drawable.
    public final int getLevelIcon(int index) {
        switch (index) {
            default:
            case 0:
                return R.drawable.bg_level_floor_zero;
            case 1:
                return R.drawable.bg_level_floor_one;
            case 2:
                return R.drawable.bg_level_floor_two;
            case 3:
                return R.drawable.bg_level_floor_three;
            case 4:
                return R.drawable.bg_level_floor_four;
            case 5:
                return R.drawable.bg_level_floor_five;
            case 6:
                return R.drawable.bg_level_floor_six;
            case 7:
                return R.drawable.bg_level_floor_seven;
            case 8:
                return R.drawable.bg_level_floor_eight;
        }
    }

    public class LevelAdapter extends RecyclerView.Adapter<LevelViewHolder> {

        @NonNull
        @Override
        public LevelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a LevelMapView that reports level taps back to this page through
            // LevelListener.
            LevelMapView view = new LevelMapView(getContext());
            view.setListener(LevelSelectPage.this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // generateLayoutParams turns the plain params into RecyclerView layout params that the
            // layout manager accepts.
            view.setLayoutParams(layoutManager.generateLayoutParams(params));
            return new LevelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LevelViewHolder holder, int position) {
            holder.bind(levels.get(position));
        }

        @Override
        public int getItemCount() {
            return levels.size();
        }
    }

    public static class LevelViewHolder extends RecyclerView.ViewHolder {

        public LevelViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(LevelGroup group) {
            ((LevelMapView) itemView).setupLayout(group);
        }
    }

    @Nullable
    @Override
    public View getOverlayView() {
        return null;
    }
}
