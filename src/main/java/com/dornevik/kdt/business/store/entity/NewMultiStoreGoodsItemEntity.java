/*
 * Describes a goods item within a store. Gson reads snake_case JSON keys into public fields that
 * also have getters and chainable setters. Each setter stores its argument and returns the same
 * instance, so calls can be strung together, and each getter returns its field unchanged. Delivery
 * control comes in two separate ItemDelivery objects, one for the store and one for the item, and
 * either is null when its key is missing.
 */
package com.dornevik.kdt.business.store.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 门店商品实体类
 */
public class NewMultiStoreGoodsItemEntity {

    /**
     * The JSON key item_id lands in mGoodsId, whose accessors are named getmGoodsId and
     * setmGoodsId.
     */
    @SerializedName("item_id")
    public String mGoodsId;
    @SerializedName("title")
    public String title;//商品名称
    @SerializedName("item_alias")
    public String itemAlias;//商品别名
    @SerializedName("thumb_url")
    public String thumbUrl;//商品缩略图
    @SerializedName("image_url")
    public String imageUrl;//商品大图
    @SerializedName("kdt_url")
    public String kdtUrl;//商品详情 url 地址

    /**
     * kdtId and storeId are longs, unlike the String ids in the store entities, so missing keys
     * read as 0.
     */
    @SerializedName("kdt_id")
    public long kdtId;//商家id
    @SerializedName("item_type")
    public int itemType;//商品类型
    @SerializedName("item_platform")
    public int itemPlatform;
    /**
     * soldNum is a String while stockNum is an int, so a missing sold_num stays null but a missing
     * stock_num reads as 0.
     */
    @SerializedName("sold_num")
    public String soldNum;//已卖出件数
    @SerializedName("stock_num")
    public int stockNum;//商品库存
    @SerializedName("biz_mark_code")
    public String bizMarkCode;//营销角标
    @SerializedName("store_item_delivery")
    public ItemDelivery storeItemDelivery;//门店配送方式控制
    @SerializedName("item_delivery")
    public ItemDelivery itemDelivery;//商品配送方式控制
    @SerializedName("store_id")
    public long storeId;//门店id

    public String getBizMarkCode() {
        return bizMarkCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getItemAlias() {
        return itemAlias;
    }

    /**
     * Returns the referenced object itself, not a copy, so changes made through it show up on this
     * item.
     */
    public ItemDelivery getItemDelivery() {
        return itemDelivery;
    }

    public int getItemPlatform() {
        return itemPlatform;
    }

    public int getItemType() {
        return itemType;
    }

    public long getKdtId() {
        return kdtId;
    }

    public String getKdtUrl() {
        return kdtUrl;
    }

    public String getSoldNum() {
        return soldNum;
    }

    public int getStockNum() {
        return stockNum;
    }

    public long getStoreId() {
        return storeId;
    }

    public ItemDelivery getStoreItemDelivery() {
        return storeItemDelivery;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getmGoodsId() {
        return mGoodsId;
    }

    /**
     * Returns this so setters can be chained. For example, new
     * NewMultiStoreGoodsItemEntity().setTitle(t).setStockNum(3) sets both fields and yields the
     * same object.
     */
    public NewMultiStoreGoodsItemEntity setBizMarkCode(String bizMarkCode) {
        this.bizMarkCode = bizMarkCode;
        return this;
    }

    public NewMultiStoreGoodsItemEntity setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public NewMultiStoreGoodsItemEntity setItemAlias(String itemAlias) {
        this.itemAlias = itemAlias;
        return this;
    }

    public NewMultiStoreGoodsItemEntity setItemDelivery(ItemDelivery itemDelivery) {
        this.itemDelivery = itemDelivery;
        return this;
    }

    public NewMultiStoreGoodsItemEntity setItemPlatform(int itemPlatform) {
        this.itemPlatform = itemPlatform;
        return this;
    }

    public NewMultiStoreGoodsItemEntity setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public NewMultiStoreGoodsItemEntity setKdtId(long kdtId) {
        this.kdtId = kdtId;
        return this;
    }

    public NewMultiStoreGoodsItemEntity setKdtUrl(String kdtUrl) {
        this.kdtUrl = kdtUrl;
        return this;
    }

    public NewMultiStoreGoodsItemEntity setSoldNum(String soldNum) {
        this.soldNum = soldNum;
        return this;
    }

    public NewMultiStoreGoodsItemEntity setStockNum(int stockNum) {
        this.stockNum = stockNum;
        return this;
    }

    public NewMultiStoreGoodsItemEntity setStoreId(long storeId) {
        this.storeId = storeId;
        return this;
    }

    public NewMultiStoreGoodsItemEntity setStoreItemDelivery(ItemDelivery storeItemDelivery) {
        this.storeItemDelivery = storeItemDelivery;
        return this;
    }

    public NewMultiStoreGoodsItemEntity setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        return this;
    }

    public NewMultiStoreGoodsItemEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Follows the same chaining contract as the other setters and writes the field Gson fills from
     * item_id.
     */
    public NewMultiStoreGoodsItemEntity setmGoodsId(String mGoodsId) {
        this.mGoodsId = mGoodsId;
        return this;
    }
}
