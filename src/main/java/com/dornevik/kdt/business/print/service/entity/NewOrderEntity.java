/*
 * Maps the JSON of one order, split into buyer, item list, main order, address and payment blocks,
 * and flattens it into a TradesItem. Gson fills the public fields by name, with SerializedName
 * where the JSON key differs, and the nested classes hold no logic. toTradeItem reads
 * mainOrderInfo, paymentInfo and buyerInfo on every call. It reads orderAddressInfo only when the
 * buyer name is empty, and itemInfoList only when it is present. Each item's goodsInfo is itself
 * JSON text, parsed a second time into SimpleGoods to get its image.
 */
package com.dornevik.kdt.business.print.service.entity;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.biz.trades.FansInfoEntity;
import com.dornevik.kdt.medium.biz.trades.TradeGoodsListItemEntity;
import com.dornevik.kdt.medium.biz.trades.TradesItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Marked Keep so minification leaves the class and the fields Gson fills by name.
 */
@Keep
public class NewOrderEntity {


    public BuyInfo buyerInfo;
    /**
     * The JSON key is itemInfo but it holds an array, bound here to a list; toTradeItem tolerates
     * it being absent.
     */
    @SerializedName("itemInfo")
    public List<ItemInfo> itemInfoList;
    public MainOrderInfo mainOrderInfo;
    public OrderAddressInfo orderAddressInfo;
    public PaymentInfo paymentInfo;

    /**
     * Shape of the JSON text stored in ItemInfo.goodsInfo; toTradeItem reads only imgUrl from it.
     */
    @Keep
    public class SimpleGoods{

        public String alias;
        @SerializedName("goods_id")
        public long goodsId;
        @SerializedName("img_url")
        public String imgUrl;

    }
    /**
     * Amounts here are whole numbers; toTradeItem divides postage and realPay by 100 to get
     * decimal values.
     */
    @Keep
    public class PaymentInfo {

        public long postage; //运费
        public long kdtId;
        public String orderNo;
        public int isFreePostage;
        public long pay;
        public List<String> innerTransactionNumberList;
        public List<String> outerTransactionNumberList;
        public long realPay;

    }

    @Keep
    public class ItemInfo {

        public String goodsName;
        /**
         * JSON text, not an object: toTradeItem parses it into SimpleGoods, and a parse failure
         * only drops the thumbnail.
         */
        public String goodsInfo;
        public String itemId;
        public String skuId;
        /**
         * Quantity on this line; toTradeItem sums it across all lines into TradesItem.num.
         */
        public int num;
        public long payPrice;
        public int postageRefund;
        public String orderNo;
        public long goodsId;
        public long realPay;
        public long unitPrice; //商品单价
        public int goodsRefund;
        public int feedback;
        public String snapShot;
        public int goodsType;
        public long originUnitPrice; //原始单价
        public boolean isPresent;
    }

    @Keep
    public class MainOrderInfo {

        public long buyWay;
        public int orderGoodsType;
        public long confirmTime;
        public long createTime;
        public int feedback;
        public long shopId;
        public int activityType;
        public String shopName;
        public long updateTime;
        public long closeTime;
        public int state;
        public long expressTime;
        public long orderId;
        public String stateDesc;
        public int teamType;
        public boolean messageNotify;
        public int bizType;
        public long expiredTime;
        public int stockState;
        public String buyWayDesc;
        public int shopType;
        public int payState;
        public long payTime;
        public String orderNo;
        public int expressType;
        public int stateOld;
        public int visible;
        public String payId;
        public int orderType;
        public int refundState;
        public int payType;
        public long successTime;
        public String outBizNo;
        public int closeType;
        public boolean isRetailOrder;
        public long kdtId;
    }

    @Keep
    public class OrderAddressInfo {

        public String receiverTel;
        public String orderNo;
        public String deliveryProvince;
        public String receiverName;
        public String deliveryStreet;
        public String deliveryCity;
        public String deliveryDistrict;
        public String deliveryCountry;
        public long kdtId;

    }

    /**
     * customerName is the first choice for the buyer name on the trade; receiverName in
     * OrderAddressInfo is the fallback.
     */
    @Keep
    public class BuyInfo {

        public String tourist;
        public String orderNo;
        public String customerName;
        public long buyerId;
        public long kdtId;

    }


    /**
     * Returns null rather than throwing when the order lacks a block it needs, so callers must
     * check the result.
     */
    @Nullable
    public static TradesItem toTradeItem(NewOrderEntity entity){
        // One catch covers every field read below, so a null mainOrderInfo, paymentInfo or
        // buyerInfo ends the conversion with null.
        try {
            TradesItem tradesItem = new TradesItem();
            tradesItem.tid = entity.mainOrderInfo.orderNo;
            // Always set to empty, since none of the blocks above has a memo field.
            tradesItem.tradeMemo = "";
            tradesItem.statusStr = entity.mainOrderInfo.stateDesc;
            // Scales by 100 in floating point: a postage of 1250 gives 12.5, and 0 gives 0.0.
            tradesItem.postFee = entity.paymentInfo.postage*1.0  / 100.0;
            tradesItem.payment = entity.paymentInfo.realPay * 1.0 /100.0;
            // Integer division drops the last three digits before formatting, e.g. 1500000000999
            // becomes 1500000000.
            tradesItem.created = DateUtils.formatUnixDateTime(entity.mainOrderInfo.createTime/1000);
            FansInfoEntity fansInfoEntity = new FansInfoEntity();
            fansInfoEntity.fansNickName = entity.buyerInfo.customerName;
            // An empty customer name falls back to the receiver name; this is the only place
            // orderAddressInfo is read.
            if (StringUtils.isEmpty(fansInfoEntity.fansNickName)){
                fansInfoEntity.fansNickName = entity.orderAddressInfo.receiverName;
            }
            tradesItem.fansInfo = fansInfoEntity;
            // Without an item list, orders and num keep whatever defaults TradesItem gives them.
            if (entity.itemInfoList != null) {
                List<TradeGoodsListItemEntity> tradeGoodsListItemEntities = new ArrayList<>();
                int num = 0;
                for (ItemInfo itemInfo:entity.itemInfoList){
                    TradeGoodsListItemEntity tradeGoodsListItemEntity = new TradeGoodsListItemEntity();
                    tradeGoodsListItemEntity.title = itemInfo.goodsName;

                    // The inner try keeps one bad goodsInfo string from discarding the whole
                    // trade; the item is still added, with no thumbnail.
                    try {
                        SimpleGoods goods = JsonUtils.fromJson2(itemInfo.goodsInfo,SimpleGoods.class);
                        tradeGoodsListItemEntity.picthumbpath = goods.imgUrl;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    tradeGoodsListItemEntities.add(tradeGoodsListItemEntity);
                    // Counts units, not lines: two lines with num 2 and 3 give 5.
                    num += itemInfo.num;
                }
                tradesItem.orders = tradeGoodsListItemEntities;
                tradesItem.num = num;
            }

            return tradesItem;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

}
