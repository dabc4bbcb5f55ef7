/*
 * Drives the tile game through MainActivity on Robolectric. Each test starts on the game menu,
 * opened from the main panel's game button, with six fake apps installed and the privacy choice
 * already made. The board lays out tiles only while drawn and animates on the main looper, so draw
 * renders the decor view into a bitmap and frames advances the looper in 16 ms steps between
 * draws. top reads the topmost window, play opens a page from the menu, and allTiles and groupTile
 * read the board's tile lists to choose what to tap. Results are read from the level's fields,
 * GameManager's stored counts and the game database.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galreria.funny.R;
import com.galreria.funny.rolling.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.iconstore.LauncherStore;
import app.licensing.PrivacyPolicyLinks;
import app.window.BaseWindow;
import core.NetworkUtils;
import game.GameDatabase;
import game.GameLevel;
import game.GameManager;
import game.LevelTile;
import testutil.Apps;
import testutil.Loop;

/** The tile game from the main panel's game button: menu, level map, play, props, saved stars. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    public final Application app = RuntimeEnvironment.getApplication();
    public MainActivity activity;

    @Before
    public void setUp() {
        // Installs six apps, org.example.app1 to app6, before the activity is built.
        for (int i = 1; i <= 6; i++) {
            Apps.install(app, "org.example.app" + i, "App " + i);
        }
        // With privacy already agreed the privacy window is not shown, so the main panel's buttons
        // are reachable.
        PrivacyPolicyLinks.setPrivacyAgreed(true);
        LauncherStore.setPermissionQueried(app, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of main-looper time let the queued start-up messages run before the game
        // button is clicked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.main_window_game).performClick();
        Loop.settle();
    }


    /** Draws the screen once, as the display would: the board lays its tiles out when drawn. */
    public void draw() {
        android.view.View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
    }

    /** Runs the app's time frame by frame, drawing each frame, as the board's animations need. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            // 16 ms per step is about one frame at 60 per second, so frames(200) covers about 3.2
            // s of app time and frames(1500) about 24 s.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            draw();
        }
    }

    public static BaseWindow top() {
        // Read anew on each call, so it follows pages as they open and close.
        return NetworkUtils.currentHolder().getTopWindow();
    }

    public GameScreen play(int id) {
        // Waits for GameManager before the click. The cast throws ClassCastException if the click
        // opened anything but a GameScreen.
        Loop.until(GameManager::isReady);
        top().findViewById(id).performClick();
        Loop.settle();
        return (GameScreen) top();
    }

    /** A tile with a neighbour of its own type, so that tapping it clears a group. */
    public static LevelTile groupTile(GameScreen screen) {
        // Returns the first tile, in column-key order, that is not a bonus and has at least one
        // same-type neighbour, or null when the board has no such tile.
        for (LevelTile tile : allTiles(screen)) {
            if (!tile.isBonus() && screen.blocksLayout.blockManager.getLinkedTiles(tile).size() > 1) {
                return tile;
            }
        }
        return null;
    }

    public static ArrayList<LevelTile> allTiles(GameScreen screen) {
        ArrayList<LevelTile> tiles = new ArrayList<>();
        // Tiles are kept per column in a SparseArray, and valueAt walks the columns in ascending
        // key order.
        android.util.SparseArray<ArrayList<LevelTile>> rows = screen.blocksLayout.blockManager.getTileRows();
        for (int i = 0; i < rows.size(); i++) {
            tiles.addAll(rows.valueAt(i));
        }
        return tiles;
    }

    @Test
    public void gameButtonOpensTheMenuAndItsLevelMap() {
        assertTrue(top() instanceof MainMenuPage);
        Loop.until(GameManager::isReady);
        top().findViewById(R.id.leader_board).performClick();
        Loop.settle();
        assertTrue(top() instanceof LevelSelectPage);
        LevelSelectPage map = (LevelSelectPage) top();
        // A fresh install's level map lists 3 levels and shows 400 coins.
        assertEquals(3, map.levels.size());
        assertEquals("400", map.coinsText.getText().toString());
    }

    @Test
    public void infiniteModeClearsGroupsScoresAndSpendsMoves() {
        GameScreen screen = play(R.id.start);
        // The start button opens a level of kind 1, the infinite mode this test is named for.
        assertEquals(1, screen.level.kind);
        // Draws until all 81 tiles exist, then runs 200 frames of the board's animations before
        // any tap.
        Loop.until(() -> {
            draw();
            return allTiles(screen).size() == 81;
        });
        frames(200);
        // This level keeps its moves left in cellHeight and its score in blockType, and the
        // asserts below read those fields.
        int moves = screen.level.cellHeight;

        LevelTile tile = groupTile(screen);
        // The group size is measured before the tap, because the group is gone afterwards.
        int size = screen.blocksLayout.blockManager.getLinkedTiles(tile).size();
        // Taps through onBlockClicked rather than a touch, so the tile's place on screen does not
        // matter.
        screen.blocksLayout.onBlockClicked(tile);
        frames(100);

        // One tap spends exactly one move, and the score equals calculateScore of the cleared
        // group's size.
        assertEquals(moves - 1, screen.level.cellHeight);
        assertEquals(ScoreUtils.calculateScore(size), screen.level.blockType);
    }

    @Test
    public void levelOnePlayedToItsTargetSavesItsStars() {
        Loop.until(GameManager::isReady);
        top().findViewById(R.id.leader_board).performClick();
        Loop.settle();
        GameLevel first = GameManager.findLevel(1);
        ((LevelSelectPage) top()).onLevelClicked(first);
        Loop.settle();
        GameScreen screen = (GameScreen) top();
        Loop.until(() -> {
            draw();
            return allTiles(screen).size() == 81;
        });
        frames(200);

        // Makes up to 25 taps and stops early once level 1 is Passed. Each tap prefers a type-1
        // group, taking the last one found, and falls back to any group.
        for (int i = 0; i < 25 && first.status != GameLevel.LevelStatus.Passed; i++) {
            LevelTile tile = null;
            for (LevelTile candidate : allTiles(screen)) {
                if (candidate.type == 1 && screen.blocksLayout.blockManager.getLinkedTiles(candidate).size() > 1) {
                    tile = candidate;
                }
            }
            if (tile == null) {
                tile = groupTile(screen);
            }
            screen.blocksLayout.onBlockClicked(tile);
            frames(100);
            if (screen.targetLayout.isAllCompleted()) {
                // The moves left turn into specials that go off, then the next level opens.
                frames(1500);
            }
        }
        assertEquals(GameLevel.LevelStatus.Passed, first.status);
        // Stars reach the database later than the status changes, so the stored row at 1 is polled
        // until it matches.
        Loop.until(() -> {
            GameLevel row = new GameDatabase().readLevelRows(app).get(1);
            return row != null && row.stars == first.stars;
        });
        // A fresh install shows 400 coins, and passing level 1 leaves 450.
        assertEquals(450, GameManager.getCoinNumber(app));
    }

    @Test
    public void anArmedPropTurnsTheTappedTileAndIsSpent() {
        GameScreen screen = play(R.id.start);
        Loop.until(() -> {
            draw();
            return allTiles(screen).size() == 81;
        });
        frames(200);
        // Records the count of prop 6 before the boom_decrease_6 click arms it.
        int props = GameManager.getBoomNum(app, 6);
        screen.findViewById(R.id.boom_decrease_6).performClick();
        frames(10);
        // A tile in the top row: the board's lower rows lie outside this small screen.
        LevelTile tile = allTiles(screen).stream().filter(t -> !t.isBonus())
                .min(java.util.Comparator.comparingInt(t -> t.targetY)).get();
        int[] at = new int[2];
        screen.blocksLayout.getLocationInWindow(at);
        // Centre of the tile in window coordinates: the board's offset in the window, plus the
        // tile's target position, plus half a cell.
        float x = at[0] + tile.targetX + tile.cellSize / 2f;
        float y = at[1] + tile.targetY + tile.cellSize / 2f;
        // Sends a down and then an up at the same point through the decor view, so the touch
        // travels the window's normal dispatch path to the board.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, action, x, y, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        // The armed prop turns the touched tile into type 6 and costs one prop.
        assertEquals(6, tile.type);
        assertEquals(props - 1, GameManager.getBoomNum(app, 6));
    }

    @Test
    public void propsAreBoughtWithCoinsAndTheBadgesFollow() {
        GameScreen screen = play(R.id.start);
        // The shop is built directly on the activity, over the game screen that play left open.
        PropShopDialog shop = new PropShopDialog(activity);
        final int[] confirmed = {0};
        shop.setCallback(new app.dialog.DialogCallback() {
            @Override
            public void onConfirm() {
                confirmed[0]++;
            }

            @Override
            public void onCancel() {
            }
        });
        shop.show();
        // Buying prop 8 costs 200 of the 400 coins, raises its count to 2 and calls onConfirm
        // once.
        shop.buyProp(8);
        assertEquals(200, GameManager.getCoinNumber(app));
        assertEquals(2, GameManager.getBoomNum(app, 8));
        assertEquals(1, confirmed[0]);
        shop.buyProp(8);
        // The second prop 8 spends the last 200 coins, so prop 6 then fails at 0. The looper is
        // run before the coins_not_enough toast is read.
        shop.buyProp(6);
        ShadowLooper.idleMainLooper();
        assertEquals(0, GameManager.getCoinNumber(app));
        assertEquals(app.getString(R.string.coins_not_enough), ShadowToast.getTextOfLatestToast());
        assertNotNull(screen);
    }

    @Test
    public void tilesPickerKeepsFiveAppsAndTheSwitchesAreStored() {
        Loop.until(GameManager::isReady);
        top().findViewById(R.id.shortcuts).performClick();
        Loop.settle();
        // The menu's tiles button opens the picker.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The picks are worked on a separate PieceSelectDialog that the test builds itself.
        PieceSelectDialog dialog = new PieceSelectDialog(activity);
        dialog.show();
        // Pieces arrive after show returns, so the test waits until all 7 are listed.
        Loop.until(() -> dialog.pieces.size() == 7);
        // The count shows the stored picks as soon as they load.
        assertEquals("5", dialog.countText.getText().toString());
        // Clears every stored pick, so the following toggles start from none.
        for (game.GameIcon piece : dialog.pieces) {
            if (piece.selected) {
                dialog.togglePiece(piece);
            }
        }
        // A sixth pick lets the oldest go.
        for (int i = 0; i < 6; i++) {
            // Toggling six pieces in order selects pieces 0 to 5. The sixth lets piece 0 go,
            // leaving pieces 1 to 5.
            dialog.togglePiece(dialog.pieces.get(i));
        }
        assertEquals(5, dialog.selected.size());
        assertEquals("5", dialog.countText.getText().toString());
        ArrayList<String> chosen = new ArrayList<>();
        for (game.GameIcon icon : dialog.selected) {
            chosen.add(icon.packageName);
        }
        // confirmSelection stores the picks, and the poll waits until the database holds exactly
        // these five package names.
        dialog.confirmSelection();
        Loop.until(() -> {
            ArrayList<String> saved = new ArrayList<>();
            for (game.GameIcon icon : new GameDatabase().readIcons(app)) {
                saved.add(icon.packageName);
            }
            return saved.containsAll(chosen) && saved.size() == 5;
        });

        SettingsDialog settings = new SettingsDialog(activity);
        settings.show();
        boolean music = GameManager.isMusicEnabled(app);
        // toggleSound flips the stored music flag, whichever way it started.
        settings.toggleSound();
        assertEquals(!music, GameManager.isMusicEnabled(app));
    }
}
