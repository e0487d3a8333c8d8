/*
 * Holds the dashboard summary figures that Gson reads: yesterday's orders, page views and new
 * fans, today's uv, and seven-day income.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The int counters read 0 when their keys are absent, so a missing figure looks the same as a real
 * zero.
 */
public class DashBoardCommon {

    // 昨日订单量
    @SerializedName("yesterday_order")
    private int yesterdayOrder;

    // 昨日浏览量
    @SerializedName("yesterday_pv")
    private int yesterdayPv;

    // 昨日新增粉丝数
    @SerializedName("yesterday_add_fans")
    private int yesterdayAddFans;

    //近7日销售额
    @SerializedName("seven_income")
    private String sevenIncome;

    @SerializedName("today_uv")
    private int todayUv;

    /**
     * sevenIncome stays a string, keeping whatever number formatting the server sends, and is null
     * when absent.
     */
    public String getSevenIncome() {
        return sevenIncome;
    }

    public int getTodayUv() {
        return todayUv;
    }

    public int getYesterdayAddFans() {
        return yesterdayAddFans;
    }

    public int getYesterdayOrder() {
        return yesterdayOrder;
    }

    public int getYesterdayPv() {
        return yesterdayPv;
    }

    public void setSevenIncome(String sevenIncome) {
        this.sevenIncome = sevenIncome;
    }

    public void setTodayUv(int todayUv) {
        this.todayUv = todayUv;
    }

    public void setYesterdayAddFans(int yesterdayAddFans) {
        this.yesterdayAddFans = yesterdayAddFans;
    }

    public void setYesterdayOrder(int yesterdayOrder) {
        this.yesterdayOrder = yesterdayOrder;
    }

    public void setYesterdayPv(int yesterdayPv) {
        this.yesterdayPv = yesterdayPv;
    }
}
