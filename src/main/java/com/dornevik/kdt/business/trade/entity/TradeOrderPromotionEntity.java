/*
 * One promotion applied to an order line, read from JSON. Unlike the line's string amounts,
 * discountFee is parsed as a double.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

public class TradeOrderPromotionEntity {
    @SerializedName("discount_fee")
    public double discountFee;
    @SerializedName("promotion_type")
    public String promotionType;
    @SerializedName("promotion_name")
    public String promotionName;
    @SerializedName("apply_at")
    public String applyAt;
}
