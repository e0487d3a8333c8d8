/*
 * Holds one trade from a trade-list response, filled by Gson: receiver and buyer details, amounts,
 * status and type codes, goods lines and server-defined action buttons. The string constants are
 * the codes that the status, type and payType fields carry. Equality and hashing rest on tid
 * alone, so two entries for the same trade match in lists and hash sets whatever their other
 * fields hold.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.remote.action.ServerActionModel;
import com.dornevik.kdt.medium.utils.JsonUtil;

import java.util.List;

/**
 * 交易列表项
 */
public class TradesListItemEntity {

    // 交易状态
    /**
     * 所有订单关闭
     */
    public static final String STATUS_ALL_CLOSED = "ALL_CLOSED";
    /**
     * 所有待支付
     */
    public static final String STATUS_ALL_WAIT_PAY = "ALL_WAIT_PAY";
    /**
     * 等待买家付款
     */
    public static final String STATUS_WAIT_BUYER_PAY = "WAIT_BUYER_PAY";
    /**
     * 等待卖家发货
     */
    public static final String STATUS_WAIT_SELLER_SEND_GOODS = "WAIT_SELLER_SEND_GOODS";
    /**
     * 等待买家确认收货
     */
    public static final String STATUS_WAIT_BUYER_CONFIRM_GOODS = "WAIT_BUYER_CONFIRM_GOODS";
    /**
     * 未创建支付订单
     */
    public static final String STATUS_TRADE_NO_CREATE_PAY = "TRADE_NO_CREATE_PAY";
    /**
     * 交易关闭
     */
    public static final String STATUS_TRADE_CLOSED = "TRADE_CLOSED";
    /**
     * 买家已签收
     */
    public static final String STATUS_TRADE_BUYER_SIGNED = "TRADE_BUYER_SIGNED";
    /**
     * 交易关闭(买家已取消)
     */
    public static final String STATUS_TRADE_CLOSED_BY_USER = "TRADE_CLOSED_BY_USER";

    /**
     * 所有
     */
    public static final String STATUS_ALL = "ALL";
    /**
     * 已关闭
     */
    public static final String STATUS_CLOSE_REFUND = "FEEDBACK_CLOSED";
    /**
     * 同意
     */
    public static final String STATUS_AGREE_REFUND = "FEEDBACK_ACCEPT";
    /**
     * 买家处理
     */
    public static final String STATUS_WAIT_BUYER_PROCESS = "FEEDBACK_BUYER_TODO";
    /**
     * 卖家处理
     */
    public static final String STATUS_WAIT_SELLER_PROCESS = "FEEDBACK_SELLER_TODO";
    /**
     * 客服受理
     */
    public static final String STATUS_CUSTOMER_SERVICE = "FEEDBACK_INVOLVE";
    // 交易类型
    /**
     * 固定交易
     */
    public static final String TRADE_TYPE_FIXED = "FIXED";
    /**
     * 礼物交易
     */
    public static final String TRADE_TYPE_PRESENT = "PRESENT";
    /**
     * 扫码交易
     */
    public static final String TRADE_TYPE_QRCODE = "QRCODE";
    /**
     * 批发交易
     */
    public static final String TRADE_TYPE_BULK_PURCHASE = "BULK_PURCHASE";
    /**
     * Has the same value as TYPE_GIFTS, so a bare "GIFT" string cannot show which of the two
     * groups it came from.
     */
    public static final String TRADE_TYPE_GIFT = "GIFT";
    public static final String TRADE_TYPE_COD = "COD";
    //交易所属类型
    /**
     * 所有
     */
    public static final String TYPE_ALL = "ALL";
    /**
     * Like TYPE_ALL, which shares its value "ALL" with STATUS_ALL, these codes are compared as
     * plain strings, so the group must be known from the field being checked.
     */
    public static final String TYPE_STAR = "STAR";
    /**
     * 维权
     */
    public static final String TYPE_RIGHTS = "FEEDBACK";
    /**
     * 代付
     */
    public static final String TYPE_IEP = "PEER_PAY";
    /**
     * 送礼
     */
    public static final String TYPE_GIFTS = "GIFT";
    /**
     * 货到付款
     * The field type is "COD_PAY".
     */
    public static final String TYPE_CASH_ON_DELIVERY = "COD_PAY";
    /**
     * 自提
     */
    public static final String TYPE_MENTION = "SELF_FETCH";
    /**
     * 支付渠道类型：
     * ALIPAY-支付宝
     * WEIXIN-微信
     * ECARD-微信电子卡券
     */
    public static final String PAY_TYPE_ALIPAY = "ALIPAY";
    /**
     * These pay-type codes are the values expected in payType.
     */
    public static final String PAY_TYPE_WEIXIN = "WEIXIN";
    public static final String PAY_TYPE_ECARD = "ECARD";
    /**
     * With no annotation, Gson binds this to the JSON key "tid". It is the only field used by
     * equals and hashCode.
     */
    public String tid;
    /**
     * 交易类型
     */
    public String type;
    /**
     * 店铺订单号
     */
    @SerializedName("outer_tid")
    public String outerTid;
    /**
     * 收货人的所在省份
     */
    @SerializedName("receiver_state")
    public String receiverState;
    /**
     * 收货人的所在城市
     */
    @SerializedName("receiver_city")
    public String receiverCity;
    /**
     * 收货人的所在地区
     */
    @SerializedName("receiver_district")
    public String receiverDistrict;
    /**
     * 收件人地址
     */
    @SerializedName("receiver_address")
    public String receiverAddress;
    /**
     * 收件人电话
     */
    @SerializedName("receiver_mobile")
    public String receiverMobile;
    /**
     * 邮政编码
     */
    @SerializedName("receiver_zip")
    public String receiverZip;
    /**
     * 收件人姓名
     */
    @SerializedName("receiver_name")
    public String receiverName;
    /**
     * 商品编号
     */
    @SerializedName("num_iid")
    public long numIid;
    /**
     * 商品标题
     */
    @SerializedName("title")
    public String title;
    /**
     * 操作类型列表
     */
    @SerializedName("button_list")
    public JsonArray buttonList;
    /**
     * 商品数量
     */
    @SerializedName("num")
    public int num;
    /**
     * 商品图片链接
     */
    @SerializedName("pic_path")
    public String picPath;
    /**
     * 商品缩略图链接
     */
    @SerializedName("pic_thumb_path")
    public String picThumbPath;
    /**
     * 粉丝信息
     */
    @SerializedName("fans_info")
    public FansInfoEntity fansInfo;
    /**
     * 商品SKU信息
     */
    public String skuInfo;
    /**
     * A display text for the trade's state, kept apart from the status code below.
     */
    @SerializedName("status_str")
    public String statusStr;
    /**
     * The Java name differs from the key "fetch_detail", so renaming the field does not break
     * parsing, but removing the annotation would.
     */
    @SerializedName("fetch_detail")
    public FetchDetailEntity fetchDetailEntity;
    /**
     * 订单状态
     */
    @SerializedName("status")
    public String status;
    /**
     * 买家所在地区
     */
    @SerializedName("buyer_area")
    public String buyerArea;
    /**
     * 卖家标记
     */
    @SerializedName("seller_flag")
    public int sellerFlag;
    /**
     * 总金额
     */
    @SerializedName("total_fee")
    public double totalFee;

    /**
     * 订单的实付金额
     */
    @SerializedName("payment")
    public double payment;
    /**
     * Unannotated, so it is read from the key "price", unlike the snake_case-annotated amount
     * fields around it.
     */
    public double price;
    /**
     * 优惠金额
     */
    @SerializedName("discount_fee")
    public double discountFee;
    /**
     * 购买方式
     */
    @SerializedName("buy_way_str")
    public String buyWayStr;
    /**
     * The buyer's message, nickname, memo and pay time are kept as raw strings with no parsing or
     * defaults.
     */
    @SerializedName("buyer_message")
    public String buyerMessage;
    @SerializedName("buyer_nick")
    public String buyerNick;
    /**
     * 邮费
     */
    @SerializedName("post_fee")
    public double postFee;
    @SerializedName("trade_memo")
    public String tradeMemo;
    @SerializedName("pay_time")
    public String payTime;
    /**
     * 支付渠道类型：
     * ALIPAY-支付宝
     * WEIXIN-微信
     * ECARD-微信电子卡券
     */
    @SerializedName("pay_type")
    public String payType;

    /**
     * The JSON key "group_no" is kept as a string.
     */
    @SerializedName("group_no")
    public String groupNo;

    /**
     * Read from the key "created" as an unparsed string.
     */
    public String created;

    /**
     * 维权数量
     */
    @SerializedName("feedback_num")
    public int feedBackNum;

    /**
     * The goods lines of this trade, bound by field name to the key "orders".
     */
    public List<TradeGoodsListItemEntity> orders;

    /**
     * Bound to the key "feedback", a separate value from feedBackNum, which comes from
     * "feedback_num".
     */
    public int feedback;
    /**
     * 买家微信用户ID
     */
    @SerializedName("weixin_user_id")
    public long weixinUserId;
    /**
     * 运送方式
     */
    @SerializedName("shipping_type")
    public String shippingType;
    /**
     * 已发货数量
     */
    @SerializedName("send_num")
    public int sendNum;

    /**
     * Turns a missing address into an empty string, so callers can concatenate or display it
     * without a null check.
     */
    public String getReceiverAddress() {
        return receiverAddress == null ? "" : receiverAddress;
    }

    /**
     * Converts the raw buttonList JSON array into ServerActionModel items through JsonUtil each
     * time this is called. The field itself stays a JsonArray.
     */
    public List<ServerActionModel> getButtonList() {
        return JsonUtil.toList(buttonList, ServerActionModel.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TradesListItemEntity that = (TradesListItemEntity) o;

        // Two null tids count as equal, so any entries without a tid all compare equal to each
        // other.
        return !(tid != null ? !tid.equals(that.tid) : that.tid != null);

    }

    @Override
    public int hashCode() {
        // Uses the same tid rule as equals, with 0 for a null tid, so equal entries always share a
        // hash.
        return tid != null ? tid.hashCode() : 0;
    }
}
