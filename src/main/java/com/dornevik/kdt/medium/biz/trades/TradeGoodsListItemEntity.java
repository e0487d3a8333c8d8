/*
 * Gson model of one goods line in a trade's orders list; money amounts stay as the strings sent,
 * and getTitle gives a title that is never null.
 */
package com.dornevik.kdt.medium.biz.trades;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 交易商品列表item
 */
@Keep
public class TradeGoodsListItemEntity {

    @SerializedName("price")
    public String price;

    @SerializedName("item_id")
    public String itemId;

    @SerializedName("sku_unique_code")
    public String skuuniquecode;

    @SerializedName("seller_nick")
    public String sellernick;

    @SerializedName("title")
    public String title;

    @SerializedName("pic_path")
    public String picpath;

    @SerializedName("sku_properties_name")
    public String skupropertiesname;

    @SerializedName("total_fee")
    public String totalfee;

    @SerializedName("discount_fee")
    public String discountfee;

    @SerializedName("outer_item_id")
    public String outeritemid;

    @SerializedName("outer_sku_id")
    public String outerskuid;

    /**
     * Lists stay null when their key is missing, not empty.
     */
    @SerializedName("order_promotion_details")
    public List<TradeOrderPromotionEntity> orderpromotiondetails;

    @SerializedName("pic_thumb_path")
    public String picthumbpath;

    @SerializedName("buyer_messages")
    public List<TradeBuyerMessageEntity> buyermessages;

    @SerializedName("allow_send")
    public int allowSend;

    @SerializedName("fenxiao_price")
    public String fenxiaoprice; // 分销单价

    @SerializedName("fenxiao_payment")
    public String fenxiaopayment; // 分销金额

    /**
     * An int, while FENXIAO_ITEM_TYPE below holds "10" as a String, so comparing the two needs a
     * conversion.
     */
    @SerializedName("item_type")
    public int itemtype;

    @SerializedName("oid")
    public long oid;

    @SerializedName("new_oid")
    public long newOid;

    @SerializedName("sku_id")
    public String skuid;

    /**
     * num and payment carry no annotation, so Gson reads them from keys named "num" and "payment"
     * under its default naming.
     */
    public String num;

    @SerializedName("is_send")
    public int isSend;

    @SerializedName("state_str")
    public String stateStr;

    @SerializedName("refund_num")
    public int refundNum; // 售后件数

    /**
     * Static, so Gson skips it; not final, so it can be reassigned.
     */
    public static String FENXIAO_ITEM_TYPE = "10"; // 分销商品类型

    public String payment;

    /**
     * Returns the title, or "" when it is null or empty, so callers never get null.
     */
    public String getTitle(){
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return "";
    }

}
