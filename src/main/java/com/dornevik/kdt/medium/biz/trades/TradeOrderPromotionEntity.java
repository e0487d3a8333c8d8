/*
 * Gson model of one promotion on a goods line; discountFee is a double here, while the line's own
 * discount_fee is a string.
 */
package com.dornevik.kdt.medium.biz.trades;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TradeOrderPromotionEntity {
	
	@SerializedName("promotion_type")
	public String promotionType;
	
	@SerializedName("promotion_name")
	public String promotionName;
	
	@SerializedName("discount_fee")
	public double discountFee;
	
	@SerializedName("apply_at")
	public String applyAt;
}
