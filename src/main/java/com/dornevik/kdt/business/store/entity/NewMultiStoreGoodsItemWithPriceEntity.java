/*
 * Holds a store goods item with its price, read by Gson from camelCase JSON keys, plus three
 * unannotated view-state flags for a selectable list. Unlike the snake_case goods entity, soldNum
 * is an int, stockNum is a long, and delivery control uses ItemHumpDelivery.
 */
package com.dornevik.kdt.business.store.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 门店商品item实体
 */

public class NewMultiStoreGoodsItemWithPriceEntity {

    @SerializedName("itemId")
    public String mGoodsId;
    @SerializedName("title")
    public String title;//商品名称
    @SerializedName("itemAlias")
    public String itemAlias;//商品别名
    @SerializedName("thumbUrl")
    public String thumbUrl;//商品缩略图
    @SerializedName("imageUrl")
    public String imageUrl;//商品大图
    @SerializedName("kdtUrl")
    public String kdtUrl;//商品详情 url 地址

    @SerializedName("kdtId")
    public long kdtId;//商家id
    @SerializedName("itemType")
    public int itemType;//商品类型
    @SerializedName("itemPlatform")
    public int itemPlatform;
    @SerializedName("soldNum")
    public int soldNum;//已卖出件数
    @SerializedName("stockNum")
    public long stockNum;//商品库存
    @SerializedName("bizMarkCode")
    public String bizMarkCode;//营销角标
    @SerializedName("storeItemDelivery")
    public ItemHumpDelivery storeItemDelivery;//门店配送方式控制
    @SerializedName("itemDelivery")
    public ItemHumpDelivery itemDelivery;//商品配送方式控制
    @SerializedName("storeId")
    public long storeId;//门店id

    /**
     * isLock and price are primitives, so missing keys leave them at 0 and 0.0.
     */
    @SerializedName("isLock")
    public int isLock;
    @SerializedName("price")
    public double price;

    // 当前商品多门店是否处于选中状态
    public boolean isSelected = false;
    // 控制复选框是否显示
    public boolean showSelector = false;
    // 控制选择菜单是否可用
    public boolean menuEnable = true;
}
