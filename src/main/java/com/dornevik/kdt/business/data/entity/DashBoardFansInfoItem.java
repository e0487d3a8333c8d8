/*
 * Holds the fan-composition counts for the dashboard, split by gender (male, female, unknown), by
 * source (weixin, mobile) and by whether the fan has ordered. Gson fills the int fields from
 * snake_case keys, and the accessors only get and set them.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 运营数据-粉丝构成子项
 */
public class DashBoardFansInfoItem {

    /**
     * Each count defaults to 0 when its key is missing; no check ties the gender counts to one
     * total.
     */
    @SerializedName("female_fans")
    private int femaleFans;

    @SerializedName("male_fans")
    private int maleFans;

    @SerializedName("mobile_fans")
    private int mobileFans;

    /**
     * notOrderFans and orderFans come from separate keys, and neither is derived from the other or
     * from a fan total.
     */
    @SerializedName("not_order_fans")
    private int notOrderFans;

    @SerializedName("order_fans")
    private int orderFans;

    @SerializedName("unknown_fans")
    private int unknownFans;

    @SerializedName("weixin_fans")
    private int weixinFans;

    public int getFemaleFans() {
        return femaleFans;
    }

    public int getMaleFans() {
        return maleFans;
    }

    public int getMobileFans() {
        return mobileFans;
    }

    public int getNotOrderFans() {
        return notOrderFans;
    }

    public int getOrderFans() {
        return orderFans;
    }

    public int getUnknownFans() {
        return unknownFans;
    }

    public int getWeixinFans() {
        return weixinFans;
    }

    public void setFemaleFans(int femaleFans) {
        this.femaleFans = femaleFans;
    }

    public void setMaleFans(int maleFans) {
        this.maleFans = maleFans;
    }

    public void setMobileFans(int mobileFans) {
        this.mobileFans = mobileFans;
    }

    public void setNotOrderFans(int notOrderFans) {
        this.notOrderFans = notOrderFans;
    }

    public void setOrderFans(int orderFans) {
        this.orderFans = orderFans;
    }

    public void setUnknownFans(int unknownFans) {
        this.unknownFans = unknownFans;
    }

    public void setWeixinFans(int weixinFans) {
        this.weixinFans = weixinFans;
    }
}
