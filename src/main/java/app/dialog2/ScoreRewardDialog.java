/*
 * Shows a non-cancelable result panel after a score-based level target is reached, with the
 * reached level, the level's score and a coin figure. The constructor sets the reward label and
 * the coin text from GameManager.getCoinDelta(false), and bindScore fills the level and score
 * before show. Each button forwards to the listener, if one is set, and then dismisses.
 */
package app.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.config.ResourceUtil;
import dialog.BaseDialog;
import com.galreria.ads.AdsController;
import com.galreria.umeng.R;
import game.GameManager;

public class ScoreRewardDialog extends BaseDialog implements View.OnClickListener {

  public final TextView scoreText;
  public final TextView adRewardButton;
  public final TextView totalText;
  /**
   * Level number stored by bindScore and handed to onDoubleReward.
   */
  public int starCount;

  public void setListener(ScoreRewardListener listener) {
    this.listener = listener;
  }

  public interface ScoreRewardListener {
    void onDoubleReward(int level);
    void onSkip();
  }

  public ScoreRewardListener listener;

  public ScoreRewardDialog(Context context) {
    super(context);
    setCancelable(false);
    setDimAmount(0.7f);
    setAnimationStyle(R.style.ScaleAnim);
    View content = View.inflate(context, R.layout.dialog_score_reward, null);
    setContentView(content, createLayoutParams());

    scoreText = content.findViewById(R.id.dlg_score);
    adRewardButton = content.findViewById(R.id.back_current_level_btn);
    adRewardButton.setOnClickListener(this);
    String text = "+ " + GameManager.maxShortcuts() + " " + ResourceUtil.getStringFromRes(R.string.shortcut);
    adRewardButton.setText(text);
    totalText = content.findViewById(R.id.left_value_text);
    View reset = content.findViewById(R.id.dlg_reset_btn);
    reset.setOnClickListener(this);
    TextView flyCoinText = content.findViewById(R.id.fly_coins);
    // Read once at construction, so the shown coin figure does not follow later changes to the
    // delta.
    String size = String.valueOf(GameManager.getCoinDelta(false));
    flyCoinText.setText(size);
  }

  public final FrameLayout.LayoutParams createLayoutParams() {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    params.leftMargin = params.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_30);
    return params;
  }

  public void setAdButtonVisible(boolean visible) {
    if (!visible) {
      this.adRewardButton.setVisibility(View.GONE);
    } else {
      AdsController controller = AdsController.getInstance();
      // Checks for a loaded reward or interstitial ad, as ContinueDialog does.
      boolean have = controller.isRewardLoaded() || controller.isInterstitialLoaded();
      this.adRewardButton.setVisibility(have ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * GameScreen passes the reached level as starCount and that level's score as the total.
   */
  public void bindScore(int starCount, int score) {
    this.starCount = starCount;
    scoreText.setText(String.valueOf(starCount));
    totalText.setText(String.valueOf(score));
  }

  /**
   * dlg_reset_btn reports onDoubleReward with the stored level, and back_current_level_btn, the ad
   * button, reports onSkip.
   */
  @Override
  public void onClick(View v) {
    final int id = v.getId();
    if (id == R.id.dlg_reset_btn) {
      if (listener != null) {
        listener.onDoubleReward(starCount);
      }
      dismiss();
    } else if (id == R.id.back_current_level_btn) {
      if (listener != null) {
        listener.onSkip();
      }
      dismiss();
    }
  }

  /**
   * Reports the back press as handled and does not dismiss.
   */
  @Override
  public boolean onBackPressed() {
    return true;
  }
}
