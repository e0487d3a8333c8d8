/*
 * Stores user attributes as key/value rows in user_attributes_table and reads them back as a map
 * or as JSON text. Each method opens the database from DatabaseManager and closes it in a finally
 * block. Writes run inside a transaction that is marked successful only after the statement
 * returns. The write methods are synchronized on the class; the read methods are not. insert falls
 * back to update when the insert returns -1.
 */
package com.instabug.library.internal.storage.cache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.instabug.library.model.State;
import com.instabug.library.model.c;
import com.instabug.library.util.InstabugSDKLogger;

import java.util.HashMap;

import org.json.JSONException;

public class UserAttributesDbHelper {

    public static synchronized void delete(String key) {
        // The key is bound as a parameter, so only rows whose key column equals it are removed.
        String[] where = {key};
        SQLiteDatabaseWrapper database = DatabaseManager.getInstance().openDatabase();
        database.beginTransaction();
        try {
            database.delete("user_attributes_table", "key = ?", where);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    public static synchronized void deleteAll() {
        SQLiteDatabaseWrapper database = DatabaseManager.getInstance().openDatabase();
        database.beginTransaction();
        try {
            // A null where clause removes every row in the table.
            database.delete("user_attributes_table", null, null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Returns null rather than an empty map when the table has no rows.
     */
    @Nullable
    public static HashMap<String, String> getAll() {
        return retrieve();
    }

    public static String getUserAttributes() {
        HashMap<String, String> attributes = getAll();
        // A null or empty map gives "{}", as does a JSONException during serialization, which is
        // logged first.
        if (attributes != null && attributes.size() != 0) {
            c userAttributesJson = new c();
            userAttributesJson.a(attributes);
            try {
                return userAttributesJson.toJson();
            } catch (JSONException e) {
                InstabugSDKLogger.e(State.class, "parsing user attributes got error: " + e.getMessage(), e);
            }
        }
        return "{}";
    }

    public static synchronized long insert(String key, String value) {
        SQLiteDatabaseWrapper database = DatabaseManager.getInstance().openDatabase();
        database.beginTransaction();
        long id = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("key", key);
            cv.put("value", value);
            id = database.insertWithOnConflict("user_attributes_table", null, cv);
            // On -1 the existing row is updated instead, but the returned id stays -1 in that
            // case.
            if (id == -1)
                update(key, value);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        return id;
    }

    /**
     * Returns the number of rows changed, 0 when no row has this key.
     */
    private static synchronized long update(String key, String value) {
        String[] where = {key};
        SQLiteDatabaseWrapper database = DatabaseManager.getInstance().openDatabase();
        database.beginTransaction();
        long count = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("key", key);
            cv.put("value", value);
            count = database.update("user_attributes_table", cv,
                    "key = ?", where);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        return count;
    }

    public static HashMap<String, String> retrieve() {
        // Stays null unless the cursor has at least one row.
        HashMap<String, String> attributesHashMap = null;
        SQLiteDatabaseWrapper database = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = database.query("user_attributes_table",
                new String[]{"key", "value"}, null, null, null, null, null);

        int keyIndex = cursor.getColumnIndex("key");
        int valueIndex = cursor.getColumnIndex("value");

        try {
            if (cursor.moveToFirst()) {
                attributesHashMap = new HashMap<>();
                do {
                    // If two rows share a key, the row read later overwrites the earlier one in
                    // the map.
                    attributesHashMap.put(cursor.getString(keyIndex), cursor.getString(valueIndex));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
            database.close();
        }
        return attributesHashMap;
    }

    public static String retrieve(String key) {
        String value = null;
        SQLiteDatabaseWrapper database = DatabaseManager.getInstance().openDatabase();
        // Only a row whose key equals key exactly matches. Its value is returned, or null
        // when none match.
        Cursor cursor = database.query("user_attributes_table",
                new String[]{"value"},
                "key = ?", new String[]{key},
                null, null, null);
        int valueIndex = cursor.getColumnIndex("value");
        try {
            // When several rows match, only the first row's value is returned.
            if (cursor.moveToFirst()) {
                value = cursor.getString(valueIndex);
            }
        } finally {
            cursor.close();
            database.close();
        }
        return value;
    }
}
