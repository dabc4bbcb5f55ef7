/*
 * Keeps three kinds of selection in one SQLite database: app entries keyed by package and activity
 * name, photos keyed by icon path, and dock items keyed by their key. Every load and save first
 * calls ensureOpen, which lazily builds the helper and the writable database, and then does its
 * work under the static lock that close also takes. Saves are upserts that look up the row's _id
 * by its key, then update that row or insert a new one. Apps and photos that are no longer
 * selected are deleted instead, which is why loading marks every returned entry as selected.
 * Errors are swallowed and show up only as -1 ids, empty lists or rows left unchanged.
 */
package app.iconstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

import app.thread.StringUtils;

public class IconStore {
    static final String TABLE_APPS = "selected";
    static final String COLUMN_PK_NAME = "pk_name";
    static final String COLUMN_ACTIVITY_NAME = "activity_name";
    /**
     * Projection used by loadApps; it leaves out _id, so loaded entries carry no row id and later
     * saves find their row again by name.
     */
    public static final String[] appColumns = new String[] {
        IconStore.COLUMN_PK_NAME,
        IconStore.COLUMN_ACTIVITY_NAME
    };

    static final String TABLE_PHOTOS = "photo";
    static final String COLUMN_PHOTO_PATH = "path";
    static final String COLUMN_PHOTO_URI = "uri";
    static final String COLUMN_PHOTO_ICON_PATH = "icon_path";
    /**
     * Projection for loadPhotos; icon path is the only column that the lookup, delete and replace
     * queries match on.
     */
    public static final String[] photoColumns = new String[] {
        IconStore.COLUMN_PHOTO_PATH,
        IconStore.COLUMN_PHOTO_URI,
        IconStore.COLUMN_PHOTO_ICON_PATH
    };

    static final String TABLE_EMOJIS = "emoji";
    static final String COLUMN_EMOJI_ID = "emoji_id";
    /**
     * Holds 1 or 0 from the item's enabled flag; loadEmojis treats only 1 as enabled.
     */
    static final String COLUMN_EMOJI_SELECTED = "selected";
    static final String COLUMN_EMOJI_PK_NAME = "pk_name";
    static final String COLUMN_EMOJI_ACTIVITY_NAME = "activity_name";
    public static final String[] emojiColumns = new String[] {
        IconStore.COLUMN_EMOJI_ID,
        IconStore.COLUMN_EMOJI_SELECTED,
        IconStore.COLUMN_EMOJI_PK_NAME,
        IconStore.COLUMN_EMOJI_ACTIVITY_NAME,
    };

    /**
     * Both stay null until ensureOpen succeeds; each query method checks database for null and
     * then does nothing, or returns -1 or an empty list.
     */
    public SQLiteDatabase database;
    public IconDbOpenHelper helper;
    /**
     * Static, so every IconStore instance serializes its database work on this one monitor.
     */
    public static final Object lock = new Object();

    // =========================================================================

    public
    IconStore() {
    }

    public void
    close() {
        // Takes the same lock as loads and saves so that closing cannot overlap them; any failure
        // while closing is ignored.
        synchronized (lock) {
            try {
                if (this.database != null) {
                    this.database.close();
                }
                if (this.helper != null) {
                    this.helper.close();
                }
            } catch (Throwable e) {
            }
        }
    }

    // =========================================================================

    public long
    findAppRowId(AppEntry app) {
        // Returns the _id of the first row whose package and activity names both match, or -1 when
        // there is no database, no cursor or no match, or when the query throws; the save methods
        // call this while they already hold the lock.
        if (this.database == null) return -1;

        long id = -1;
        try {
            Cursor cursor = this.database.query(
                IconStore.TABLE_APPS,
                new String[] { "_id" },
                IconStore.COLUMN_PK_NAME + "=? AND " + IconStore.COLUMN_ACTIVITY_NAME + "=?",
                new String[] {
                    app.packageName,
                    app.className
                },
                null, null, null
            );
            if (cursor == null) return -1;

            // getCount rules out the empty result, and moveToNext steps from before-first onto the
            // first row; if duplicate rows exist, only the first one's id is returned.
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        } catch (Throwable ignore) {
        }

        return id;
    }

    public long
    findPhotoRowId(IconPhoto photo) {
        if (this.database == null) return -1;

        long id = -1;
        try {
            // Photos match on icon path alone, so two photos with the same icon path share one
            // row.
            Cursor cursor = this.database.query(
                IconStore.TABLE_PHOTOS,
                new String[] { "_id" },
                IconStore.COLUMN_PHOTO_ICON_PATH + "=?",
                new String[] {
                    photo.iconPath
                },
                null, null, null
            );
            if (cursor == null) return -1;

            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        } catch (Throwable ignore) {
        }

        return id;
    }

    public long
    findEmojiRowId(DockItem emoji) {
        if (this.database == null) return -1;

        long id = -1;
        try {
            // Dock items match only on their key; package and activity names play no part in the
            // lookup.
            Cursor cursor = this.database.query(
                IconStore.TABLE_EMOJIS,
                new String[] { "_id" },
                IconStore.COLUMN_EMOJI_ID + "=?",
                new String[] {
                    emoji.key
                },
                null, null, null
            );
            if (cursor == null) return -1;

            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        } catch (Throwable ignore) {
        }

        return id;
    }

    public final ContentValues
    toAppValues(AppEntry app) {
        ContentValues values = new ContentValues();
        values.put(IconStore.COLUMN_PK_NAME, app.packageName);
        values.put(IconStore.COLUMN_ACTIVITY_NAME, app.className);

        return values;
    }

    public final ContentValues
    toPhotoValues(IconPhoto photo) {
        ContentValues values = new ContentValues();
        values.put(IconStore.COLUMN_PHOTO_PATH, photo.path);
        values.put(IconStore.COLUMN_PHOTO_ICON_PATH, photo.iconPath);
        // A null uri is left out of the values: an insert then stores NULL, and an update keeps
        // whatever uri the row already has.
        if (photo.uri != null) {
            values.put(IconStore.COLUMN_PHOTO_URI, photo.uri.toString());
        }

        return values;
    }

    public final ContentValues
    toEmojiValues(DockItem item) {
        ContentValues values = new ContentValues();
        values.put(IconStore.COLUMN_EMOJI_ID, item.key);
        // The boolean goes in as an integer, 1 for enabled and 0 otherwise, to fit the INTEGER
        // column.
        values.put(IconStore.COLUMN_EMOJI_SELECTED, item.enabled ? 1 : 0);
        values.put(IconStore.COLUMN_EMOJI_PK_NAME, item.packageName);
        values.put(IconStore.COLUMN_EMOJI_ACTIVITY_NAME, item.className);

        return values;
    }

    // -------------------------------------------------------------------------

    public final void
    ensureOpen(Context context) {
        // Using the application context keeps the helper from holding a shorter-lived caller
        // context.
        Context applicationContext = context.getApplicationContext();
        synchronized (IconStore.lock) {
            try {
                // Opens when either field is null; if getWritableDatabase throws, helper is set
                // but database stays null, so the next call builds a new helper and tries again.
                if (this.helper == null || this.database == null) {
                    this.helper = new IconDbOpenHelper(applicationContext);
                    this.database = this.helper.getWritableDatabase();
                }
            } catch (Throwable e) {
            }
        }
    }

    // -------------------------------------------------------------------------

    public ArrayList<AppEntry>
    loadApps(Context context) {
        ensureOpen(context);

        ArrayList<AppEntry> apps = new ArrayList<>();
        synchronized (IconStore.lock) {
            // If ensureOpen failed, the caller gets an empty list rather than an error.
            if (this.database == null) return apps;

            try {
                Cursor cursor = this.database.query(
                    IconStore.TABLE_APPS,
                    IconStore.appColumns,
                    null, null, null, null, null
                );
                if (cursor == null) return apps;

                while (cursor.moveToNext()) {
                    AppEntry app = new AppEntry();
                    int columnIndex;
                    columnIndex = cursor.getColumnIndex(IconStore.COLUMN_PK_NAME);
                    // getColumnIndex returns -1 for a missing column, so each field is read only
                    // when its column exists.
                    if (columnIndex >= 0)   app.packageName = cursor.getString(columnIndex);
                    columnIndex = cursor.getColumnIndex(IconStore.COLUMN_ACTIVITY_NAME);
                    if (columnIndex >= 0)   app.className = cursor.getString(columnIndex);
                    // saveApp deletes unselected apps, so the table holds only selected ones and
                    // every loaded entry is marked selected.
                    app.selected = true;

                    // Rows with a blank package or activity name are skipped; they stay in the
                    // table but never reach callers.
                    if (!StringUtils.isBlank(app.packageName) && !StringUtils.isBlank(app.className)) {
                        apps.add(app);
                    }
                }
                cursor.close();
            } catch (Throwable ignore) {
            }
        }

        return apps;
    }

    public ArrayList<IconPhoto>
    loadPhotos(Context context) {
        ensureOpen(context);

        ArrayList<IconPhoto> photos = new ArrayList<>();
        synchronized (IconStore.lock) {
            if (this.database == null) return photos;

            try {
                Cursor cursor = this.database.query(
                    IconStore.TABLE_PHOTOS,
                    IconStore.photoColumns,
                    null, null, null, null, null
                );
                if (cursor == null) return photos;

                while (cursor.moveToNext()) {
                    IconPhoto photo = new IconPhoto();
                    int columnIndex;
                    columnIndex = cursor.getColumnIndex(IconStore.COLUMN_PHOTO_PATH);
                    if (columnIndex >= 0)   photo.path = cursor.getString(columnIndex);
                    columnIndex = cursor.getColumnIndex(IconStore.COLUMN_PHOTO_ICON_PATH);
                    if (columnIndex >= 0)   photo.iconPath = cursor.getString(columnIndex);
                    columnIndex = cursor.getColumnIndex(IconStore.COLUMN_PHOTO_URI);
                    if (columnIndex >= 0) {
                        String str = cursor.getString(columnIndex);
                        if (!StringUtils.isBlank(str)) {
                            // Only a non-blank stored string is parsed; otherwise uri keeps its
                            // default.
                            photo.uri = Uri.parse(str);
                        }
                    }
                    // Stored photos are the selected ones for the same reason as apps, since
                    // savePhoto deletes rows for unselected photos.
                    photo.setSelected(true);

                    // Rows without an icon path are dropped because that path is the key that
                    // every other photo query uses.
                    if (!StringUtils.isBlank(photo.iconPath)) {
                        photos.add(photo);
                    }
                }
                cursor.close();
            } catch (Throwable ignore) {
            }
        }

        return photos;
    }

    public ArrayList<DockItem>
    loadEmojis(Context context) {
        ensureOpen(context);

        ArrayList<DockItem> emojis = new ArrayList<>();
        synchronized (IconStore.lock) {
            if (this.database == null) return emojis;

            try {
                Cursor cursor = this.database.query(
                    IconStore.TABLE_EMOJIS,
                    IconStore.emojiColumns,
                    null, null, null, null, null
                );
                if (cursor == null) return emojis;

                // Unlike apps and photos, every emoji row is returned, disabled ones included,
                // because saveEmoji stores the flag instead of deleting the row.
                while (cursor.moveToNext()) {
                    DockItem emoji = new DockItem();
                    int columnIndex;
                    columnIndex = cursor.getColumnIndex(IconStore.COLUMN_EMOJI_ID);
                    if (columnIndex >= 0)   emoji.key = cursor.getString(columnIndex);
                    columnIndex = cursor.getColumnIndex(IconStore.COLUMN_EMOJI_SELECTED);
                    if (columnIndex >= 0) {
                        int value = cursor.getInt(columnIndex);
                        // Any stored value other than 1 gives false.
                        emoji.enabled = (value == 1);
                    }
                    columnIndex = cursor.getColumnIndex(IconStore.COLUMN_EMOJI_PK_NAME);
                    if (columnIndex >= 0)  emoji.packageName = cursor.getString(columnIndex);
                    columnIndex = cursor.getColumnIndex(IconStore.COLUMN_EMOJI_ACTIVITY_NAME);
                    if (columnIndex >= 0)  emoji.className = cursor.getString(columnIndex);

                    emojis.add(emoji);
                }
                cursor.close();
            } catch (Throwable ignore) {
            }
        }

        return emojis;
    }

    // -------------------------------------------------------------------------

    public void
    saveApp(Context context, AppEntry app) {
        ensureOpen(context);

        // Writes take the same lock as loads; any Exception inside is swallowed, so a failed save
        // is silent, and the synchronized block still releases the lock whatever is thrown.
        synchronized (IconStore.lock) {
            try {
                if (this.database == null) return;

                // An unselected app is removed by its package and activity pair, which deletes
                // every matching row, not just one found by id.
                if (!app.selected) {
                    this.database.delete(
                        IconStore.TABLE_APPS,
                        IconStore.COLUMN_PK_NAME + "=? AND " + IconStore.COLUMN_ACTIVITY_NAME + "=?",
                        new String[] {
                            app.packageName,
                            app.className
                        }
                    );
                } else {
                    // Otherwise the save is an upsert: it updates the found row, or inserts when
                    // findAppRowId reports -1, so saves through here keep a single row per pair.
                    long rowId = findAppRowId(app);
                    if (rowId != -1) {
                        ContentValues values = toAppValues(app);
                        // rowId is a long, so concatenating it gives a plain numeric where clause.
                        this.database.update(IconStore.TABLE_APPS, values, "_id=" + rowId, null);
                    } else {
                        ContentValues values = toAppValues(app);
                        this.database.insert(IconStore.TABLE_APPS, null, values);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void
    savePhoto(Context context, IconPhoto photo) {
        ensureOpen(context);

        synchronized (IconStore.lock) {
            try {
                if (this.database == null) return;

                // Deletes by icon path, so every row with that path is removed, whatever image
                // path or uri it holds.
                if (!photo.isSelected()) {
                    this.database.delete(
                        IconStore.TABLE_PHOTOS,
                        IconStore.COLUMN_PHOTO_ICON_PATH + "=?",
                        new String[] {
                            photo.iconPath
                        }
                    );
                } else {
                    // Same upsert as saveApp, keyed by icon path; on update the path written back
                    // is the one just matched.
                    long rowId = findPhotoRowId(photo);
                    if (rowId != -1) {
                        ContentValues values = toPhotoValues(photo);
                        this.database.update(IconStore.TABLE_PHOTOS, values, "_id=" + rowId, null);
                    } else {
                        ContentValues values = toPhotoValues(photo);
                        this.database.insert(IconStore.TABLE_PHOTOS, null, values);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void
    saveEmoji(Context context, DockItem emoji) {
        ensureOpen(context);

        synchronized (IconStore.lock) {
            try {
                if (this.database == null) return;

                // Dock items are never deleted: the enabled flag is written whether it is true or
                // false.
                long rowId = findEmojiRowId(emoji);
                if (rowId != -1) {
                    ContentValues values = toEmojiValues(emoji);
                    this.database.update(IconStore.TABLE_EMOJIS, values, "_id=" + rowId, null);
                } else {
                    ContentValues values = toEmojiValues(emoji);
                    this.database.insert(IconStore.TABLE_EMOJIS, null, values);
                }
            } catch (Exception e) {
            }
        }
    }

    public void
    saveApps(Context context, ArrayList<AppEntry> apps) {
        // Each item goes through its own ensureOpen and lock section rather than one transaction,
        // so work from other threads can interleave, and a failure skips only that item.
        for (AppEntry app : apps) {
            saveApp(context, app);
        }
    }

    public void
    savePhotos(Context context, ArrayList<IconPhoto> photos) {
        for (IconPhoto photo : photos) {
            savePhoto(context, photo);
        }
    }

    public void
    saveEmojis(Context context, ArrayList<DockItem> emojis) {
        for (DockItem emoji : emojis) {
            saveEmoji(context, emoji);
        }
    }

    public void
    unselectApps(Context context, ArrayList<AppEntry> apps) {
        for (AppEntry app : apps) {
            // Changes the caller's entries before saving, so saveApp takes its delete branch and
            // the objects stay marked unselected afterwards.
            app.selected = false;
            saveApp(context, app);
        }
    }

    public void
    unselectPhotos(Context context, ArrayList<IconPhoto> photos) {
        for (IconPhoto photo : photos) {
            // setSelected(false) makes savePhoto delete every row with this icon path.
            photo.setSelected(false);
            savePhoto(context, photo);
        }
    }

    public void
    replacePhoto(Context context, IconPhoto oldPhoto, IconPhoto newPhoto) {
        ensureOpen(context);

        synchronized (IconStore.lock) {
            try {
                if (this.database == null) return;

                // The old photo's icon path finds the row, which is then overwritten with the new
                // photo's values, new icon path included; if the old photo has no row, nothing is
                // inserted.
                long rowId = findPhotoRowId(oldPhoto);
                if (rowId != -1) {
                    ContentValues values = toPhotoValues(newPhoto);
                    this.database.update(IconStore.TABLE_PHOTOS, values, "_id=" + rowId, null);
                }
            } catch (Exception e) {
            }
        }
    }

    // =========================================================================
    // Helper
    // =========================================================================

    public class IconDbOpenHelper extends SQLiteOpenHelper {
        static final String DB_NAME = "rollingicon.db";
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on the next
         * open; onCreate runs only when the database file does not exist yet.
         */
        public static final int DB_VERSION = 5;

        public
        IconDbOpenHelper(Context context) {
            super(context, IconDbOpenHelper.DB_NAME, null, IconDbOpenHelper.DB_VERSION);
        }

        @Override
        public void
        onCreate(SQLiteDatabase db) {
            // A fresh database gets all three tables in the current schema, with the photo table
            // already including its uri column.
            this.createSelectedTable(db);
            this.createPhotoTable(db);
            this.createEmojiTable(db);
        }

        @Override
        public void
        onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each branch handles exactly one starting version: from 2 both later tables are
            // created, and createPhotoTable already includes uri, so no ALTER follows; from 3 only
            // the emoji table is added, and from 4 only the uri column.
            if (oldVersion == 2) {
                this.createPhotoTable(db);
                this.createEmojiTable(db);
            } else if (oldVersion == 3) {
                this.createEmojiTable(db);
            } else if (oldVersion == 4) {
                // Adds the column that toPhotoValues and loadPhotos use; its name matches
                // COLUMN_PHOTO_URI.
                db.execSQL("Alter table photo add column uri TEXT ");
            }
        }

        public final void
        createSelectedTable(SQLiteDatabase db) {
            // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert that omits it gets a
            // new id, which the find methods return and updates then target.
            String cmd = "CREATE TABLE " + IconStore.TABLE_APPS +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                IconStore.COLUMN_PK_NAME + " TEXT," +
                IconStore.COLUMN_ACTIVITY_NAME + " TEXT" +
                ");";
            db.execSQL(cmd);
        }

        public final void
        createPhotoTable(SQLiteDatabase db) {
            // The column order here differs from photoColumns, which is harmless because the load
            // code looks each column up by name.
            String cmd = "CREATE TABLE " + IconStore.TABLE_PHOTOS +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                IconStore.COLUMN_PHOTO_ICON_PATH + " TEXT," +
                IconStore.COLUMN_PHOTO_URI + " TEXT," +
                IconStore.COLUMN_PHOTO_PATH + " TEXT" +
                ");";
            db.execSQL(cmd);
        }

        public final void
        createEmojiTable(SQLiteDatabase db) {
            String cmd = "CREATE TABLE " + IconStore.TABLE_EMOJIS +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                IconStore.COLUMN_EMOJI_SELECTED + " INTEGER," +
                IconStore.COLUMN_EMOJI_ID + " TEXT," +
                IconStore.COLUMN_EMOJI_PK_NAME + " TEXT," +
                IconStore.COLUMN_EMOJI_ACTIVITY_NAME + " TEXT" +
                ");";
            db.execSQL(cmd);
        }
    }
}
