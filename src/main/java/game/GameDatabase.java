/*
 * Stores shortcut icons and level results in a local SQLite database with two tables, one row per
 * icon and one per level. Each public read or write first calls openDatabase, which lazily builds
 * the helper and a writable handle, then works while holding the static lock. The find helpers
 * take no lock themselves and run inside a caller that already holds it. Most errors are
 * swallowed, so callers see an empty list, a -1 id or a skipped write instead of an exception.
 * GameManager creates a new instance for each unit of work and calls close when done.
 */
package game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.SparseArray;

import app.thread.StringUtils;

import java.util.ArrayList;

public class GameDatabase {
    private static final String DATABASE_NAME = "game.db";
    private static final int DATABASE_VERSION = 2;

    private static final String TABLE_ICON = "game_icon";
    private static final String TABLE_LEVEL = "game_level";

    private static final String COL_PK_NAME = "pk_name";
    private static final String COL_ACTIVITY = "activity_name";
    private static final String COL_APK_PATH = "path";
    private static final String COL_ICON_PATH = "icon_path";
    private static final String COL_TYPE = "type";
    private static final String COL_BLOCK_TYPE = "block_type";
    private static final String COL_LEVEL = "level";
    private static final String COL_SCORE = "score";
    private static final String COL_STARS = "stars";

    /**
     * Column order here does not matter to readIcons, which looks each column up by name.
     */
    public static final String[] QUERY_ICON_COLUMNS = new String[]{COL_PK_NAME, COL_ACTIVITY, COL_APK_PATH,
            COL_ICON_PATH, COL_TYPE, COL_BLOCK_TYPE};
    public static final String[] QUERY_LEVEL_COLUMNS = new String[]{COL_LEVEL, COL_SCORE, COL_STARS};

    /**
     * Static, so every GameDatabase instance in the process serializes on the same monitor even
     * though each has its own database and helper.
     */
    public static final Object lock = new Object();
    public SQLiteDatabase database;
    public DatabaseHelper helper;

    /**
     * Creation runs only while either field is null, so repeated calls reuse the open handle. A
     * failure is swallowed and can leave database null, which every caller checks before using it.
     * The helper is given the application context rather than the context passed in.
     */
    public final void openDatabase(Context c) {
        c = c.getApplicationContext();
        synchronized (lock) {
            if (helper == null || database == null) {
                try {
                    helper = new DatabaseHelper(c);
                    database = helper.getWritableDatabase();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Reads every stored icon row and returns each one as a selected GameIcon. A row is dropped
     * when it cannot identify its entry: a package entry with a blank package or activity name, or
     * a file entry with a blank iconPath. On an error, the rows gathered so far are returned.
     */
    public ArrayList<GameIcon> readIcons(Context c) {
        openDatabase(c);
        ArrayList<GameIcon> list = new ArrayList<GameIcon>();
        synchronized (lock) {
            if (database == null) {
                return list;
            }
            try {
                GameIcon info;
                Cursor cursor = database.query(TABLE_ICON, QUERY_ICON_COLUMNS, null, null, null, null, null);
                if (cursor == null) {
                    return list;
                }
                while (cursor.moveToNext()) {
                    info = new GameIcon();
                    info.packageName = cursor.getString(cursor.getColumnIndex(COL_PK_NAME));
                    info.activityName = cursor.getString(cursor.getColumnIndex(COL_ACTIVITY));
                    info.path = cursor.getString(cursor.getColumnIndex(COL_APK_PATH));
                    info.iconPath = cursor.getString(cursor.getColumnIndex(COL_ICON_PATH));
                    info.type = cursor.getInt(cursor.getColumnIndex(COL_TYPE));
                    info.blockType = cursor.getInt(cursor.getColumnIndex(COL_BLOCK_TYPE));
                    // Every row in the table counts as a chosen shortcut, because saveIcon deletes
                    // the rows of unselected icons instead of storing them.
                    info.selected = true;
                    if (info.isPackageEntry()) {
                        if (StringUtils.isBlank(info.packageName) || StringUtils.isBlank(info.activityName)) {
                            continue;
                        }
                    } else if (StringUtils.isBlank(info.iconPath)) {
                        continue;
                    }
                    list.add(info);
                }
                cursor.close();
                return list;
            } catch (Throwable ignored) {
            }
            return list;
        }
    }

    /**
     * Returns stored level results keyed by level number, with only level, score and stars filled.
     * If two rows share a level number, SparseArray.put keeps the one read last.
     */
    public SparseArray<GameLevel> readLevelRows(Context c) {
        openDatabase(c);
        SparseArray<GameLevel> list = new SparseArray<GameLevel>();
        synchronized (lock) {
            if (database == null) {
                return list;
            }
            try {
                GameLevel value;
                Cursor cursor = database.query(TABLE_LEVEL, QUERY_LEVEL_COLUMNS, null, null, null, null, null);
                if (cursor == null) {
                    return list;
                }
                while (cursor.moveToNext()) {
                    // False leaves the cells, items and mineIndexes lists null, since these
                    // objects only carry stored results.
                    value = new GameLevel(false);
                    value.level = cursor.getInt(cursor.getColumnIndex(COL_LEVEL));
                    value.score = cursor.getInt(cursor.getColumnIndex(COL_SCORE));
                    value.stars = cursor.getInt(cursor.getColumnIndex(COL_STARS));
                    list.put(value.level, value);
                }
                cursor.close();
                return list;
            } catch (Exception ignored) {
            }
            return list;
        }
    }

    /**
     * Writes each icon in turn. Each saveIcon call opens, locks and unlocks separately, so the
     * batch does not run as one transaction.
     */
    public void saveIcons(Context c, ArrayList<GameIcon> icons) {
        for (GameIcon info : icons) {
            saveIcon(c, info);
        }
    }

    /**
     * An unselected icon deletes its matching rows. A selected one updates the row found by
     * findIconId, or is inserted if none is found. The identity is package plus activity name for
     * package entries and path plus iconPath otherwise, the same pair findIconId matches on.
     */
    public void saveIcon(Context c, GameIcon icon) {
        openDatabase(c);
        synchronized (lock) {
            if (database == null) {
                return;
            }
            try {
                if (!icon.selected) {
                    if (icon.isPackageEntry()) {
                        database.delete(TABLE_ICON, COL_PK_NAME + "=? AND " + COL_ACTIVITY + "=?",
                                new String[]{icon.packageName, icon.activityName});
                    } else {
                        database.delete(TABLE_ICON, COL_APK_PATH + "=? AND " + COL_ICON_PATH + "=?",
                                new String[]{icon.path, icon.iconPath});
                    }
                    return;
                }
                // Runs while holding lock, which findIconId does not take itself.
                long id = findIconId(icon);
                if (id != -1) {
                    ContentValues values = iconValues(icon);
                    // The id is a long read from the database, so it is concatenated into the
                    // where clause instead of being bound.
                    database.update(TABLE_ICON, values, "_id=" + id, null);
                    return;
                }
                ContentValues values = iconValues(icon);
                database.insert(TABLE_ICON, null, values);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Maps the six stored fields; the bitmap and the selected flag are not persisted.
     */
    public final ContentValues iconValues(GameIcon info) {
        ContentValues values = new ContentValues();
        values.put(COL_PK_NAME, info.packageName);
        values.put(COL_ACTIVITY, info.activityName);
        values.put(COL_ICON_PATH, info.iconPath);
        values.put(COL_APK_PATH, info.path);
        values.put(COL_TYPE, info.type);
        values.put(COL_BLOCK_TYPE, info.blockType);
        return values;
    }

    /**
     * Removes every icon row; GameManager.saveShortcuts calls this before it rewrites the whole
     * set.
     */
    public void clearIcons(Context c) {
        openDatabase(c);
        synchronized (lock) {
            if (database == null) {
                return;
            }
            try {
                database.execSQL("DELETE FROM " + TABLE_ICON);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns the _id of the first row whose identity pair matches info. It returns -1 when there
     * is no database, no cursor, no match, or an error.
     */
    public long findIconId(GameIcon info) {
        if (database == null) {
            return -1;
        }
        long value = -1;
        try {
            Cursor cursor;
            if (info.isPackageEntry()) {
                cursor = database.query(TABLE_ICON, new String[]{BaseColumns._ID},
                        COL_PK_NAME + "=? AND " + COL_ACTIVITY + "=?",
                        new String[]{info.packageName, info.activityName}, null, null, null);
            } else {
                cursor = database.query(TABLE_ICON, new String[]{BaseColumns._ID},
                        COL_APK_PATH + "=? AND " + COL_ICON_PATH + "=?", new String[]{info.path, info.iconPath}, null,
                        null, null);
            }
            if (cursor == null) {
                return -1;
            }
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                value = cursor.getLong(0);
            }
            cursor.close();
        } catch (Throwable ignored) {
        }
        return value;
    }

    /**
     * Updates or inserts one level row by level number while holding lock. This method has no try
     * block, so an exception from update or insert reaches the caller.
     */
    public void saveLevelRow(Context c, GameLevel value) {
        openDatabase(c);
        synchronized (lock) {
            if (database == null) {
                return;
            }
            long id = findLevelId(value);
            if (id != -1) {
                ContentValues values = levelValues(value);
                database.update(TABLE_LEVEL, values, "_id=" + id, null);
                return;
            }
            ContentValues values = levelValues(value);
            database.insert(TABLE_LEVEL, null, values);
        }
    }

    public final ContentValues levelValues(GameLevel value) {
        ContentValues values = new ContentValues();
        values.put(COL_LEVEL, value.level);
        values.put(COL_SCORE, value.score);
        values.put(COL_STARS, value.stars);
        return values;
    }

    /**
     * Finds the _id of the first row for value.level, returning -1 in the same cases as
     * findIconId. It relies on the caller holding lock.
     */
    public long findLevelId(GameLevel value) {
        if (database == null) {
            return -1;
        }
        long id = -1;
        try {
            Cursor cursor = database.query(TABLE_LEVEL, new String[]{BaseColumns._ID}, COL_LEVEL + "=?",
                    new String[]{String.valueOf(value.level)}, null, null, null);
            if (cursor == null) {
                return -1;
            }
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        } catch (Throwable ignored) {
        }
        return id;
    }

    /**
     * Closes both handles but leaves the fields set. A later openDatabase on this instance sees
     * them as non-null and does not reopen them; GameManager builds a new instance for each unit
     * of work.
     */
    public void close() {
        synchronized (lock) {
            try {
                if (database != null) {
                    database.close();
                }
                if (helper != null) {
                    helper.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Creates both tables the first time game.db is opened.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createIconTable(db);
            createLevelTable(db);
        }

        /**
         * Empty, so opening a file with an older version only updates the stored version number
         * and keeps the existing tables and rows.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public final void createIconTable(SQLiteDatabase db) {
            // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid, which the find
            // methods read back through BaseColumns._ID.
            String sql = "CREATE TABLE " + TABLE_ICON + "(" + "_id INTEGER PRIMARY KEY," + COL_PK_NAME + " TEXT,"
                    + COL_ACTIVITY + " TEXT," + COL_ICON_PATH + " TEXT," + COL_APK_PATH + " TEXT," + COL_TYPE
                    + " INTEGER," + COL_BLOCK_TYPE + " INTEGER" + ");";
            db.execSQL(sql);
        }

        public final void createLevelTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + TABLE_LEVEL + "(" + "_id INTEGER PRIMARY KEY," + COL_LEVEL + " INTEGER,"
                    + COL_SCORE + " INTEGER," + COL_STARS + " INTEGER" + ");";
            db.execSQL(sql);
        }
    }

}
