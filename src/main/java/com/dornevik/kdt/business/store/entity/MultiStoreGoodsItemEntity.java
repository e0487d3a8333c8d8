/*
 * Holds one goods item in a store list as Gson reads it from JSON, plus three view-state flags
 * without @SerializedName for selection, checkbox visibility and menu enablement. Delivery options
 * arrive as ints and are read through isExpress, isLocalDelivery and isSelfFetch. equals on the
 * goods id decides identity in list operations.
 */
package com.dornevik.kdt.business.store.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 门店商品item实体
 */

public class MultiStoreGoodsItemEntity {

    @SerializedName("id")
    public String mGoodsId;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("price")
    public double mPrice;
    @SerializedName("image_url")
    public String mImageUrl;
    @SerializedName("thumb_url")
    public String mThumbUrl;
    @SerializedName("is_lock")
    public boolean mIsLock;

    @SerializedName("support_self_fetch")
    public int mSelfFetch;
    @SerializedName("support_local_delivery")
    public int mLocalDelivery;
    @SerializedName("support_express")
    public int mExpress;
    @SerializedName("stock_num")
    public long mNum;
    @SerializedName("kdt_url")
    public String mKdtUrl;
    @SerializedName("goods_distribute_mark")
    public GoodsDistributeMark mGoodsDistributeMark;
    @SerializedName("sold_num")
    public int soldNum;

    @SerializedName("biz_mark_code")
    public String bizMarkCode;

    // 当前商品多门店是否处于选中状态
    public boolean isSelected = false;
    // 控制复选框是否显示
    public boolean showSelector = false;
    // 控制选择菜单是否可用
    public boolean menuEnable = true;

    /**
     * Two items are equal when both have the same non-null goods id, whatever their other fields
     * or view flags are. An item whose id is null equals nothing, not even itself, so
     * List.contains or remove cannot find it.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MultiStoreGoodsItemEntity
                && o != null
                && getGoodsId() != null
                && getGoodsId().equals(((MultiStoreGoodsItemEntity) o).getGoodsId());
    }

    public String getBizMarkCode() {
        return bizMarkCode;
    }

    public GoodsDistributeMark getGoodsDistributeMark() {
        return mGoodsDistributeMark;
    }

    public String getGoodsId() {
        return mGoodsId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getKdtUrl() {
        return mKdtUrl;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Only the value 1 counts as supported. 0, a missing key (which stays 0) or any other number
     * gives false, and the two methods below follow the same rule.
     */
    public boolean isExpress() {
        return mExpress == 1;
    }

    public boolean isLocalDelivery() {
        return mLocalDelivery == 1;
    }

    public boolean isSelfFetch() {
        return mSelfFetch == 1;
    }

    public void setmGoodsDistributeMark(GoodsDistributeMark mGoodsDistributeMark) {
        this.mGoodsDistributeMark = mGoodsDistributeMark;
    }
}
