package com.dornevik.kdt.scrm.point.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A points reward rule: givePoints are awarded when the condition holds (fansFollow 1 means
 * following the account, otherwise a trade count or an amount limit). isSendNotice 1 tells the
 * fan about the award.
 */
@Keep
public class IntegrationEntity implements Serializable {

    public long id;
    @SerializedName("give_points")
    public long givePoints;
    @SerializedName("is_send_notice")
    public long isSendNotice;
    @SerializedName("fans_follow")
    public long fansFollow;
    @SerializedName("trade_limit")
    public long tradeLimit;
    @SerializedName("amount_limit")
    public double amountLimit;
}
