/*
 * Gson model for one purchasable option of a member card: days, price, stock, start and end values
 * and a downgrade target, all reached through plain getters and setters.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import com.google.gson.annotations.SerializedName;

public class MemberCardSku {

    @SerializedName("days")
    private int days;
    @SerializedName("downgrade_to")
    private String downgradeTo;
    /**
     * The field and its accessors are spelled endArt, but the JSON key is end_at, and Gson maps
     * the field by that key.
     */
    @SerializedName("end_at")
    private String endArt;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private float price;
    /**
     * start_at and end_at are kept as strings, so no date parsing happens here.
     */
    @SerializedName("start_at")
    private String startAt;
    @SerializedName("stock")
    private int stock;

    public int getDays() {
        return days;
    }

    public String getDowngradeTo() {
        return downgradeTo;
    }

    public String getEndArt() {
        return endArt;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public String getStartAt() {
        return startAt;
    }

    public int getStock() {
        return stock;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setDowngradeTo(String downgradeTo) {
        this.downgradeTo = downgradeTo;
    }

    public void setEndArt(String endArt) {
        this.endArt = endArt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
