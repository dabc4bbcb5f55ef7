/*
 * Shows the out-of-moves prompt for score-based levels, which GameScreen opens when no moves
 * remain. The constructor routes the close, skip, start and continue buttons to one onClick.
 * bindLevel fills the title, progress and reward label, and it must run before show so that
 * onRetry receives a level. setAdButtonVisible decides whether the reward button appears, and each
 * button press notifies the listener, if one is set, before dismissing.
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
import game.GameLevel;
import game.GameManager;

public class ContinueDialog extends BaseDialog implements View.OnClickListener {

  public final TextView titleText;
  public final TextView progressText;
  public final TextView adRewardButton;
  /**
   * Set only by bindLevel and handed back through onRetry; it stays null if bindLevel was never
   * called.
   */
  public GameLevel level;
  public ContinueListener listener;

  public ContinueDialog(Context context) {
    super(context);
    setCancelable(false);
    setDimAmount(0.7f);
    setAnimationStyle(R.style.ScaleAnim);
    View content = View.inflate(context, R.layout.dialog_continue, null);
    setContentView(content, createLayoutParams());

    content.findViewById(R.id.dlg_close_btn).setOnClickListener(this);
    titleText = content.findViewById(R.id.dlg_title);
    progressText = content.findViewById(R.id.dlg_progress);
    adRewardButton = content.findViewById(R.id.continue_btn);
    adRewardButton.setOnClickListener(this);
    content.findViewById(R.id.skip_btn).setOnClickListener(this);
    content.findViewById(R.id.start_btn).setOnClickListener(this);
  }

  /**
   * Spans the parent width minus the space_30 dimension on each side, wraps its height and is
   * centered.
   */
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
      // The ad button appears only when a reward or interstitial ad is already loaded.
      boolean have = controller.isRewardLoaded() || controller.isInterstitialLoaded();
      this.adRewardButton.setVisibility(have ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * For default-kind levels the progress line is INVISIBLE rather than GONE, so the layout keeps
   * its space; otherwise it shows blockType over score, for example 120/300.
   */
  public void bindLevel(GameLevel level) {
    this.level = level;
    final String label = ResourceUtil.getStringFromRes(R.string.level) + " : " + level.level;
    titleText.setText(label);
    if (level.isDefaultKind()) {
      progressText.setVisibility(View.INVISIBLE);
    } else {
      progressText.setVisibility(View.VISIBLE);
      String text = level.blockType + "/" + level.score;
      progressText.setText(text);
    }

    // The reward label reads "+ N" plus the shortcut string, where N is
    // GameManager.maxShortcuts(), the amount GameScreen adds to level.cellHeight after a
    // successful matching reward.
    String text = "+ " + GameManager.maxShortcuts();
    text += " " + ResourceUtil.getStringFromRes(R.string.shortcut);
    adRewardButton.setText(text);
  }

  /**
   * The close button dismisses without telling the listener; the other three call it first, and a
   * null listener only skips the callback.
   */
  @Override
  public void onClick(View view) {
    final int id = view.getId();
    if (id == R.id.dlg_close_btn) {
      dismiss();
    } else if (id == R.id.skip_btn) {
      if (listener != null) {
        listener.onSkip();
      }
      dismiss();
    } else if (id == R.id.start_btn) {
      if (listener != null) {
        listener.onRetry(this.level);
      }
      dismiss();
    } else if (id == R.id.continue_btn) {
      if (listener != null) {
        listener.onRewardAd();
      }
      dismiss();
    }
  }

  public void setListener(ContinueListener listener) {
    this.listener = listener;
  }

  /**
   * onRewardAd comes from continue_btn, onSkip from skip_btn and onRetry from start_btn with the
   * bound level.
   */
  public interface ContinueListener {
    void onRewardAd();

    void onSkip();

    void onRetry(GameLevel level);
  }
}
