/*
 * Holds a fan's basic profile as parsed by Gson from a JSON response. The fields carry identity,
 * contact and location data, loyalty points and per-state trade counts. @Keep keeps the names
 * through code shrinking so reflection can still fill them.
 */
package com.dornevik.kdt.business.user.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 *  粉丝基本信息响应
 */
@Keep
public class FansBasicInfoModel {
    @SerializedName("fans_id")
    public int fansId;
    @SerializedName("buyer_id")
    public int buyerId;
    @SerializedName("name")
    public String name;
    @SerializedName("remark")
    public String remark;
    @SerializedName("gender")
    public int gender;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("country")
    public String country;
    @SerializedName("province")
    public String province;
    @SerializedName("city")
    public String city;
    @SerializedName("telephone")
    public String telephone;
    @SerializedName("points")
    public int points;
    /**
     * Dates stay as the raw strings from the response and are not parsed here.
     */
    @SerializedName("follow_date")
    public String followDate;
    @SerializedName("trade_count")
    public int tradeCount;
    @SerializedName("trade_to_send")
    public int tradeToSend;
    @SerializedName("trade_send")
    public int tradeSend;
    @SerializedName("trade_finish")
    public int tradeFinish;
    @SerializedName("trade_closed")
    public int tradeClosed;
    /**
     * The total spent is a floating-point double, not a whole-unit integer.
     */
    @SerializedName("total_amount")
    public double totalAmount;
    @SerializedName("last_talk_date")
    public String lastTalkDate;
    @SerializedName("source")
    public int source;
}
