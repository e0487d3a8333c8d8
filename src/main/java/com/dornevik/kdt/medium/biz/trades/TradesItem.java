/*
 * Gson model of one trade: buyer, receiver, money and status fields, nested goods lines,
 * deliveries, fetch, period and phase-payment details. String constants give the values that
 * status, type and payType are compared against. equals and hashCode use tid alone, so sets and
 * maps treat two items with the same trade id as one. toFansInfo turns the embedded fan record
 * into a FansInfo, picking a source tag from type and orderMark.
 */
package com.dornevik.kdt.medium.biz.trades;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.remote.action.ServerActionModel;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;

import java.util.List;

/**
 * 交易信息
 */
@Keep
public class TradesItem {

	/**
	 * Sole identity key for equals and hashCode; two items that both lack a tid compare equal.
	 */
	@SerializedName("tid")
	public String tid;
	@SerializedName("num")
	public int num;

	@SerializedName("num_iid")
	public String numIid;// 商品id

	@SerializedName("offline_id")
	public String storeId;// 店铺ID

	/**
	 * Amounts here are doubles, while the goods lines in orders keep theirs as strings.
	 */
	@SerializedName("price")
	public double price;

	@SerializedName("pay_type")
	public String payType;

	@SerializedName("shipping_type")
	public String shippingType;

	@SerializedName("created")
	public String created;

	@SerializedName("payment")
	public double payment;

	@SerializedName("title")
	public String title;

	@SerializedName("weixin_user_id")
	public long weixinUserId;

	/**
	 * toFansInfo reads this to choose the source tag, treating null as "".
	 */
	@SerializedName("order_mark")
	public String orderMark;// 订单来源

	@SerializedName("status")
	public String status;

	@SerializedName("status_str")
	public String statusStr;

	@SerializedName("buyer_nick")
	public String buyerNick;

	/**
	 * Must be non-null before toFansInfo is called; toString handles null itself.
	 */
	@SerializedName("fans_info")
	public FansInfoEntity fansInfo;// 粉丝标签

	@SerializedName("feedback_num")
	public int feedBackNum;// 交易退款数目

	/**
	 * No annotation, so Gson reads it from a key named "feedback" under its default naming; it is
	 * separate from feedBackNum.
	 */
	public int feedback;

	@SerializedName("seller_flag")
	public int sellerFlag;

	@SerializedName("buy_way_str")
	public String buyWayStr; // 购买方式

	@SerializedName("pic_thumb_path")
	public String picThumbPath;// 商品缩略图地址

	@SerializedName("pic_path")
	public String picPath;

	@SerializedName("pay_time")
	public String payTime;// 支付时间

	@SerializedName("outer_tid")
	public String outerTid;// 外部订单ID

	@SerializedName("buyer_area")
	public String buyerArea;

	@SerializedName("discount_fee")
	public double discountFee;

	@SerializedName("post_fee")
	public double postFee;

	@SerializedName("total_fee")
	public double totalFee;

	@SerializedName("receiver_name")
	public String receiverName;

	@SerializedName("group_no")
	public String groupNo;

	@SerializedName("receiver_state")
	public String receiverState;

	@SerializedName("receiver_city")
	public String receiverCity;

	@SerializedName("receiver_address")
	public String receiverAddress;

	@SerializedName("receiver_mobile")
	public String receiverMobile;

	@SerializedName("receiver_district")
	public String receiverDistrict;

	@SerializedName("receiver_zip")
	public String receiverZip;

	@SerializedName("send_num")
	public int sendNum;

	@SerializedName("buyer_message")
	public String buyerMessage;

	@SerializedName("trade_memo")
	public String tradeMemo;

	@SerializedName("fetch_detail")
	public FetchDetailEntity fetchDetailEntity;

	@SerializedName("orders")
	public List<TradeGoodsListItemEntity> orders;

	/**
	 * Compared with the TYPE_ constants and TRADE_TYPE_BULK_PURCHASE; toFansInfo uses
	 * TextUtils.equals, which accepts null.
	 */
	@SerializedName("type")
	public String type;// 订单类型

	@SerializedName("kdt_dimension_combine_id")
	public String kdtDimensionCombineId;

	@SerializedName("delivery_list")
	public List<DeliveryEntity> deliveryList;

	@SerializedName("button_list")
	public List<ServerActionModel> buttonList;

	/**
	 * skuInfo and pageNo have no annotation and so map to keys of the same names.
	 */
	public String skuInfo;

	public int pageNo;

	@SerializedName("delivery_start_time")
	public String deliveryStartTime;

	@SerializedName("delivery_end_time")
	public String deliveryEndTime;

	@SerializedName("delivery_time_display")
	public String deliveryTimeDisplay;

	@SerializedName("auto_third_call_list")
	public List<AutoThirdCallEntity> autoThirdCallEntityList;

	@SerializedName("period_order_detail")
	public PeriodOrderDetail periodOrderDetail;

	/**
	 * Parcelable, so this part can be passed between components on its own.
	 */
	@SerializedName("phase_payments")
	public TradePhasePayments tradePhasePayments;//预付商品的阶段付款详情

	/**
	 * 订单状态
	 */
	/**等待买家付款*/
	public static final String STATUS_WAIT_BUYER_PAY = "WAIT_BUYER_PAY";
	/**等待买家确认收货*/
	public static final String STATUS_WAIT_BUYER_CONFIRM_GOODS = "WAIT_BUYER_CONFIRM_GOODS";
	/**等待卖家发货*/
	public static final String STATUS_WAIT_SELLER_SEND_GOODS = "WAIT_SELLER_SEND_GOODS";
	/**换货处理中*/
	public static final String STATUS_WAIT_SELLER_PROCESS = "FEEDBACK_SELLER_TODO";

	/**待成团*/
	public static final String STATUS_WAIT_GROUP = "WAIT_GROUP";
	
	/**交易成功*/
	public static final String STATUS_TRADE_SUCCESS = "TRADE_SUCCESS";
	public static final String STATUS_TRADE_BUYER_SIGNED = "TRADE_BUYER_SIGNED";

	/**交易被关闭*/
	public static final String STATUS_TRADE_CLOSED = "TRADE_CLOSED";

	/**交易已被收货方取消*/
	public static final String STATUS_TRADE_CLOSED_BY_USER = "TRADE_CLOSED_BY_USER";

	/**交易部分关闭*/
	public static final String STATUS_ALL_CLOSED = "ALL_CLOSED";

	public static final String STATUS_FEEDBACK_BUYER_TODO = "FEEDBACK_BUYER_TODO";

	public static final String STATUS_FEEDBACK_SELLER_TODO = "FEEDBACK_SELLER_TODO";

	public static final String STATUS_FEEDBACK_INVOLVE = "FEEDBACK_INVOLVE";

	/**退款成功*/
	public static final String STATUS_FEEDBACK_CLOSED = "FEEDBACK_CLOSED";

	/**退款成功*/
	public static final String STATUS_FEEDBACK_ACCEPT = "FEEDBACK_ACCEPT";

	public static final String STATUS_TRADE_REFUNDING = "TRADE_REFUNDING";

	/**等待全部付款*/
	public static final String STATUS__ALL_WAIT_PAY = "ALL_WAIT_PAY";

	/**尚未创建支付交易*/
	public static final String STATUS_TRADE_NO_CREATE_PAY = "TRADE_NO_CREATE_PAY";

	public static final String STATUS_PRESALE_DOWN_PAYMENT = "PRESALE_DOWN_PAYMENT";

	public static final String STATUS_PRESALE_FINAL_PAYMENT = "PRESALE_FINAL_PAYMENT";

	/**
	 * 订单类型
	 */
	public static final String TYPE_RIGHTS = "FEEDBACK";

	public static final String TYPE_LOCAL_EXPRESS = "LOCAL_EXPRESS";

	public static final String TYPE_SELF_FETCH = "SELF_FETCH";

	public static final String TYPE_GROUP = "GROUP";
	
	/**
	 * The name and the value differ; matching is done on the value "COD".
	 */
	public static final String TYPE_CDO = "COD";

	public static final String TYPE_TAKEWAY = "TAKEWAY";

	public static final String TYPE_PEER_PAY = "PEER_PAY";

	public static final String TYPE_PRESALE = "PRESALE";

	public static final String TYPE_PERIOD = "PERIOD";

	public static final String TYPE_GIFT = "GIFT";

	public static final String TYPE_ALL = "ALL";

	public static final String TRADE_TYPE_BULK_PURCHASE = "BULK_PURCHASE";// 代销订单

	/**
	 * 交易支付类型
	 */
	public static final String PAY_TYPE_ECARD = "ECARD";

	public static final String PAY_TYPE_ALIPAY = "ALIPAY";

	/**
	 * Matches the value "WEIXIN_DAIXIAO", not the constant's name.
	 */
	public static final String PAY_TYPE_WEIXIN = "WEIXIN_DAIXIAO";

	//代收款
	public static final String PAY_TYPE_CODPAY = "CODPAY";

	/**
	 * Compares only tid, with two nulls counting as equal. Example: items with tid "T1" and
	 * different prices are equal, while "T1" against a null tid is not.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null || getClass() != obj.getClass())
			return false;

		TradesItem tradesItem = (TradesItem) obj;

		if (tid != null ? !tid.equals(tradesItem.tid) : tradesItem.tid != null) {
			return false;
		}
		return true;
	}

	public String getReceiverAddress(){
		return StringUtils.nullToEmpty(receiverAddress);
	}

	/**
	 * Matches equals: the tid hash, or 0 for a null tid, so equal items always share a hash.
	 */
	@Override
	public int hashCode() {
		return tid != null ? tid.hashCode() : 0;
	}

	/**
	 * Builds the FansInfo from fansInfo's ids, type and nickname. Bulk-purchase trades use the
	 * two-argument constructor with a fixed "fenxiao" tag and leave out buyerId and fansType; all
	 * others get the four-argument one with a source tag taken from orderMark.
	 */
	public FansInfo toFansInfo() {
		long fansId = StringUtils.parseLongOrZero(fansInfo.fansId);
		long buyerId = StringUtils.parseLongOrZero(fansInfo.buyerId);
		int fansType = fansInfo.fansType;

		// Set to "" when null so the equals checks below can run.
		String orderMark = this.orderMark == null ? "" : this.orderMark;

		FansInfo info;
		if (TextUtils.equals(TRADE_TYPE_BULK_PURCHASE, type)) {
			// 代销。
			info = new FansInfo(fansId, "fenxiao");
		} else {
			// Stays null for an empty mark or for "wap_wm" and "super_store", so those trades get
			// no source tag.
			String resource = null;
			// The tag is a prefix plus fansType: for example, mark "weapp_spotlight" with fansType
			// 3 gives "spotlight_3", and any other non-empty mark, say "abc", gives "mmp_3".
			if (orderMark.equals("weapp_youzan")) {
				// 微信小程序。
				resource = "yzWeapp_" + fansType;
			} else if (orderMark.equals("weapp_spotlight")) {
				// 朋友圈
				resource = "spotlight_" + fansType;
			} else if (!orderMark.equals("wap_wm") && !orderMark.equals("super_store") && !TextUtils
					.isEmpty(orderMark)) {
				// 三方微商城。
				resource = "mmp_" + fansType;
			}
			info = new FansInfo(fansId, buyerId, fansType, resource);
		}

		// The nickname comes from the order's fans info; the avatar is set back from its own getter,
		// so it is unchanged.
		info.setNickname(fansInfo.fansNickName);
		info.setAvatar(info.getAvatar());

		return info;
	}

	/**
	 * Prints only tid, num, numIid, price, title, orderMark, type, buyerNick and fansType.
	 */
	@Override
	public String toString() {
		// fansType prints as null when fansInfo is null.
		return "TradesItem{" + "tid='" + tid + '\'' + ", num=" + num + ", numIid='" + numIid
				+ '\'' + ", price=" + price + ", title='" + title + '\''
				+ ", orderMark='" + orderMark + '\'' + ", type='" + type + '\''
				+ ", buyerNick='" + buyerNick + '\'' + ", fansType='" + (fansInfo == null ? "null" : String.valueOf(fansInfo.fansType)) + '\''
				+ '}';
	}
}
