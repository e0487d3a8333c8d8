/*
 * Holds one fan's profile and trade summary as Gson fills it from JSON. Each public field is bound
 * to its snake_case key, and a key missing from the payload leaves the field at its Java default:
 * 0 for numbers and null for strings.
 */
package com.dornevik.kdt.business.cards.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * fans intro info
 */
@Keep
public class FansBasicInfoModel {
    @SerializedName("buyer_id")
    public long buyerId;

    @SerializedName("fans_id")
    public long fansId;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("name")
    public String name;

    @SerializedName("gender")
    public int gender;

    @SerializedName("country")
    public String country;

    @SerializedName("province")
    public String province;

    @SerializedName("city")
    public String city;

    /**
     * Dates arrive and stay as raw strings; nothing here parses them.
     */
    @SerializedName("follow_date")
    public String followDate;

    @SerializedName("remark")
    public String remark;

    @SerializedName("telephone")
    public String telephone;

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

    @SerializedName("points")
    public int points;

    /**
     * Kept as the double read straight from JSON, with no rounding or currency handling in this
     * class.
     */
    @SerializedName("total_amount")
    public double totalAmount;

    @SerializedName("last_talk_date")
    public String lastTalkDate;

    @SerializedName("source")
    public int source;
}
