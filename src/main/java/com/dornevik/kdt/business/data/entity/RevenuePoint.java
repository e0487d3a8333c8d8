package com.dornevik.kdt.business.data.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One day of the revenue chart (an entry of DashBoardRevenueDetailItem's point list): the day and
 * the amount paid that day, kept as the server's string like the item's other amounts.
 */
@Keep
public class RevenuePoint {
    private long date;

    @SerializedName("pay_amount")
    private String payAmount;

    public long getDate() {
        return date;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
