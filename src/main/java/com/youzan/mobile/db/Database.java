package com.youzan.mobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.youzan.mobile.tools.ClusterException;

/**
 * The app's small key-value store in SQLite: text values under text keys, kept across starts
 * (config caches, backups). Set up once by DataManager.
 */
public class Database {

    private static final String FILE = "zan_data.db";
    private static final String TABLE = "kv";
    private static final String KEY = "k";
    private static final String VALUE = "v";

    /** The longest value kept: longer ones would not fit the cursor window they are read back through. */
    private static final int MAX_VALUE_LENGTH = 1000 * 1000;

    private static volatile Database instance;

    private final SQLiteOpenHelper helper;

    private Database(Context context) {
        helper = new SQLiteOpenHelper(context, FILE, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + KEY + " TEXT PRIMARY KEY, " + VALUE + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new Database(context.getApplicationContext());
        }
    }

    /** The store; DataManager.initialize must have run. */
    public static Database getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Database is not initialized: call DataManager.initialize first");
        }
        return instance;
    }

    /** The value under the key, or the default when there is none. */
    public synchronized String get(String key, String defaultValue) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{VALUE}, KEY + " = ?",
                new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : defaultValue;
        } finally {
            cursor.close();
        }
    }

    /** Keeps the value under the key (null removes it); a value too long or a failed write throws. */
    public synchronized void put(String key, String value) throws ClusterException {
        if (value != null && value.length() > MAX_VALUE_LENGTH) {
            throw new ClusterException("value of " + key + " is too long: " + value.length());
        }
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (value == null) {
                db.delete(TABLE, KEY + " = ?", new String[]{key});
                return;
            }
            ContentValues values = new ContentValues();
            values.put(KEY, key);
            values.put(VALUE, value);
            if (db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                throw new ClusterException("could not write " + key);
            }
        } catch (SQLiteException e) {
            throw new ClusterException("could not write " + key + ": " + e.getMessage());
        }
    }

    public String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public String getValueOrDefault(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public void putString(String key, String value) throws ClusterException {
        put(key, value);
    }

    /** Keeps a whole group of values, as one text, under the key. */
    public void saveCluster(String key, String value) throws ClusterException {
        put(key, value);
    }
}
