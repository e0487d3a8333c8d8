/*
 * Maps SKU entities to rows of a SQLite table through greenDAO's AbstractDao. It creates and drops
 * the table and a unique index over four columns. For inserts and updates it binds entity fields
 * to statement parameters 1 to 18 in column order, and it rebuilds entities from cursor columns 0
 * to 17 starting at a given offset. The key is the local ID stored in "_id", and after an insert
 * the new row id is written back into the entity. A query built once, under the DAO's lock, finds
 * SKUs by item id through a per-thread copy, and entities are handed the session in attachEntity.
 */
package com.youzan.retail.goods.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "SKU".
 */
public class SKUDao extends AbstractDao<SKU, Long> {

    /**
     * The SQL in createTable and dropTable spells the name out literally, so renaming the table
     * means changing those strings as well.
     */
    public static final String TABLENAME = "SKU";

    /**
     * Kept only so attachEntity can pass the same session to every entity this DAO attaches.
     */
    private DaoSession daoSession;


    /**
     * Properties of entity SKU.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the entity's cursor column in readEntity and is one less than its bind
         * position in bindValues; the last argument is the SQL column name. For example,
         * ItemIdProperty has ordinal 2, so it is read at offset + 2 and bound at position 3.
         */
        public final static Property LocalIdProperty = new Property(0, Long.class, "localID", true, "_id");
        public final static Property SkuIdProperty = new Property(1, Long.class, "skuId", false, "SKU_ID");
        public final static Property ItemIdProperty = new Property(2, Long.class, "itemId", false, "ITEM_ID");
        public final static Property KdtIdProperty = new Property(3, Long.class, "kdtId", false, "KDT_ID");
        public final static Property PriceProperty = new Property(4, Long.class, "price", false, "PRICE");
        public final static Property CodeProperty = new Property(5, String.class, "code", false, "CODE");
        public final static Property SkuProperty = new Property(6, String.class, "sku", false, "SKU");
        public final static Property PluCodeProperty = new Property(7, String.class, "pluCode", false, "PLU_CODE");
        public final static Property S1Property = new Property(8, Long.class, "s1", false, "S1");
        public final static Property S2Property = new Property(9, Long.class, "s2", false, "S2");
        public final static Property S3Property = new Property(10, Long.class, "s3", false, "S3");
        public final static Property CreateTimeProperty = new Property(11, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTimeProperty = new Property(12, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property CostPriceProperty = new Property(13, Long.class, "costPrice", false, "COST_PRICE");
        public final static Property SortNameProperty = new Property(14, String.class, "sortName", false, "SORT_NAME");
        public final static Property IsSerialItemProperty = new Property(15, Integer.class, "isSerialItem", false, "IS_SERIAL_ITEM");
        public final static Property IsMultiUnitProperty = new Property(16, Boolean.class, "isMultiUnit", false, "IS_MULTI_UNIT");
        public final static Property MultiUnitMarkProperty = new Property(17, String.class, "multiUnitMark", false, "MULTI_UNIT_MARK");
    }

    /**
     * Null until the first findByItemId call builds it; after that the one instance is shared by
     * all threads and guarded by synchronized(this).
     */
    private Query<SKU> query;

    public SKUDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the same "IF NOT EXISTS " clause goes into both the table and
        // the index statements, so a second call on an existing database does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the property ordinals, readEntity and the bind positions.
        // "_id" is AUTOINCREMENT, so an insert that leaves position 1 unbound (a null localID)
        // gets its id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"SKU\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localID
                "\"SKU_ID\" INTEGER," + // 1: skuId
                "\"ITEM_ID\" INTEGER," + // 2: itemId
                "\"KDT_ID\" INTEGER," + // 3: kdtId
                "\"PRICE\" INTEGER," + // 4: price
                "\"CODE\" TEXT," + // 5: code
                "\"SKU\" TEXT," + // 6: sku
                "\"PLU_CODE\" TEXT," + // 7: pluCode
                "\"S1\" INTEGER," + // 8: s1
                "\"S2\" INTEGER," + // 9: s2
                "\"S3\" INTEGER," + // 10: s3
                "\"CREATE_TIME\" INTEGER," + // 11: createTime
                "\"UPDATE_TIME\" INTEGER," + // 12: updateTime
                "\"COST_PRICE\" INTEGER," + // 13: costPrice
                "\"SORT_NAME\" TEXT," + // 14: sortName
                "\"IS_SERIAL_ITEM\" INTEGER," + // 15: isSerialItem
                "\"IS_MULTI_UNIT\" INTEGER," + // 16: isMultiUnit
                "\"MULTI_UNIT_MARK\" TEXT);"); // 17: multiUnitMark
        // Rejects a second row whose KDT_ID, SKU_ID, ITEM_ID and PLU_CODE all equal an existing
        // row's. SQLite treats NULLs as distinct in unique indexes, so rows with a null in any of
        // these four columns do not collide.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SKU_KDT_ID_SKU_ID_ITEM_ID_PLU_CODE ON \"SKU\"" +
                " (\"KDT_ID\" ASC,\"SKU_ID\" ASC,\"ITEM_ID\" ASC,\"PLU_CODE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement throws if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SKU\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SKU entity) {
        // Null fields are skipped rather than bound, so without this clear a reused statement
        // would keep the previous entity's value in that slot. Cleared slots are sent as NULL.
        stmt.clearBindings();
 
        // Bind positions are 1-based: localID goes to position 1, although it is cursor column 0.
        Long localID = entity.getLocalID();
        if (localID != null) {
            stmt.bindLong(1, localID);
        }
 
        Long skuId = entity.getSkuId();
        if (skuId != null) {
            stmt.bindLong(2, skuId);
        }
 
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(3, itemId);
        }
 
        Long kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindLong(4, kdtId);
        }
 
        Long price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(5, price);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(6, code);
        }
 
        String sku = entity.getSku();
        if (sku != null) {
            stmt.bindString(7, sku);
        }
 
        String pluCode = entity.getPluCode();
        if (pluCode != null) {
            stmt.bindString(8, pluCode);
        }
 
        Long s1 = entity.getS1();
        if (s1 != null) {
            stmt.bindLong(9, s1);
        }
 
        Long s2 = entity.getS2();
        if (s2 != null) {
            stmt.bindLong(10, s2);
        }
 
        Long s3 = entity.getS3();
        if (s3 != null) {
            stmt.bindLong(11, s3);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(12, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(13, updateTime);
        }
 
        Long costPrice = entity.getCostPrice();
        if (costPrice != null) {
            stmt.bindLong(14, costPrice);
        }
 
        String sortName = entity.getSortName();
        if (sortName != null) {
            stmt.bindString(15, sortName);
        }
 
        // The Integer is widened to long. A stored 1 reads back through getInt as 1.
        Integer isSerialItem = entity.getIsSerialItem();
        if (isSerialItem != null) {
            stmt.bindLong(16, isSerialItem);
        }
 
        Boolean isMultiUnit = entity.getIsMultiUnit();
        if (isMultiUnit != null) {
            // Stored as 1 or 0. readEntity turns any nonzero value back into true, and a null
            // Boolean is left as SQL NULL.
            stmt.bindLong(17, isMultiUnit ? 1L: 0L);
        }
 
        String multiUnitMark = entity.getMultiUnitMark();
        if (multiUnitMark != null) {
            stmt.bindString(18, multiUnitMark);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SKU entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getLocalID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SKU entity) {
        // Unlike getKey, this dereferences the entity, so passing null throws
        // NullPointerException.
        return entity.getLocalID() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows and refresh loaded entities in
        // place.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset shifts every read, so the key sits at column offset + 0 in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public SKU readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow column order 0 to 17. Each SQL NULL becomes a null
        // field rather than 0 or false.
        SKU entity = new SKU( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localID
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // skuId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // itemId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // kdtId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // price
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // code
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sku
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pluCode
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // s1
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // s2
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // s3
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // createTime
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // updateTime
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // costPrice
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // sortName
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // isSerialItem
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // isMultiUnit
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // multiUnitMark
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SKU entity, int offset) {
        // Refreshes an existing instance and overwrites every field, including with null where the
        // column is NULL.
        entity.setLocalID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSkuId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setItemId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setKdtId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSku(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPluCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setS1(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setS2(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setS3(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setUpdateTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setCostPrice(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setSortName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsSerialItem(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setIsMultiUnit(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setMultiUnitMark(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SKU entity, long rowId) {
        // The insert's row id becomes the entity's key. If insert returns 42, getLocalID() on the
        // same entity then returns 42.
        entity.setLocalID(rowId);
        return rowId;
    }
    
    /**
     * Returns the SKUs of the given item; the query is built once and reused.
     */
    public List<SKU> findByItemId(Long itemId) {
        // The lock covers only building the shared query, so two threads that call this at the
        // same time cannot both build it.
        synchronized (this) {
            if (query == null) {
                QueryBuilder<SKU> queryBuilder = queryBuilder();
                // The null is a placeholder. Parameter 0 is set to the real itemId on each call,
                // so one compiled query serves all item ids.
                queryBuilder.where(Properties.ItemIdProperty.eq(null));
                query = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so the setParameter below does not
        // change the parameter seen by other threads using the shared query.
        Query<SKU> query = this.query.forCurrentThread();
        query.setParameter(0, itemId);
        // All matching rows are loaded and converted into entities before returning. No match
        // gives an empty list.
        return query.list();
    }
    @Override
    protected final void bindValues(SQLiteStatement stmt, SKU entity) {
        // Same positions and null-skipping rules as the DatabaseStatement overload, but for
        // Android's SQLiteStatement. When a column is added or moved, both overloads must change
        // together.
        stmt.clearBindings();

        Long localID = entity.getLocalID();
        if (localID != null) {
            stmt.bindLong(1, localID);
        }

        Long skuId = entity.getSkuId();
        if (skuId != null) {
            stmt.bindLong(2, skuId);
        }

        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(3, itemId);
        }

        Long kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindLong(4, kdtId);
        }

        Long price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(5, price);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(6, code);
        }

        String sku = entity.getSku();
        if (sku != null) {
            stmt.bindString(7, sku);
        }

        String pluCode = entity.getPluCode();
        if (pluCode != null) {
            stmt.bindString(8, pluCode);
        }

        Long s1 = entity.getS1();
        if (s1 != null) {
            stmt.bindLong(9, s1);
        }

        Long s2 = entity.getS2();
        if (s2 != null) {
            stmt.bindLong(10, s2);
        }

        Long s3 = entity.getS3();
        if (s3 != null) {
            stmt.bindLong(11, s3);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(12, createTime);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(13, updateTime);
        }

        Long costPrice = entity.getCostPrice();
        if (costPrice != null) {
            stmt.bindLong(14, costPrice);
        }

        String sortName = entity.getSortName();
        if (sortName != null) {
            stmt.bindString(15, sortName);
        }

        Integer isSerialItem = entity.getIsSerialItem();
        if (isSerialItem != null) {
            stmt.bindLong(16, isSerialItem);
        }

        Boolean isMultiUnit = entity.getIsMultiUnit();
        if (isMultiUnit != null) {
            stmt.bindLong(17, isMultiUnit ? 1L: 0L);
        }

        String multiUnitMark = entity.getMultiUnitMark();
        if (multiUnitMark != null) {
            stmt.bindString(18, multiUnitMark);
        }
    }

    @Override
    protected final void attachEntity(SKU entity) {
        // The base call comes first, then the entity receives the session so its own code can use
        // it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
