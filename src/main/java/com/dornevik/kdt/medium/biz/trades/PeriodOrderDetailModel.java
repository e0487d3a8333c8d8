/*
 * Gson model of one period: the issue number, an int isDelay flag rather than a boolean, and
 * planExpressTime kept as the raw long sent.
 */
package com.dornevik.kdt.medium.biz.trades;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PeriodOrderDetailModel {

    /**
     * 期数
     */
    @SerializedName("issue")
    public int issue;

    /**
     * 是否可以推迟
     */
    @SerializedName("is_delay")
    public int isDelay;

    /**
     * 计划发货时间
     */
    @SerializedName("plan_express_time")
    public long planExpressTime;
}
