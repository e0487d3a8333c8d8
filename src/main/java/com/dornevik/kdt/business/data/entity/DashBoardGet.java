/*
 * Holds the dashboard summary that Gson builds from a JSON object, with each field bound to the
 * key in its @SerializedName annotation. Money-like values are kept as Strings, counters as ints,
 * and homepage_ads as a list of lists of ExhibitionModel. The getters and setters only read and
 * write the fields. Any key absent from the JSON leaves its field at null for the Strings and the
 * list, or at 0 for the ints.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashBoardGet {
    /**
     * A JSON number under this key is still accepted, because Gson reads it into the String as its
     * literal text. So 1200.50 arrives as "1200.50" and no rounding happens here. The same holds
     * for every String income field below.
     */
    @SerializedName("all_income")
    private String allIncome;
    @SerializedName("fx_income")
    private String fxIncome;
    @SerializedName("fx_profit")
    private String fxProfit;
    @SerializedName("month_income")
    private String monthIncome;
    @SerializedName("total_income")
    private String totalIncome;
    @SerializedName("normal_income")
    private String normalIncome;
    @SerializedName("seven_income")
    private String sevenIncome;
    /**
     * Nested JSON arrays map to the nested lists. An input of [[a, b], [c]] gives an outer list of
     * size 2 whose first inner list holds two ExhibitionModel objects. An absent key leaves this
     * null, not empty, so callers must check before iterating.
     */
    @SerializedName("homepage_ads")
    private List<List<ExhibitionModel>> homepageAds;
    @SerializedName("newcomer_pic")
    private String newcomerPic;
    @SerializedName("newcomer_url")
    private String newcomerUrl;
    /**
     * The int counters reject values that do not fit an int. Gson fails the parse for a fraction
     * such as 3.5 or for a number above 2147483647, rather than truncating it.
     */
    @SerializedName("yesterday_pv")
    private int yesterdayPv;
    @SerializedName("yesterday_order")
    private int yesterdayOrder;
    @SerializedName("yesterday_add_guest")
    private int yesterdayAddGuest;
    @SerializedName("yesterday_add_fans")
    private int yesterdayAddFans;
    @SerializedName("today_uv")
    private int todayUv;
    @SerializedName("wait_delivery")
    private int waitDelivery;
    @SerializedName("wait_feedback")
    private int waitFeedback;
    @SerializedName("seven_order")
    private int sevenOrder;
    @SerializedName("total_fans")
    private int totalFans;

    public String getAllIncome() {
        return allIncome;
    }

    public String getFxIncome() {
        return fxIncome;
    }

    public String getFxProfit() {
        return fxProfit;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this object's data.
     */
    public List<List<ExhibitionModel>> getHomepageAds() {
        return homepageAds;
    }

    public String getMonthIncome() {
        return monthIncome;
    }

    public String getNewcomerPic() {
        return newcomerPic;
    }

    public String getNewcomerUrl() {
        return newcomerUrl;
    }

    public String getNormalIncome() {
        return normalIncome;
    }

    public String getSevenIncome() {
        return sevenIncome;
    }

    public int getSevenOrder() {
        return sevenOrder;
    }

    public int getTodayUv() {
        return todayUv;
    }

    public int getTotalFans() {
        return totalFans;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public int getWaitDelivery() {
        return waitDelivery;
    }

    public int getWaitFeedback() {
        return waitFeedback;
    }

    public int getYesterdayAddFans() {
        return yesterdayAddFans;
    }

    public int getYesterdayAddGuest() {
        return yesterdayAddGuest;
    }

    public int getYesterdayOrder() {
        return yesterdayOrder;
    }

    public int getYesterdayPv() {
        return yesterdayPv;
    }

    public void setAllIncome(String allIncome) {
        this.allIncome = allIncome;
    }

    public void setFxIncome(String fxIncome) {
        this.fxIncome = fxIncome;
    }

    public void setFxProfit(String fxProfit) {
        this.fxProfit = fxProfit;
    }

    /**
     * Stores the given reference as is; a null argument makes getHomepageAds return null.
     */
    public void setHomepageAds(List<List<ExhibitionModel>> homepageAds) {
        this.homepageAds = homepageAds;
    }

    public void setMonthIncome(String monthIncome) {
        this.monthIncome = monthIncome;
    }

    public void setNewcomerPic(String newcomerPic) {
        this.newcomerPic = newcomerPic;
    }

    public void setNewcomerUrl(String newcomerUrl) {
        this.newcomerUrl = newcomerUrl;
    }

    public void setNormalIncome(String normalIncome) {
        this.normalIncome = normalIncome;
    }

    public void setSevenIncome(String sevenIncome) {
        this.sevenIncome = sevenIncome;
    }

    public void setSevenOrder(int sevenOrder) {
        this.sevenOrder = sevenOrder;
    }

    public void setTodayUv(int todayUv) {
        this.todayUv = todayUv;
    }

    public void setTotalFans(int totalFans) {
        this.totalFans = totalFans;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public void setWaitDelivery(int waitDelivery) {
        this.waitDelivery = waitDelivery;
    }

    public void setWaitFeedback(int waitFeedback) {
        this.waitFeedback = waitFeedback;
    }

    public void setYesterdayAddFans(int yesterdayAddFans) {
        this.yesterdayAddFans = yesterdayAddFans;
    }

    public void setYesterdayAddGuest(int yesterdayAddGuest) {
        this.yesterdayAddGuest = yesterdayAddGuest;
    }

    public void setYesterdayOrder(int yesterdayOrder) {
        this.yesterdayOrder = yesterdayOrder;
    }

    public void setYesterdayPv(int yesterdayPv) {
        this.yesterdayPv = yesterdayPv;
    }
}
