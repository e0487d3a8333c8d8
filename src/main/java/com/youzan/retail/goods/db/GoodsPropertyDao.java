/*
 * Maps GoodsProperty objects to the GOODS_PROPERTY table through greenDAO's AbstractDao hooks.
 * createTable builds the table plus a unique index on (KDT_ID, PROP_ID), and bindValues writes all
 * eight fields into statement parameters 1 to 8. readKey and readEntity rebuild objects from
 * cursor columns at an offset, and updateKeyAfterInsert stores the generated id. The two boolean
 * fields are stored as 0 or 1 in NOT NULL columns; every other column may be NULL and is bound
 * only when present and read as null when empty.
 */
package com.youzan.retail.goods.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GOODS_PROPERTY".
 */
public class GoodsPropertyDao extends AbstractDao<GoodsProperty, Long> {

    public static final String TABLENAME = "GOODS_PROPERTY";

    /**
     * Properties of entity GoodsProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Ordinals are column positions relative to the cursor
         * offset.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property kdtId = new Property(1, Long.class, "kdtId", false, "KDT_ID");
        public final static Property propId = new Property(2, Long.class, "propId", false, "PROP_ID");
        public final static Property propName = new Property(3, String.class, "propName", false, "PROP_NAME");
        public final static Property propValues = new Property(4, String.class, "propValues", false, "PROP_VALUES");
        /**
         * Declared as primitive boolean.class, which matches the NOT NULL column and the bind that
         * always happens.
         */
        public final static Property multiSelect = new Property(5, boolean.class, "multiSelect", false, "MULTI_SELECT");
        public final static Property updateTime = new Property(6, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property isDelete = new Property(7, boolean.class, "isDelete", false, "IS_DELETE");
    }


    public GoodsPropertyDao(DaoConfig config, DaoSession daoSession) {
        // Keeps no session of its own; only the base class receives it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps ids growing, so a deleted row's id is not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS_PROPERTY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KDT_ID\" INTEGER," + // 1: kdtId
                "\"PROP_ID\" INTEGER," + // 2: propId
                "\"PROP_NAME\" TEXT," + // 3: propName
                "\"PROP_VALUES\" TEXT," + // 4: propValues
                "\"MULTI_SELECT\" INTEGER NOT NULL ," + // 5: multiSelect
                "\"UPDATE_TIME\" INTEGER," + // 6: updateTime
                "\"IS_DELETE\" INTEGER NOT NULL );"); // 7: isDelete
        // Allows at most one row per (KDT_ID, PROP_ID) pair, so a plain insert of a second row
        // with the same pair fails with a constraint error. SQLite treats NULLs as distinct in
        // unique indexes, so rows with a null kdtId or propId never conflict.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GOODS_PROPERTY_KDT_ID_PROP_ID ON \"GOODS_PROPERTY\"" +
                " (\"KDT_ID\" ASC,\"PROP_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS_PROPERTY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoodsProperty entity) {
        // Reset first because nullable fields below are bound only when present. Without it, a
        // reused statement would keep the previous entity's values.
        stmt.clearBindings();
 
        // A null id stays unbound, so SQLite assigns one on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindLong(2, kdtId);
        }
 
        Long propId = entity.getPropId();
        if (propId != null) {
            stmt.bindLong(3, propId);
        }
 
        String propName = entity.getPropName();
        if (propName != null) {
            stmt.bindString(4, propName);
        }
 
        String propValues = entity.getPropValues();
        if (propValues != null) {
            stmt.bindString(5, propValues);
        }
        // Always bound because the column is NOT NULL: true becomes 1 and false becomes 0.
        stmt.bindLong(6, entity.getMultiSelect() ? 1L: 0L);
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }
        // Same 1/0 encoding for isDelete in parameter 8.
        stmt.bindLong(8, entity.getIsDelete() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GoodsProperty entity) {
        // Identical bindings for Android's native statement; both overloads must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindLong(2, kdtId);
        }
 
        Long propId = entity.getPropId();
        if (propId != null) {
            stmt.bindLong(3, propId);
        }
 
        String propName = entity.getPropName();
        if (propName != null) {
            stmt.bindString(4, propName);
        }
 
        String propValues = entity.getPropValues();
        if (propValues != null) {
            stmt.bindString(5, propValues);
        }
        stmt.bindLong(6, entity.getMultiSelect() ? 1L: 0L);
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }
        stmt.bindLong(8, entity.getIsDelete() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column sits at the caller's offset, for example offset 0 for a plain query on
        // this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GoodsProperty readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 7, the same order as the GoodsProperty constructor's
        // parameters. The two flag columns skip isNull because they are NOT NULL, and any nonzero
        // stored value, such as 2, reads as true.
        GoodsProperty entity = new GoodsProperty(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // kdtId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // propId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // propName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // propValues
            cursor.getShort(offset + 5) != 0, // multiSelect
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // updateTime
            cursor.getShort(offset + 7) != 0 // isDelete
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing object in column order, with the same NULL and flag
     * handling as the constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, GoodsProperty entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKdtId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPropId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPropName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPropValues(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMultiSelect(cursor.getShort(offset + 5) != 0);
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setIsDelete(cursor.getShort(offset + 7) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GoodsProperty entity, long rowId) {
        // Stores the id SQLite generated, so the object can then be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GoodsProperty entity) {
        // A null entity yields null here, but hasKey below needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GoodsProperty entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao update stored rows of this entity.
        return true;
    }
    
}
