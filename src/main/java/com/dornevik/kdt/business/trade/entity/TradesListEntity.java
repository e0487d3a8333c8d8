/*
 * Holds one page of trades parsed by Gson: the total result count, whether another page follows,
 * and the trade items.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.biz.trades.TradesItem;

import java.util.List;

public class TradesListEntity {

    @SerializedName("total_results")
    public int totalResults;

    @SerializedName("has_next")
    public boolean hasNext;

    @SerializedName("trades")
    public List<TradesItem> trades;

}
