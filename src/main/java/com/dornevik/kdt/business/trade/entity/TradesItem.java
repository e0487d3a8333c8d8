/*
 * A trade as returned by the server and parsed by Gson. @Keep stops code shrinking from removing
 * or renaming its members, which matters for the fields that have no @SerializedName. The STATUS_,
 * PAY_TYPE_, TYPE_ and TRADE_TYPE_ constants are string codes the class exposes; in this file only
 * TRADE_TYPE_BULK_PURCHASE is checked, against type. Identity is the tid alone, so equals and
 * hashCode ignore every other field and two snapshots of one trade compare equal. buttonList stays
 * raw JSON and is turned into ServerActionModel objects on request. toFansInfo builds a FansInfo
 * from the nested fans details.
 */
package com.dornevik.kdt.business.trade.entity;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.core.remote.action.ServerActionModel;
import com.dornevik.kdt.medium.utils.JsonUtil;
import com.dornevik.kdt.medium.utils.StringUtil;

import java.util.List;

@Keep
public class TradesItem {

    public static final String STATUS_WAIT_SELLER_SEND_GOODS = "WAIT_SELLER_SEND_GOODS";
    public static final String STATUS_TRADE_BUYER_SIGNED = "TRADE_BUYER_SIGNED";
    public static final String STATUS_WAIT_BUYER_PROCESS = "FEEDBACK_BUYER_TODO";
    public static final String STATUS_WAIT_SELLER_PROCESS = "FEEDBACK_SELLER_TODO";
    public static final String STATUS_CUSTOMER_SERVICE = "FEEDBACK_INVOLVE";
    public static final String STATUS_TRADE_CLOSED = "TRADE_CLOSED";
    public static final String STATUS_TRADE_CLOSED_BY_USER = "TRADE_CLOSED_BY_USER";
    public static final String STATUS_ALL = "ALL";
    public static final String STATUS_ALL_CLOSED = "ALL_CLOSED";
    public static final String STATUS_TRADE_NO_CREATE_PAY = "TRADE_NO_CREATE_PAY";
    public static final String STATUS_ALL_WAIT_PAY = "ALL_WAIT_PAY";
    public static final String STATUS_WAIT_BUYER_PAY = "WAIT_BUYER_PAY";
    public static final String STATUS_WAIT_BUYER_CONFIRM_GOODS = "WAIT_BUYER_CONFIRM_GOODS";
    public static final String STATUS_CLOSE_REFUND = "FEEDBACK_CLOSED";
    public static final String STATUS_AGREE_REFUND = "FEEDBACK_ACCEPT";

    public static final String PAY_TYPE_ALIPAY = "ALIPAY";
    public static final String PAY_TYPE_WEIXIN = "WEIXIN_DAIXIAO";
    public static final String PAY_TYPE_ECARD = "ECARD";
    public static final String PAY_TYPE_CODPAY = "CODPAY";

    /**
     * Some TYPE_ values share strings with other groups: TYPE_ALL equals STATUS_ALL, and
     * TYPE_GIFTS equals TRADE_TYPE_GIFT. A raw string alone therefore does not show which group it
     * belongs to.
     */
    public static final String TYPE_ALL = "ALL";
    public static final String TYPE_GIFTS = "GIFT";
    public static final String TYPE_MENTION = "SELF_FETCH";
    public static final String TYPE_IEP = "PEER_PAY";
    public static final String TYPE_CASH_ON_DELIVERY = "COD_PAY";
    public static final String TYPE_RIGHTS = "FEEDBACK";
    public static final String TYPE_STAR = "STAR";

    public static final String TRADE_TYPE_COD = "COD";
    public static final String TRADE_TYPE_GIFT = "GIFT";
    public static final String TRADE_TYPE_PRESENT = "PRESENT";
    public static final String TRADE_TYPE_FIXED = "FIXED";
    public static final String TRADE_TYPE_QRCODE = "QRCODE";
    public static final String TRADE_TYPE_BULK_PURCHASE = "BULK_PURCHASE";

    public String tid;
    public String skuInfo;

    /**
     * Money amounts here are doubles, while TradeGoodsListItemEntity keeps its amounts as strings.
     */
    @SerializedName("total_fee")
    public double totalFee;
    @SerializedName("payment")
    public double payment;
    @SerializedName("discount_fee")
    public double discountFee;
    @SerializedName("post_fee")
    public double postFee;
    public double price;
    @SerializedName("status")
    public String status;
    public String type;
    @SerializedName("num")
    public int num;
    @SerializedName("num_iid")
    public long numIid;
    @SerializedName("title")
    public String title;
    public String created;
    public List<TradeGoodsListItemEntity> orders;
    /**
     * Kept as an untyped JsonArray and converted each time getButtonList is called.
     */
    @SerializedName("button_list")
    public JsonArray buttonList;

    @SerializedName("status_str")
    public String statusStr;
    public int feedback;
    @SerializedName("pic_path")
    public String picPath;
    @SerializedName("pic_thumb_path")
    public String picThumbPath;
    @SerializedName("trade_memo")
    public String tradeMemo;
    @SerializedName("buy_way_str")
    public String buyWayStr;
    @SerializedName("pay_type")
    public String payType;
    @SerializedName("buyer_nick")
    public String buyerNick;
    @SerializedName("pay_time")
    public String payTime;
    @SerializedName("buyer_message")
    public String buyerMessage;
    @SerializedName("receiver_address")
    public String receiverAddress;
    @SerializedName("receiver_city")
    public String receiverCity;
    @SerializedName("receiver_district")
    public String receiverDistrict;
    @SerializedName("receiver_state")
    public String receiverState;
    @SerializedName("receiver_name")
    public String receiverName;
    @SerializedName("receiver_mobile")
    public String receiverMobile;
    @SerializedName("receiver_zip")
    public String receiverZip;
    @SerializedName("feedback_num")
    public int feedBackNum;
    @SerializedName("send_num")
    public int sendNum;
    @SerializedName("weixin_user_id")
    public long weixinUserId;
    @SerializedName("buyer_area")
    public String buyerArea;
    @SerializedName("fans_info")
    public FansInfoEntity fansInfo;
    @SerializedName("shipping_type")
    public String shippingType;
    @SerializedName("fetch_detail")
    public FetchDetailEntity fetchDetailEntity;
    @SerializedName("seller_flag")
    public int sellerFlag;
    @SerializedName("delivery_start_time")
    public String deliveryStartTime;
    @SerializedName("delivery_end_time")
    public String deliveryEndTime;
    @SerializedName("group_no")
    public String groupNo;
    @SerializedName("outer_tid")
    public String outerTid;

    /**
     * Gives an empty string instead of null, so callers can concatenate or measure the address
     * directly.
     */
    public String getReceiverAddress() {
        return receiverAddress == null ? "" : receiverAddress;
    }

    public List<ServerActionModel> getButtonList() {
        // Not cached: every call converts buttonList again.
        List<ServerActionModel> serverActionModelList = JsonUtil.toList(buttonList, ServerActionModel.class);
        return serverActionModelList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses a getClass comparison rather than instanceof, so a subclass instance never equals a
        // plain TradesItem.
        if (o == null || getClass() != o.getClass())
            return false;

        TradesItem that = (TradesItem) o;

        // Two items whose tids are both null are equal. For example, two items with tid "123" are
        // equal whatever their status or fees.
        return tid != null ? tid.equals(that.tid) : that.tid == null;
    }

    @Override
    public int hashCode() {
        // A null tid hashes to 0, which matches equals treating null tids as equal.
        return tid != null ? tid.hashCode() : 0;
    }

    public FansInfo toFansInfo() {
        FansInfo fansModel;
        // fansInfo must be non-null, because it is dereferenced here without a check.
        final long fansId = StringUtil.toLong(fansInfo.fansId);
        final long buyerId = StringUtil.toLong(fansInfo.buyerId);
        final int fansType = fansInfo.fansType;

        // Bulk-purchase trades build FansInfo from the fans id and the literal "fenxiao". Every
        // other type passes the fans id, buyer id, fans type and null.
        if (TextUtils.equals(TradesItem.TRADE_TYPE_BULK_PURCHASE, type)) {
            fansModel = new FansInfo(fansId, "fenxiao");
        } else {
            fansModel = new FansInfo(fansId, buyerId, fansType, null);
        }
        // the nickname comes from the fans info; the fans type is re-applied through its setter
        fansModel.setNickname(fansInfo.fansNickName);
        fansModel.setFansType(fansModel.getFansType());

        return fansModel;
    }
}
