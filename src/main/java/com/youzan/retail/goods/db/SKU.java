/*
 * Entity for one SKU row, with an optional link to a Goods row. Once a session is set through
 * __setDaoSession, delete, refresh and update forward to the session's SKUDao. getGoods lazily
 * loads the Goods whose key equals itemId and caches it together with the key it was loaded for.
 * Until a session is attached, those calls throw DaoException.
 */
package com.youzan.retail.goods.db;

import android.support.annotation.Keep;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

/**
 * Keep marks the class so that code shrinking does not remove or rename it.
 */
@Keep
public class SKU {

    private Long localID;
    private Long skuId;
    private Long itemId;
    private Long kdtId;
    private Long price;
    private String code;
    private String sku;
    private String pluCode;
    private Long s1;
    private Long s2;
    private Long s3;
    private Long createTime;
    private Long updateTime;
    private Long costPrice;
    private String sortName;
    private Integer isSerialItem;
    private Boolean isMultiUnit;
    private String multiUnitMark;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SKUDao myDao;

    /**
     * Cached Goods for itemId, valid only while goods__resolvedKey equals itemId.
     */
    private Goods goods;
    /**
     * The itemId value the cached goods was loaded or set for; null means nothing has been
     * resolved yet, which makes getGoods load.
     */
    private transient Long goods__resolvedKey;
    /**
     * Attaches no session, so a SKU built here stays detached until __setDaoSession is called.
     */
    public SKU(Long localID, Long skuId, Long itemId, Long kdtId, Long price, String code, String sku, String pluCode, Long s1, Long s2, Long s3, Long createTime, Long updateTime, Long costPrice, String sortName, Integer isSerialItem, Boolean isMultiUnit, String multiUnitMark) {
        this.localID =localID;
        this.skuId =skuId;
        this.itemId =itemId;
        this.kdtId =kdtId;
        this.price =price;
        this.code =code;
        this.sku =sku;
        this.pluCode =pluCode;
        this.s1 =s1;
        this.s2 =s2;
        this.s3 =s3;
        this.createTime =createTime;
        this.updateTime =updateTime;
        this.costPrice =costPrice;
        this.sortName =sortName;
        this.isSerialItem =isSerialItem;
        this.isMultiUnit =isMultiUnit;
        this.multiUnitMark =multiUnitMark;
    }
    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and delete, refresh and update
        // then throw DaoException.
        myDao = daoSession != null ? daoSession.getSKUDao() : null;
    }


    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }


    public String getCode() {
        return code;
    }
    public Long getCostPrice() {
        return costPrice;
    }
    public Long getCreateTime() {
        return createTime;
    }
    /** To-one relationship, resolved on first access. */
    public Goods getGoods() {
        // Reloads only when the cached key is missing or differs from itemId. For example, after
        // getGoods has loaded item 5, setItemId(7) makes the next call load item 7. With itemId
        // null, the resolved key stays null, so every call reaches load again.
        Long __key = this.itemId;
        if (goods__resolvedKey == null || !goods__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GoodsDao targetDao = daoSession.getGoodsDao();
            // The load runs outside the lock, so the database read does not hold the monitor. The
            // goods and its key are then assigned under the same lock setGoods uses, so the pair
            // is written as a unit.
            Goods goodsNew = targetDao.load(__key);
            synchronized (this) {
                goods = goodsNew;
                goods__resolvedKey = __key;
            }
        }
        return goods;
    }

    /**
     * Sets the relation from the object side: itemId and the resolved key both take the new goods'
     * item id, so the next getGoods returns this object without a load. Null clears itemId, the
     * key and the cached goods.
     */
    public void setGoods(Goods newGoods) {
        synchronized (this) {
            this.goods = newGoods;
            itemId = newGoods == null ? null : newGoods.getItemId();
            goods__resolvedKey = itemId;
        }
    }

    public Boolean getIsMultiUnit() {
        return isMultiUnit;
    }
    public Integer getIsSerialItem() {
        return isSerialItem;
    }
    public Long getItemId() {
        return itemId;
    }
    public Long getKdtId() {
        return kdtId;
    }
    public Long getLocalID() {
        return localID;
    }
    public String getMultiUnitMark() {
        return multiUnitMark;
    }
    public String getPluCode() {
        return pluCode;
    }
    public Long getPrice() {
        return price;
    }
    public Long getS1() {
        return s1;
    }
    public Long getS2() {
        return s2;
    }
    public Long getS3() {
        return s3;
    }
    public String getSku() {
        return sku;
    }
    public Long getSkuId() {
        return skuId;
    }
    public String getSortName() {
        return sortName;
    }
    public Long getUpdateTime() {
        return updateTime;
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        // Reloads every field of this row from the database through SKUDao and needs an attached
        // session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setCode(String code) {
        this.code = code;
    }
    public void setCostPrice(Long costPrice) {
        this.costPrice = costPrice;
    }
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
    public void setIsMultiUnit(Boolean isMultiUnit) {
        this.isMultiUnit = isMultiUnit;
    }
    public void setIsSerialItem(Integer isSerialItem) {
        this.isSerialItem = isSerialItem;
    }
    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }
    public void setKdtId(Long kdtId) {
        this.kdtId = kdtId;
    }
    public void setLocalID(Long localID) {
        this.localID = localID;
    }
    public void setMultiUnitMark(String multiUnitMark) {
        this.multiUnitMark = multiUnitMark;
    }
    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }
    public void setPrice(Long price) {
        this.price = price;
    }
    public void setS1(Long s1) {
        this.s1 = s1;
    }
    public void setS2(Long s2) {
        this.s2 = s2;
    }
    public void setS3(Long s3) {
        this.s3 = s3;
    }
    public void setSku(String sku) {
        this.sku = sku;
    }
    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }
    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Writes the current fields back to this row through SKUDao and needs an attached session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Leaves every field null and attaches no session.
     */
    public SKU(){
    }
}
