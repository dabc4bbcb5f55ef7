/*
 * Main menu that dispatches its five buttons. Start builds the default level and sends it in a
 * START_LEVEL message, and shortcuts and leaderboard send SHOW_SHORTCUTS and SHOW_LEVEL_SELECT
 * actions to the owner. Props and settings open PropShopDialog and SettingsDialog directly. Only
 * the menu block is registered as overlay, while getOverlayView itself returns null.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.galreria.umeng.R;

import app.codes.MessageCodes;
import game.GameLevel;
import game.GameManager;

import page.BasePage;
import app.window.DialogOwner;

/**
 * 游戏主菜单页面
 */
@SuppressLint("ViewConstructor")
public class MainMenuPage extends BasePage implements View.OnClickListener {

    public MainMenuPage(Context context,  DialogOwner owner) {
        super(context, owner,true);
        initViews(context);
    }

    public final void initViews(Context context) {
        View view = View.inflate(context, R.layout.main_menu_page, null);
        addFullScreenView(view);
        View content = view.findViewById(R.id.menu);
        addOverlayView(content);
        view.findViewById(R.id.start).setOnClickListener(this);
        view.findViewById(R.id.shortcuts).setOnClickListener(this);
        view.findViewById(R.id.leader_board).setOnClickListener(this);
        view.findViewById(R.id.settings).setOnClickListener(this);
        view.findViewById(R.id.props).setOnClickListener(this);
    }

    public final void startLevel() {
        // Start uses createDefaultLevel and never a player-chosen level; the level select page
        // sends the same START_LEVEL code with a picked level.
        GameLevel level = GameManager.createDefaultLevel();
        Message msg = Message.obtain();
        msg.what = MessageCodes.START_LEVEL;
        msg.obj = level;
        sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start) {
            startLevel();
        } else if (id == R.id.shortcuts) {
            sendAction(MessageCodes.SHOW_SHORTCUTS);
        } else if (id == R.id.leader_board) {
            // The leaderboard button opens level selection.
            sendAction(MessageCodes.SHOW_LEVEL_SELECT);
        } else if (id == R.id.props) {
            PropShopDialog dialog = new PropShopDialog(getContext());
            dialog.show();
        } else if (id == R.id.settings) {
            SettingsDialog dialog = new SettingsDialog(getContext());
            dialog.show();
        }
    }

    @Nullable
    @Override
    public View getOverlayView() {
        return null;
    }
}
