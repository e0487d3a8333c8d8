/*
 * Maps the Goods entity to the SQLite table GOODS for greenDAO: it declares the 26 columns,
 * creates and drops the table with its KDT_ID index, writes entity fields into prepared statements
 * and reads cursor rows back into entities. Column order is one shared contract. The Properties
 * ordinals, the CREATE TABLE column list, the bind indexes (ordinal plus one) and the cursor
 * offsets (offset plus ordinal) must agree, so adding or moving a field means changing every one
 * of them together. Null fields are stored as SQL NULL and read back as null. The key itemId lives
 * in _id, so an insert without an id gets one from SQLite, which is then written back into the
 * entity.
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
 * DAO for table "GOODS".
*/
public class GoodsDao extends AbstractDao<Goods, Long> {

    /**
     * The SQL in createTable and dropTable writes the table name out literally, so changing this
     * constant alone does not rename the table.
     */
    public static final String TABLENAME = "GOODS";

    /**
     * Properties of entity Goods.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (fourth argument true) and the only property whose column
         * name, _id, differs from the upper-cased field name; it must stay at ordinal 0 because
         * readKey and both readEntity methods read the key from cursor position offset + 0.
         */
        public final static Property itemId = new Property(0, Long.class, "itemId", true, "_id");
        public final static Property kdtId = new Property(1, Long.class, "kdtId", false, "KDT_ID");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property price = new Property(3, Long.class, "price", false, "PRICE");
        public final static Property isDisplay = new Property(4, Integer.class, "isDisplay", false, "IS_DISPLAY");
        public final static Property soldStatus = new Property(5, Integer.class, "soldStatus", false, "SOLD_STATUS");
        public final static Property isDelete = new Property(6, Integer.class, "isDelete", false, "IS_DELETE");
        public final static Property goodsNo = new Property(7, String.class, "goodsNo", false, "GOODS_NO");
        public final static Property picture = new Property(8, String.class, "picture", false, "PICTURE");
        public final static Property channel = new Property(9, Integer.class, "channel", false, "CHANNEL");
        public final static Property createTime = new Property(10, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property updateTime = new Property(11, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property categoryId = new Property(12, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property pricingStrategy = new Property(13, Integer.class, "pricingStrategy", false, "PRICING_STRATEGY");
        public final static Property spec = new Property(14, String.class, "spec", false, "SPEC");
        public final static Property unit = new Property(15, String.class, "unit", false, "UNIT");
        public final static Property pinyin = new Property(16, String.class, "pinyin", false, "PINYIN");
        public final static Property pinyinInitial = new Property(17, String.class, "pinyinInitial", false, "PINYIN_INITIAL");
        public final static Property joinLevelDiscount = new Property(18, Integer.class, "joinLevelDiscount", false, "JOIN_LEVEL_DISCOUNT");
        public final static Property specType = new Property(19, Integer.class, "specType", false, "SPEC_TYPE");
        /**
         * Boolean properties such as this one and isMultiUnit live in INTEGER columns as 1 or 0
         * and are turned back into Boolean in readEntity by testing for non-zero.
         */
        public final static Property hasProperty = new Property(20, Boolean.class, "hasProperty", false, "HAS_PROPERTY");
        public final static Property property = new Property(21, String.class, "property", false, "PROPERTY");
        public final static Property isSerialItem = new Property(22, Integer.class, "isSerialItem", false, "IS_SERIAL_ITEM");
        public final static Property isMultiUnit = new Property(23, Boolean.class, "isMultiUnit", false, "IS_MULTI_UNIT");
        public final static Property multiUnitMark = new Property(24, String.class, "multiUnitMark", false, "MULTI_UNIT_MARK");
        public final static Property groupIds = new Property(25, String.class, "groupIds", false, "GROUP_IDS");
    }

    /**
     * Kept so attachEntity can hand this typed session to each entity the base class attaches.
     */
    private DaoSession daoSession;

    public GoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With an empty string both the table and index statements are plain CREATE, which fails
        // if either already exists; passing true makes a repeated call do nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id declared INTEGER PRIMARY KEY becomes an alias for the SQLite rowid, which is why
        // updateKeyAfterInsert can take the returned row id as itemId; every other column is
        // nullable, and Long, Integer and Boolean fields all share the INTEGER type.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: itemId
                "\"KDT_ID\" INTEGER," + // 1: kdtId
                "\"TITLE\" TEXT," + // 2: title
                "\"PRICE\" INTEGER," + // 3: price
                "\"IS_DISPLAY\" INTEGER," + // 4: isDisplay
                "\"SOLD_STATUS\" INTEGER," + // 5: soldStatus
                "\"IS_DELETE\" INTEGER," + // 6: isDelete
                "\"GOODS_NO\" TEXT," + // 7: goodsNo
                "\"PICTURE\" TEXT," + // 8: picture
                "\"CHANNEL\" INTEGER," + // 9: channel
                "\"CREATE_TIME\" INTEGER," + // 10: createTime
                "\"UPDATE_TIME\" INTEGER," + // 11: updateTime
                "\"CATEGORY_ID\" INTEGER," + // 12: categoryId
                "\"PRICING_STRATEGY\" INTEGER," + // 13: pricingStrategy
                "\"SPEC\" TEXT," + // 14: spec
                "\"UNIT\" TEXT," + // 15: unit
                "\"PINYIN\" TEXT," + // 16: pinyin
                "\"PINYIN_INITIAL\" TEXT," + // 17: pinyinInitial
                "\"JOIN_LEVEL_DISCOUNT\" INTEGER," + // 18: joinLevelDiscount
                "\"SPEC_TYPE\" INTEGER," + // 19: specType
                "\"HAS_PROPERTY\" INTEGER," + // 20: hasProperty
                "\"PROPERTY\" TEXT," + // 21: property
                "\"IS_SERIAL_ITEM\" INTEGER," + // 22: isSerialItem
                "\"IS_MULTI_UNIT\" INTEGER," + // 23: isMultiUnit
                "\"MULTI_UNIT_MARK\" TEXT," + // 24: multiUnitMark
                "\"GROUP_IDS\" TEXT);"); // 25: groupIds
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_GOODS_KDT_ID" +
                " ON \"GOODS\"" +
                " (\"KDT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named because SQLite removes IDX_GOODS_KDT_ID together with its table;
        // without ifExists the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO statement whose parameters follow column order, so parameter n holds the
     * property with ordinal n - 1; for example title, ordinal 2, goes to parameter 3. A null field
     * is skipped rather than bound, which leaves that parameter NULL, so an entity with itemId
     * null leaves parameter 1 NULL and SQLite chooses the key. This overload and the
     * SQLiteStatement one below must bind the same columns.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Goods entity) {
        // The statement can be reused across entities, so without clearing, a field that is null
        // on this entity would keep the value bound for the previous one.
        stmt.clearBindings();
 
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(1, itemId);
        }
 
        Long kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindLong(2, kdtId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        Long price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(4, price);
        }
 
        Integer isDisplay = entity.getIsDisplay();
        if (isDisplay != null) {
            // Integer fields are widened to long because SQLite has a single integer binding; an
            // isDisplay of 1 is stored as INTEGER 1.
            stmt.bindLong(5, isDisplay);
        }
 
        Integer soldStatus = entity.getSoldStatus();
        if (soldStatus != null) {
            stmt.bindLong(6, soldStatus);
        }
 
        Integer isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(7, isDelete);
        }
 
        String goodsNo = entity.getGoodsNo();
        if (goodsNo != null) {
            stmt.bindString(8, goodsNo);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(9, picture);
        }
 
        Integer channel = entity.getChannel();
        if (channel != null) {
            stmt.bindLong(10, channel);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(11, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(12, updateTime);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(13, categoryId);
        }
 
        Integer pricingStrategy = entity.getPricingStrategy();
        if (pricingStrategy != null) {
            stmt.bindLong(14, pricingStrategy);
        }
 
        String spec = entity.getSpec();
        if (spec != null) {
            stmt.bindString(15, spec);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(16, unit);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(17, pinyin);
        }
 
        String pinyinInitial = entity.getPinyinInitial();
        if (pinyinInitial != null) {
            stmt.bindString(18, pinyinInitial);
        }
 
        Integer joinLevelDiscount = entity.getJoinLevelDiscount();
        if (joinLevelDiscount != null) {
            stmt.bindLong(19, joinLevelDiscount);
        }
 
        Integer specType = entity.getSpecType();
        if (specType != null) {
            stmt.bindLong(20, specType);
        }
 
        Boolean hasProperty = entity.getHasProperty();
        if (hasProperty != null) {
            // true is stored as 1 and false as 0; readEntity reads any non-zero value back as
            // true.
            stmt.bindLong(21, hasProperty ? 1L: 0L);
        }
 
        String property = entity.getProperty();
        if (property != null) {
            stmt.bindString(22, property);
        }
 
        Integer isSerialItem = entity.getIsSerialItem();
        if (isSerialItem != null) {
            stmt.bindLong(23, isSerialItem);
        }
 
        Boolean isMultiUnit = entity.getIsMultiUnit();
        if (isMultiUnit != null) {
            stmt.bindLong(24, isMultiUnit ? 1L: 0L);
        }
 
        String multiUnitMark = entity.getMultiUnitMark();
        if (multiUnitMark != null) {
            stmt.bindString(25, multiUnitMark);
        }
 
        String groupIds = entity.getGroupIds();
        if (groupIds != null) {
            stmt.bindString(26, groupIds);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the base class path that works with
     * Android's SQLiteStatement directly; a column added to only one overload would be missing
     * from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Goods entity) {
        stmt.clearBindings();
 
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(1, itemId);
        }
 
        Long kdtId = entity.getKdtId();
        if (kdtId != null) {
            stmt.bindLong(2, kdtId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        Long price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(4, price);
        }
 
        Integer isDisplay = entity.getIsDisplay();
        if (isDisplay != null) {
            stmt.bindLong(5, isDisplay);
        }
 
        Integer soldStatus = entity.getSoldStatus();
        if (soldStatus != null) {
            stmt.bindLong(6, soldStatus);
        }
 
        Integer isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(7, isDelete);
        }
 
        String goodsNo = entity.getGoodsNo();
        if (goodsNo != null) {
            stmt.bindString(8, goodsNo);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(9, picture);
        }
 
        Integer channel = entity.getChannel();
        if (channel != null) {
            stmt.bindLong(10, channel);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(11, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(12, updateTime);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(13, categoryId);
        }
 
        Integer pricingStrategy = entity.getPricingStrategy();
        if (pricingStrategy != null) {
            stmt.bindLong(14, pricingStrategy);
        }
 
        String spec = entity.getSpec();
        if (spec != null) {
            stmt.bindString(15, spec);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(16, unit);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(17, pinyin);
        }
 
        String pinyinInitial = entity.getPinyinInitial();
        if (pinyinInitial != null) {
            stmt.bindString(18, pinyinInitial);
        }
 
        Integer joinLevelDiscount = entity.getJoinLevelDiscount();
        if (joinLevelDiscount != null) {
            stmt.bindLong(19, joinLevelDiscount);
        }
 
        Integer specType = entity.getSpecType();
        if (specType != null) {
            stmt.bindLong(20, specType);
        }
 
        Boolean hasProperty = entity.getHasProperty();
        if (hasProperty != null) {
            stmt.bindLong(21, hasProperty ? 1L: 0L);
        }
 
        String property = entity.getProperty();
        if (property != null) {
            stmt.bindString(22, property);
        }
 
        Integer isSerialItem = entity.getIsSerialItem();
        if (isSerialItem != null) {
            stmt.bindLong(23, isSerialItem);
        }
 
        Boolean isMultiUnit = entity.getIsMultiUnit();
        if (isMultiUnit != null) {
            stmt.bindLong(24, isMultiUnit ? 1L: 0L);
        }
 
        String multiUnitMark = entity.getMultiUnitMark();
        if (multiUnitMark != null) {
            stmt.bindString(25, multiUnitMark);
        }
 
        // groupIds is the last column, so parameter 26 is the highest index bound here, matching
        // the 26 columns in createTable.
        String groupIds = entity.getGroupIds();
        if (groupIds != null) {
            stmt.bindString(26, groupIds);
        }
    }

    /**
     * Runs the base class attach bookkeeping first, then passes the entity this DAO's session
     * through __setDaoSession.
     */
    @Override
    protected final void attachEntity(Goods entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the key column at offset + 0 so a row's id can be obtained without building the
     * whole entity; a NULL _id yields null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Goods from one row. offset is the cursor index of this table's _id column: 0
     * for a plain select, larger when these columns follow others in a joined query, so column k
     * of GOODS is read at offset + k. Each NULL column becomes a null argument, and the arguments
     * stay in ordinal order to match the constructor's parameter order.
     */
    @Override
    public Goods readEntity(Cursor cursor, int offset) {
        Goods entity = new Goods( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // itemId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // kdtId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // price
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // isDisplay
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // soldStatus
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // isDelete
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // goodsNo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // picture
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // channel
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // createTime
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // updateTime
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // categoryId
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // pricingStrategy
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // spec
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // unit
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // pinyin
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // pinyinInitial
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // joinLevelDiscount
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // specType
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // hasProperty
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // property
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // isSerialItem
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // isMultiUnit
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // multiUnitMark
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // groupIds
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row using the same offset rule; a NULL
     * column sets the field to null instead of keeping its old value.
     */
    @Override
    public void readEntity(Cursor cursor, Goods entity, int offset) {
        entity.setItemId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKdtId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrice(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setIsDisplay(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSoldStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIsDelete(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setGoodsNo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPicture(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChannel(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setCreateTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setUpdateTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setCategoryId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setPricingStrategy(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setSpec(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUnit(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPinyin(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPinyinInitial(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setJoinLevelDiscount(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setSpecType(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        // getShort(...) != 0 turns a stored 1 into true and 0 into false; a NULL column gives
        // null, not false.
        entity.setHasProperty(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setProperty(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIsSerialItem(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setIsMultiUnit(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setMultiUnitMark(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setGroupIds(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    /**
     * Called after an insert with the row id SQLite returned; since _id aliases the rowid, that id
     * is the primary key, so an entity inserted with itemId null and placed in row 42 ends up with
     * itemId 42, and 42 is returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Goods entity, long rowId) {
        entity.setItemId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one that has no itemId yet.
     */
    @Override
    public Long getKey(Goods entity) {
        if(entity != null) {
            return entity.getItemId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads entity without a null check, so callers must pass a non-null
     * Goods; the result is false until an itemId is set or assigned on insert.
     */
    @Override
    public boolean hasKey(Goods entity) {
        return entity.getItemId() != null;
    }

    /**
     * Returning true tells the base class Goods entities are mutable, consistent with the in-place
     * readEntity and updateKeyAfterInsert, which both write through setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
