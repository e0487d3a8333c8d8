/*
 * Holds one trade's detail as parsed by Gson: order lines, amounts, receiver and store data,
 * shipping and status strings, and nested delivery-channel, self-fetch, period-order and fans
 * sections. Fields without SerializedName map from keys equal to their names. Equality and hashing
 * use tid alone, and isThirdPartySupported works out third-party delivery support from the nested
 * ShopThirdDeliveryChannel.
 */
package com.dornevik.kdt.business.trade.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.biz.settings.utils.Constants;
import com.dornevik.kdt.medium.biz.trades.FansInfoEntity;
import com.dornevik.kdt.medium.biz.trades.FetchDetailEntity;
import com.dornevik.kdt.medium.biz.trades.PeriodOrderDetailModel;
import com.dornevik.kdt.medium.biz.trades.TradeGoodsListItemEntity;

import java.util.List;

@Keep
public class OrderDetailModel {

    /**
     * No annotation, so Gson reads these from keys named created, orders and type.
     */
    public String created;
    public List<TradeGoodsListItemEntity> orders;
    public String type;

    /**
     * Boxed Boolean, so an absent key leaves null rather than false.
     */
    @SerializedName("need_show_deliver")
    public Boolean needShowDeliver;
    @SerializedName("num")
    public int num;
    @SerializedName("payment")
    public double payment;
    @SerializedName("post_fee")
    public double postFee;
    public double price;
    @SerializedName("receiver_address")
    public String receiverAddress;
    /**
     * Static constants are skipped by Gson, so they are never read from or written to JSON.
     */
    public static final String INTER_CITY_SHIPPING_TYPE = "local";
    public static final String LOGISTICS_SHIPPING_TYPE = "express";
    public static final String SELF_FETCH_SHIPPING_TYPE = "fetch";
    public static final String STATUS_STORE_SENT = "门店已发货";
    public static final String STATUS_STORE_CANCLE_SEND = "门店撤回";
    public static final String STATUS_STORE_WAIT_SEND = "待门店发货";
    public static final String TRADE_TYPE_BULK_PURCHASE = "BULK_PURCHASE";//一件代发订单
    public String tid;

    @SerializedName("pay_time")
    public String payTime;
    @SerializedName("fetch_detail")
    public FetchDetailEntity fetchDetailEntity;//自提订单
    @SerializedName("shop_channel")
    public ShopThirdDeliveryChannel shopThirdDeliveryChannel;
    /**
     * Parsed flag only; isThirdPartySupported ignores it and works from shopThirdDeliveryChannel
     * instead.
     */
    @SerializedName("delivery_third_party_supported")
    public boolean thirdPartySupported;
    @SerializedName("is_kuaishou_order")
    public boolean isKuaishouOrder;
    @SerializedName("num_iid")
    public long numIid;
    @SerializedName("buyer_message")
    public String buyerMessage;
    @SerializedName("receiver_name")
    public String receiverName;
    @SerializedName("receiver_mobile")
    public String receiverMobile;
    @SerializedName("receiver_state")
    public String receiverState;
    @SerializedName("receiver_district")
    public String receiverDistrict;
    @SerializedName("receiver_city")
    public String receiverCity;
    @SerializedName("trade_memo")
    public String tradeMemo;
    @SerializedName("title")
    public String title;
    @SerializedName("shipping_type")
    public String shippingType;
    @SerializedName("status")
    public String status;
    @SerializedName("offline_id")//门店id
    public String storeId;
    @SerializedName("lat")
    public String lat;//门店纬度
    @SerializedName("lng")
    public String lng;//门店经度

    /**
     * delivryThirdEnable is an int checked through Constants.isEnabled; message has no annotation
     * and maps from the key message.
     */
    public static class ShopThirdDeliveryChannel{
        @SerializedName("delivery_third_enabled")
        public int delivryThirdEnable;
        @SerializedName("delivery_channel_list")
        public List<DeliveryChannel> list;
        @SerializedName("balance")
        public long balance;

        public String message;


    }

    /**
     * 周期购订单详情字段
     */
    public
    @SerializedName("period_order_detail")
    PeriodOrderDetailModel periodOrderDetail;

    @SerializedName("fans_info")
    public FansInfoEntity fansInfo;

    /**
     * Two models are equal when tid matches, including when both are null. Other fields are
     * ignored, and the exact-class check makes a subclass instance unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || OrderDetailModel.class != o.getClass()) return false;
        OrderDetailModel that = (OrderDetailModel) o;
        return tid != null ? tid.equals(that.tid) : that.tid == null;
    }

    /**
     * Passes receiverAddress through StringUtils.nullToEmpty; the field itself keeps whatever Gson
     * set.
     */
    public String getReceiverAddress() {
        return StringUtils.nullToEmpty(receiverAddress);
    }

    /**
     * Uses tid alone to stay consistent with equals; a null tid hashes to 0.
     */
    @Override
    public int hashCode() {
        return tid != null ? tid.hashCode() : 0;
    }

    /**
     * True only when the channel object exists, its enable flag passes Constants.isEnabled, and
     * its list is non-null and non-empty. An enabled channel with an empty list gives false.
     */
    public boolean isThirdPartySupported() {
        if(shopThirdDeliveryChannel!=null && Constants.isEnabled(shopThirdDeliveryChannel.delivryThirdEnable) && shopThirdDeliveryChannel.list!=null && shopThirdDeliveryChannel.list.size()>0){
            return true;
        }
        return false;
    }

}
