/*
 * Holds one revenue summary: average, maximum and total payment as Strings taken as written in the
 * JSON, plus a point series stored as JSON text.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.utils.JsonUtils;

import java.util.List;

public class DashBoardRevenueDetailItem {
    @SerializedName("avg_pay")
    private String avgPay;
    @SerializedName("max_pay")
    private String maxPay;
    @SerializedName("pay_amount")
    private String payAmount;

    @SerializedName("point_list")
    private String pointList;

    public String getAvgPay() {
        return avgPay;
    }

    public String getMaxPay() {
        return maxPay;
    }

    public String getPayAmount() {
        return payAmount;
    }

    /**
     * Decodes pointList into RevenuePoint objects through JsonUtils.parseJsonString each time it
     * is called. The setter below takes the raw text, not a list.
     */
    public List<RevenuePoint> getPointList() {
        return JsonUtils.parseJsonString(pointList, RevenuePoint.class);
    }

    public void setAvgPay(String avgPay) {
        this.avgPay = avgPay;
    }

    public void setMaxPay(String maxPay) {
        this.maxPay = maxPay;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPointList(String pointList) {
        this.pointList = pointList;
    }
}
