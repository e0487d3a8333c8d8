/*
 * Models one trade in a list, built by Gson from JSON and, through LitePal's DataSupport base,
 * storable as a local database row. The string constants hold the codes for order status, trade
 * type, pay type, refund status and list type. Nothing in this class compares against them, so
 * they only give callers shared values. Nested data arrives as goods lines in orders, fan info, a
 * fetch detail and a raw button array that getButtonList turns into ServerActionModel objects on
 * each call. Two items are equal when their tid strings are equal, and hashCode follows the same
 * rule.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.remote.action.ServerActionModel;
import com.dornevik.kdt.medium.utils.JsonUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class TradesListItem extends DataSupport {
    /* 订单状态 */
    public static final String STATUS_ALL = "ALL";
    public static final String STATUS_ALL_WAIT_PAY = "ALL_WAIT_PAY";
    public static final String STATUS_ALL_CLOSED = "ALL_CLOSED";
    public static final String STATUS_WAIT_BUYER_PAY = "WAIT_BUYER_PAY";
    public static final String STATUS_WAIT_BUYER_CONFIRM_GOODS = "WAIT_BUYER_CONFIRM_GOODS";
    public static final String STATUS_WAIT_SELLER_SEND_GOODS = "WAIT_SELLER_SEND_GOODS";
    public static final String STATUS_TRADE_CLOSED = "TRADE_CLOSED";
    public static final String STATUS_TRADE_BUYER_SIGNED = "TRADE_BUYER_SIGNED";
    public static final String STATUS_TRADE_CLOSED_BY_USER = "TRADE_CLOSED_BY_USER";
    public static final String STATUS_TRADE_NO_CREATE_PAY = "TRADE_NO_CREATE_PAY";
    /* 订单类型 */
    public static final String TRADE_TYPE_FIXED = "FIXED";
    public static final String TRADE_TYPE_GIFT = "GIFT";
    public static final String TRADE_TYPE_PRESENT = "PRESENT";
    public static final String TRADE_TYPE_BULK_PURCHASE = "BULK_PURCHASE";  //批发订单
    public static final String TRADE_TYPE_QRCODE = "QRCODE";
    public static final String TRADE_TYPE_COD = "COD";              //货到付款
    /* 支付方式 */
    public static final String PAY_TYPE_WEIXIN = "WEIXIN";        //微信支付
    public static final String PAY_TYPE_ALIPAY = "ALIPAY";        //支付宝支付
    /* 退款状态 */
    public static final String STATUS_WAIT_SELLER_PROCESS = "FEEDBACK_SELLER_TODO";          //待商家处理
    public static final String STATUS_AGREE_REFUND = "FEEDBACK_ACCEPT";  //退款已经确认
    public static final String STATUS_CUSTOMER_SERVICE = "FEEDBACK_INVOLVE";         //客服介入处理中
    public static final String STATUS_CLOSE_REFUND = "FEEDBACK_CLOSED";      //关闭退款
    public static final String STATUS_WAIT_BUYER_PROCESS = "FEEDBACK_BUYER_TODO";          //待买家处理

    /**
     * TYPE_ALL has the same text as STATUS_ALL, and TYPE_GIFTS the same text as TRADE_TYPE_GIFT,
     * so a bare string equal to ALL or GIFT cannot show which group it belongs to.
     */
    public static final String TYPE_ALL = "ALL"; //全部订单
    public static final String TYPE_CASH_ON_DELIVERY = "COD_PAY"; //到付
    public static final String TYPE_IEP = "PEER_PAY"; //代付
    public static final String TYPE_MENTION = "SELF_FETCH"; //到店自取
    public static final String TYPE_STAR = "STAR"; //星标订单
    public static final String TYPE_RIGHTS = "FEEDBACK"; //维权订单
    public static final String TYPE_GIFTS = "GIFT"; //赠送朋友订单

    /**
     * Has no SerializedName, so the JSON key is tid itself. It is also the only field equals and
     * hashCode use, so changing it on an item already held in a HashSet or as a HashMap key
     * strands that entry.
     */
    private String tid;
    @SerializedName("weixin_user_id")
    private long weixinUserId;
    @SerializedName("outer_tid")
    private String outerTid;
    @SerializedName("buyer_nick")
    private String buyerNick;
    @SerializedName("buyer_message")
    private String buyerMessage;
    @SerializedName("trade_memo")
    private String tradeMemo;
    @SerializedName("seller_flag")
    private int sellerFlag;
    @SerializedName("receiver_state")
    private String receiverState;
    @SerializedName("receiver_city")
    private String receiverCity;
    @SerializedName("receiver_district")
    private String receiverDistrict;
    @SerializedName("receiver_address")
    private String receiverAddress;
    @SerializedName("receiver_zip")
    private String receiverZip;
    @SerializedName("receiver_mobile")
    private String receiverMobile;
    @SerializedName("receiver_name")
    private String receiverName;
    @SerializedName("status")
    private String status;
    @SerializedName("status_str")
    private String statusStr;
    /**
     * Read from feedback_num; it is separate from the unannotated feedback field further down,
     * which Gson fills from a key named feedback.
     */
    @SerializedName("feedback_num")
    private int feedBackNum;
    @SerializedName("shipping_type")
    private String shippingType;
    /**
     * Trade-level amounts are doubles, so a missing key gives 0.0 and the values carry binary
     * rounding, while the per-goods amounts in TradeGoodsListItem are strings instead.
     */
    @SerializedName("discount_fee")
    private double discountFee;
    @SerializedName("payment")
    private double payment;
    @SerializedName("total_fee")
    private double totalFee;
    @SerializedName("post_fee")
    private double postFee;
    /**
     * Has no SerializedName, so it is read from the key created; like payTime, it stays the text
     * the JSON gives and is not parsed as a date.
     */
    private String created;
    @SerializedName("pay_time")
    private String payTime;
    @SerializedName("pay_type")
    private String payType;
    /**
     * Here num_iid is read as a long, while TradeGoodsListItem reads the same key as a String, so
     * comparing the two needs a conversion; a missing key leaves 0.
     */
    @SerializedName("num_iid")
    private long numIid;
    @SerializedName("pic_path")
    private String picPath;
    @SerializedName("pic_thumb_path")
    private String picThumbPath;
    @SerializedName("buyer_area")
    private String buyerArea;
    @SerializedName("title")
    private String title;
    /**
     * Kept as the raw JsonArray and turned into objects only when getButtonList is called.
     */
    @SerializedName("button_list")
    private JsonArray buttonList;
    @SerializedName("fans_info")
    private TradesListItem.FansInfo fansInfo;
    @SerializedName("send_num")
    private int sendNum;
    @SerializedName("buy_way_str")
    private String buyWayStr;
    /**
     * Nested object read from fetch_detail; it stays null when the key is absent.
     */
    @SerializedName("fetch_detail")
    private FetchDetailEntity fetchDetail;

    /**
     * These six fields have no SerializedName and are matched by their own names. The orders field
     * holds the goods lines, each a TradeGoodsListItem.
     */
    private int feedback;
    private double price;
    /**
     * An int here, while TradeGoodsListItem keeps its num as a String.
     */
    private int num;
    private String skuInfo;
    private List<TradeGoodsListItem> orders;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSendNum() {
        return sendNum;
    }

    public void setSendNum(int sendNum) {
        this.sendNum = sendNum;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getNumIid() {
        return numIid;
    }

    public void setNumIid(long numIid) {
        this.numIid = numIid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPicThumbPath() {
        return picThumbPath;
    }

    public void setPicThumbPath(String picThumbPath) {
        this.picThumbPath = picThumbPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getWeixinUserId() {
        return weixinUserId;
    }

    public void setWeixinUserId(long weixinUserId) {
        this.weixinUserId = weixinUserId;
    }

    public String getBuyerNick() {
        return buyerNick;
    }

    public void setBuyerNick(String buyerNick) {
        this.buyerNick = buyerNick;
    }

    public String getBuyerMessage() {
        return buyerMessage;
    }

    public void setBuyerMessage(String buyerMessage) {
        this.buyerMessage = buyerMessage;
    }

    public int getSellerFlag() {
        return sellerFlag;
    }

    public void setSellerFlag(int sellerFlag) {
        this.sellerFlag = sellerFlag;
    }

    public String getTradeMemo() {
        return tradeMemo;
    }

    public void setTradeMemo(String tradeMemo) {
        this.tradeMemo = tradeMemo;
    }

    public String getReceiverCity() {
        return receiverCity;
    }

    public void setReceiverCity(String receiverCity) {
        this.receiverCity = receiverCity;
    }

    public String getReceiverDistrict() {
        return receiverDistrict;
    }

    public void setReceiverDistrict(String receiverDistrict) {
        this.receiverDistrict = receiverDistrict;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverState() {
        return receiverState;
    }

    public void setReceiverState(String receiverState) {
        this.receiverState = receiverState;
    }

    public String getReceiverAddress() {
        // Unlike the other receiver getters, this one returns an empty string for a null address,
        // so callers can join it into a full address without a null check; the setter still stores
        // null as given.
        return receiverAddress == null ? "" : receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getReceiverZip() {
        return receiverZip;
    }

    public void setReceiverZip(String receiverZip) {
        this.receiverZip = receiverZip;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public String getOuterTid() {
        return outerTid;
    }

    public void setOuterTid(String outerTid) {
        this.outerTid = outerTid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getShippingType() {
        return shippingType;
    }

    public void setShippingType(String shippingType) {
        this.shippingType = shippingType;
    }

    public double getPostFee() {
        return postFee;
    }

    public void setPostFee(double postFee) {
        this.postFee = postFee;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public double getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(double discountFee) {
        this.discountFee = discountFee;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getBuyerArea() {
        return buyerArea;
    }

    public void setBuyerArea(String buyerArea) {
        this.buyerArea = buyerArea;
    }

    public List<TradeGoodsListItem> getOrders() {
        return orders;
    }

    public void setOrders(List<TradeGoodsListItem> orders) {
        this.orders = orders;
    }

    public String getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(String skuInfo) {
        this.skuInfo = skuInfo;
    }

    /**
     * Converts the stored array with JsonUtil.toList on every call, so a replaced array shows up
     * on the next call and repeated calls repeat the conversion. The setter takes the raw
     * JsonArray, not a list of models.
     */
    public List<ServerActionModel> getButtonList() {
        return JsonUtil.toList(buttonList, ServerActionModel.class);
    }

    public void setButtonList(JsonArray buttonList) {
        this.buttonList = buttonList;
    }

    public int getFeedBackNum() {
        return feedBackNum;
    }

    public void setFeedBackNum(int feedBackNum) {
        this.feedBackNum = feedBackNum;
    }

    public FansInfo getFansInfo() {
        return fansInfo;
    }

    public void setFansInfo(FansInfo fansInfo) {
        this.fansInfo = fansInfo;
    }

    public String getBuyWayStr() {
        return buyWayStr;
    }

    public void setBuyWayStr(String buyWayStr) {
        this.buyWayStr = buyWayStr;
    }

    public FetchDetailEntity getFetchDetail() {
        return fetchDetail;
    }

    public void setFetchDetail(FetchDetailEntity fetchDetail) {
        this.fetchDetail = fetchDetail;
    }

    /**
     * Fan data nested under fans_info; the ids are longs and fansType is an int, so missing keys
     * read as 0.
     */
    public class FansInfo {
        @SerializedName("fans_id")
        private long fansId;
        @SerializedName("fans_nickname")
        private String fansNickName;
        @SerializedName("fans_type")
        private int fansType;
        @SerializedName("buyer_id")
        private long buyerId;

        public long getFansId() {
            return fansId;
        }

        public void setFansId(long fansId) {
            this.fansId = fansId;
        }

        public String getFansNickName() {
            return fansNickName;
        }

        public void setFansNickName(String fansNickName) {
            this.fansNickName = fansNickName;
        }

        public int getFansType() {
            return fansType;
        }

        public void setFansType(int fansType) {
            this.fansType = fansType;
        }

        public long getBuyerId() {
            return buyerId;
        }

        public void setBuyerId(long buyerId) {
            this.buyerId = buyerId;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an object of any subclass is never
        // equal to one of this class. After that check only tid is compared, and every other
        // field, status and amounts included, is ignored.
        if (o == null || getClass() != o.getClass()) return false;

        TradesListItem tradesListItem = (TradesListItem) o;

        // The double negation makes a null-safe compare: two null tids are equal, and a null tid
        // and a non-null tid are not. For example, two items with tid 100 match even if their
        // payments differ.
        return !(tid != null ? !tid.equals(tradesListItem.tid) : tradesListItem.tid != null);
    }

    @Override
    public int hashCode() {
        // A null tid hashes to 0, and equal tids give equal hashes, which keeps this method in
        // step with equals.
        return tid != null ? tid.hashCode() : 0;
    }
}
