/*
 * Runs the play screen for one level at a time: a window holding the block board, move balance,
 * score progress, targets and booster panel, driven by callbacks from BlocksLayout and BoomLayout.
 * Two modes branch on level.isDefaultKind(): default-kind levels are won by clearing targets and
 * show stars, while the others advance whenever the accumulated level.blockType reaches
 * level.score. level.cellHeight is the move balance shown in balanceText; isActionAllowed spends
 * one per action, and at zero the player gets TargetDialog or ContinueDialog. Ad rewards arrive as
 * AD_REWARD messages through onMessage, and the shared adRewarded flag decides whether the next
 * dialog offers the ad button.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.config.ResourceUtil;
import app.dialog.DialogCallback;
import app.task.ActionType;
import app.task.DialogEvent;
import app.task.Msg;
import app.thread.ToastUtils;
import app.window.BaseWindow;
import app.window.DialogOwner;

import com.galreria.ads.AdsController;
import com.galreria.ads.AdsLoadRequest;
import com.galreria.ads.AdsResult;
import com.galreria.funny.game.widget.BlocksLayout;
import com.galreria.funny.game.widget.BoomLayout;
import com.galreria.funny.game.widget.ScoreProgressBar;
import com.galreria.funny.game.widget.ScoreStarsView;
import com.galreria.funny.game.widget.TargetLayout;
import com.galreria.umeng.R;

import game.GameLevel;
import game.GameManager;
import game.LevelTile;
import game.TargetSpec;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class GameScreen extends BaseWindow implements View.OnClickListener, BoomLayout.BoomListener, BlocksLayout.BlocksListener {

  public TextView balanceText;
  public BlocksLayout blocksLayout;
  public ScoreProgressBar scoreProgressBar;
  public ScoreStarsView starsView;
  public GameLevel level;
  /**
   * Star count held by this screen: loaded by setLevel for default-kind levels and written back by
   * commitStars and continueWithLevel, while markLevelPassed keeps the higher of it and
   * level.stars.
   */
  public int stars;
  public TextView levelText;
  public TextView progressText;
  public TargetLayout targetLayout;
  public BoomLayout boomLayout;
  public View boomPanel;
  public final TileBoard blockManager;
  /**
   * Becomes true once all targets are cleared and no next level exists; after that,
   * isActionAllowed refuses every action and confirmExit closes without the menu.
   */
  public boolean lastLevel = false;
  public final SoundPlayer audioManager;
  /**
   * Cleared whenever a new level flow starts, and set when a reward button is tapped or a reward
   * succeeds; dialogs receive !adRewarded, so the ad button is hidden while it is true.
   */
  public boolean adRewarded = false;

  /**
   * registerEvent lets onMessage receive AD_REWARD. The board helpers are created before
   * initViews, which hands them to blocksLayout, and setLevel runs last because it needs the
   * inflated views.
   */
  public GameScreen(Context context, DialogOwner owner, GameLevel level) {
    super(context, owner, true);
    setEnableSwipeGesture(false);
    registerEvent(DialogEvent.AD_REWARD);
    blockManager = new TileBoard(context);
    audioManager = new SoundPlayer(context);
    initViews(context);
    setLevel(level);
  }

  private void onTargetSelected(boolean needReset) {
    if (needReset) {
      targetLayout.refreshImages();
      blocksLayout.resetBoard();
    }
  }

  /**
   * For default-kind levels, stars are blockType divided by a third of score: score 300 and
   * blockType 250 give 250 / 100 = 2 stars. Otherwise the text is capped at the target, so 350 of
   * 300 shows 300/300.
   */
  public final void refreshProgress() {
    scoreProgressBar.setMaxValue(level.score);
    scoreProgressBar.setProgress(level.blockType);
    if (level.isDefaultKind()) {
      level.stars = level.blockType / (level.score / 3);
      starsView.setOnStarNum(level.stars);
    } else {
      int remain = level.blockType > level.score ? level.score : level.blockType;
      String text = remain + "/" + level.score;
      progressText.setText(text);
    }
  }

  @Override
  public View getContentView() {
    return null;
  }

  /**
   * Back first closes an open booster panel and only goes to the exit flow when none was open; the
   * press is always consumed.
   */
  @Override
  public boolean onBackPressed() {
    if (!hideBoomPanel()) {
      confirmExit();
    }
    return true;
  }

  /**
   * State 1 starts music, loads sounds and shows the opening dialog for the level's mode; state 3
   * stops and releases audio; states 5 and 2 turn background music off and on; state 4 sends
   * FINISH.
   */
  @Override
  public void onStateChanged(int state) {
    super.onStateChanged(state);
    if (state == 1) {
      audioManager.playBgm(true);
      audioManager.loadSounds();
      if (level.isDefaultKind()) {
        showNextLevel(level);
      } else {
        showScoreDialog(level.level);
      }
    } else if (state == 3) {
      audioManager.playBgm(false);
      audioManager.release();
    } else if (state == 5) {
      audioManager.setBackgroundMusic(false);
    } else if (state == 2) {
      audioManager.setBackgroundMusic(true);
    } else if (state == 4) {
      sendAction(ActionType.FINISH);
    }
  }

  public final void commitStars() {
    level.stars = stars;
    close();
  }

  /**
   * Steps up recursively from start while the current level's required score is at most
   * blockCount, and returns the first level it does not reach. If levels 3 and 4 need no more than
   * 250 and level 5 needs more, findStarLevel(3, 250) returns 5.
   */
  public final int findStarLevel(int start, int blockCount) {
    int nextLevel = start;
    int score = GameLevel.calcRequiredScore(nextLevel);
    if (score <= blockCount) {
      nextLevel++;
      nextLevel = findStarLevel(nextLevel, blockCount);
    }
    return nextLevel;
  }

  public final void onAdReward(AdsResult reward) {
    new StringBuilder().append("ads reward:").append(reward);
    // A failed result clears adRewarded so later dialogs offer the ad again; moves are added only
    // when requestCode equals GameManager.cellSize.
    if (reward.success) {
      adRewarded = true;
      if (reward.requestCode == GameManager.cellSize) {
        level.cellHeight += GameManager.maxShortcuts();
        updateCoinText();
      }
    } else {
      adRewarded = false;
    }
  }

  /**
   * Skip only dismisses the dialog. The reward button marks adRewarded before showing the ad, and
   * retry sends the level back to level 1 through restartLevel.
   */
  public final void showContinueDialog() {
    ContinueDialog dialog = new ContinueDialog(getContext());
    dialog.bindLevel(level);
    dialog.setAdButtonVisible(!adRewarded);
    dialog.setListener(new ContinueDialog.ContinueListener() {
      @Override
      public void onRewardAd() {
        adRewarded = true;
        showRewardAd();
      }

      @Override
      public void onSkip() {

      }

      @Override
      public void onRetry(GameLevel targetLevel) {
        restartLevel(targetLevel);
      }
    });
    dialog.show();
  }

  public final void showScoreDialog(int newLevel) {
    // Level 1 starts from fresh moves and zero score, which also covers the opening call from
    // onStateChanged on the first level.
    if (newLevel == 1) {
      // reset origin values
      level.cellHeight = level.cellWidth;
      level.blockType = 0;
    }
    final int oriLevel = level.level;
    level.setLevel(newLevel);
    // The accumulated score may already clear later levels, and each extra level adds 10 moves:
    // with oriLevel 2 and findStarLevel returning 5, delta is 3, giving 30 moves and
    // addCoins(context, 3, false).
    newLevel = findStarLevel(newLevel, level.blockType);
    int delta = newLevel - oriLevel;
    if (delta > 0) {
      level.cellHeight += 10 * delta;
      GameManager.addCoins(getContext(), delta, false);
    }
    level.setLevel(newLevel);
    updateCoinText();
    updateLevelText();
    refreshProgress();

    // Cleared right before the dialog, so its ad button depends only on whether an ad is loaded.
    adRewarded = false;
    ScoreRewardDialog dialog = new ScoreRewardDialog(getContext());
    dialog.bindScore(newLevel, level.score);
    dialog.setAdButtonVisible(!adRewarded);
    // ScoreRewardDialog calls onSkip from its ad button, so the ad is shown there; onDoubleReward
    // does nothing here.
    dialog.setListener(new ScoreRewardDialog.ScoreRewardListener() {
      @Override
      public void onDoubleReward(int currentLevel) {

      }

      @Override
      public void onSkip() {
        showRewardAd();
      }
    });
    dialog.show();
  }

  /**
   * Lists the current targets for default-kind levels; skip closes the whole screen and retry
   * replays the same level through continueWithLevel.
   */
  public final void showTargetDialog() {
    TargetDialog dialog = new TargetDialog(getContext());
    dialog.bindLevel(level);
    dialog.setTargets(targetLayout.getTargetList());
    dialog.setAdButtonVisible(!adRewarded);
    dialog.setListener(new TargetDialog.TargetListener() {
      @Override
      public void onRewardAd() {
        adRewarded = true;
        showRewardAd();
      }

      @Override
      public void onSkip() {
        close();
      }

      @Override
      public void onRetry(GameLevel targetLevel) {
        continueWithLevel(targetLevel);
      }
    });
    dialog.show();
  }

  /**
   * Guards each player action. After the last level it refuses. Otherwise it spends one move, so a
   * balance of 1 becomes 0 and the action is allowed, while the next call finds -1, shows the
   * out-of-moves dialog and leaves the balance unchanged.
   */
  @Override
  public boolean isActionAllowed() {
    if (showLastLevelTip()) return false;
    int score = level.cellHeight - 1;
    if (score < 0) {
      if (level.isDefaultKind()) {
        showTargetDialog();
      } else {
        showContinueDialog();
      }
      return false;
    }
    level.cellHeight = score;
    balanceText.setText(String.valueOf(score));
    return true;
  }

  public final void showNextLevel(GameLevel nextLevel) {
    adRewarded = false;
    final Context context = getContext();
    // When switching levels, the current level is marked passed first, because markLevelPassed
    // acts on this.level and updateLevelUi then replaces it. The opening call passes the same
    // level and only refreshes the UI before the coin dialog.
    if (nextLevel != level) {
      if (nextLevel.status != GameLevel.LevelStatus.Passed) {
        nextLevel.status = GameLevel.LevelStatus.Playing;
      }
      markLevelPassed();
    }
    updateLevelUi(nextLevel);

    CoinRewardDialog dialog = new CoinRewardDialog(context);
    dialog.bindLevel(nextLevel);
    dialog.updateAdButton(!adRewarded);
    dialog.setListener(new CoinRewardDialog.RewardListener() {

      @Override
      public void onConfirm(GameLevel level) {
      }

      @Override
      public void onAdClick(GameLevel level2) {
        showRewardAd();
      }
    });
    dialog.show();
  }

  /**
   * setLevel keeps score and moves for non-default levels, so the reset to level 1, zero score and
   * the starting moves is done here first.
   */
  public final void restartLevel(GameLevel targetLevel) {
    adRewarded = false;
    // reset values
    final int initLevel = 1;
    targetLevel.level = initLevel;
    targetLevel.blockType = 0;
    targetLevel.cellHeight = targetLevel.cellWidth;
    targetLevel.setLevel(initLevel);
    setLevel(targetLevel);
    updateCoinText();
    updateLevelText();
    refreshProgress();
  }

  public final void initViews(Context context) {
    View root = View.inflate(context, R.layout.dialog_game, null);
    setContentView(root);
    View titleBar = root.findViewById(R.id.dlg_title_bar);
    setTopBar(titleBar);

    blocksLayout = root.findViewById(R.id.blocks_layout);
    scoreProgressBar = root.findViewById(R.id.score_progress_bar);
    starsView = root.findViewById(R.id.score_stars_view);
    levelText = root.findViewById(R.id.level_text);
    balanceText = root.findViewById(R.id.balance_text);
    progressText = root.findViewById(R.id.progress_text);
    targetLayout = root.findViewById(R.id.target_layout);
    boomLayout = root.findViewById(R.id.booms_layout);
    View shortcutBtn = root.findViewById(R.id.level_shortcut_btn);
    shortcutBtn.setOnClickListener(this);
    root.findViewById(R.id.quit_btn).setOnClickListener(this);
    boomPanel = root.findViewById(R.id.boom_area);
    boomPanel.setOnClickListener(this);

    boomLayout.setListener(this);
    blocksLayout.setListener(this);
    blocksLayout.setBlockManager(blockManager);
    blocksLayout.setAudioManager(audioManager);
  }

  @Override
  public void onClick(View v) {
    final int id = v.getId();
    if (id == R.id.quit_btn) {
      showQuitDialog();
    } else if (id == R.id.level_shortcut_btn) {
      confirmExit();
    } else if (id == R.id.boom_area) {
      hideBoomPanel();
    }
  }

  public final void continueWithLevel(GameLevel targetLevel) {
    adRewarded = false;
    targetLevel.stars = stars;
    setLevel(targetLevel);
    updateCoinText();
    updateLevelText();
    refreshProgress();
  }

  /**
   * setLevel runs only for a different level object, so refreshing the current level does not
   * reset its score or moves.
   */
  public final void updateLevelUi(GameLevel nextLevel) {
    if (nextLevel != level) {
      setLevel(nextLevel);
    }
    updateCoinText();
    updateLevelText();
    refreshProgress();
  }

  /**
   * Score is added and shown even while the board is busy; the outcome checks below run only on a
   * call where it is not.
   */
  @Override
  public void onBlocksRemoved(ArrayList<LevelTile> removed) {
    level.blockType += ScoreUtils.calculateScore(removed.size());
    refreshProgress();
    if (blocksLayout.isBusy()) return;
    if (level.isDefaultKind()) {
      // Counts the removed tiles per target type: removed types A, A, B against targets A and C
      // call consumeTarget(A, 2) only.
      for (TargetSpec target : level.cells) {
        int count = 0;
        for (LevelTile tile : removed) {
          if (tile.type == target.type) {
            count++;
          }
        }
        if (count > 0) {
          boolean consumed = targetLayout.consumeTarget(target.type, count);
          if (consumed) {
            audioManager.playSwipe();
          }
        }
      }
      if (targetLayout.isAllCompleted()) {
        final GameLevel nextLevel = GameManager.findLevel(level.level + 1);
        if (nextLevel == null) {
          lastLevel = true;
          markLevelPassed();
          showLastLevelTip();
        } else {
          // Leftover moves are spent first; cellHeight is then zero, so if this runs again with
          // all targets cleared it goes to showNextLevel.
          if (level.cellHeight > 0) {
            spendRemainingMoves();
          } else {
            showNextLevel(nextLevel);
          }
        }
      } else {
        if (level.cellHeight <= 0) {
          showTargetDialog();
        }
      }
    } else {
      // Score-based levels advance once the score reaches the target, and check for an empty
      // balance only otherwise.
      if (level.blockType >= level.score) {
        showScoreDialog(level.level + 1);
      } else {
        if (level.cellHeight <= 0) {
          showContinueDialog();
        }
      }
    }
  }

  /**
   * The balance is zeroed before animateIntro receives the leftover count, so the display shows 0
   * at once.
   */
  public final void spendRemainingMoves() {
    final int cost = level.cellHeight;
    level.cellHeight = 0;
    updateCoinText();
    blocksLayout.animateIntro(cost);
  }

  /**
   * Default-kind levels reload stars and restart from zero score and cellWidth moves; other levels
   * keep both, so the score carries from level to level.
   */
  public final void setLevel(GameLevel level) {
    this.level = level;
    boolean kind = level.isDefaultKind();
    if (kind) {
      stars = level.stars;
      level.blockType = 0;
      level.cellHeight = level.cellWidth;
    }
    starsView.setVisibility(kind ? View.VISIBLE : View.INVISIBLE);
    progressText.setVisibility(kind ? View.INVISIBLE : View.VISIBLE);
    targetLayout.setVisibility(kind ? View.VISIBLE : View.INVISIBLE);
    blocksLayout.setLevel(this.level, true);
    if (kind) {
      targetLayout.setTargets(this.level.cells, false);
    }
    boomLayout.refreshBadges();
  }

  /**
   * On the last level the stars are committed and the screen is closed at once; otherwise
   * MenuDialog's confirmation leads to the same commit.
   */
  public final void confirmExit() {
    if (lastLevel) {
      commitStars();
    } else {
      MenuDialog dialog = new MenuDialog(getContext());
      dialog.setListener(() -> commitStars());
      dialog.show();
    }
  }

  /**
   * Only requests the ad through showInterstitial with the load limit ignored; moves are changed
   * only in onAdReward.
   */
  public final void showRewardAd() {
    AdsLoadRequest request = new AdsLoadRequest();
    request.type = 1;
    request.ignoreLimit = true;
    request.shown = true;
    request.showLoadFinish = true;
    request.retryCount = GameManager.cellSize;
    AdsController.getInstance().showInterstitial(request);
  }


  @Override
  public void onMessage(Msg msg) {
    super.onMessage(msg);
    if (msg.what == DialogEvent.AD_REWARD && msg.obj instanceof AdsResult) {
      onAdReward((AdsResult) msg.obj);
    }
  }

  public final void showQuitDialog() {
    PieceSelectDialog dialog = new PieceSelectDialog(getContext());
    dialog.setListener(isSuccess -> onTargetSelected(isSuccess));
    dialog.show();
  }

  public final boolean showLastLevelTip() {
    if (lastLevel) {
      ToastUtils.showToastById(R.string.last_level_tip);
    }
    return lastLevel;
  }

  /**
   * Does nothing while the board is busy. With no moves it shows the out-of-moves dialog; with
   * none of that booster it opens the shop through onIncrement; otherwise it shows the panel and
   * sets the board pending for that type.
   */
  @Override
  public void onDecrement(int type) {
    if (blocksLayout.isBusy()) return;
    if (level.cellHeight <= 0) {
      if (level.isDefaultKind()) {
        showTargetDialog();
      } else {
        showContinueDialog();
      }
    } else if (GameManager.getBoomNum(getContext(), type) <= 0) {
      onIncrement(type);
    } else {
      boomPanel.setVisibility(View.VISIBLE);
      blocksLayout.setPending(true, type);
    }
  }

  @Override
  public void onIncrement(int type) {
    if (blocksLayout.isBusy()) return;
    if (level.cellHeight <= 0) {
      if (level.isDefaultKind()) {
        showTargetDialog();
      } else {
        showContinueDialog();
      }
    } else {
      PropShopDialog dialog = new PropShopDialog(getContext());
      dialog.setCallback(new DialogCallback() {

        @Override
        public void onConfirm() {
          boomLayout.refreshBadges();
        }

        @Override
        public void onCancel() {
        }
      });
      dialog.show();
    }
  }

  /**
   * Closes the panel and takes away one booster of that type; onDecrement sets the board pending
   * only when that count was above zero.
   */
  @Override
  public void onPendingChanged(int type) {
    hideBoomPanel();
    final int num = GameManager.getBoomNum(getContext(), type);
    GameManager.setBoomNum(getContext(), type, num - 1);
    boomLayout.refreshBadges();
  }

  /**
   * Returns whether the panel was open, which lets onBackPressed use a back press only to close
   * it.
   */
  public final boolean hideBoomPanel() {
    boolean pending = boomPanel.getVisibility() == View.VISIBLE;
    blocksLayout.setPending(false, 0);
    boomPanel.setVisibility(View.INVISIBLE);
    return pending;
  }

  public final void updateLevelText() {
    final String label = ResourceUtil.getStringFromRes(R.string.level) + " : " + level.level;
    levelText.setText(label);
  }

  public final void updateCoinText() {
    balanceText.setText(String.valueOf(level.cellHeight));
  }

  /**
   * Keeps the better of the saved and current star counts, then saves the level and adds 1 through
   * addCoins.
   */
  public final void markLevelPassed() {
    level.status = GameLevel.LevelStatus.Passed;
    if (stars > level.stars) {
      level.stars = stars;
    }
    GameManager.saveLevelsToDatabase(getContext(), level);
    GameManager.addCoins(getContext(), 1, true);
  }

}
