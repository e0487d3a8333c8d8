/*
 * Holds whether a tip should be shown, the tip text, and the list of DeliveryCancelReason choices.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 配送取消订单预检查
 */

public class DeliveryCancelCheckEntity {
    @SerializedName("show_tip")
    public boolean showTip;
    @SerializedName("tip_content")
    public String tipContent;
    @SerializedName("reasons")
    public List<DeliveryCancelReason> reasons;
}
