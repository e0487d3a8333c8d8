/*
 * Gson model of one automatic call record on a trade, read from TradesItem's auto_third_call_list.
 */
package com.dornevik.kdt.medium.biz.trades;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AutoThirdCallEntity {

    /**
     * id, the times and automaticDelivery are boxed, so a missing key leaves them null, while
     * status is an int and defaults to 0.
     */
    @SerializedName("id")
    public Long id;

    @SerializedName("order_no")
    public String orderNo;

    @SerializedName("appointed_delivery_time")
    public Long appointedDeliveryTime;

    @SerializedName("automatic_delivery")
    public Boolean automaticDelivery;

    @SerializedName("create_time")
    public Long createTime;

    @SerializedName("update_time")
    public Long updateTime;

    @SerializedName("status")
    public int status;

    @SerializedName("desc")
    public String desc;
}
