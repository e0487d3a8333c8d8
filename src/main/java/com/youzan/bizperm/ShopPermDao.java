/*
 * greenDAO mapping between ShopPerm and the SHOP_PERM table: it creates and drops the table, binds
 * entity fields into statements, and reads cursor rows back into entities. Column positions are
 * fixed across createTable, the bind indexes, the cursor offsets and the Property ordinals, so all
 * four must change together. An insert with a null id lets SQLite assign the row id, which
 * updateKeyAfterInsert then writes back into the entity.
 */
package com.youzan.bizperm;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ShopPermDao extends AbstractDao<ShopPerm, Long> {

    /**
     * Must match the table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SHOP_PERM";

    public ShopPermDao(DaoConfig config) {
        super(config);
    }

    public ShopPermDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    /**
     * _id autoincrements, MENU_ITEM_ID and STATUS are NOT NULL, and KTDID may be null; these
     * column positions 0 to 3 drive every bind and read below.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_PERM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MENU_ITEM_ID\" INTEGER NOT NULL ," + // 1: menuItemId
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"KTDID\" TEXT);"); // 3: ktdid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_PERM\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopPerm entity) {
        // Clearing first matters because statements are reused: a null id or ktdid left unbound is
        // then NULL, not the previous entity's value.
        stmt.clearBindings();

        // Parameter indexes are 1-based, so index 1 is _id; leaving it unbound lets AUTOINCREMENT
        // choose the id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMenuItemId());
        stmt.bindLong(3, entity.getStatus());

        // A null ktdid stays unbound and is stored as NULL, which the KTDID column allows.
        String ktdid = entity.getKtdid();
        if (ktdid != null) {
            stmt.bindString(4, ktdid);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopPerm entity) {
        // Same binding as the DatabaseStatement overload, for a raw SQLiteStatement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMenuItemId());
        stmt.bindLong(3, entity.getStatus());

        String ktdid = entity.getKtdid();
        if (ktdid != null) {
            stmt.bindString(4, ktdid);
        }
    }

    /**
     * Column offset 0 is _id; a NULL there yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ShopPerm readEntity(Cursor cursor, int offset) {
        // Offsets follow the table's column order, and the NOT NULL columns are read without null
        // checks.
        ShopPerm entity = new ShopPerm( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // menuItemId
                cursor.getInt(offset + 2), // status
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // ktdid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ShopPerm entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructor-based
        // read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMenuItemId(cursor.getLong(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setKtdid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ShopPerm entity, long rowId) {
        // Writing the new row id into the entity is what gives inserted ShopPerm objects an id for
        // later updates.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ShopPerm entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ShopPerm entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls, which saveShopPerm uses when exactly one matching row exists.
        return true;
    }

    /**
     * Properties of entity ShopPerm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals and column names match createTable; saveShopPerm queries by menuItemIdColumn
         * and ktdidColumn.
         */
        public final static Property idColumn = new Property(0, Long.class, "id", true, "_id");
        public final static Property menuItemIdColumn = new Property(1, long.class, "menuItemId", false, "MENU_ITEM_ID");
        public final static Property statusColumn = new Property(2, int.class, "status", false, "STATUS");
        public final static Property ktdidColumn = new Property(3, String.class, "ktdid", false, "KTDID");
    }

}
