/*
 * Maps GoodsGroup objects to rows of the GOODS_GROUP table through the hooks that greenDAO's
 * AbstractDao calls. createTable and dropTable manage the schema, bindValues copies an entity into
 * statement parameters 1 to 7, readKey and readEntity turn cursor columns back into objects, and
 * updateKeyAfterInsert writes the new row id back. The column positions in Properties, in the
 * CREATE TABLE text, in the bind indexes and in the cursor offsets must all agree. The constructor
 * keeps the DaoSession so that attachEntity can give it to each attached entity.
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
 * DAO for table "GOODS_GROUP".
 */
public class GoodsGroupDao extends AbstractDao<GoodsGroup, Long> {

    public static final String TABLENAME = "GOODS_GROUP";

    /**
     * Kept only so that attachEntity can pass it on to entities.
     */
    private DaoSession daoSession;


    /**
     * Properties of entity GoodsGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key and is stored in the "_id" column. Each ordinal is a column
         * position that readKey and readEntity add to the cursor offset.
         */
        public final static Property groupId = new Property(0, Long.class, "groupId", true, "_id");
        public final static Property kdtId = new Property(1, Long.class, "kdtId", false, "KDT_ID");
        public final static Property groupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        public final static Property parentId = new Property(3, Long.class, "parentId", false, "PARENT_ID");
        /**
         * Kept in the SCORE column, but bindValues fills it from getCreateTime and readEntity
         * writes it back through setCreateTime.
         */
        public final static Property score = new Property(4, Long.class, "score", false, "SCORE");
        /**
         * Nullable INTEGER read with getInt, so a missing value comes back as null, not 0.
         */
        public final static Property isDelete = new Property(5, Integer.class, "isDelete", false, "IS_DELETE");
        public final static Property updateTime = new Property(6, Long.class, "updateTime", false, "UPDATE_TIME");
    }


    public GoodsGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and its index. With true, a second call on an
        // existing schema does nothing; with false, SQLite raises an error if either one already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY without AUTOINCREMENT makes _id an alias of SQLite's rowid. An
        // insert that leaves it NULL gets a fresh id, and the id of a deleted highest row may be
        // reused.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS_GROUP\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: groupId
                "\"KDT_ID\" INTEGER," + // 1: kdtId
                "\"GROUP_NAME\" TEXT," + // 2: groupName
                "\"PARENT_ID\" INTEGER," + // 3: parentId
                "\"SCORE\" INTEGER," + // 4: score
                "\"IS_DELETE\" INTEGER," + // 5: isDelete
                "\"UPDATE_TIME\" INTEGER);"); // 6: updateTime
        // Non-unique index, so lookups filtered by KDT_ID avoid a full table scan and many groups
        // may share one kdtId.
        db.execSQL("CREATE INDEX " + constraint + "IDX_GOODS_GROUP_KDT_ID ON \"GOODS_GROUP\"" +
                " (\"KDT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoodsGroup entity) {
        // The statement is reused and null fields below are simply left unbound. Without this
        // reset they would keep the previous entity's values instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the row id that
        // updateKeyAfterInsert then copies back.
        Long groupId = entity.getId();
        if (groupId != null) {
            stmt.bindLong(1, groupId);
        }
 
        Long kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindLong(2, kdtId);
        }
 
        String groupName = entity.getName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(4, parentId);
        }
 
        // Parameter 5 (SCORE) takes the entity's create time.
        Long score = entity.getCreateTime();
        if (score != null) {
            stmt.bindLong(5, score);
        }
 
        Integer isDelete = entity.getStatus();
        if (isDelete != null) {
            stmt.bindLong(6, isDelete);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GoodsGroup entity) {
        // Binds the same values for Android's native statement type; both overloads must change
        // together or the two paths will write different rows.
        stmt.clearBindings();
 
        Long groupId = entity.getId();
        if (groupId != null) {
            stmt.bindLong(1, groupId);
        }
 
        Long kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindLong(2, kdtId);
        }
 
        String groupName = entity.getName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(4, parentId);
        }
 
        Long score = entity.getCreateTime();
        if (score != null) {
            stmt.bindLong(5, score);
        }
 
        Integer isDelete = entity.getStatus();
        if (isDelete != null) {
            stmt.bindLong(6, isDelete);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }
    }

    @Override
    protected final void attachEntity(GoodsGroup entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, the entity also receives this DAO's session.
        entity.setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, which lets the same
        // code read rows where these columns follow another table's. For example, with offset 7
        // the key is read from column 7 and updateTime from column 13.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GoodsGroup readEntity(Cursor cursor, int offset) {
        // Arguments come from columns 0, 3, 2, 1, 4, 5, 6 in that order, not in column order. Any
        // change to the GoodsGroup constructor's parameter list must be mirrored here.
        GoodsGroup entity = new GoodsGroup(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // parentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupName
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // kdtId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // score
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // isDelete
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // updateTime
        );
        return entity;
    }
     
    /**
     * Refreshes an existing object in place through its setters, in plain column order. Each
     * column is checked with isNull first, so a NULL becomes null rather than 0.
     */
    @Override
    public void readEntity(Cursor cursor, GoodsGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKdtId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GoodsGroup entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it lets later updates and deletes find
        // the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GoodsGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GoodsGroup entity) {
        // Unlike getKey, this calls getId directly, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that stored rows of this entity may be updated in place.
        return true;
    }
    
}
