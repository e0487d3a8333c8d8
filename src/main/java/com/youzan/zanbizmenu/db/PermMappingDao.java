/*
 * Maps PermMapping objects to the two-column perm_mapping table for greenDAO, with MENU_ITEM_KEY
 * as the text primary key and a nullable INTEGER GROUP_ID. createTable builds the table and an
 * ascending index on MENU_ITEM_KEY. bindValues writes the two fields as parameters 1 and 2, and
 * readKey and readEntity read them back from cursor positions offset + 0 and offset + 1. The
 * Property ordinals, bind indices and cursor offsets must stay in step with the column order.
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
 * Keyed by String: the menu item key, not the SQLite row id, identifies each mapping, so a key
 * holds at most one group id.
 */
public class PermMappingDao extends AbstractDao<PermMapping, String> {

    public static final String TABLENAME = "perm_mapping";

    public static class Properties {
        public static final Property MenuItemKey = new Property(0, String.class, "menuItemKey", true, "MENU_ITEM_KEY");
        public static final Property GroupId = new Property(1, Long.class, "groupId", false, "GROUP_ID");
    }


    public PermMappingDao(DaoConfig config) {
        super(config);
    }
    
    public PermMappingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The constraint prefix applies to both the table and the index statement, so a repeat
        // call with ifNotExists true leaves both in place without error.
        db.execSQL("CREATE TABLE " + constraint + "\"perm_mapping\" (" +
                "\"MENU_ITEM_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: menuItemKey
                "\"GROUP_ID\" INTEGER);"); // 1: groupId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_perm_mapping_MENU_ITEM_KEY" +
                " ON \"perm_mapping\"" +
                " (\"MENU_ITEM_KEY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"perm_mapping\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PermMapping entity) {
        // Clearing first makes a null menuItemKey or groupId reach the statement as NULL instead
        // of the value left from a prior entity.
        stmt.clearBindings();
 
        String menuItemKey = entity.getMenuItemKey();
        if (menuItemKey != null) {
            stmt.bindString(1, menuItemKey);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(2, groupId);
        }
    }

    /**
     * Binds the same values for the raw SQLiteStatement type; it must stay identical to the
     * DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PermMapping entity) {
        stmt.clearBindings();
 
        String menuItemKey = entity.getMenuItemKey();
        if (menuItemKey != null) {
            stmt.bindString(1, menuItemKey);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(2, groupId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public PermMapping readEntity(Cursor cursor, int offset) {
        // A NULL GROUP_ID is returned as a null Long rather than 0, because the column is checked
        // with isNull before getLong.
        PermMapping entity = new PermMapping(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // menuItemKey
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // groupId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PermMapping entity, int offset) {
        // Refills an existing object from the row with the same offsets and null rules as the
        // constructor path.
        entity.setMenuItemKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(PermMapping entity, long rowId) {
        // The key is the entity's own menuItemKey, set before the insert, so rowId is ignored.
        return entity.getMenuItemKey();
    }
    
    @Override
    public String getKey(PermMapping entity) {
        if(entity != null) {
            return entity.getMenuItemKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PermMapping entity) {
        // Expects a non-null entity, while getKey returns null for a null one.
        return entity.getMenuItemKey() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
