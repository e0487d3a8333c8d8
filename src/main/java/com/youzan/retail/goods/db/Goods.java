/*
 * Holds one cached goods row plus app-side state. Every stored column is a boxed field, so a
 * missing value reads back as null. A GoodsDao reaches the entity through __setDaoSession, which
 * attaches it; only then do getSKUs, delete, refresh and update work, and on a detached entity
 * they throw DaoException. The SKU list is fetched once through the session's SKU DAO by itemId
 * and then kept. The relationship field is never stored or loaded, and isTLD reads only that
 * field.
 */
package com.youzan.retail.goods.db;

import android.support.annotation.Keep;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * A goods item of the offline cache (table "GOODS", written by GoodsDao), with its SKUs (to-many,
 * loaded on first access through the session) and, set by the app and not stored, the
 * time-limited discount that applies to it.
 */
@Keep
public class Goods {
    /**
     * The value that getSKUs matches SKU rows against, and so the link between a goods row and its
     * SKUs.
     */
    private Long itemId;
    private Long kdtId;
    private String title;
    /**
     * Like every field here it is a boxed Long, so it can be null; a caller that unboxes it
     * without checking gets a NullPointerException.
     */
    private Long price;
    private Integer isDisplay;
    private Integer soldStatus;
    private Integer isDelete;
    private String goodsNo;
    private String picture;
    private Integer channel;
    private Long createTime;
    private Long updateTime;
    private Long categoryId;
    private Integer pricingStrategy;
    private String spec;
    private String unit;
    private String pinyin;
    private String pinyinInitial;
    private Integer joinLevelDiscount;
    private Integer specType;
    /**
     * hasProperty and isMultiUnit are Booleans, while isDisplay, soldStatus, isDelete and
     * isSerialItem are Integers; all of them can also be null.
     */
    private Boolean hasProperty;
    private String property;
    private Integer isSerialItem;
    private Boolean isMultiUnit;
    private String multiUnitMark;
    private String groupIds;

    /** The time-limited discount of this goods, set by the app; not stored. */
    private transient Relationship relationship;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GoodsDao myDao;

    /**
     * Null until the first getSKUs call fills it; after that it is returned as is, without
     * querying again.
     */
    private List<SKU> SKUs;

    /**
     * Leaves every field null and the entity detached, so getSKUs, delete, refresh and update
     * throw DaoException until a session is attached.
     */
    public Goods() {
    }

    /**
     * Takes every stored column, in field order, and assigns each one without checks;
     * relationship, daoSession, myDao and SKUs stay null.
     */
    public Goods(Long itemId, Long kdtId, String title, Long price, Integer isDisplay, Integer soldStatus, Integer isDelete, String goodsNo, String picture, Integer channel, Long createTime, Long updateTime, Long categoryId, Integer pricingStrategy, String spec, String unit, String pinyin, String pinyinInitial, Integer joinLevelDiscount, Integer specType, Boolean hasProperty, String property, Integer isSerialItem, Boolean isMultiUnit, String multiUnitMark, String groupIds) {
        this.itemId = itemId;
        this.kdtId = kdtId;
        this.title = title;
        this.price = price;
        this.isDisplay = isDisplay;
        this.soldStatus = soldStatus;
        this.isDelete = isDelete;
        this.goodsNo = goodsNo;
        this.picture = picture;
        this.channel = channel;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.categoryId = categoryId;
        this.pricingStrategy = pricingStrategy;
        this.spec = spec;
        this.unit = unit;
        this.pinyin = pinyin;
        this.pinyinInitial = pinyinInitial;
        this.joinLevelDiscount = joinLevelDiscount;
        this.specType = specType;
        this.hasProperty = hasProperty;
        this.property = property;
        this.isSerialItem = isSerialItem;
        this.isMultiUnit = isMultiUnit;
        this.multiUnitMark = multiUnitMark;
        this.groupIds = groupIds;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null too, so the active operations
        // throw. getSKUs throws only if the list was not loaded before the session was removed.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGoodsDao() : null;
    }

    /**
     * Plain accessors follow, with no validation or conversion, so null goes in and comes out
     * unchanged.
     */
    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Long getKdtId() {
        return kdtId;
    }

    public void setKdtId(Long kdtId) {
        this.kdtId = kdtId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public Integer getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(Integer isDisplay) {
        this.isDisplay = isDisplay;
    }

    public Integer getSoldStatus() {
        return soldStatus;
    }

    public void setSoldStatus(Integer soldStatus) {
        this.soldStatus = soldStatus;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getPricingStrategy() {
        return pricingStrategy;
    }

    public void setPricingStrategy(Integer pricingStrategy) {
        this.pricingStrategy = pricingStrategy;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyinInitial() {
        return pinyinInitial;
    }

    public void setPinyinInitial(String pinyinInitial) {
        this.pinyinInitial = pinyinInitial;
    }

    public Integer getJoinLevelDiscount() {
        return joinLevelDiscount;
    }

    public void setJoinLevelDiscount(Integer joinLevelDiscount) {
        this.joinLevelDiscount = joinLevelDiscount;
    }

    public Integer getSpecType() {
        return specType;
    }

    public void setSpecType(Integer specType) {
        this.specType = specType;
    }

    public Boolean getHasProperty() {
        return hasProperty;
    }

    public void setHasProperty(Boolean hasProperty) {
        this.hasProperty = hasProperty;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public Integer getIsSerialItem() {
        return isSerialItem;
    }

    public void setIsSerialItem(Integer isSerialItem) {
        this.isSerialItem = isSerialItem;
    }

    public Boolean getIsMultiUnit() {
        return isMultiUnit;
    }

    public void setIsMultiUnit(Boolean isMultiUnit) {
        this.isMultiUnit = isMultiUnit;
    }

    public String getMultiUnitMark() {
        return multiUnitMark;
    }

    public void setMultiUnitMark(String multiUnitMark) {
        this.multiUnitMark = multiUnitMark;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    /**
     * Null for every entity that comes from the database until the app calls setRelationship,
     * because the field is transient and the DAO never fills it.
     */
    public Relationship getRelationship() {
        return relationship;
    }

    public void setRelationship(Relationship relationship) {
        this.relationship = relationship;
    }

    /** Whether a time-limited discount (TLD) applies to this goods. */
    public boolean isTLD() {
        // Worked cases: relationship null gives false; a relationship with isIllegal true gives
        // false; a fresh Relationship (isIllegal false) gives true, even when legalPrice is still
        // null.
        return relationship != null && !relationship.isIllegal;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to the list are
     * not persisted; make them through the SKU DAO.
     */
    public List<SKU> getSKUs() {
        // The first check runs without the lock, so once the list is loaded, later calls return it
        // without synchronizing.
        if (SKUs == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads can both query. Only the first
            // thread to enter the block stores its list and the second result is discarded, so
            // every caller ends up with the same list instance.
            SKUDao targetDao = daoSession.getSKUDao();
            List<SKU> SKUsNew = targetDao.findByItemId(itemId);
            synchronized (this) {
                if (SKUs == null) {
                    SKUs = SKUsNew;
                }
            }
        }
        return SKUs;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is null when the entity was never attached or was detached through
        // __setDaoSession(null).
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reads the row back into this object, overwriting field changes that were not saved; the
        // relationship field is not affected because it has no column.
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the stored fields to the matching row; relationship and the SKUs list are not
        // written.
        myDao.update(this);
    }

    /**
     * A time-limited discount on a goods: how it discounts (discountType, discountValue), the price
     * it gives (legalPrice, in cents) and whether the discount has been found not to be allowed
     * (isIllegal).
     */
    @Keep
    public static class Relationship {
        /**
         * Boxed, so it can be null even when isTLD returns true; callers must check it before
         * unboxing.
         */
        public Long legalPrice;
        public Integer discountType;
        public Long discountValue;
        /**
         * A primitive that defaults to false, so a Relationship counts as applying in isTLD until
         * this field is set to true.
         */
        public boolean isIllegal;
    }
}
