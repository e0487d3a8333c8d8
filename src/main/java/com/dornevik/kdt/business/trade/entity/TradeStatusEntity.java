/*
 * Holds one trade status as a code and name pair.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

public class TradeStatusEntity {
    @SerializedName("code")
    public String code;
    @SerializedName("name")
    public String name;
}
