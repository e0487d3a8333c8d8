/*
 * Maps Cache entities to and from rows of the CACHE SQLite table for greenDAO's AbstractDao, keyed
 * by a Long row id. The Properties ordinals, the column order in createTable, the 1-based bind
 * slots in bindValues and the cursor offsets in both readEntity methods all follow the same
 * nine-column order. A column that is added or moved must therefore be changed in all four places
 * together. On insert, bindValues fills the statement and updateKeyAfterInsert writes the
 * generated row id back into the entity. On reads, nullable columns become null and NOT NULL
 * columns become primitives.
 */
package com.dornevik.kdt.medium.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CACHE".
*/
public class CacheDao extends AbstractDao<Cache, Long> {

    /**
     * Keep this equal to the quoted 'CACHE' literal in createTable and dropTable, which do not
     * read this constant.
     */
    public static final String TABLENAME = "CACHE";

    /**
     * Properties of entity Cache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, property name, primary-key flag and column
         * name; only Id is marked as the key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        /**
         * The int and long properties (Signal, Type, KdtId) match NOT NULL columns, while the
         * boxed Long and String ones may hold NULL.
         */
        public final static Property Signal = new Property(2, int.class, "signal", false, "SIGNAL");
        public final static Property Response = new Property(3, String.class, "response", false, "RESPONSE");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property ItemId = new Property(5, Long.class, "itemId", false, "ITEM_ID");
        public final static Property Extra = new Property(6, String.class, "extra", false, "EXTRA");
        public final static Property KdtId = new Property(7, long.class, "kdtId", false, "KDT_ID");
        public final static Property AdminId = new Property(8, Long.class, "adminId", false, "ADMIN_ID");
    }

    /**
     * Both constructors only hand their arguments on to AbstractDao.
     */
    public CacheDao(DaoConfig config) {
        super(config);
    }
    
    public CacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS 'CACHE' (...",
        // so running it against an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CACHE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'URL' TEXT," + // 1: url
                "'SIGNAL' INTEGER NOT NULL ," + // 2: signal
                "'RESPONSE' TEXT," + // 3: response
                "'TYPE' INTEGER NOT NULL ," + // 4: type
                "'ITEM_ID' INTEGER," + // 5: itemId
                "'EXTRA' TEXT," + // 6: extra
                "'KDT_ID' INTEGER NOT NULL ," + // 7: kdtId
                "'ADMIN_ID' INTEGER);"); // 8: adminId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CACHE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Cache entity) {
        // Clearing comes first because a prepared statement can be reused: a null field skips its
        // bind, and without clearing, the previous entity's value would stay in that slot; cleared
        // slots are bound as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so SQLite assigns the next rowid to the INTEGER
            // PRIMARY KEY column.
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        // Slot numbers are the Property ordinal plus one, e.g. Signal (ordinal 2) binds at 3;
        // primitive fields are bound without a null check to match their NOT NULL columns.
        stmt.bindLong(3, entity.getSignal());
 
        String response = entity.getResponse();
        if (response != null) {
            stmt.bindString(4, response);
        }
        stmt.bindLong(5, entity.getType());
 
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(6, itemId);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(7, extra);
        }
        stmt.bindLong(8, entity.getKdtId());
 
        Long adminId = entity.getAdminId();
        if (adminId != null) {
            stmt.bindLong(9, adminId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, which starts at offset; a NULL _id
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Cache readEntity(Cursor cursor, int offset) {
        // Columns are read in ordinal order starting at offset, e.g. with offset 3 the url comes
        // from cursor column 4; the NOT NULL columns are read with getInt/getLong and no null
        // check.
        Cache entity = new Cache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.getInt(offset + 2), // signal
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // response
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // itemId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // extra
            cursor.getLong(offset + 7), // kdtId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // adminId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Cache entity, int offset) {
        // Refreshes an existing instance in place, using the same column order as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSignal(cursor.getInt(offset + 2));
        entity.setResponse(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setItemId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setExtra(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setKdtId(cursor.getLong(offset + 7));
        entity.setAdminId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Cache entity, long rowId) {
        // Stores the rowid SQLite assigned, so the entity carries its key after insert, and
        // returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Cache entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated in place.
        return true;
    }

}
