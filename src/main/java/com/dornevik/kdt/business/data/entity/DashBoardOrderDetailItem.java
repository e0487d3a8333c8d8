/*
 * Holds one order summary read from JSON. Counts are ints, and the rates conversion_rate and pct
 * are Strings kept in whatever text form the JSON gives. The point series is kept as JSON text
 * that getPointList turns into OrderPoint objects.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.utils.JsonUtils;

import java.util.List;

public class DashBoardOrderDetailItem {
    @SerializedName("bill_count")
    private int billCount;
    @SerializedName("conversion_rate")
    private String conversionRate;
    @SerializedName("express_count")
    private int expressCount;
    @SerializedName("order_count")
    private int orderCount;
    @SerializedName("payed_uv")
    private int payedUv;
    @SerializedName("pct")
    private String pct;

    /**
     * Must arrive as a JSON string or null, since Gson will not read an array into a String field.
     */
    @SerializedName("point_list")
    private String pointList;

    public int getBillCount() {
        return billCount;
    }

    public String getConversionRate() {
        return conversionRate;
    }

    public int getExpressCount() {
        return expressCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public int getPayedUv() {
        return payedUv;
    }

    public String getPct() {
        return pct;
    }

    public List<OrderPoint> getPointList() {
        return JsonUtils.parseJsonString(pointList, OrderPoint.class);
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public void setConversionRate(String conversionRate) {
        this.conversionRate = conversionRate;
    }

    public void setExpressCount(int expressCount) {
        this.expressCount = expressCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setPayedUv(int payedUv) {
        this.payedUv = payedUv;
    }

    public void setPct(String pct) {
        this.pct = pct;
    }

    /**
     * The text stored here is what getPointList parses on each later call, so it has to be a JSON
     * form of OrderPoint items.
     */
    public void setPointList(String pointList) {
        this.pointList = pointList;
    }
}
