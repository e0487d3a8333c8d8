/*
 * Goods record with its SKU list, filled by Gson from the JSON keys given in @SerializedName. It
 * is exposed through plain getters and setters that neither check nor convert values. Gson sets
 * the private fields directly, so the accessors serve only application code. Keys missing from the
 * JSON leave fields at Java defaults of 0, false or null, so itemSkuModels may be null. Nested
 * ItemSkuModelsBean holds one SKU row, and ItemChannelExtraModelBean and Picture are further
 * nested types.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class GoodsSKUDetailDTO {

    @SerializedName("channel")
    private int channel;
    @SerializedName("created_time")
    private long createdTime;
    @SerializedName("goods_no")
    private String goodsNo;
    @SerializedName("goods_type")
    private int goodsType;
    /**
     * Boolean read from has_multi_sku; its accessor is named isHasMultiSku.
     */
    @SerializedName("has_multi_sku")
    private boolean hasMultiSku;
    /**
     * is_delete and is_display arrive as ints, not booleans, and their getters return the raw int.
     */
    @SerializedName("is_delete")
    private int isDelete;
    @SerializedName("is_display")
    private int isDisplay;
    /**
     * Boolean field named isMatchGoodsNo; its getter keeps that name and its setter is
     * setMatchGoodsNo.
     */
    @SerializedName("is_match_goods_no")
    private boolean isMatchGoodsNo;
    /**
     * The nested type has no fields, so Gson creates an instance when the object is present but
     * keeps none of its keys.
     */
    @SerializedName("item_channel_extra_model")
    private ItemChannelExtraModelBean itemChannelExtraModel;
    /**
     * item_id is an int here, while ItemSkuModelsBean stores item_id as a long.
     */
    @SerializedName("item_id")
    private int itemId;
    @SerializedName("join_level_discount")
    private int joinLevelDiscount;
    @SerializedName("kdt_id")
    private int kdtId;
    @SerializedName("picture")
    private String picture;
    /**
     * price is a long taken as is from JSON; nothing in this class converts its unit.
     */
    @SerializedName("price")
    private long price;
    @SerializedName("sold_status")
    private int soldStatus;
    @SerializedName("title")
    private String title;
    @SerializedName("total_stock")
    private int totalStock;
    @SerializedName("update_time")
    private long updateTime;
    @SerializedName("virtual_type")
    private int virtualType;
    /**
     * The SKU order follows the JSON array order.
     */
    @SerializedName("item_sku_models")
    private List<ItemSkuModelsBean> itemSkuModels;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public boolean isHasMultiSku() {
        return hasMultiSku;
    }

    public void setHasMultiSku(boolean hasMultiSku) {
        this.hasMultiSku = hasMultiSku;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public boolean isMatchGoodsNo() {
        return isMatchGoodsNo;
    }

    public void setMatchGoodsNo(boolean matchGoodsNo) {
        isMatchGoodsNo = matchGoodsNo;
    }

    public ItemChannelExtraModelBean getItemChannelExtraModel() {
        return itemChannelExtraModel;
    }

    public void setItemChannelExtraModel(ItemChannelExtraModelBean itemChannelExtraModel) {
        this.itemChannelExtraModel = itemChannelExtraModel;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getJoinLevelDiscount() {
        return joinLevelDiscount;
    }

    public void setJoinLevelDiscount(int joinLevelDiscount) {
        this.joinLevelDiscount = joinLevelDiscount;
    }

    public int getKdtId() {
        return kdtId;
    }

    public void setKdtId(int kdtId) {
        this.kdtId = kdtId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Returns price exactly as parsed, with no scaling.
     */
    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getSoldStatus() {
        return soldStatus;
    }

    public void setSoldStatus(int soldStatus) {
        this.soldStatus = soldStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalStock() {
        return totalStock;
    }

    public void setTotalStock(int totalStock) {
        this.totalStock = totalStock;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getVirtualType() {
        return virtualType;
    }

    public void setVirtualType(int virtualType) {
        this.virtualType = virtualType;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this object.
     */
    public List<ItemSkuModelsBean> getItemSkuModels() {
        return itemSkuModels;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public void setItemSkuModels(List<ItemSkuModelsBean> itemSkuModels) {
        this.itemSkuModels = itemSkuModels;
    }

    public static class ItemChannelExtraModelBean {
    }

    @Keep
    public static class Picture {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One SKU row: its ids, price and stock are longs, and sku and skuNo are strings.
     */
    @Keep
    public static class ItemSkuModelsBean {

        @SerializedName("item_id")
        private long itemId;
        @SerializedName("kdt_id")
        private long kdtId;
        @SerializedName("price")
        private long price;
        /**
         * s1 to s5 are read from JSON keys of the same names.
         */
        @SerializedName("s1")
        private long s1;

        @SerializedName("s2")
        private long s2;

        @SerializedName("s3")
        private long s3;

        @SerializedName("s4")
        private long s4;

        @SerializedName("s5")
        private long s5;

        /**
         * sku is a String, separate from the numeric sku_id below.
         */
        @SerializedName("sku")
        private String sku;
        @SerializedName("sku_id")
        private long skuId;
        @SerializedName("sku_no")
        private String skuNo;
        @SerializedName("stock_num")
        private long stockNum;

        public long getItemId() {
            return itemId;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public long getKdtId() {
            return kdtId;
        }

        public void setKdtId(long kdtId) {
            this.kdtId = kdtId;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public long getS1() {
            return s1;
        }

        public void setS1(long s1) {
            this.s1 = s1;
        }

        public long getS2() {
            return s2;
        }

        public void setS2(long s2) {
            this.s2 = s2;
        }

        public long getS3() {
            return s3;
        }

        public void setS3(long s3) {
            this.s3 = s3;
        }

        public long getS4() {
            return s4;
        }

        public void setS4(long s4) {
            this.s4 = s4;
        }

        public long getS5() {
            return s5;
        }

        public void setS5(long s5) {
            this.s5 = s5;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public long getSkuId() {
            return skuId;
        }

        public void setSkuId(long skuId) {
            this.skuId = skuId;
        }

        public String getSkuNo() {
            return skuNo;
        }

        public void setSkuNo(String skuNo) {
            this.skuNo = skuNo;
        }

        public long getStockNum() {
            return stockNum;
        }

        public void setStockNum(long stockNum) {
            this.stockNum = stockNum;
        }
    }
}
