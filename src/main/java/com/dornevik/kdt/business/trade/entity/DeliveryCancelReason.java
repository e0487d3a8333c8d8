/*
 * Holds one selectable cancel reason as an id and its text.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

public class DeliveryCancelReason {
    @SerializedName("id")
    public int id;
    @SerializedName("reason")
    public String reason;
}
