/*
 * Keeps process-wide game state in static fields: the chosen shortcut icons, which saveShortcuts
 * trims to five with distinct block types 1 to 5, and the levels with their progress. Shortcuts
 * are rebuilt from saved icon rows and the launcher activities that PackageManager reports, and
 * levels from LevelParser plus saved level rows. Each loader gives ThreadUtils.execute one
 * Runnable that reads and one that publishes the result and sets a loaded flag. Database writes
 * are posted to the work thread, while coins, bomb counts and sound switches live in
 * LauncherStore.
 */
package game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.SparseArray;

import app.file.FileUtils;
import app.iconstore.LauncherStore;
import app.thread.ThreadUtils;
import app.wallpaper.IconUtils;

import com.galreria.ads.AdsController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameManager {
    public static final int cellSize = AdsController.nextRequestCode();
    public static final int cellGap = AdsController.nextRequestCode();

    /**
     * Type 8, the around bomb, is worth 200; every other type, including the line bombs 6 and 7,
     * gives 150.
     */
    public static int getBonusForType(int type) {
        return isAroundBombType(type) ? 200 : 150;
    }

    /**
     * addCoins multiplies this value: 50 for a reward, 20 otherwise.
     */
    public static int getCoinDelta(boolean fromReward) {
        return fromReward ? 50 : 20;
    }

    public static int maxShortcuts() {
        return 5;
    }
    /**
     * Shared list that saveShortcuts clears and refills in place. Holders of this reference see
     * those changes, while snapshotShortcuts copies do not.
     */
    public static final ArrayList<GameIcon> shortcuts = new ArrayList<>(5);
    /**
     * Levels in ascending order, as loadLevels returns them; loadLevelsAsync replaces the contents
     * in place.
     */
    public static final ArrayList<GameLevel> levels = new ArrayList<>();
    /**
     * Once these flags are true, the load methods skip reading and return copies of the cached
     * lists.
     */
    public static boolean shortcutsLoaded = false;
    public static boolean levelsLoaded = false;

    public interface IconsCallback {
        void onShortcutsLoaded(ArrayList<GameIcon> icons);
    }

    public interface LevelsCallback {
        void onLevelsLoaded(ArrayList<GameLevel> levels);
    }

    public static boolean isReady() {
        return shortcutsLoaded && levelsLoaded;
    }

    /**
     * Returns the smallest block type from 1 to 5 that no shortcut holds, or 0 when all five are
     * taken; with shortcuts holding 1 and 3 it returns 2. It reads the live list, so in
     * normalizeBlockTypes each assignment is seen by the next call.
     */
    public static int findNextFreeBlockType() {
        for (int type = 1; type <= maxShortcuts(); type++) {
            boolean used = false;
            for (int j = 0; j < shortcuts.size(); j++) {
                if (shortcuts.get(j).blockType == type) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return type;
            }
        }
        return 0;
    }

    /**
     * Makes one tile per shortcut, in list order, carrying its bitmap and block type.
     */
    public static ArrayList<LevelTile> buildAdapterItems() {
        ArrayList<LevelTile> data = new ArrayList<>(shortcuts.size());
        for (GameIcon icon : shortcuts) {
            LevelTile tile = new LevelTile();
            tile.image = icon.icon;
            tile.type = icon.blockType;
            data.add(tile);
        }
        return data;
    }

    /**
     * kind must be set before setLevel, because setLevel only computes the required score for a
     * non-default kind. Here level 1 gets score 500 on a 9 by 9 grid.
     */
    public static GameLevel createDefaultLevel() {
        GameLevel level = new GameLevel();
        level.kind = 1;
        level.blockType = 0;
        level.setLevel(1);
        level.cellHeight = 20;
        level.cellWidth = 20;
        level.rows = 9;
        level.cols = 9;
        return level;
    }

    /**
     * Linear search by level number; returns null when the list is empty or has no such level.
     */
    public static GameLevel findLevel(int levelNumber) {
        if (levels.isEmpty()) {
            return null;
        }
        for (GameLevel level : levels) {
            if (level.level == levelNumber) {
                return level;
            }
        }
        return null;
    }

    private static final String KEY_COIN_NUMBER = "game_coin_number";
    private static final String KEY_BOOM_NUM_VERTICAL = "game_boom_num_vertical";
    private static final String KEY_BOOM_NUM_HORIZONTAL = "game_boom_num_horizontal";
    private static final String KEY_BOOM_NUM_AROUND = "game_boom_num_around";
    private static final String KEY_COIN_REWARD_TIME = "game_coin_reward_time";
    private static final String KEY_EFFECT = "game_effect";
    private static final String KEY_MUSIC = "game_music";
    private static final String KEY_BLOCK_INIT = "game_block_init";

    public static boolean isBlockInit(Context c) {
        return LauncherStore.getBoolean(c, KEY_BLOCK_INIT, false);
    }

    public static void setBlockInit(Context c, boolean flag) {
        LauncherStore.setBoolean(c, KEY_BLOCK_INIT, flag);
    }

    /**
     * Adds the per-source amount times multiplier to the stored count. Starting from 400, with
     * fromReward true and multiplier 2, the new count is 400 + 50 * 2 = 500.
     */
    public static void addCoins(Context c, int multiplier, boolean fromReward) {
        int current = getCoinNumber(c);
        int delta = getCoinDelta(fromReward) * multiplier;
        setCoinNumber(c, current + delta);
    }

    public static int getCoinNumber(Context c) {
        return LauncherStore.getInt(c, KEY_COIN_NUMBER, 400);
    }

    public static int getMaxCoins() {
        return 200;
    }

    public static void setCoinNumber(Context c, int n) {
        LauncherStore.setInt(c, KEY_COIN_NUMBER, n);
    }

    /**
     * Chooses the store key and default by bomb type: 8 reads the around count (default 1), and 6
     * and 7 read the vertical and horizontal counts (default 2 each). Any other type skips the
     * store and returns 0.
     */
    public static int getBoomNum(Context c, int type) {
        int defaultVal = 0;
        String key = null;
        if (isAroundBombType(type)) {
            key = KEY_BOOM_NUM_AROUND;
            defaultVal = 1;
        } else if (isVerticalBombType(type)) {
            key = KEY_BOOM_NUM_VERTICAL;
            defaultVal = 2;
        } else if (isHorizontalBombType(type)) {
            key = KEY_BOOM_NUM_HORIZONTAL;
            defaultVal = 2;
        }
        if (key != null) {
            return LauncherStore.getInt(c, key, defaultVal);
        }
        return defaultVal;
    }

    /**
     * Types other than 6, 7 and 8 have no key, so the call stores nothing.
     */
    public static void setBoomNum(Context c, int type, int n) {
        String key = null;
        if (isAroundBombType(type)) {
            key = KEY_BOOM_NUM_AROUND;
        } else if (isVerticalBombType(type)) {
            key = KEY_BOOM_NUM_VERTICAL;
        } else if (isHorizontalBombType(type)) {
            key = KEY_BOOM_NUM_HORIZONTAL;
        }
        if (key != null) {
            LauncherStore.setInt(c, key, n);
        }
    }

    public static boolean isEffectEnabled(Context c) {
        return LauncherStore.getBoolean(c, KEY_EFFECT, true);
    }

    public static void setEffectEnabled(Context c, boolean flag) {
        LauncherStore.setBoolean(c, KEY_EFFECT, flag);
    }

    public static boolean isMusicEnabled(Context c) {
        return LauncherStore.getBoolean(c, KEY_MUSIC, true);
    }

    public static void setMusicEnabled(Context c, boolean flag) {
        LauncherStore.setBoolean(c, KEY_MUSIC, flag);
    }

    /**
     * ArrayList.clone is shallow, so the caller gets its own list while the GameIcon objects stay
     * shared with the static list.
     */
    public static ArrayList<GameIcon> snapshotShortcuts() {
        return (ArrayList<GameIcon>) shortcuts.clone();
    }

    /**
     * Same shallow copy for levels: a GameLevel changed through the copy also changes the cached
     * level.
     */
    public static ArrayList<GameLevel> snapshotLevels() {
        return (ArrayList<GameLevel>) levels.clone();
    }

    public static void setCoinRewardTime(Context c, long time) {
        LauncherStore.setLong(c, KEY_COIN_REWARD_TIME, time);
    }

    /**
     * Builds the full launcher app list for picking shortcuts, with saved choices marked selected.
     * The second Runnable reads iconList, so it depends on ThreadUtils.execute running it after
     * the first has filled the list. It seeds the shortcut list only while that list is still
     * empty, and the callback receives every app, selected or not.
     */
    public static void loadIconsAsync(final Context context, final IconsCallback callback) {
        final ArrayList<GameIcon> iconList = new ArrayList<>();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                GameManager.fillAppList(context, iconList);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (GameManager.getShortcuts().isEmpty()) {
                    for (GameIcon icon : iconList) {
                        if (icon.selected) {
                            GameManager.getShortcuts().add(icon);
                        }
                    }
                }
                if (callback != null) {
                    callback.onShortcutsLoaded(iconList);
                }
            }
        });
    }

    /**
     * Returns a copy of the cached shortcuts at once when they are already loaded. Otherwise the
     * loaded flag is set before saveShortcuts runs, so it is set even when saveShortcuts ignores a
     * list of fewer than five icons.
     */
    public static void loadShortcutsAsync(final Context context, final IconsCallback callback) {
        if (shortcutsLoaded) {
            if (callback != null) {
                callback.onShortcutsLoaded(snapshotShortcuts());
            }
            return;
        }
        final ArrayList<GameIcon> iconList = new ArrayList<>();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                GameManager.loadShortcutsInto(context, iconList);
            }
        }, new Runnable() {
            @Override
            public void run() {
                GameManager.setShortcutsLoaded(true);
                GameManager.saveShortcuts(context, iconList);
                if (callback != null) {
                    callback.onShortcutsLoaded(snapshotShortcuts());
                }
            }
        });
    }

    /**
     * Follows the same pattern for levels: the first Runnable reads and merges the levels, and the
     * second replaces the static list and reports a copy.
     */
    public static void loadLevelsAsync(final Context context, final LevelsCallback callback) {
        if (levelsLoaded) {
            if (callback != null) {
                callback.onLevelsLoaded(snapshotLevels());
            }
            return;
        }
        final ArrayList<GameLevel> result = new ArrayList<>();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                result.addAll(GameManager.readLevels(context));
            }
        }, new Runnable() {
            @Override
            public void run() {
                GameManager.setLevelsLoaded(true);
                GameManager.getLevels().clear();
                GameManager.getLevels().addAll(result);
                if (callback != null) {
                    callback.onLevelsLoaded(snapshotLevels());
                }
            }
        });
    }

    /**
     * Updates or inserts one level result on the work thread, using a database object made only
     * for this task.
     */
    public static void saveLevelsToDatabase(final Context context, final GameLevel level) {
        ThreadUtils.postToThread(ThreadUtils.THREAD_TYPE_WORK, new Runnable() {
            @Override
            public void run() {
                GameDatabase db = new GameDatabase();
                db.saveLevelRow(context, level);
                db.close();
            }
        });
    }

    /**
     * Sorts in ascending level order, which lets loadLevels mark the lowest unpassed level as
     * Playing.
     */
    public static void sortLevels(ArrayList<GameLevel> list) {
        Collections.sort(list, new Comparator<GameLevel>() {
            @Override
            public int compare(GameLevel o1, GameLevel o2) {
                return o1.level - o2.level;
            }
        });
    }

    private static boolean isVerticalBombType(int type) {
        return type == 6;
    }

    private static boolean isHorizontalBombType(int type) {
        return type == 7;
    }

    private static boolean isAroundBombType(int type) {
        return type == 8;
    }

    public static ArrayList<GameIcon> getShortcuts() {
        return shortcuts;
    }

    public static ArrayList<GameLevel> getLevels() {
        return levels;
    }

    public static boolean setShortcutsLoaded(boolean flag) {
        shortcutsLoaded = flag;
        return flag;
    }

    public static boolean setLevelsLoaded(boolean flag) {
        levelsLoaded = flag;
        return flag;
    }

    /**
     * Replaces the shortcuts only when at least five icons are given; shorter lists leave both
     * memory and database unchanged. After trimming and fixing block types, the work thread clears
     * the table and saves a copy. Because saveIcon deletes unselected icons, only icons with
     * selected set end up stored.
     */
    public static void saveShortcuts(final Context context, ArrayList<GameIcon> icons) {
        if (icons.size() < maxShortcuts()) {
            return;
        }

        shortcuts.clear();
        shortcuts.addAll(icons);
        normalizeBlockTypes();
        // Copying keeps the later write independent of changes to the list's membership before the
        // work thread runs; the icons themselves are still shared.
        final ArrayList<GameIcon> snapshot = snapshotShortcuts();
        ThreadUtils.postToThread(ThreadUtils.THREAD_TYPE_WORK, new Runnable() {
            @Override
            public void run() {
                GameDatabase db = new GameDatabase();
                db.clearIcons(context);
                db.saveIcons(context, snapshot);
                db.close();
            }
        });
    }

    public static void loadShortcutsInto(Context context, ArrayList<GameIcon> icons) {
        GameManager.restoreShortcuts(context, icons);
    }

    public static void fillAppList(Context context, ArrayList<GameIcon> icons) {
        GameManager.scanAllApps(context, icons);
    }

    /**
     * Example: block types [2, 2, 0, 7, 3] become [2, 0, 0, 7, 3] after the duplicate pass. The
     * last loop then gives index 1 type 1, index 2 type 4 and index 3 type 5, ending as [2, 1, 4,
     * 5, 3].
     */
    public static void normalizeBlockTypes() {
        // Drops entries past the fifth, removing from the end backwards.
        if (shortcuts.size() > maxShortcuts()) {
            for (int i = shortcuts.size() - 1; i >= maxShortcuts(); i--) {
                shortcuts.remove(i);
            }
        }
        int n = shortcuts.size();
        // Later duplicates lose their block type and get a free one below
        for (int i = 0; i < n; i++) {
            GameIcon info1 = shortcuts.get(i);
            for (int j = i + 1; j < n; j++) {
                GameIcon info2 = shortcuts.get(j);
                if (info2.blockType == info1.blockType) {
                    info2.blockType = 0;
                }
            }
        }
        for (int i = 0; i < n; i++) {
            GameIcon info1 = shortcuts.get(i);
            if (!info1.hasValidBlock()) {
                info1.blockType = findNextFreeBlockType();
            }
        }
    }

    /**
     * Builds a package-type icon for a launcher activity; selected stays false and blockType stays
     * 0 until the caller sets them.
     */
    public static GameIcon createIcon(Context context, PackageManager pm, ResolveInfo resolveInfo) {
        GameIcon info1 = new GameIcon();
        info1.packageName = resolveInfo.activityInfo.packageName;
        info1.activityName = resolveInfo.activityInfo.name;
        info1.icon = IconUtils.createIconBitmap(context, resolveInfo.loadIcon(pm));
        info1.setPackageType();
        return info1;
    }

    /**
     * Lists every launcher activity as an icon. If saved rows exist, an app is selected and takes
     * the stored block type when a saved entry matches its package and activity name; with several
     * matches the last one wins. With no saved rows and no first run recorded yet, the first five
     * apps are selected with block types 1 to 5 and saved at once. The first-run flag is set
     * before the loop, so this seeding happens once.
     */
    public static void scanAllApps(Context context, ArrayList<GameIcon> result) {
        GameDatabase db = new GameDatabase();
        ArrayList<GameIcon> gameInfos = db.readIcons(context);
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> allApps = pm.queryIntentActivities(mainIntent, 0);
        boolean wasInit = isBlockInit(context);
        setBlockInit(context, true);
        int index = 1;
        for (ResolveInfo resolveInfo : allApps) {
            GameIcon info1 = createIcon(context, pm, resolveInfo);
            info1.selected = false;
            if (!gameInfos.isEmpty()) {
                for (GameIcon mine : gameInfos) {
                    if (mine.packageName.equals(resolveInfo.activityInfo.packageName)
                            && mine.activityName.equals(resolveInfo.activityInfo.name)) {
                        info1.selected = true;
                        info1.blockType = mine.blockType;
                    }
                }
            } else if (!wasInit && result.size() < GameManager.maxShortcuts()) {
                info1.selected = true;
                info1.blockType = index;
                index++;
                db.saveIcon(context, info1);
            }
            result.add(info1);
        }
        db.close();
    }

    /**
     * Rebuilds the shortcut list. If the first run is already recorded and saved rows exist, each
     * saved entry is kept only if it still resolves: a package entry needs a matching launcher
     * activity that is enabled, and then gets its icon reloaded and keeps its stored block type.
     * Otherwise the first five enabled launcher apps are taken with block types 1 to 5. Any
     * shortfall is filled from the front of the remaining apps.
     */
    public static void restoreShortcuts(Context context, ArrayList<GameIcon> result) {
        GameDatabase db = new GameDatabase();
        ArrayList<GameIcon> gameInfos = db.readIcons(context);
        db.close();
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> allApps = pm.queryIntentActivities(mainIntent, 0);
        boolean wasInit = isBlockInit(context);
        setBlockInit(context, true);
        if (wasInit && !gameInfos.isEmpty()) {
            for (GameIcon mine : gameInfos) {
                // Entries that are not packages are kept only when FileUtils.exists accepts their
                // iconPath.
                if (!mine.isPackageEntry()) {
                    if (FileUtils.exists(mine.iconPath)) {
                        mine.selected = true;
                        result.add(mine);
                    }
                    continue;
                }
                for (ResolveInfo info0 : allApps) {
                    if (mine.packageName.equals(info0.activityInfo.packageName)
                            && mine.activityName.equals(info0.activityInfo.name)) {
                        if (info0.activityInfo.enabled) {
                            mine.selected = true;
                            mine.icon = IconUtils.createIconBitmap(context, info0.loadIcon(pm));
                            result.add(mine);
                            // Removing the matched app stops the top-up below from adding it
                            // again. The break right after ends the for-each before it can step
                            // over the changed list.
                            allApps.remove(info0);
                        }
                        // A disabled match still settles this saved row, so the search stops
                        // without adding it.
                        break;
                    }
                }
            }
        } else {
            int index = 1;
            for (ResolveInfo info0 : allApps) {
                if (info0.activityInfo.enabled) {
                    GameIcon mine = createIcon(context, pm, info0);
                    mine.selected = true;
                    mine.blockType = index;
                    result.add(mine);
                    index++;
                    if (result.size() >= GameManager.maxShortcuts()) {
                        break;
                    }
                }
            }
        }
        // Top up with the first remaining apps until there are enough shortcuts
        if (result.size() < GameManager.maxShortcuts()) {
            int needCount = GameManager.maxShortcuts() - result.size();
            for (int i = 0; i < needCount; i++) {
                // Top-up icons keep blockType 0. When this list goes through saveShortcuts,
                // normalizeBlockTypes gives them free types.
                ResolveInfo info = allApps.remove(0);
                GameIcon mine = createIcon(context, pm, info);
                mine.selected = true;
                result.add(mine);
            }
        }
    }

    public static ArrayList<GameLevel> readLevels(Context context) {
        return loadLevels(context);
    }

    /**
     * A level with a saved row takes its stars and becomes Passed; the saved score is not copied.
     * Then the first level still Unpassed, in ascending order, becomes Playing. If the parsed
     * levels start Unpassed, as the GameLevel constructors set, then levels 1 to 5 with saved rows
     * for 1 and 2 end as Passed, Passed, Playing, Unpassed, Unpassed.
     */
    public static ArrayList<GameLevel> loadLevels(Context context) {
        ArrayList<GameLevel> result = LevelParser.loadLevels(context);
        sortLevels(result);
        GameDatabase db = new GameDatabase();
        SparseArray<GameLevel> valueList = db.readLevelRows(context);
        db.close();
        if (valueList.size() > 0) {
            for (int i = 0; i < valueList.size(); i++) {
                GameLevel gameValue = valueList.valueAt(i);
                for (GameLevel level : result) {
                    if (level.level == gameValue.level) {
                        level.stars = gameValue.stars;
                        level.status = GameLevel.LevelStatus.Passed;
                        break;
                    }
                }
            }
        }
        for (GameLevel level : result) {
            if (level.status == GameLevel.LevelStatus.Unpassed) {
                level.status = GameLevel.LevelStatus.Playing;
                break;
            }
        }
        return result;
    }

}
