/*
 * A plain record that Gson fills from one goods entry of a list response, each public field bound
 * to the snake_case key named in its @SerializedName. @Keep keeps the class and its fields through
 * code shrinking, so that reflective binding still finds them.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OnlineGoodsListItemDTO {
    @SerializedName("kdt_id")
    public int kdtId; //kdtId
    @SerializedName("item_id")
    public int itemId; //商品id
    /**
     * The alternate name lets this flag be read from either is_hq_shop or isHqShop in the JSON.
     */
    @SerializedName(value = "is_hq_shop", alternate = {"isHqShop"})
    public boolean isHqShop; //是否是总店
    @SerializedName("title")
    public String title; //商品标题
    @SerializedName("price")
    public int price; //最低价格 单位为分
    @SerializedName("sell_type")
    public int sellType; //销售类型
    @SerializedName("goods_type")
    public int goodsType; //商品类型
    @SerializedName("photo_url")
    public String photoUrl;//主图
    @SerializedName("display_url")
    public String displayUrl; //展示图
    @SerializedName("num")
    public long num;  //库存
    @SerializedName("sell_stock_count")
    public long sellStockCount; //销量
    @SerializedName("is_virtual")
    public int isVirtual; //是否是核销商品
    @SerializedName("is_display")
    public int isDisplay; // 是否是平台商品
    @SerializedName("created_at")
    public long createdAt; //商品创建时间 秒的时间戳
    @SerializedName("updated_at")
    public long updatedAt;  //商品最后编辑时间 秒的时间戳

}
