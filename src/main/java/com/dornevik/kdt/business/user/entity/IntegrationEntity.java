/*
 * Holds one entry of a response with an id, a name, points to give, amount and trade limits, plus
 * two integer flags, parsed by Gson.
 */
package com.dornevik.kdt.business.user.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 会员等级列表响应
 */
@Keep
public class IntegrationEntity {
    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name;
    @SerializedName("give_points")
    public long givePoints;
    @SerializedName("amount_limit")
    public double amountLimit;
    @SerializedName("trade_limit")
    public long tradeLimit;
    /**
     * Both flags are plain ints as sent by the server, not booleans.
     */
    @SerializedName("fans_follow")
    public int fansFollow;
    @SerializedName("is_send_notice")
    public int isSendNotice;
}
