/*
 * Maps BizPerms objects to the BIZ_PERMS SQLite table for greenDAO. It creates and drops the
 * table, binds an entity's fields into insert and update statements, and builds or refills
 * entities from cursor rows. Properties, createTable, bindValues and readEntity must keep the same
 * five-column order with _id first; bind indexes are 1-based, while cursor positions count from
 * the given offset. The Long id is the key and is filled in from the SQLite row id after an
 * insert.
 */
package com.youzan.bizperm;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BIZ_PERMS".
*/
public class BizPermsDao extends AbstractDao<BizPerms, Long> {

    public static final String TABLENAME = "BIZ_PERMS";

    /**
     * Properties of entity BizPerms.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal matches the cursor position relative to offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupID = new Property(1, Long.class, "groupID", false, "GROUP_ID");
        public final static Property PermName = new Property(2, String.class, "permName", false, "PERM_NAME");
        public final static Property Biz = new Property(3, String.class, "biz", false, "BIZ");
        public final static Property Permissions = new Property(4, String.class, "permissions", false, "PERMISSIONS");
    }


    public BizPermsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form is used by DaoSession, which passes itself so the DAO belongs to that
     * session.
     */
    public BizPermsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "BIZ_PERMS"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BIZ_PERMS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER," + // 1: groupID
                "\"PERM_NAME\" TEXT," + // 2: permName
                "\"BIZ\" TEXT," + // 3: biz
                "\"PERMISSIONS\" TEXT);"); // 4: permissions
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BIZ_PERMS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BizPerms entity) {
        // Clearing first leaves a null field's parameter as NULL instead of keeping the value
        // bound for the previous entity. For example, an entity with biz null bound after one with
        // biz "retail" would otherwise store "retail".
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the key on insert.
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based: id is 1 and permissions is 5.
            stmt.bindLong(1, id);
        }
 
        Long groupID = entity.getGroupID();
        if (groupID != null) {
            stmt.bindLong(2, groupID);
        }
 
        String permName = entity.getPermName();
        if (permName != null) {
            stmt.bindString(3, permName);
        }
 
        String biz = entity.getBiz();
        if (biz != null) {
            stmt.bindString(4, biz);
        }
 
        String permissions = entity.getPermissions();
        if (permissions != null) {
            stmt.bindString(5, permissions);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BizPerms entity) {
        // Same binding as the DatabaseStatement form, for paths that hand greenDAO an Android
        // SQLiteStatement directly.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long groupID = entity.getGroupID();
        if (groupID != null) {
            stmt.bindLong(2, groupID);
        }
 
        String permName = entity.getPermName();
        if (permName != null) {
            stmt.bindString(3, permName);
        }
 
        String biz = entity.getBiz();
        if (biz != null) {
            stmt.bindString(4, biz);
        }
 
        String permissions = entity.getPermissions();
        if (permissions != null) {
            stmt.bindString(5, permissions);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the row's offset, and returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BizPerms readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; with offset 0, _id is read at 0
        // and permissions at 4. A NULL column gives null instead of the 0 that getLong would
        // return.
        BizPerms entity = new BizPerms( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // groupID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // permName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // biz
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // permissions
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BizPerms entity, int offset) {
        // Refills an existing entity in place, using the same column positions as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPermName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBiz(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPermissions(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BizPerms entity, long rowId) {
        // The generated row id is copied into the entity so later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BizPerms entity) {
        // A null entity yields no key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BizPerms entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run updates on stored BizPerms rows.
        return true;
    }
    
}
