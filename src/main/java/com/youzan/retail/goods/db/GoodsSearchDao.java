/*
 * Maps GoodsSearch entities to the GOODS_SEARCH SQLite table through greenDAO's AbstractDao. The
 * static createTable and dropTable manage the schema, including a unique index over KDT_ID,
 * GOODS_CODE and SKU_CODE. On writes, AbstractDao passes a reused statement to one of the two
 * bindValues overloads, which fill parameters 1 to 9 in table column order. On reads, the
 * readEntity overloads take the same nine columns from a cursor, starting at a given offset. After
 * an insert, updateKeyAfterInsert stores the generated row id in the entity, and getKey and hasKey
 * then report that id.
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
 * DAO for table "GOODS_SEARCH".
 */
public class GoodsSearchDao extends AbstractDao<GoodsSearch, Long> {

    public static final String TABLENAME = "GOODS_SEARCH";

    /**
     * Properties of entity GoodsSearch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only primary-key property and maps to column _id. Each ordinal equals
         * the column's position in createTable and the offset readEntity adds, so reordering these
         * without the SQL and cursor code puts them out of step.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property goodsId = new Property(1, Long.class, "goodsId", false, "GOODS_ID");
        public final static Property skuId = new Property(2, Long.class, "skuId", false, "SKU_ID");
        public final static Property kdtId = new Property(3, Long.class, "kdtId", false, "KDT_ID");
        public final static Property goodsCode = new Property(4, String.class, "goodsCode", false, "GOODS_CODE");
        public final static Property skuCode = new Property(5, String.class, "skuCode", false, "SKU_CODE");
        public final static Property goodsName = new Property(6, String.class, "goodsName", false, "GOODS_NAME");
        public final static Property pinyin = new Property(7, String.class, "pinyin", false, "PINYIN");
        public final static Property pinyinInitial = new Property(8, String.class, "pinyinInitial", false, "PINYIN_INITIAL");
    }


    public GoodsSearchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Both statements below use this prefix, so with ifNotExists true a repeated call leaves
        // an existing table and index alone, while with false a second call fails on the CREATE
        // TABLE.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ever-increasing _id values and never reuse the ids
        // of deleted rows. The unique index rejects a second row with the same KDT_ID, GOODS_CODE
        // and SKU_CODE, but SQLite treats NULLs as distinct, so rows with a NULL in any of those
        // three columns never collide.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS_SEARCH\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GOODS_ID\" INTEGER," + // 1: goodsId
                "\"SKU_ID\" INTEGER," + // 2: skuId
                "\"KDT_ID\" INTEGER," + // 3: kdtId
                "\"GOODS_CODE\" TEXT," + // 4: goodsCode
                "\"SKU_CODE\" TEXT," + // 5: skuCode
                "\"GOODS_NAME\" TEXT," + // 6: goodsName
                "\"PINYIN\" TEXT," + // 7: pinyin
                "\"PINYIN_INITIAL\" TEXT);"); // 8: pinyinInitial
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GOODS_SEARCH_KDT_ID_GOODS_CODE_SKU_CODE ON \"GOODS_SEARCH\"" +
                " (\"KDT_ID\" ASC,\"GOODS_CODE\" ASC,\"SKU_CODE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS_SEARCH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoodsSearch entity) {
        // The statement is reused across entities, so clearing first makes each parameter skipped
        // below for a null field bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so SQLite assigns a new _id on insert; a set id
        // writes that exact row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Parameters 2 to 9 follow the column order of createTable, GOODS_ID through
        // PINYIN_INITIAL, and each null value is skipped and stored as NULL.
        Long goodsId = entity.getKdtId();
        if (goodsId != null) {
            stmt.bindLong(2, goodsId);
        }

        Long skuId = entity.getGroupId();
        if (skuId != null) {
            stmt.bindLong(3, skuId);
        }

        Long kdtId = entity.getPropId();
        if (kdtId != null) {
            stmt.bindLong(4, kdtId);
        }

        String goodsCode = entity.getGoodsName();
        if (goodsCode != null) {
            stmt.bindString(5, goodsCode);
        }

        String skuCode = entity.getBarcode();
        if (skuCode != null) {
            stmt.bindString(6, skuCode);
        }

        String goodsName = entity.getCode();
        if (goodsName != null) {
            stmt.bindString(7, goodsName);
        }

        String pinyin = entity.getKeyword();
        if (pinyin != null) {
            stmt.bindString(8, pinyin);
        }

        String pinyinInitial = entity.getAlias();
        if (pinyinInitial != null) {
            stmt.bindString(9, pinyinInitial);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the plain Android statement type.
     * Positions and getters must stay identical in both, or rows written through the two paths
     * would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GoodsSearch entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long goodsId = entity.getKdtId();
        if (goodsId != null) {
            stmt.bindLong(2, goodsId);
        }

        Long skuId = entity.getGroupId();
        if (skuId != null) {
            stmt.bindLong(3, skuId);
        }

        Long kdtId = entity.getPropId();
        if (kdtId != null) {
            stmt.bindLong(4, kdtId);
        }

        String goodsCode = entity.getGoodsName();
        if (goodsCode != null) {
            stmt.bindString(5, goodsCode);
        }

        String skuCode = entity.getBarcode();
        if (skuCode != null) {
            stmt.bindString(6, skuCode);
        }

        String goodsName = entity.getCode();
        if (goodsName != null) {
            stmt.bindString(7, goodsName);
        }

        String pinyin = entity.getKeyword();
        if (pinyin != null) {
            stmt.bindString(8, pinyin);
        }

        String pinyinInitial = entity.getAlias();
        if (pinyinInitial != null) {
            stmt.bindString(9, pinyinInitial);
        }
    }

    /**
     * Called after a successful insert. Writing rowId back makes hasKey true, so later update,
     * refresh or delete calls address the new row. For example, an entity with a null id stored at
     * row 42 then returns 42 from getId().
     */
    @Override
    protected final Long updateKeyAfterInsert(GoodsSearch entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key rather than an exception.
     */
    @Override
    public Long getKey(GoodsSearch entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this does not check for a null entity and throws NullPointerException on one.
     */
    @Override
    public boolean hasKey(GoodsSearch entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds a new entity from nine consecutive columns starting at offset, so the same code works
     * when these columns follow others in a row. The isNull checks keep a NULL column as null,
     * since Cursor.getLong returns 0 for NULL.
     */
    @Override
    public GoodsSearch readEntity(Cursor cursor, int offset) {
        GoodsSearch entity = new GoodsSearch(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // goodsId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // skuId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // kdtId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // goodsCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // skuCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // goodsName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pinyin
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // pinyinInitial
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the same nine columns, refreshing the
     * object in place.
     */
    @Override
    public void readEntity(Cursor cursor, GoodsSearch entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKdtId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPropId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setGoodsName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBarcode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setKeyword(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAlias(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /**
     * The key is the first column, _id; a NULL there yields null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
