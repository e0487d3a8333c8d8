/*
 * One goods line of a trade, filled from JSON. Most of its values are strings, including the money
 * amounts and counts, and buyer messages and promotion details are nested as lists. title is
 * private and can only be read through getTitle, which parses it as HTML and returns plain text,
 * so any markup or entities from the server are removed.
 */
package com.dornevik.kdt.business.trade.entity;

import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * trade goods list entity.
 */
public class TradeGoodsListItemEntity {
    /**
     * 分销商品
     */
    public static String FENXIAO_ITEM_TYPE = "10";

    public String oid;
    @SerializedName("pic_path")
    public String picpath;
    @SerializedName("pic_thumb_path")
    public String picthumbpath;
    private String title;
    public String payment;
    public String price;
    public String num;
    @SerializedName("item_type")
    public String itemtype;
    @SerializedName("outer_sku_id")
    public String outerskuid;
    @SerializedName("sku_id")
    public String skuid;
    @SerializedName("outer_item_id")
    public String outeritemid;
    @SerializedName("sku_unique_code")
    public String skuuniquecode;
    @SerializedName("seller_nick")
    public String sellernick;
    @SerializedName("num_iid")
    public String numiid;
    @SerializedName("sku_properties_name")
    public String skupropertiesname;
    @SerializedName("total_fee")
    public String totalfee;
    @SerializedName("fenxiao_price")
    public String fenxiaoprice;
    @SerializedName("fenxiao_payment")
    public String fenxiaopayment;
    @SerializedName("discount_fee")
    public String discountfee;
    /**
     * allowSend and isSend arrive as ints, not booleans, so callers compare them against numbers.
     */
    @SerializedName("allow_send")
    public int allowSend;
    @SerializedName("is_send")
    public int isSend;
    @SerializedName("buyer_messages")
    public List<TradeBuyerMessageEntity> buyermessages;
    @SerializedName("order_promotion_details")
    public List<TradeOrderPromotionEntity> orderpromotiondetails;
    @SerializedName("state_str")
    public String stateStr;

    /**
     * Parses the title again on each call. For example, "A &amp; B" is returned as "A & B".
     */
    public String getTitle() {
        return Html.fromHtml(title).toString();
    }
}
