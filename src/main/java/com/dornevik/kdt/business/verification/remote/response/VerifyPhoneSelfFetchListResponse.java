/*
 * Maps the self-fetch lookup by phone. response.list is an array of Data, one per order, each with
 * buyer name and phone, amount paid, self-fetch state, shop name, the H5 URL and the ordered goods
 * as VerifyOrder entries.
 */
package com.dornevik.kdt.business.verification.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;

/**
 * 描述：手机核销点击直提获取用户信息和订单列表
 */

public class VerifyPhoneSelfFetchListResponse extends BaseResponse{

    @SerializedName("response")
    public Response response;

    public static class Response{
        @SerializedName("list")
        public Data[] list;
    }

    public static class Data{
        @SerializedName("userName")
        public String userName;
        @SerializedName("userPhone")
        public String userPhone;
        @SerializedName("realPay")
        public String realPay;
        /**
         * Primitive int, so a missing selfFetchState reads as 0.
         */
        @SerializedName("selfFetchState")
        public int selfFetchState;
        @SerializedName("url")
        public String url; //核销地址H5所需
        @SerializedName("shopName")
        public String shopName;
        @SerializedName("items")
        public ArrayList<VerifyOrder> items;

        public static class VerifyOrder{
            @SerializedName("imageUrl")
            public String imageUrl;
            @SerializedName("title")
            public String title;
            @SerializedName("payPrice")
            public String payPrice;
            /**
             * num is the unit count of this goods line; a missing key gives 0.
             */
            @SerializedName("num")
            public int num;
            @SerializedName("sku")
            public String sku;
        }
    }
}
