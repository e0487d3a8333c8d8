/*
 * Gson wrapper whose single field receives the object under the JSON key "response" as a
 * TradesLogisticsNotificationItem.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

public class TradesLogisticsNotificationEntity {
    /**
     * An absent key leaves this null for getter callers.
     */
    @SerializedName("response")
    private TradesLogisticsNotificationItem tradesLogisticsNotificationItem;

    public TradesLogisticsNotificationItem getTradesLogisticsNotificationItem() {
        return tradesLogisticsNotificationItem;
    }

    public void setTradesLogisticsNotificationItem(TradesLogisticsNotificationItem tradesLogisticsNotificationItem) {
        this.tradesLogisticsNotificationItem = tradesLogisticsNotificationItem;
    }
}
