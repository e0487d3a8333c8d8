/*
 * Maps MenuPerm objects to rows of the menu_perm SQLite table for greenDAO, keyed by the text
 * column M_ID. createTable and dropTable manage the schema. The two bindValues methods copy an
 * entity's twenty-one fields into statement parameters for writes, and readKey and the two
 * readEntity methods rebuild keys and entities from cursor rows. The column order in createTable,
 * the Property ordinals, the bind indices and the cursor offsets all describe one layout, so a
 * column that is added, removed or moved must be changed in each of them together. Booleans are
 * stored as 0 or 1, and a null field leaves its parameter unbound so the column gets SQL NULL.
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
 * The second type argument, String, is the key type: each entity is identified by its mId rather
 * than by an SQLite row id, which is why updateKeyAfterInsert ignores the row id it is given.
 */
public class MenuPermDao extends AbstractDao<MenuPerm, String> {

    /**
     * Must match the quoted table name in createTable and dropTable, which repeat the literal
     * instead of using this constant.
     */
    public static final String TABLENAME = "menu_perm";

    /**
     * Column metadata for building queries: each Property's ordinal is its column position, its
     * bind index minus one and its cursor offset from the start of the entity's columns, and the
     * fourth argument marks the primary key, which is set only for MId.
     */
    public static class Properties {
        public static final Property MId = new Property(0, String.class, "mId", true, "M_ID");
        /**
         * MenuItemId uses the boxed Long so a missing value can be held as null, unlike RootId,
         * Sort and ParentId, which are primitive long and map to NOT NULL columns.
         */
        public static final Property MenuItemId = new Property(1, Long.class, "menuItemId", false, "MENU_ITEM_ID");
        /**
         * Stored in an INTEGER NOT NULL column as 1 for true and 0 for false.
         */
        public static final Property Accessible = new Property(2, boolean.class, "accessible", false, "ACCESSIBLE");
        public static final Property ExtProperties = new Property(3, String.class, "extProperties", false, "EXT_PROPERTIES");
        public static final Property RootId = new Property(4, long.class, "rootId", false, "ROOT_ID");
        public static final Property KdtId = new Property(5, String.class, "kdtId", false, "KDT_ID");
        public static final Property AdminId = new Property(6, String.class, "adminId", false, "ADMIN_ID");
        public static final Property BizCode = new Property(7, String.class, "bizCode", false, "BIZ_CODE");
        public static final Property Icon = new Property(8, String.class, "icon", false, "ICON");
        public static final Property MenuItemKey = new Property(9, String.class, "menuItemKey", false, "MENU_ITEM_KEY");
        public static final Property Description = new Property(10, String.class, "description", false, "DESCRIPTION");
        public static final Property Sort = new Property(11, long.class, "sort", false, "SORT");
        public static final Property Version = new Property(12, String.class, "version", false, "VERSION");
        public static final Property Url = new Property(13, String.class, "url", false, "URL");
        public static final Property ParentId = new Property(14, long.class, "parentId", false, "PARENT_ID");
        public static final Property MenuItemType = new Property(15, int.class, "menuItemType", false, "MENU_ITEM_TYPE");
        public static final Property Script = new Property(16, String.class, "script", false, "SCRIPT");
        public static final Property Subtitle = new Property(17, String.class, "subtitle", false, "SUBTITLE");
        public static final Property Name = new Property(18, String.class, "name", false, "NAME");
        public static final Property Category = new Property(19, String.class, "category", false, "CATEGORY");
        public static final Property Children = new Property(20, String.class, "children", false, "CHILDREN");
    }


    /**
     * Builds the DAO from its configuration alone, with no session.
     */
    public MenuPermDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes both the configuration and the owning session to the greenDAO base class.
     */
    public MenuPermDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "menu_perm"
        // (...), so calling it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by Java primitives (ACCESSIBLE, ROOT_ID, SORT, PARENT_ID, MENU_ITEM_TYPE)
        // are NOT NULL because bindValues binds them with no null check. M_ID is the TEXT primary
        // key and is also NOT NULL, so SQLite rejects an insert whose mId is null.
        db.execSQL("CREATE TABLE " + constraint + "\"menu_perm\" (" +
                "\"M_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mId
                "\"MENU_ITEM_ID\" INTEGER," + // 1: menuItemId
                "\"ACCESSIBLE\" INTEGER NOT NULL ," + // 2: accessible
                "\"EXT_PROPERTIES\" TEXT," + // 3: extProperties
                "\"ROOT_ID\" INTEGER NOT NULL ," + // 4: rootId
                "\"KDT_ID\" TEXT," + // 5: kdtId
                "\"ADMIN_ID\" TEXT," + // 6: adminId
                "\"BIZ_CODE\" TEXT," + // 7: bizCode
                "\"ICON\" TEXT," + // 8: icon
                "\"MENU_ITEM_KEY\" TEXT," + // 9: menuItemKey
                "\"DESCRIPTION\" TEXT," + // 10: description
                "\"SORT\" INTEGER NOT NULL ," + // 11: sort
                "\"VERSION\" TEXT," + // 12: version
                "\"URL\" TEXT," + // 13: url
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 14: parentId
                "\"MENU_ITEM_TYPE\" INTEGER NOT NULL ," + // 15: menuItemType
                "\"SCRIPT\" TEXT," + // 16: script
                "\"SUBTITLE\" TEXT," + // 17: subtitle
                "\"NAME\" TEXT," + // 18: name
                "\"CATEGORY\" TEXT," + // 19: category
                "\"CHILDREN\" TEXT);"); // 20: children
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the SQL is DROP TABLE IF EXISTS "menu_perm", which succeeds when the
        // table is absent; with false, dropping a missing table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"menu_perm\"";
        db.execSQL(sql);
    }

    /**
     * Fills the parameters of a prepared insert or update statement from the entity, with
     * parameter n holding the column whose Property ordinal is n-1; this overload takes greenDAO's
     * DatabaseStatement wrapper.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuPerm entity) {
        // A prepared statement can be reused for many entities. Because a null field skips its
        // bind, the clear is what makes that parameter NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        String mId = entity.getMId();
        // A null string is not bound, so after clearBindings the parameter stays unset and SQL
        // NULL is stored.
        if (mId != null) {
            stmt.bindString(1, mId);
        }
 
        Long menuItemId = entity.getMenuItemId();
        if (menuItemId != null) {
            stmt.bindLong(2, menuItemId);
        }
        // True is written as 1 and false as 0, the form that readEntity turns back into a boolean
        // by testing for nonzero.
        stmt.bindLong(3, entity.getAccessible() ? 1L: 0L);
 
        String extProperties = entity.getExtProperties();
        if (extProperties != null) {
            stmt.bindString(4, extProperties);
        }
        // Primitive getters cannot return null, so these fields are bound without a check.
        stmt.bindLong(5, entity.getRootId());
 
        String kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindString(6, kdtId);
        }
 
        String adminId = entity.getAdminId();
        if (adminId != null) {
            stmt.bindString(7, adminId);
        }
 
        String bizCode = entity.getBizCode();
        if (bizCode != null) {
            stmt.bindString(8, bizCode);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(9, icon);
        }
 
        String menuItemKey = entity.getMenuItemKey();
        if (menuItemKey != null) {
            stmt.bindString(10, menuItemKey);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(11, description);
        }
        stmt.bindLong(12, entity.getSort());
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(13, version);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(14, url);
        }
        stmt.bindLong(15, entity.getParentId());
        // The int menuItemType is widened to long for bindLong.
        stmt.bindLong(16, entity.getMenuItemType());
 
        String script = entity.getScript();
        if (script != null) {
            stmt.bindString(17, script);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(18, subtitle);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(19, name);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(20, category);
        }
 
        String children = entity.getChildren();
        if (children != null) {
            stmt.bindString(21, children);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload, for the raw Android
     * SQLiteStatement; the two must stay identical in indices and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuPerm entity) {
        stmt.clearBindings();
 
        String mId = entity.getMId();
        if (mId != null) {
            stmt.bindString(1, mId);
        }
 
        Long menuItemId = entity.getMenuItemId();
        if (menuItemId != null) {
            stmt.bindLong(2, menuItemId);
        }
        stmt.bindLong(3, entity.getAccessible() ? 1L: 0L);
 
        String extProperties = entity.getExtProperties();
        if (extProperties != null) {
            stmt.bindString(4, extProperties);
        }
        stmt.bindLong(5, entity.getRootId());
 
        String kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindString(6, kdtId);
        }
 
        String adminId = entity.getAdminId();
        if (adminId != null) {
            stmt.bindString(7, adminId);
        }
 
        String bizCode = entity.getBizCode();
        if (bizCode != null) {
            stmt.bindString(8, bizCode);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(9, icon);
        }
 
        String menuItemKey = entity.getMenuItemKey();
        if (menuItemKey != null) {
            stmt.bindString(10, menuItemKey);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(11, description);
        }
        stmt.bindLong(12, entity.getSort());
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(13, version);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(14, url);
        }
        stmt.bindLong(15, entity.getParentId());
        stmt.bindLong(16, entity.getMenuItemType());
 
        String script = entity.getScript();
        if (script != null) {
            stmt.bindString(17, script);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(18, subtitle);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(19, name);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(20, category);
        }
 
        String children = entity.getChildren();
        if (children != null) {
            stmt.bindString(21, children);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, so it is read at offset + 0; offset lets
        // the entity's columns start anywhere in a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MenuPerm readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor in column order. Nullable columns
        // are checked with isNull, so a NULL menuItemId comes back as null rather than 0; the NOT
        // NULL columns are read directly. For example, with offset 3, accessible is read from
        // cursor column 5, and any nonzero value becomes true.
        MenuPerm entity = new MenuPerm(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // menuItemId
            cursor.getShort(offset + 2) != 0, // accessible
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // extProperties
            cursor.getLong(offset + 4), // rootId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // kdtId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // adminId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bizCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // icon
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // menuItemKey
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // description
            cursor.getLong(offset + 11), // sort
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // version
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // url
            cursor.getLong(offset + 14), // parentId
            cursor.getInt(offset + 15), // menuItemType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // script
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // subtitle
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // name
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // category
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // children
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MenuPerm entity, int offset) {
        // Overwrites every field of an existing entity from the row instead of allocating a new
        // one, using the same offsets and null rules as the other readEntity.
        entity.setMId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMenuItemId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAccessible(cursor.getShort(offset + 2) != 0);
        entity.setExtProperties(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRootId(cursor.getLong(offset + 4));
        entity.setKdtId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAdminId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBizCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIcon(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMenuItemKey(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDescription(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSort(cursor.getLong(offset + 11));
        entity.setVersion(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setParentId(cursor.getLong(offset + 14));
        entity.setMenuItemType(cursor.getInt(offset + 15));
        entity.setScript(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSubtitle(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCategory(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setChildren(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /**
     * Called by greenDAO after an insert. The text primary key is already set on the entity, so
     * the generated row id is not used and the entity's own mId is returned as its key.
     */
    @Override
    protected final String updateKeyAfterInsert(MenuPerm entity, long rowId) {
        return entity.getMId();
    }
    
    @Override
    public String getKey(MenuPerm entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MenuPerm entity) {
        // The entity must be non-null here, unlike in getKey; a null mId means the entity has no
        // key yet.
        return entity.getMId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update operations on these entities by their key.
        return true;
    }
    
}
