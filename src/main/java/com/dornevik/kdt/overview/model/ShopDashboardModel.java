/*
 * Carries the shop overview dashboard figures: today's paid amount, orders, goods and visitors,
 * plus income, fan, order and ad data. Gson can fill it straight from JSON keys. Alternatively,
 * the response constructor copies each value one by one from a DashBoardDataResponse.Response.
 */
package com.dornevik.kdt.overview.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.overview.remote.response.DashBoardDataResponse;

import java.util.List;

@Keep
public class ShopDashboardModel {

    /**
     * Amount, visitors, paid orders and paid goods are plain ints. Unlike most fields, their keys
     * are camelCase.
     */
    @SerializedName("payedAmount")
    public int payedAmount;

    @SerializedName("uv")
    public int uv;

    @SerializedName("payedOrderCnt")
    public int payedOrderCnt;

    @SerializedName("payedGoodsCnt")
    public int payedGoodsCnt;

    /**
     * Sets only the four counters. Every other field keeps its default: null for strings and
     * lists, and 0 for numbers.
     */
    public ShopDashboardModel(int payedAmount, int uv, int payedOrderCnt, int payedGoodsCnt) {
        this.payedAmount = payedAmount;
        this.uv = uv;
        this.payedOrderCnt = payedOrderCnt;
        this.payedGoodsCnt = payedGoodsCnt;
    }

    /**
     * A list of rows, each row a list of ExhibitionModel items.
     */
    @SerializedName("homepage_ads")
    public List<List<ExhibitionModel>> homepageAds;

    @SerializedName("newcomer_url")
    public String newcomerUrl;


    @SerializedName("newcomer_pic")
    public String newcomerPic;

    @SerializedName("fx_profit")
    public String fxProfit;

    /**
     * Copies each response field by plain assignment, so homepageAds points at the same list
     * object as the response. The response must be non-null, or the first access throws.
     */
    public ShopDashboardModel(DashBoardDataResponse.Response response) {
        this.homepageAds = response.homepageAds;
        this.newcomerUrl = response.newcomerUrl;
        this.newcomerPic = response.newcomerPic;
        this.fxProfit = response.fxProfit;
        this.fxIncome = response.fxIncome;
        this.allIncome = response.allIncome;
        this.normalIncome = response.normalIncome;
        this.yesterdayPv = response.yesterdayPv;
        this.yesterdayAddGuest = response.yesterdayAddGuest;
        this.yesterdayAddFans = response.yesterdayAddFans;
        this.yesterdayOrder = response.yesterdayOrder;
        this.totalIncome = response.totalIncome;
        this.monthIncome = response.monthIncome;
        this.sevenIncome = response.sevenIncome;
        this.totalFans = response.totalFans;
        this.todayUv = response.todayUv;
        this.sevenOrder = response.sevenOrder;
        this.waitFeedback = response.waitFeedback;
        this.waitDelivery = response.waitDelivery;
        this.payedGoodsCnt = response.payedGoodsCnt;
        this.payedOrderCnt = response.payedOrderCnt;
        this.uv = response.uv;
        this.payedAmount = response.payedAmount;
    }

    @SerializedName("fx_income")
    public String fxIncome;

    @SerializedName("all_income")
    public String allIncome;

    @SerializedName("normal_income")
    public String normalIncome;

    @SerializedName("yesterday_pv")
    public int yesterdayPv;

    @SerializedName("yesterday_add_guest")
    public int yesterdayAddGuest;

    @SerializedName("yesterday_add_fans")
    public int yesterdayAddFans;

    @SerializedName("yesterday_order")
    public int yesterdayOrder;

    /**
     * A float, while the other income fields hold strings as received.
     */
    @SerializedName("total_income")
    public float totalIncome;

    @SerializedName("month_income")
    public String monthIncome;

    @SerializedName("seven_income")
    public String sevenIncome;

    @SerializedName("total_fans")
    public int totalFans;

    @SerializedName("today_uv")
    public int todayUv;

    @SerializedName("seven_order")
    public int sevenOrder;

    @SerializedName("wait_feedback")
    public int waitFeedback;

    @SerializedName("wait_delivery")
    public int waitDelivery;

}
