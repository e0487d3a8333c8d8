/*
 * Maps ShopGrey objects to the shop_grey table for greenDAO, keyed by the text column KDT_ID, with
 * an INTEGER NOT NULL ENABLE flag. createTable also builds an ascending index on KDT_ID.
 * bindValues writes the key and writes the flag as 1 or 0, and readEntity turns the flag back into
 * a boolean by testing for nonzero. Column order, Property ordinals, bind indices and cursor
 * offsets must all agree.
 */
package com.youzan.zanbizmenu.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Because kdtId is the primary key, at most one row exists per kdtId, and its NOT NULL constraint
 * rejects an insert with a null kdtId.
 */
public class ShopGreyDao extends AbstractDao<ShopGrey, String> {

    public static final String TABLENAME = "shop_grey";

    public static class Properties {
        public static final Property KdtId = new Property(0, String.class, "kdtId", true, "KDT_ID");
        public static final Property Enable = new Property(1, boolean.class, "enable", false, "ENABLE");
    }


    public ShopGreyDao(DaoConfig config) {
        super(config);
    }
    
    public ShopGreyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ENABLE is NOT NULL because the primitive boolean is always bound; the shared constraint
        // prefix makes IF NOT EXISTS apply to the index as well as the table.
        db.execSQL("CREATE TABLE " + constraint + "\"shop_grey\" (" +
                "\"KDT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: kdtId
                "\"ENABLE\" INTEGER NOT NULL );"); // 1: enable
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_shop_grey_KDT_ID" +
                " ON \"shop_grey\"" +
                " (\"KDT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"shop_grey\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopGrey entity) {
        // Clearing first makes a null kdtId reach the statement as NULL instead of the previous
        // entity's key.
        stmt.clearBindings();
 
        String kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindString(1, kdtId);
        }
        // The flag is always bound, as 1 for true and 0 for false.
        stmt.bindLong(2, entity.getEnable() ? 1L: 0L);
    }

    /**
     * Binds the same values as the DatabaseStatement overload, for the raw SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopGrey entity) {
        stmt.clearBindings();
 
        String kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindString(1, kdtId);
        }
        stmt.bindLong(2, entity.getEnable() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ShopGrey readEntity(Cursor cursor, int offset) {
        // Any nonzero ENABLE value, not only 1, reads back as true; with offset 0, cursor column 0
        // is the key and column 1 is the flag.
        ShopGrey entity = new ShopGrey(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // kdtId
            cursor.getShort(offset + 1) != 0 // enable
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShopGrey entity, int offset) {
        entity.setKdtId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEnable(cursor.getShort(offset + 1) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(ShopGrey entity, long rowId) {
        // The primary key is the entity's kdtId, so the row id from the insert is not used.
        return entity.getKdtId();
    }
    
    @Override
    public String getKey(ShopGrey entity) {
        if(entity != null) {
            return entity.getKdtId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShopGrey entity) {
        return entity.getKdtId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows by their kdtId.
        return true;
    }
    
}
