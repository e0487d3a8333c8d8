/*
 * Holds a trade category's code and name, with the TradeStatusEntity list it contains under the
 * key status.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TradeCategoryEntity {
    @SerializedName("code")
    public String code;
    @SerializedName("name")
    public String name;
    @SerializedName("status")
    public List<TradeStatusEntity> status;
}
