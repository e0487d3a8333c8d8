/*
 * Gson model of one delivery package on a trade: ids and type codes, plus nested express,
 * delivery-detail and local-delivery-operation objects. JSON keys come from the annotations, so
 * the mix of snake_case and camelCase field names has no effect on parsing.
 */
package com.dornevik.kdt.medium.biz.trades;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeliveryEntity {

    @SerializedName("send_type")
    public int send_type;
    @SerializedName("order_no")
    public String order_no;
    @SerializedName("pack_id")
    public String pack_id;
    @SerializedName("delivery_no")
    public String delivery_no;

    @SerializedName("app_id")
    public String appId;

    @SerializedName("delivery_type")
    public int delivery_type;

    @SerializedName("express_detail")
    public ExpressDetailEntity express_detail;

    @SerializedName("delivery_detail")
    public DeliveryDetailEntity delivery_detail;

    @SerializedName("local_delivery_operation")
    public LocalDeliveryOperation localDeliveryOperation;

    /**
     * Has no fields, so any express_detail object parses to an empty instance and only whether it
     * was present survives.
     */
    public static class ExpressDetailEntity {


    }

    public static class DeliveryDetailEntity {

        @SerializedName("phone")
        public String phone;

        /**
         * fee and tipFee are kept as the raw longs sent; nothing here scales them.
         */
        @SerializedName("fee")
        public long fee;

        @SerializedName("tip_fee")
        public long tipFee;

        @SerializedName("state_code")
        public int stateCode;

        @SerializedName("state_desc")
        public String stateDesc;
    }

    public static class LocalDeliveryOperation {

        /**
         * Booleans left out of the reply default to false.
         */
        @SerializedName("re_delivery")
        public boolean reDelivery;

        @SerializedName("add_tip")
        public boolean addTip;

        @SerializedName("call")
        public boolean call;

        @SerializedName("cancel")
        public boolean cancel;

        @SerializedName("msg")
        public String msg;

        @SerializedName("msg_color")
        public String msgColor;

        @SerializedName("ext_msg")
        public String extMsg;

    }

    @SerializedName("delivery_channel")
    public int deliveryChannel;
}
