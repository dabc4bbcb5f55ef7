/*
 * Routes game navigation messages to dialogs. The constructor registers four message codes,
 * handleMessage maps each one to a screen, and the show methods open the level, level-select or
 * main-menu dialog through the inherited dialog handling. The level and level-select screens open
 * only once GameManager reports ready. Each show method returns early when a dialog of the same
 * type is already current, so repeated messages do not stack duplicates. Showing the main menu
 * first restarts level and shortcut loading.
 */
package app.dialog2;

import android.os.Message;

import app.window.BaseHandler;
import app.codes.MessageCodes;
import game.GameLevel;
import game.GameManager;

/**
 * 游戏区管理器
 */
public class GameHandler extends BaseHandler {

    public GameHandler() {
        registerMessage(MessageCodes.SHOW_MAIN_MENU);
        registerMessage(MessageCodes.START_LEVEL);
        registerMessage(MessageCodes.SHOW_LEVEL_SELECT);
        registerMessage(MessageCodes.SHOW_SHORTCUTS);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MessageCodes.SHOW_MAIN_MENU) {
            GameManager.loadShortcutsAsync(context, null);
            showResultDialog();
        } else if (msg.what == MessageCodes.START_LEVEL) {
            // A START_LEVEL message whose obj is not a GameLevel, including null, is ignored.
            if (msg.obj instanceof GameLevel) {
                showLevelDialog((GameLevel) msg.obj);
            }
        } else if (msg.what == MessageCodes.SHOW_LEVEL_SELECT) {
            showMenuDialog();
        } else if (msg.what == MessageCodes.SHOW_SHORTCUTS) {
            new PieceSelectDialog(context).show();
        }
    }

    /**
     * 重置游戏
     */
    public final void resetGame() {
        // Both loads are given a null callback, so nothing here waits for or reacts to their
        // completion.
        GameManager.loadLevelsAsync(context, null);
        GameManager.loadShortcutsAsync(context, null);
    }

    public final void showLevelDialog(GameLevel level) {
        if (!GameManager.isReady()) {
            return;
        }
        if (getCurrentDialog() instanceof GameScreen) {
            return; // 避免重复创建
        }
        GameScreen dialog = new GameScreen(context, this, level); // 初始化
        showDialog(dialog);
    }

    public final void showMenuDialog() {
        if (!GameManager.isReady()) {
            return;
        }
        if (getCurrentDialog() instanceof LevelSelectPage) {
            return; // 避免重复创建
        }
        LevelSelectPage dialog = new LevelSelectPage(context, this); // 初始化
        showDialog(dialog);
    }

    /**
     * 重置游戏并显示主菜单
     */
    public final void showResultDialog() {
        // Unlike the other two show methods, this one does not require GameManager to be ready.
        if (getCurrentDialog() instanceof MainMenuPage) {
            // 避免重复设置
            return;
        }
        // 重置游戏
        resetGame();
        MainMenuPage dialog = new MainMenuPage(context, this);
        showDialog(dialog);
    }
}
