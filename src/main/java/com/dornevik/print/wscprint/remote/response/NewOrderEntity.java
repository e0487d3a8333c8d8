/*
 * Gson model of one order, as found in the items list of UnPrintResponse: the buyer, main order,
 * delivery address, line items and payment are each parsed into their own inner class. Gson fills
 * public fields by matching JSON keys to field names, so every field name is also the wire key. A
 * missing key leaves an object or list field null and a number or boolean field at zero or false.
 * @Keep stops code shrinking from renaming or stripping these classes, which would break that name
 * matching.
 */
package com.dornevik.print.wscprint.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新订单
 */
@Keep
public class NewOrderEntity {
    /**
     * 买家数据
     */
    public BuyInfo buyerInfo;
    /**
     * 主要订单信息
     */
    public MainOrderInfo mainOrderInfo;
    /**
     * 收货地址
     */
    public OrderAddressInfo orderAddressInfo;
    /**
     * The JSON key is itemInfo and holds an array with one element per line item; without this
     * annotation Gson would look for itemInfoList and leave the list null.
     */
    @SerializedName("itemInfo")
    public List<ItemInfo> itemInfoList;
    /**
     * 金额数据
     */
    public PaymentInfo paymentInfo;

    /**
     * Like the main order, address and payment sections, this section carries its own kdtId and
     * orderNo keys, so each part can be read on its own.
     */
    @Keep
    public class BuyInfo {
        public String tourist;
        /**
         * 买家id
         */
        public long buyerId;
        public String customerName;
        public long kdtId;
        public String orderNo;
    }

    @Keep
    public class MainOrderInfo {
        public int activityType;
        /**
         * 店铺id
         */
        public long shopId;
        /**
         * 主订单id
         */
        public long orderId;
        /**
         * 业务类型
         */
        public int bizType;
        /**
         * 购买来源
         */
        public long buyWay;
        public String buyWayDesc;
        /**
         * 下单时间
         */
        public long createTime;
        /**
         * 过期时间
         */
        public long expiredTime;
        /**
         * 发货时间
         */
        public long expressTime;
        /**
         * 快递类型
         */
        public int expressType;
        public int feedback;
        /**
         * Gson uses the field name as it stands, so the JSON key must be isRetailOrder with the is
         * prefix kept.
         */
        public boolean isRetailOrder;
        public long kdtId;
        public boolean messageNotify;
        /**
         * 订单类型
         */
        public int orderType;
        public String outBizNo;
        /**
         * 支付方式
         */
        public int payType;
        public int refundState;
        public int state;
        /**
         * 主订单状态描述
         */
        public String stateDesc;
        public int stateOld;
        /**
         * 店铺名称
         */
        public String shopName;
        /**
         * 店铺类型
         */
        public int shopType;
        /**
         * 设定的订单关闭时间
         */
        public long closeTime;
        /**
         * 支付状态
         */
        public int payState;
        /**
         * 确认收货时间
         */
        public long confirmTime;
        /**
         * orderNo is a String while orderId above is a long; they arrive as two separate keys.
         */
        public String orderNo;
        public int orderGoodsType;
        public String payId;
        /**
         * 支付成功的时间
         */
        public long payTime;
        /**
         * 交易关闭类型
         */
        public int closeType;
        /**
         * 成团类型
         */
        public int teamType;
        /**
         * 最后更新时间
         */
        public long updateTime;
        public int visible;
        /**
         * 交易成功时间
         */
        public long successTime;
        /**
         * 备货状态
         */
        public int stockState;

    }

    /**
     * Every field here is a String, so a missing part of the address comes through as null rather
     * than an empty string.
     */
    @Keep
    public class OrderAddressInfo {
        /**
         * 收货人所在城市
         */
        public String deliveryCity;
        public String deliveryCountry;
        /**
         * 收货人所在地区（县，区）
         */
        public String deliveryDistrict;
        /**
         * 收货人所在省份
         */
        public String deliveryProvince;
        /**
         * 收货人详细住址
         */
        public String deliveryStreet;
        public long kdtId;
        public String orderNo;
        /**
         * 收货人姓名
         */
        public String receiverName;
        /**
         * 收货人电话
         */
        public String receiverTel;
    }

    /**
     * One element per line item. Price and amount fields are longs, so they must arrive as whole
     * numbers; a JSON value with a fractional part cannot be parsed into them.
     */
    @Keep
    public class ItemInfo {
        /**
         * 商品名称
         */
        public String goodsName;
        /**
         * 商品规格描述
         */
        public String snapShot;
        /**
         * 商品快照id
         */
        public String itemId;
        /**
         * 商品id
         */
        public long goodsId;
        /**
         * 商品sku_id
         */
        public String skuId;
        /**
         * 所在主订单编号
         */
        public String orderNo;
        /**
         * 商品类型
         */
        public int goodsType;
        public int postageRefund;
        /**
         * 实付金额
         */
        public long realPay;
        /**
         * 售卖价格
         */
        public long unitPrice;
        public long originUnitPrice;
        /**
         * 实际价格
         */
        public long payPrice;
        public int feedback;
        /**
         * 是否赠送商品
         */
        public boolean isPresent;
        /**
         * 数量
         */
        public int num;
        public int goodsRefund;
        public String goodsInfo;
    }

    @Keep
    public class PaymentInfo {
        /**
         * An int, not a boolean, so the JSON must carry a number here; Gson will not map true or
         * false onto an int.
         */
        public int isFreePostage;
        /**
         * Both transaction number lists stay null when their key is absent, so check for null
         * before iterating.
         */
        public List<String> innerTransactionNumberList;
        public long pay;
        /**
         * 邮费
         */
        public long postage;
        /**
         * Separate from the realPay of each ItemInfo; the two are parsed from different sections
         * and are not linked here.
         */
        public long realPay;
        public long kdtId;
        public String orderNo;
        public List<String> outerTransactionNumberList;
    }
}
