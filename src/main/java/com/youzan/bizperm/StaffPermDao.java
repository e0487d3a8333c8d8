/*
 * Maps StaffPerm objects to rows of the STAFF_PERM SQLite table for greenDAO. createTable and
 * dropTable manage the schema. The two bindValues overloads copy an entity's five fields into
 * statement parameters 1 to 5 in column order, and readKey and the readEntity methods read them
 * back from a cursor, starting at a given column offset. The Properties ordinals 0 to 4, the
 * CREATE TABLE column order, the bind indexes and the cursor offsets must all agree, so adding or
 * reordering a field means changing all four. After an insert, updateKeyAfterInsert writes the new
 * row id back into the entity.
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
 * DAO for table "STAFF_PERM".
 */
public class StaffPermDao extends AbstractDao<StaffPerm, Long> {

    /**
     * The same name appears quoted inside the SQL of createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "STAFF_PERM";

    /**
     * Properties of entity StaffPerm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: ordinal 0 is cursor offset 0 and bind index 1,
         * and "_id" is the SQL column name used in queries.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property staffIdProperty = new Property(1, String.class, "staffId", false, "STAFF_ID");
        public final static Property bidProperty = new Property(2, String.class, "bid", false, "BID");
        public final static Property bizProperty = new Property(3, String.class, "biz", false, "BIZ");
        public final static Property permissionsProperty = new Property(4, String.class, "permissions", false, "PERMISSIONS");
    }


    public StaffPermDao(DaoConfig config) {
        super(config);
    }

    public StaffPermDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds "IF NOT EXISTS ", so calling this on a database that already has the
        // table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert that leaves it NULL gets a
        // new id from SQLite, and that id is the row id later given to updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"STAFF_PERM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STAFF_ID\" TEXT," + // 1: staffId
                "\"BID\" TEXT," + // 2: bid
                "\"BIZ\" TEXT," + // 3: biz
                "\"PERMISSIONS\" TEXT);"); // 4: permissions
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STAFF_PERM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, StaffPerm entity) {
        // The statement is reused between entities, so old values are cleared first. Each null
        // field is then skipped, leaving its parameter unbound, which SQLite stores as NULL; a
        // null id therefore lets SQLite assign one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String staffId = entity.getStaffId();
        if (staffId != null) {
            stmt.bindString(2, staffId);
        }
 
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(3, bid);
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

    /**
     * Does the same binding as the DatabaseStatement overload but on the platform SQLiteStatement;
     * the two must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StaffPerm entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String staffId = entity.getStaffId();
        if (staffId != null) {
            stmt.bindString(2, staffId);
        }
 
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(3, bid);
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
        // The key is in the first column of this entity's block, and a NULL column gives a null
        // key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StaffPerm readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's five columns begin; for example, with
        // offset 3, id is read from column 3 and permissions from column 7. Each NULL column
        // becomes a null field.
        StaffPerm entity = new StaffPerm( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // staffId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // biz
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // permissions
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StaffPerm entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column layout as
        // the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStaffId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBiz(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPermissions(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(StaffPerm entity, long rowId) {
        // rowId is the SQLite row id of the new row, which for an INTEGER PRIMARY KEY column is
        // the _id value itself.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StaffPerm entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(StaffPerm entity) {
        // An entity whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on rows of this entity.
        return true;
    }
    
}
