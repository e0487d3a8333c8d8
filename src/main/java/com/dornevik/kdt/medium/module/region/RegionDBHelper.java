package com.dornevik.kdt.medium.module.region;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The region database that UpdateRegionsService fills from the server: one table "regions"
 * whose columns stand in this order (readers take the id from column 1 and the name from column 5):
 * _id, id, root_id, parent_id, level, name.
 */
public class RegionDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "regions.db";
    private static final int DB_VERSION = 1;

    public RegionDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS regions ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id INTEGER, "
                + "root_id INTEGER, "
                + "parent_id INTEGER, "
                + "level INTEGER, "
                + "name TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS regions_parent ON regions (parent_id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS regions");
        onCreate(db);
    }
}
