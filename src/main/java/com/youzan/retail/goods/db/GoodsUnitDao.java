/*
 * Maps GoodsUnit objects to the GOODS_UNIT table through greenDAO's AbstractDao. createTable
 * defines six columns plus a unique index on NAME and KDT_ID. bindValues writes the entity's
 * getters into parameters 1 to 6 in that column order, and readEntity reads the same columns back
 * from a cursor at an offset. updateKeyAfterInsert copies the row id assigned on insert into the
 * entity, and getKey, hasKey and readKey work with that id.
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
 * DAO for table "GOODS_UNIT".
 */
public class GoodsUnitDao extends AbstractDao<GoodsUnit, Long> {

    public static final String TABLENAME = "GOODS_UNIT";

    /**
     * Properties of entity GoodsUnit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals double as column positions in createTable, as bind parameter indexes minus one,
         * and as cursor offsets in readEntity, so all of these must change together.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property unitId = new Property(1, Long.class, "unitId", false, "UNIT_ID");
        public final static Property conversionRate = new Property(2, Long.class, "conversionRate", false, "CONVERSION_RATE");
        public final static Property measureType = new Property(3, Integer.class, "measureType", false, "MEASURE_TYPE");
        public final static Property name = new Property(4, String.class, "name", false, "NAME");
        public final static Property kdtId = new Property(5, Long.class, "kdtId", false, "KDT_ID");
    }


    public GoodsUnitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Applies to both the table and the index, so a repeated call with true is harmless, while
        // false fails once the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index rejects a second unit with the same NAME within the same KDT_ID, for
        // example two identically named rows under KDT_ID 1. Rows where either column is NULL
        // never conflict, because SQLite treats NULLs as distinct.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS_UNIT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UNIT_ID\" INTEGER," + // 1: unitId
                "\"CONVERSION_RATE\" INTEGER," + // 2: conversionRate
                "\"MEASURE_TYPE\" INTEGER," + // 3: measureType
                "\"NAME\" TEXT," + // 4: name
                "\"KDT_ID\" INTEGER);"); // 5: kdtId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GOODS_UNIT_NAME_KDT_ID ON \"GOODS_UNIT\"" +
                " (\"NAME\" ASC,\"KDT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS_UNIT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoodsUnit entity) {
        // Clearing first keeps a reused statement from carrying over old values, so each null
        // field below is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long unitId = entity.getUnitId();
        if (unitId != null) {
            stmt.bindLong(2, unitId);
        }

        Long conversionRate = entity.getConversionRate();
        if (conversionRate != null) {
            stmt.bindLong(3, conversionRate);
        }

        // The Integer is widened to long for bindLong; SQLite stores it as INTEGER, and readEntity
        // narrows it back with getInt.
        Integer measureType = entity.getMeasureType();
        if (measureType != null) {
            stmt.bindLong(4, measureType);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        Long kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindLong(6, kdtId);
        }
    }

    /**
     * Duplicate of the DatabaseStatement overload for the plain Android statement; both must bind
     * the same getters at the same positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GoodsUnit entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long unitId = entity.getUnitId();
        if (unitId != null) {
            stmt.bindLong(2, unitId);
        }

        Long conversionRate = entity.getConversionRate();
        if (conversionRate != null) {
            stmt.bindLong(3, conversionRate);
        }

        Integer measureType = entity.getMeasureType();
        if (measureType != null) {
            stmt.bindLong(4, measureType);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        Long kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindLong(6, kdtId);
        }
    }

    /**
     * Copies the generated row id into the entity, so hasKey becomes true and later updates target
     * the inserted row.
     */
    @Override
    protected final Long updateKeyAfterInsert(GoodsUnit entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GoodsUnit entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Throws NullPointerException for a null entity, unlike getKey, which returns null.
     */
    @Override
    public boolean hasKey(GoodsUnit entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Reads six consecutive columns starting at offset. The isNull checks keep NULL columns as
     * null, since Cursor.getLong and getInt return 0 for NULL.
     */
    @Override
    public GoodsUnit readEntity(Cursor cursor, int offset) {
        GoodsUnit entity = new GoodsUnit(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // unitId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // conversionRate
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // measureType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // kdtId
        );
        return entity;
    }
     
    /**
     * Refreshes an existing object in place from the same columns, overwriting every field
     * including the id.
     */
    @Override
    public void readEntity(Cursor cursor, GoodsUnit entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUnitId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setConversionRate(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMeasureType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKdtId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /**
     * Reads only the _id column; NULL gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
