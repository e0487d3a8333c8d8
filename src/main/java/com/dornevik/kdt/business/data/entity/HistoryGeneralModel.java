/*
 * Holds the overall store history metrics read from JSON under camelCase keys, with the same
 * fields and keys as HistoryDetailModel. HistoryDataModel carries one of these as its general
 * summary. Counts are ints, the payment amount and goods rate are floats, and the day is a String.
 * Getters and setters only read and write fields, and keys absent from the JSON leave 0 or null.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

public class HistoryGeneralModel {
    /**
     * Every int counter here makes Gson reject a fractional or out-of-range JSON value, for
     * example 1.5 or 3000000000, by failing the parse.
     */
    @SerializedName("uv")
    private int uv;
    @SerializedName("pv")
    private int pv;
    @SerializedName("goodsUv")
    private int goodsUv;
    @SerializedName("goodsPv")
    private int goodsPv;
    @SerializedName("visitedGoodsCount")
    private int visitedGoodsCount;
    @SerializedName("payBuyers")
    private int payBuyers;
    @SerializedName("payCount")
    private int payCount;
    @SerializedName("payGoodsCount")
    private int payGoodsCount;
    /**
     * Stored as a float, which holds roughly seven significant digits. So 98765432.10 becomes
     * 98765432.0, and even 0.1 is kept only as the nearest binary value.
     */
    @SerializedName("payAmount")
    private float payAmount;
    @SerializedName("orderBuyers")
    private int orderBuyers;
    @SerializedName("amountPreCount")
    private int amountPreCount;
    /**
     * Gson accepts this from a JSON number, and also from a numeric string such as "0.25".
     */
    @SerializedName("goodsRate")
    private float goodsRate;
    /**
     * Taken as written in the JSON; nothing here checks its format.
     */
    @SerializedName("currentDay")
    private String currentDay;

    public int getAmountPreCount() {
        return amountPreCount;
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public int getGoodsPv() {
        return goodsPv;
    }

    public float getGoodsRate() {
        return goodsRate;
    }

    public int getGoodsUv() {
        return goodsUv;
    }

    public int getOrderBuyers() {
        return orderBuyers;
    }

    public float getPayAmount() {
        return payAmount;
    }

    public int getPayBuyers() {
        return payBuyers;
    }

    public int getPayCount() {
        return payCount;
    }

    public int getPayGoodsCount() {
        return payGoodsCount;
    }

    public int getPv() {
        return pv;
    }

    public int getUv() {
        return uv;
    }

    public int getVisitedGoodsCount() {
        return visitedGoodsCount;
    }

    public void setAmountPreCount(int amountPreCount) {
        this.amountPreCount = amountPreCount;
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }

    public void setGoodsPv(int goodsPv) {
        this.goodsPv = goodsPv;
    }

    public void setGoodsRate(float goodsRate) {
        this.goodsRate = goodsRate;
    }

    public void setGoodsUv(int goodsUv) {
        this.goodsUv = goodsUv;
    }

    public void setOrderBuyers(int orderBuyers) {
        this.orderBuyers = orderBuyers;
    }

    public void setPayAmount(float payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayBuyers(int payBuyers) {
        this.payBuyers = payBuyers;
    }

    public void setPayCount(int payCount) {
        this.payCount = payCount;
    }

    public void setPayGoodsCount(int payGoodsCount) {
        this.payGoodsCount = payGoodsCount;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public void setVisitedGoodsCount(int visitedGoodsCount) {
        this.visitedGoodsCount = visitedGoodsCount;
    }
}
