/*
 * Maps a customer's base profile from JSON with Gson: identity, contact and location, points, and
 * trade totals split by state.
 */
package com.dornevik.kdt.business.user.entity;

import com.google.gson.annotations.SerializedName;

public class UserInfoBaseEntity {
    /**
     * Gson reads both ids as int, so a value outside the int range makes parsing throw.
     * FansListWXEntity reads its ids as long.
     */
    @SerializedName("buyer_id")
    public int buyerId;

    @SerializedName("fans_id")
    public int fansId;

    @SerializedName("name")
    public String name;

    @SerializedName("gender")
    public int gender;

    @SerializedName("telephone")
    public String telephone;

    @SerializedName("trade_count")
    public int tradeCount;

    @SerializedName("source")
    public int source;

    /**
     * A double, like the other money fields in this package.
     */
    @SerializedName("total_amount")
    public double totalAmount;

    @SerializedName("trade_closed")
    public int tradeClosed;


    @SerializedName("country")
    public String country;

    @SerializedName("province")
    public String province;

    @SerializedName("city")
    public String city;

    @SerializedName("points")
    public int points;

    @SerializedName("remark")
    public String remark;

    /**
     * The counts of trades to send, sent and finished sit beside tradeCount and tradeClosed.
     */
    @SerializedName("trade_to_send")
    public int tradeToSend;

    @SerializedName("trade_send")
    public int tradeSend;

    @SerializedName("trade_finish")
    public int tradeFinish;

    /**
     * Both dates are kept as the server's raw strings and are not parsed.
     */
    @SerializedName("last_talk_date")
    public String lastTalkDate;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("follow_date")
    public String followDate;
}
