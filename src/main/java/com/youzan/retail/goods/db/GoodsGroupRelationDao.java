/*
 * Maps GoodsGroupRelation objects to the GOODS_GROUP_RELATION table through greenDAO's AbstractDao
 * hooks. createTable and dropTable manage the schema, and bindValues writes the four fields into
 * statement parameters 1 to 4. readKey and readEntity read them back from a cursor at a given
 * offset, and updateKeyAfterInsert stores the generated id. Unlike GoodsGroupDao, it keeps no
 * session and creates no index, so queries by kdtId, groupId or itemId scan the whole table.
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
 * DAO for table "GOODS_GROUP_RELATION".
 */
public class GoodsGroupRelationDao extends AbstractDao<GoodsGroupRelation, Long> {

    public static final String TABLENAME = "GOODS_GROUP_RELATION";

    /**
     * Properties of entity GoodsGroupRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Ordinals give each column's position relative to the
         * cursor offset.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property kdtId = new Property(1, Long.class, "kdtId", false, "KDT_ID");
        public final static Property groupId = new Property(2, Long.class, "groupId", false, "GROUP_ID");
        public final static Property itemId = new Property(3, Long.class, "itemId", false, "ITEM_ID");
    }


    public GoodsGroupRelationDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; this DAO does not override attachEntity, so
        // entities are not given it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids that only grow, so an id freed by a delete is
        // never reused for a new relation row.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS_GROUP_RELATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KDT_ID\" INTEGER," + // 1: kdtId
                "\"GROUP_ID\" INTEGER," + // 2: groupId
                "\"ITEM_ID\" INTEGER);"); // 3: itemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS_GROUP_RELATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoodsGroupRelation entity) {
        // Reset first because the statement is reused and null fields below stay unbound.
        // Otherwise they would inherit the previous entity's values.
        stmt.clearBindings();
 
        // A null id stays unbound, so SQLite generates one on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindLong(2, kdtId);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(3, groupId);
        }
 
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(4, itemId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GoodsGroupRelation entity) {
        // Same bindings for Android's native statement; keep both overloads identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindLong(2, kdtId);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(3, groupId);
        }
 
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(4, itemId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at the caller's offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GoodsGroupRelation readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 3, which matches the constructor's parameter order
        // (id, kdtId, groupId, itemId).
        GoodsGroupRelation entity = new GoodsGroupRelation(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // kdtId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // itemId
        );
        return entity;
    }
     
    /**
     * Overwrites all four fields of an existing object; NULL columns become null.
     */
    @Override
    public void readEntity(Cursor cursor, GoodsGroupRelation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKdtId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setItemId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GoodsGroupRelation entity, long rowId) {
        // Copies the new row id into the entity so that it can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GoodsGroupRelation entity) {
        // Returns null for a null entity, while hasKey below has no such guard and needs a
        // non-null argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GoodsGroupRelation entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao update stored rows of this entity.
        return true;
    }
    
}
