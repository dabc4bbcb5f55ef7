/*
 * Holds the tile board for one level and applies its rules. layoutBoard fills tileRows with random
 * copies of the level's tile types and records each cell's resting position in pendingTileRows
 * under the same keys, and later steps pair the two maps by index. findTileAt maps a screen point
 * to a tile; getLinkedTiles and mergeTiles handle same-type groups, while removeAndCollect clears
 * bonus patterns through collectChain. fillEmptySlots shifts the remaining tiles into free slots
 * via syncPendingTiles and drops new random tiles into the rest. setLevel must be called before
 * layoutBoard or isBlocked.
 */
package app.dialog2;

import android.content.Context;
import android.util.SparseArray;

import app.config.ResourceUtil;
import app.thread.AppUtils;
import app.wallpaper.IconUtils;
import game.GameLevel;
import game.GameManager;
import game.LevelTile;
import game.SkipRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * 职责：游戏板管理类
 */
public class TileBoard {

    public Context context;
    /**
     * Each key maps to a list of tiles; the keys are layoutBoard's outer loop index, and the
     * removal and merge methods look lists up by tile.column.
     */
    public SparseArray<ArrayList<LevelTile>> tileRows;
    /**
     * Same keys as tileRows, with one positioned but otherwise empty LevelTile per unblocked cell;
     * after layout these lists are only re-sorted.
     */
    public SparseArray<ArrayList<LevelTile>> pendingTileRows; // 最终形状
    public ArrayList<LevelTile> tileTypes;
    public GameLevel level;
    public Random random;

    public TileBoard(Context context) {
        this.context = context;
        tileRows = new SparseArray<>();
        pendingTileRows = new SparseArray<>();
        tileTypes = new ArrayList<>();
        random = new Random();
    }

    /**
     * 移除点击的方块，并收集被连带清除的方块
     */
    public ArrayList<LevelTile> removeAndCollect(LevelTile firstClick) {
        // The clicked tile comes first in the result, followed by everything collectChain clears.
        ArrayList<LevelTile> result = new ArrayList<>();
        result.add(firstClick); // 返回移除的数据

        // Taking the tile off the board first keeps collectChain from collecting it a second time.
        ArrayList<LevelTile> list = tileRows.get(firstClick.column);
        if (list != null) {
            list.remove(firstClick);
        }
        // 计算连带清除的方块
        collectChain(firstClick, result);
        return result;
    }

    /**
     * 合并
     */
    public void mergeTiles(ArrayList<LevelTile> tiles) {
        LevelTile last = null;
        // getMergeLevel maps the group size to the merged type; 0 means the group is removed
        // without leaving a merged tile.
        int newType = getMergeLevel(tiles.size());
        boolean shouldMerge = newType != 0;
        for (LevelTile tile : tiles) {
            if (shouldMerge) {
                if (last == null) {
                    last = new LevelTile(tile);
                } else if (last.row <= tile.row) {
                    if (last.row < tile.row) {
                        // 取最靠下一排的方块
                        last = new LevelTile(tile);
                    } else if (last.column < tile.column) {
                        // 同一排中取最靠右的方块
                        last = new LevelTile(tile);
                    }
                }
            }
            // Every tile in the group is removed, including the one picked as survivor, which
            // comes back only as the new copy.
            ArrayList<LevelTile> list = tileRows.get(tile.column);
            if (list != null) {
                list.remove(tile);
            }
        }
        if (last != null) {
            last.type = newType;
            // 动画时更换图片!
            last.image = ResourceUtil.getBitmapFromRes(getTileDrawable(newType));
            // The copy goes into the list under its own column, and that list is re-sorted by row,
            // descending.
            ArrayList<LevelTile> list = tileRows.get(last.column);
            if (list != null) {
                list.add(last);
            }
            // 排序
            sortTiles(list, false);
        }
    }

    /**
     * 查找被连带清除的方块
     *
     * @param firstClick      用户点击的方块
     * @param clearedPositions 存储被清除的方块
     */
    public final void collectChain(LevelTile firstClick, ArrayList<LevelTile> clearedPositions) {
        // 本次可以移除的方块
        ArrayList<LevelTile> removedTiles = new ArrayList<>();
        // 判断类型：6 清除所在列，7 清除所在行，其余清除周围 5x5 范围
        if (firstClick.type == 6) {
            // Type 6 takes every tile in the list under the clicked tile's column and empties that
            // list.
            ArrayList<LevelTile> rowValues = this.tileRows.get(firstClick.column);
            if (rowValues != null) {
                removedTiles.addAll(rowValues);
                rowValues.clear();
            }
        } else if (firstClick.type == 7) {
            for (int i = 0; i < this.tileRows.size(); i++) {
                // Type 7 removes at most the first tile in the clicked row from each list; the
                // break stops the for-each right after the list changes, which avoids a
                // ConcurrentModificationException.
                ArrayList<LevelTile> values = this.tileRows.valueAt(i);
                for (LevelTile value : values) {
                    if (value.row == firstClick.row) {
                        removedTiles.add(value);
                        values.remove(value);
                        break;
                    }
                }
            }
        } else {
            // Any other type clears a 5x5 square centered on the clicked tile; e.g. column 1, row
            // 4 covers columns 0–3 (−1 is skipped) and rows 2–6.
            int minColumn = firstClick.column - 2;
            int maxColumn = firstClick.column + 2;
            int minRow = firstClick.row - 2;
            int maxRow = firstClick.row + 2;

            for (int column = minColumn; column <= maxColumn; column++) {
                // The board is taken to have column keys 0 to 8.
                if (column < 0 || column >= 9) {
                    continue;
                }
                ArrayList<LevelTile> values = tileRows.get(column);
                if (values != null) {
                    // Iterating a clone lets tiles be removed from the live list inside the loop.
                    ArrayList<LevelTile> copyList = AppUtils.cast(values.clone());
                    for (LevelTile value : copyList) {
                        if (value.row >= minRow && value.row <= maxRow) {
                            removedTiles.add(value);
                            values.remove(value);
                        }
                    }
                }
            }
        }
        if (!removedTiles.isEmpty()) {
            clearedPositions.addAll(removedTiles);
        }
        // 查找关联的该数据
        for (LevelTile result : removedTiles) {
            // Collected tiles are already off the board, so a recursive call cannot collect them
            // again; each bonus tile caught in the clear triggers its own pattern, and the
            // recursion ends when a pass removes no bonus tile.
            if (result.isBonus()) {
                // 递归查找
                collectChain(result, clearedPositions);
            }
        }
    }

    public final void collectLinked(LevelTile firstClick, ArrayList<LevelTile> clearedPositions) {
        // Depth-first flood fill: a tile is added before its neighbours are visited, and the
        // contains check stops revisits, so each orthogonally connected tile of the same type is
        // added once. Cost grows with group size times board size, since each getNeighbours call
        // scans every tile and contains is linear.
        clearedPositions.add(firstClick);
        ArrayList<LevelTile> neighbours = getNeighbours(firstClick);
        for (LevelTile tile : neighbours) {
            if (clearedPositions.contains(tile)) {
                continue;
            }
            // 继续
            collectLinked(tile, clearedPositions);
        }
    }

    /**
     * 填充空位
     */
    public void fillEmptySlots() {
        // 同步已有方块的位置
        syncPendingTiles();

        // With no tile types nothing is dropped, although the existing tiles have already been
        // shifted above.
        int typeLen = tileTypes.size();
        if (typeLen <= 0) {
            return;
        }
        for (int i = 0; i < pendingTileRows.size(); i++) {
            ArrayList<LevelTile> pendingTiles = pendingTileRows.valueAt(i);
            // Pairs lists by index, which relies on both maps holding the same keys as built in
            // layoutBoard.
            ArrayList<LevelTile> values = tileRows.valueAt(i);
            // 排序，因为填充的方块从顶部掉落
            sortTiles(pendingTiles, false);
            sortTiles(values, false);
            // The snapshot keeps tiles added in this loop out of the occupancy check.
            ArrayList<LevelTile> copyList = AppUtils.cast(values.clone());
            int count = 0;
            for (LevelTile tile : pendingTiles) {
                boolean valid = true;
                for (LevelTile temp : copyList) {
                    // A slot counts as taken when a tile in the snapshot has the same column and
                    // row.
                    if (tile.column == temp.column && tile.row == temp.row) {
                        valid = false;
                        break;
                    }
                }
                if (!valid) { // 已有方块则跳过
                    continue;
                }
                count++;
                // 随机改变
                int dropType = random.nextInt(typeLen);
                LevelTile template = tileTypes.get(dropType);
                LevelTile newValue = new LevelTile(tile); // 注意 newValue 需要创建新的
                newValue.image = template.image;
                newValue.type = template.type;
                // count staggers new tiles upward by whole cells: with cellSize 50 the first new
                // tile in a list starts at baseY − 50 and the second at baseY − 100, so they begin
                // stacked above the board.
                newValue.currentY = newValue.baseY - newValue.cellSize * count;
                // Only the vertical start is offset; horizontally the tile starts at its target.
                newValue.currentX = newValue.targetX;
                values.add(newValue);
            }
        }
    }

    /**
     * 查找连通的方块
     *
     * @param firstClick      用户点击的方块
     */
    public ArrayList<LevelTile> getLinkedTiles(LevelTile firstClick) {
        ArrayList<LevelTile> result = new ArrayList<>();
        collectLinked(firstClick, result);
        return result;
    }

    /**
     * 通过屏幕点击查找对应的方块
     */
    public LevelTile findTileAt(int x, int y) {
        // Returns the first tile, in map key order, whose containsPoint accepts the point, or null
        // for a miss.
        for (int i = 0; i < tileRows.size(); i++) {
            ArrayList<LevelTile> tiles = tileRows.valueAt(i);
            for (LevelTile tile : tiles) {
                if (tile.containsPoint(x, y)) {
                    return tile;
                }
            }
        }
        return null;
    }

    /**
     * 查找第一个特殊方块
     */
    public LevelTile findMovableTile() {
        // Returns the first tile whose isBonus is true, or null when there is none.
        for (int i = 0; i < tileRows.size(); i++) {
            ArrayList<LevelTile> tiles = tileRows.valueAt(i);
            for (LevelTile tile : tiles) {
                if (tile.isBonus()) {
                    return tile;
                }
            }
        }
        return null;
    }

    /**
     * 获取上下左右相邻的同类型方块
     */
    public final ArrayList<LevelTile> getNeighbours(LevelTile firstValue) {
        ArrayList<LevelTile> result = new ArrayList<>();
        // Neighbours are tiles of the same type one step away in column with the same row, or one
        // step in row with the same column; diagonals are excluded, and the whole board is scanned
        // on each call.
        int minusLen = 1;
        int minC = firstValue.column - minusLen;
        int minR = firstValue.row - minusLen;
        int plusLen = 1;
        int maxC = firstValue.column + plusLen;
        int maxR = firstValue.row + plusLen;
        for (int k = 0; k < tileRows.size(); k++) {
            ArrayList<LevelTile> tiles = tileRows.valueAt(k);
            for (LevelTile value : tiles) {
                if (value.type != firstValue.type) {
                    continue;
                }
                if (value.column == minC && value.row == firstValue.row) {
                    result.add(value);
                    continue;
                }
                if (value.column == maxC && value.row == firstValue.row) {
                    result.add(value);
                    continue;
                }
                if (value.row == minR && value.column == firstValue.column) {
                    result.add(value);
                    continue;
                }
                if (value.row == maxR && value.column == firstValue.column) {
                    result.add(value);
                }
            }
        }
        return result;
    }

    public final boolean isBlocked(int column, int row) {
        ArrayList<SkipRule> blocks = this.level.items;
        for (SkipRule rule : blocks) {
            // A cell is blocked when a SkipRule of the current level has count equal to the first
            // argument and blockId equal to the second.
            if (rule.count == column && rule.blockId == row) {
                return true;
            }
        }
        return false;
    }

    /**
     * 随机产生一个
     */
    public void spawnSpecialTile() {
        // 包括行，列
        int specialType = 7;
        // nextInt(10) gives 0–9, so the five even values pick type 6 and the odd ones keep type 7.
        if (random.nextInt(10) % 2 == 0) {
            specialType = 6;
        }
        ArrayList<LevelTile> toUp = new ArrayList<>();
        for (int k = 0; k < tileRows.size(); k++) {
            ArrayList<LevelTile> tiles = tileRows.valueAt(k);
            for (LevelTile tile : tiles) {
                if (tile.isBonus()) {
                    continue;
                }
                // Only tiles whose isBonus is false are candidates, so an existing bonus tile is
                // never overwritten.
                toUp.add(tile);
            }
        }
        if (!toUp.isEmpty()) {
            // 随机产生一个
            LevelTile randomTile = toUp.get(random.nextInt(toUp.size()));
            // When the board is empty or every tile is a bonus tile, nothing changes.
            setTileType(randomTile, specialType);
        }
    }

    public final void syncPendingTiles() {
        for (int k = 0; k < pendingTileRows.size(); k++) {
            ArrayList<LevelTile> pendingTiles = pendingTileRows.valueAt(k);
            ArrayList<LevelTile> values = tileRows.valueAt(k);
            // Lists whose tile count already matches their slot count are left alone; lists are
            // paired by index as in fillEmptySlots.
            if (pendingTiles.size() != values.size()) {
                sortTiles(pendingTiles, false);
                sortTiles(values, false);
                ArrayList<LevelTile> copyList = AppUtils.cast(values.clone());
                // Both lists are sorted by row descending and matched from the largest row: slots
                // at rows 8, 7, 6, 5 with tiles at 8, 6, 5 keep the row-8 tile, move the row-6
                // tile to slot 7 and the row-5 tile to slot 6, and the last slot gets none.
                for (LevelTile tile : pendingTiles) {
                    // 取下一个剩余的方块
                    if (copyList.isEmpty()) {
                        continue;
                    }
                    LevelTile value = copyList.get(0);
                    // A tile already at or below the slot's row keeps its place and is matched to
                    // that slot.
                    if (value.row >= tile.row) {
                        // 已在该位置，无需移动
                        copyList.remove(value);
                        continue;
                    }
                    value.moveTo(tile.column, tile.row);
                    copyList.remove(value);
                }
            }
        }
    }

    /**
     * 更换方块类型
     */
    public void setTileType(LevelTile value, int type) {
        // The image is swapped together with the type, taken from getTileDrawable's resource for
        // that type.
        value.type = type;
        // 设置背景
        value.image = ResourceUtil.getBitmapFromRes(getTileDrawable(type));
    }

    /**
     * 按列或行降序排序
     */
    public final void sortTiles(ArrayList<LevelTile> list, final boolean x) {
        // Comparing rhs against lhs gives descending order; x false sorts by row and x true by
        // column, e.g. rows 2, 5, 3 become 5, 3, 2.
        Collections.sort(list, new Comparator<LevelTile>() {
            @Override
            public int compare(LevelTile lhs, LevelTile rhs) {
                int left = rhs.column;
                int right = lhs.column;
                if (!x) {
                    left = rhs.row;
                    right = lhs.row;
                }
                return left - right;
            }
        });
    }

    public void updateTileImages() {
        // Rebuilds each template's image from the sample of the same type, with corners at 20% of
        // the piece size, then copies the template image to every board tile of that type; when
        // several match, the last one wins.
        ArrayList<LevelTile> tileList = GameManager.buildAdapterItems();
        for (LevelTile tile : tileTypes) {
            int itemSize = tile.pieceSize;
            int corners = (int) (itemSize * 0.2f);
            for (LevelTile bitmap : tileList) {
                if (tile.type == bitmap.type) {
                    tile.image = IconUtils.createRoundedBitmap(bitmap.image, itemSize, corners);
                }
            }
        }
        for (int i = 0; i < tileRows.size(); i++) {
            ArrayList<LevelTile> tiles = tileRows.valueAt(i);
            for (LevelTile tile : tiles) {
                for (LevelTile bitmap : tileTypes) {
                    if (tile.type == bitmap.type) {
                        tile.image = bitmap.image;
                    }
                }
            }
        }
    }

    public void layoutBoard(final int boardSize, int padding) {
        ArrayList<LevelTile> sampleList = GameManager.buildAdapterItems();
        // For boardSize 1000: cellSize is 111, padding 0 (the passed value is replaced by half the
        // 1-pixel remainder), pieceSize 99 and corners 19.
        final int cellSize = boardSize / 9;
        padding = (boardSize % 9) / 2;
        int pieceSize = (int) (cellSize * 0.9f);
        int corners = (int) (pieceSize * 0.2f);
        // Centers the used grid: with level.rows 7 and cellSize 111, baseX is 2 × 111 / 2 + 0 =
        // 111.
        int baseX = (9 - level.rows) * cellSize / 2 + padding;
        int baseY = (9 - level.cols) * cellSize / 2 + padding;
        // Speed scales with board size, e.g. 1.0 for a 1000-pixel board.
        float speed = (boardSize * 1.0f) / 1000.0f;
        // All three collections are cleared, so calling layoutBoard again discards the previous
        // board.
        tileRows.clear();
        pendingTileRows.clear();
        tileTypes.clear();
        // An empty mineIndexes uses every sample type; otherwise the listed types are taken in
        // order, each matched to the first sample of that type, and an index with no sample adds
        // nothing.
        if (level.mineIndexes.isEmpty()) {
            tileTypes.addAll(sampleList);
        } else {
            for (Integer index : level.mineIndexes) {
                for (LevelTile bitmap : sampleList) {
                    if (bitmap.type == index) {
                        tileTypes.add(bitmap);
                        break;
                    }
                }
            }
        }
        for (LevelTile tile : tileTypes) {
            tile.pieceSize = pieceSize;
            tile.cellSize = cellSize;
            tile.baseX = baseX;
            tile.baseY = baseY;
            // 缩放并截取圆角
            tile.image = IconUtils.createRoundedBitmap(tile.image, pieceSize, corners);
        }

        // 这里先摆放位置
        int itemCount = tileTypes.size();
        // With no templates the boards stay empty; returning here also keeps nextInt below from
        // being called with a zero bound, which throws.
        if (itemCount <= 0) {
            return;
        }
        for (int row = 0; row < level.rows; row++) {
            for (int col = level.cols - 1; col >= 0; col--) {
                // 跳过被阻挡的格子
                if (isBlocked(row, col)) {
                    continue;
                }
                // 随机填充
                int itemIndex = random.nextInt(itemCount);
                LevelTile template = tileTypes.get(itemIndex);
                // Each cell needs its own object, since moves and type changes are made on the
                // tile itself.
                LevelTile item = new LevelTile(template); // 注意:需要创建新的对象
                item.update(row, col, cellSize, pieceSize, baseX, baseY);
                item.speed = speed;
                // 最终摆放位置
                ArrayList<LevelTile> values = tileRows.get(row);
                if (values == null) {
                    values = new ArrayList<>();
                    tileRows.put(row, values);
                }
                values.add(item);

                // 记录目标位置，用于填充时对齐
                LevelTile slot = new LevelTile();
                slot.update(row, col, cellSize, pieceSize, baseX, baseY);
                slot.speed = speed;
                ArrayList<LevelTile> pendingTiles = pendingTileRows.get(row);
                if (pendingTiles == null) {
                    pendingTiles = new ArrayList<>();
                    pendingTileRows.put(row, pendingTiles);
                }
                pendingTiles.add(slot);
            }
        }

    }

    /**
     * Returns the live map, so changes made by callers affect the board.
     */
    public SparseArray<ArrayList<LevelTile>> getTileRows() {
        return tileRows;
    }

    public SparseArray<ArrayList<LevelTile>> getPendingTileRows() {
        return pendingTileRows;
    }

    /**
     * Maps type 8, type 6 and every other type to three drawable resource ids.
     */
    public final int getTileDrawable(int type) {
        if (type == 8) {
            return 2131165525;
        }
        if (type == 6) {
            return 2131165527;
        }
        return 2131165526;
    }

    /**
     * 一次性可以合并，最高可以到达 8
     */
    public final int getMergeLevel(int repeatSize) {
        // Group sizes map to types: 7 or more gives 8, 6 gives 6, 5 gives 7, and fewer gives 0,
        // meaning no merge.
        int newType = 0;
        if (repeatSize >= 7) {
            newType = 8;
        } else if (repeatSize >= 6) {
            newType = 6;
        } else if (repeatSize >= 5) {
            newType = 7;
        }
        return newType;
    }

    public void setLevel(GameLevel level) {
        this.level = level;
    }
}
