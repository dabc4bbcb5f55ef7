/*
 * Shows the out-of-moves prompt for default-kind levels: the level title, the remaining targets in
 * its own TargetLayout, and a reward button gated on ad availability. bindLevel and setTargets
 * fill it before show, and bindLevel also stores the level that onRetry returns. The four buttons
 * share one onClick that calls the listener, when one is set, before dismissing.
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
import com.galreria.funny.game.widget.TargetLayout;
import com.galreria.umeng.R;
import game.GameLevel;
import game.GameManager;
import game.TargetSpec;

import java.util.ArrayList;

public class TargetDialog extends BaseDialog implements View.OnClickListener {

  public TextView titleText;
  public TextView adRewardButton;
  public TargetLayout targetLayout;
  public void setListener(TargetListener listener) {
    this.listener = listener;
  }

  public TargetListener listener;
  /**
   * Null until bindLevel runs; onRetry hands this object back.
   */
  public GameLevel level;

  public interface TargetListener {
    void onRewardAd();
    void onSkip();
    void onRetry(GameLevel level);
  }

  public TargetDialog(Context context) {
    super(context);
    setCancelable(false);
    setDimAmount(0.7f);
    setAnimationStyle(R.style.ScaleAnim);
    View content = View.inflate(context, R.layout.dlg_default_target, null);
    setContentView(content, createLayoutParams());

    content.findViewById(R.id.dlg_close_btn).setOnClickListener(this);
    titleText = content.findViewById(R.id.target_title);
    targetLayout = content.findViewById(R.id.targets_layout);
    adRewardButton = content.findViewById(R.id.target_continue_btn);
    adRewardButton.setOnClickListener(this);
    content.findViewById(R.id.target_skip_btn).setOnClickListener(this);
    content.findViewById(R.id.target_start_btn).setOnClickListener(this);
  }

  /**
   * Full width less the space_30 dimension on each side, centered, with wrapped height.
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
      // Checks for a loaded reward or interstitial ad. The button is also gone whenever the caller
      // passes false.
      boolean have = controller.isRewardLoaded() || controller.isInterstitialLoaded();
      this.adRewardButton.setVisibility(have ? View.VISIBLE : View.GONE);
    }
  }

  public void bindLevel(GameLevel level) {
    this.level = level;
    final String label = ResourceUtil.getStringFromRes(R.string.level) + " : " + level.level;
    titleText.setText(label);
    // The reward label reads "+ N" plus the shortcut string, where N is
    // GameManager.maxShortcuts(); unlike ContinueDialog, no progress line is shown.
    String text = "+ " + GameManager.maxShortcuts();
    text += " " + ResourceUtil.getStringFromRes(R.string.shortcut);
    adRewardButton.setText(text);
  }

  /**
   * GameScreen passes its board's current target list; this layout receives true as the second
   * argument, where the board's own layout receives false.
   */
  public void setTargets(ArrayList<TargetSpec> targets) {
    targetLayout.setTargets(targets, true);
  }

  /**
   * The close button dismisses without a callback; skip calls onSkip, start calls onRetry with the
   * bound level and continue calls onRewardAd, each before dismissing.
   */
  @Override
  public void onClick(View v) {
    final int id = v.getId();
    if (id == R.id.dlg_close_btn) {
      dismiss();
    } else if (id == R.id.target_skip_btn) {
      if (listener != null) {
        listener.onSkip();
      }
      dismiss();
    } else if (id == R.id.target_start_btn) {
      if (listener != null) {
        listener.onRetry(this.level);
      }
      dismiss();
    } else if (id == R.id.target_continue_btn) {
      if (listener != null) {
        listener.onRewardAd();
      }
      dismiss();
    }
  }
}
