/*
 * Gson body for the dashboard request, read from the "response" object. Counts are ints, and most
 * money values are strings, but totalIncome is a float and payedAmount is an int. JSON keys mix
 * snake_case and camelCase, so each @SerializedName must match the server key exactly. A missing
 * key leaves an int at 0 and an object at null.
 */
package com.dornevik.kdt.overview.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.overview.model.ExhibitionModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class DashBoardDataResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    /**
     * Static nested class, so Gson can build it without an enclosing DashBoardDataResponse
     * instance.
     */
    public static class Response{
        //待发货数
        @SerializedName("wait_delivery")
        public int waitDelivery;
        //待反馈数
        @SerializedName("wait_feedback")
        public int waitFeedback;

        //7天订单数
        @SerializedName("seven_order")
        public int sevenOrder;

        //今日访客数
        @SerializedName("today_uv")
        public int todayUv;
        //累积粉丝
        @SerializedName("total_fans")
        public int totalFans;

        // 月收入
        @SerializedName("month_income")
        public String monthIncome;
        /**
         * Kept as a string like the other income fields, so its text is kept exactly as sent
         * rather than parsed into a number.
         */
        @SerializedName("normal_income")
        public String normalIncome;

        // 7天收入
        @SerializedName("seven_income")
        public String sevenIncome;

        // 累计收入
        @SerializedName("total_income")
        public float totalIncome;
        //uv
        @SerializedName("uv")
        public int uv;
        //昨日订单数
        @SerializedName("yesterday_order")
        public int yesterdayOrder;
        //昨日新增访问数
        @SerializedName("yesterday_add_guest")
        public int yesterdayAddGuest;
        //昨日浏览量
        @SerializedName("yesterday_pv")
        public int yesterdayPv;
        //昨日新增关注
        @SerializedName("yesterday_add_fans")
        public int yesterdayAddFans;

        //支付金额
        @SerializedName("payedAmount")
        public int payedAmount;

        /**
         * The "fx_" fields are strings, like the other income values.
         */
        @SerializedName("all_income")
        public String allIncome;

        @SerializedName("fx_income")
        public String fxIncome;
        @SerializedName("fx_profit")
        public String fxProfit;
        /**
         * These two counts, like payedAmount, use camelCase keys, unlike the snake_case keys
         * above.
         */
        @SerializedName("payedGoodsCnt")
        public int payedGoodsCnt;
        @SerializedName("payedOrderCnt")
        public int payedOrderCnt;

        /**
         * Both newcomer fields are plain strings and stay null when the keys are absent.
         */
        @SerializedName("newcomer_pic")
        public String newcomerPic;

        @SerializedName("newcomer_url")
        public String newcomerUrl;

        /**
         * A nested list: Gson expects a JSON array of arrays of ExhibitionModel objects.
         */
        @SerializedName("homepage_ads")
        public List<List<ExhibitionModel>> homepageAds;
    }

}
