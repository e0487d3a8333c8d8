/*
 * Gson-mapped shop statistics for the overview screen. Counts arrive as ints, while most income
 * figures stay as the strings received, totalIncome being the one float. AdminDashboardView reads
 * payedAmount, uv, payedOrderCnt and payedGoodsCnt to fill its four tiles.
 */
package com.dornevik.kdt.business.overview.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.overview.model.ExhibitionModel;

import java.util.List;

@Keep
public class ShopDashboardModel {
    @SerializedName("seven_order")
    public int sevenOrder;
    @SerializedName("newcomer_pic")
    public String newcomerPic;
    @SerializedName("newcomer_url")
    public String newcomerUrl;
    /**
     * AdminDashboardView divides this by 100 before formatting, so 12345 is shown as the formatted
     * form of 123.45.
     */
    @SerializedName("payedAmount")
    public int payedAmount;
    /**
     * Shown as a plain integer in the admin payment-orders tile.
     */
    @SerializedName("payedOrderCnt")
    public int payedOrderCnt;
    /**
     * Shown as a plain integer in the admin payment-number tile.
     */
    @SerializedName("payedGoodsCnt")
    public int payedGoodsCnt;
    @SerializedName("today_uv")
    public int todayUv;
    /**
     * Shown in the admin visitors tile.
     */
    @SerializedName("uv")
    public int uv;
    @SerializedName("total_income")
    public float totalIncome;
    /**
     * Income fields declared as String are kept exactly as the server sends them, with no numeric
     * parsing.
     */
    @SerializedName("seven_income")
    public String sevenIncome;
    @SerializedName("yesterday_order")
    public int yesterdayOrder;
    @SerializedName("all_income")
    public String allIncome;
    @SerializedName("month_income")
    public String monthIncome;
    @SerializedName("total_fans")
    public int totalFans;
    @SerializedName("normal_income")
    public String normalIncome;
    @SerializedName("yesterday_pv")
    public int yesterdayPv;
    @SerializedName("wait_delivery")
    public int waitDelivery;
    @SerializedName("yesterday_add_fans")
    public int yesterdayAddFans;
    @SerializedName("fx_income")
    public String fxIncome;
    @SerializedName("fx_profit")
    public String fxProfit;
    @SerializedName("wait_feedback")
    public int waitFeedback;
    @SerializedName("yesterday_add_guest")
    public int yesterdayAddGuest;

    /**
     * Nested list: each inner list is one group of ExhibitionModel entries.
     */
    @SerializedName("homepage_ads")
    public List<List<ExhibitionModel>> homepageAds;
}
