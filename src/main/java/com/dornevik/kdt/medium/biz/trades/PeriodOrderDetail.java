/*
 * Gson model of a trade's period_order_detail; issue and totlaIssues (read from total_issues) are
 * ints defaulting to 0 when absent, and the description, icon, sku and deliver time stay raw
 * strings.
 */
package com.dornevik.kdt.medium.biz.trades;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PeriodOrderDetail {

    @SerializedName("issue")
    public int issue;
    @SerializedName("total_issues")
    public int totlaIssues;
    @SerializedName("period_desc")
    public String periodDesc;
    @SerializedName("period_icon")
    public String periodIcon;
    @SerializedName("period_sku")
    public String periodSku;
    @SerializedName("period_deliver_time")
    public String periodDeliverTime;
}
