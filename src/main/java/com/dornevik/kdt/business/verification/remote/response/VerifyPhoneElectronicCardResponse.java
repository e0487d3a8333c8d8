/*
 * Maps the phone lookup of electronic card orders. response.list holds one ListItem per order,
 * with its buyer, amount paid, verify state, verify URL and goods. Each GoodItem gives count,
 * image, title, price and SKU.
 */
package com.dornevik.kdt.business.verification.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * server返回手机核销电子卡券
 */
public class VerifyPhoneElectronicCardResponse extends BaseResponse{
    @SerializedName("response")
    public Response response;

    /**
     * Response is an inner, non-static class, unlike ListItem and GoodItem, so each instance
     * belongs to an enclosing VerifyPhoneElectronicCardResponse.
     */
    public class Response{
        @SerializedName("list")
        public List<ListItem> list;
    }

    public static class ListItem {
        /**
         * verifyState is a primitive int, so a missing key leaves it at 0; its codes are not
         * defined here.
         */
        @SerializedName("verifyState")
        public int verifyState;
        @SerializedName("userName")
        public String userName;
        @SerializedName("userPhone")
        public String userPhone;
        @SerializedName("realPay")
        public String realPay;
        @SerializedName("verifyUrl")
        public String verifyUrl;
        @SerializedName("items")
        public ArrayList<GoodItem> items;
    }

    public static class GoodItem {
        @SerializedName("num")
        public int num;
        @SerializedName("imageUrl")
        public String imageUrl;
        @SerializedName("title")
        public String title;
        @SerializedName("payPrice")
        public String payPrice;
        @SerializedName("sku")
        public String sku;
    }
}
