/*
 * Shows a modal reward panel for a finished level, with the level number, its target cells, a
 * fixed coin amount, and an optional ad button labelled with a shortcut count. The caller binds a
 * GameLevel with bindLevel, decides ad visibility with updateAdButton, and registers a
 * RewardListener. Either button then passes the bound level to that listener and closes the
 * dialog. Back presses and outside touches are swallowed, so those two buttons are the only exits.
 */
package app.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galreria.ads.AdsController;
import com.galreria.funny.game.widget.TargetLayout;
import com.galreria.umeng.R;

import app.config.ResourceUtil;
import game.GameLevel;
import game.GameManager;

import dialog.BaseDialog;

public class CoinRewardDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Both callbacks run from onClick just before the dialog dismisses, and each receives whatever
     * level was last passed to bindLevel, or null if none was bound.
     */
    public interface RewardListener {
        /**
         * 确认领取奖励
         */
        void onConfirm(GameLevel level);
        void onAdClick(GameLevel level);
    }

    public final TextView rewardText;
    public final TextView adButton;
    public final TargetLayout targetLayout;
    public RewardListener listener;
    public GameLevel level;

    public CoinRewardDialog(@NonNull Context context) {
        super(context);
        // Together with onBackPressed returning true, this leaves the reward and ad buttons as the
        // only ways to close the dialog.
        setCancelable(false);
        setDimAmount(0.7f);

        setAnimationStyle(R.style.ScaleAnim);
        View view = View.inflate(this.context, R.layout.coin_reward_dialog, null);
        setContentView(view, createParams());
        rewardText = view.findViewById(R.id.level_text);
        adButton = view.findViewById(R.id.ads_button);
        adButton.setOnClickListener(this);
        String adsCount = "+ " + GameManager.maxShortcuts();
        adButton.setText(adsCount + " " + ResourceUtil.getStringFromRes(R.string.propText));
        targetLayout = view.findViewById(R.id.targets);
        TextView extraText = view.findViewById(R.id.extra_count);
        extraText.setText("+ " + String.valueOf(GameManager.getCoinDelta(false)));
        view.findViewById(R.id.reward_button).setOnClickListener(this);
    }

    public final FrameLayout.LayoutParams createParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.leftMargin = params.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_30);
        return params;
    }

    /**
     * Check广告按钮是否显示
     */
    public void updateAdButton(boolean adsCount) {
        // The button shows only when the caller allows it and an ad is ready. A false argument
        // hides it without querying AdsController, while true still hides it when neither a
        // rewarded nor an interstitial ad is loaded.
        boolean showAds = adsCount;
        if (showAds) {
            AdsController ads = AdsController.getInstance();
            showAds = ads.isRewardLoaded() || ads.isInterstitialLoaded();
        }
        adButton.setVisibility(showAds ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示关卡目标达成情况
     *
     * @param level 关卡
     */
    public void bindLevel(GameLevel level) {
        this.level = level;
        rewardText.setText(String.valueOf(level.level));
        targetLayout.setTargets(level.cells, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reward_button) {
            if (listener != null) {
                listener.onConfirm(level);
            }
            // Dismissal happens even when no listener is registered, so a click never leaves the
            // dialog stuck open.
            dismiss();
        } else if (id == R.id.ads_button) {
            if (listener != null) {
                listener.onAdClick(level);
            }
            dismiss();
        }
    }

    public void setListener(RewardListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
