/*
 * Checks the tile board's rules on a real TileBoard with no screen: which tiles form a group, and
 * which special a group of a given size leaves. It also covers how specials clear their column,
 * row or area and set each other off, that refilling restores a full board, the score table and
 * level parsing. Each test starts from a fresh board built from the default level with five icon
 * types. paintColumns then gives that board a known layout before the group and blast checks.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;

import game.GameIcon;
import game.GameLevel;
import game.GameManager;
import game.LevelParser;
import game.LevelTile;

/** The board's rules: groups, specials and their blasts, refill, score steps and level data. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /**
     * Rebuilt before each test, so tile changes in one test never reach another.
     */
    public TileBoard board;

    @Before
    public void setUp() {
        // GameManager.shortcuts is static, so it is emptied before the five icons with block types
        // 1 to 5 are added.
        GameManager.shortcuts.clear();
        for (int type = 1; type <= 5; type++) {
            GameIcon icon = new GameIcon();
            icon.blockType = type;
            icon.icon = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            GameManager.shortcuts.add(icon);
        }
        board = new TileBoard(RuntimeEnvironment.getApplication());
        board.setLevel(GameManager.createDefaultLevel());
        board.layoutBoard(900, 0);
    }

    /**
     * Finds a tile by scanning its column's list for a matching row. Returns null when that row
     * holds no tile, for example after a blast has removed it.
     */
    public LevelTile at(int column, int row) {
        for (LevelTile tile : board.getTileRows().get(column)) {
            if (tile.row == row) {
                return tile;
            }
        }
        return null;
    }

    /** Paints the board in stripes of two types so that groups are known. */
    public void paintColumns() {
        // Columns are painted alternately 1 and 2 across all 9, so each full column is one group
        // of 9 and no two neighbouring columns share a type.
        for (int column = 0; column < 9; column++) {
            for (LevelTile tile : board.getTileRows().get(column)) {
                tile.type = column % 2 == 0 ? 1 : 2;
            }
        }
    }

    @Test
    public void groupsAreSameTypeNeighboursAndBigGroupsLeaveSpecials() {
        paintColumns();
        // Column 0 is all type 1 and column 1 is all type 2, so the group at (0,3) is the whole
        // column: 9 tiles.
        assertEquals(9, board.getLinkedTiles(at(0, 3)).size());
        // Breaking the column at row 4 leaves rows 0 to 3 (4 tiles) linked to (0,3) and makes
        // (0,4) a group of one.
        at(0, 4).type = 3;
        assertEquals(4, board.getLinkedTiles(at(0, 3)).size());
        assertEquals(1, board.getLinkedTiles(at(0, 4)).size());

        // Group size to special: 5 gives type 7, 6 gives type 6, and 7 or more (12 here) gives
        // type 8. These are the types the blast test uses as row, column and area blasts.
        assertEquals(7, board.getMergeLevel(5));
        assertEquals(6, board.getMergeLevel(6));
        assertEquals(8, board.getMergeLevel(7));
        assertEquals(8, board.getMergeLevel(12));
    }

    @Test
    public void specialsBlastTheirAreaAndChain() {
        paintColumns();
        LevelTile column = at(4, 4);
        column.type = 6;
        // A column blast at (4,4) takes itself plus the 8 other tiles of column 4.
        ArrayList<LevelTile> cleared = board.removeAndCollect(column);
        assertEquals(1 + 8, cleared.size());

        LevelTile row = at(2, 0);
        row.type = 7;
        // A column blast met on the row chains into its own column.
        at(6, 0).type = 6;
        cleared = board.removeAndCollect(row);
        // Row 0 lost its column-4 tile to the first blast. The row blast therefore takes at least
        // 8 tiles, and the column blast at (6,0) adds column 6's other 8, hence a lower bound
        // rather than an exact count.
        assertTrue(cleared.size() >= 8 + 8);

        LevelTile around = at(0, 8);
        around.type = 8;
        cleared = board.removeAndCollect(around);
        // The 5x5 square is clipped at the board's edge: columns 0-2, rows 6-8, less what is gone.
        assertTrue(cleared.size() > 1 && cleared.size() <= 1 + 9);

        // Refilling and then syncing brings every column back to full, and 9 by 9 gives 81 tiles.
        board.fillEmptySlots();
        board.syncPendingTiles();
        int tiles = 0;
        for (int i = 0; i < board.getTileRows().size(); i++) {
            tiles += board.getTileRows().valueAt(i).size();
        }
        assertEquals(81, tiles);
    }

    @Test
    public void scoreStepsUpWithTheGroupSize() {
        // Fixed points of the score table: groups of 3, 4, 7 and 10 score 30, 52, 105 and 200, and
        // levels 1 and 2 need 500 and 1100 points.
        assertEquals(30, ScoreUtils.calculateScore(3));
        assertEquals(52, ScoreUtils.calculateScore(4));
        assertEquals(105, ScoreUtils.calculateScore(7));
        assertEquals(200, ScoreUtils.calculateScore(10));
        assertEquals(500, GameLevel.calcRequiredScore(1));
        assertEquals(1100, GameLevel.calcRequiredScore(2));
    }

    @Test
    public void levelsParseTargetsSkipCellsAndTheirPlaceOnTheMap() throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader("<levels><level level=\"3\" score=\"600\" step=\"30\">"
                + "<rowColumn column=\"7\" row=\"8\"/><blockType>1,2,3</blockType>"
                + "<targetType type=\"2\" number=\"12\"/><skip>0,4,8,4</skip>"
                + "<map id=\"1\" posX=\"0.25\" posY=\"0.6\"/></level></levels>"));
        // Advances the parser to the first level start tag, since parseLevel is handed the parser
        // standing on that tag.
        while (parser.next() != XmlPullParser.START_TAG || !"level".equals(parser.getName())) {
        }
        GameLevel level = LevelParser.parseLevel(parser);
        assertEquals(3, level.level);
        // Pins where each attribute lands. Step 30 goes to cellWidth, rowColumn's column 7 to rows
        // and its row 8 to cols. The three blockType values fill mineIndexes, the target's number
        // 12 goes to cells, and the four skip numbers make two items, the second with blockId 8.
        // The map id goes to floor.
        assertEquals(30, level.cellWidth);
        assertEquals(7, level.rows);
        assertEquals(8, level.cols);
        assertEquals(3, level.mineIndexes.size());
        assertEquals(12, level.cells.get(0).number);
        assertEquals(2, level.items.size());
        assertEquals(8, level.items.get(1).blockId);
        assertEquals(1, level.floor);

        // The levels bundled with the app load as 12, the first numbered 1.
        ArrayList<GameLevel> bundled = LevelParser.loadLevels(RuntimeEnvironment.getApplication());
        assertEquals(12, bundled.size());
        assertEquals(1, bundled.get(0).level);
    }
}
