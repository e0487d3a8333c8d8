/*
 * Holds one goods line of a trade as Gson builds it from JSON, where each annotated field takes
 * its named key and payment, price, num, oid and title take keys spelled exactly like the field.
 * Amounts such as payment, price, total fee and discount fee are kept as the text received, so any
 * arithmetic on them needs parsing first, while promotion discounts arrive as doubles in the
 * nested promotion type. Buyer messages and order promotions are nested lists of inner types. The
 * class does no checking or conversion of its own, and every method only reads or writes one
 * field.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TradeGoodsListItem {
    @SerializedName("outer_sku_id")
    private String outerskuid;
    @SerializedName("seller_nick")
    private String sellernick;
    @SerializedName("discount_fee")
    private String discountfee;
    @SerializedName("pic_path")
    private String picpath;
    @SerializedName("sku_properties_name")
    private String skupropertiesname;
    @SerializedName("num_iid")
    private String numiid;
    @SerializedName("pic_thumb_path")
    private String picthumbpath;
    @SerializedName("state_str")
    private String stateStr;
    /**
     * Stored as the raw int from is_send; this class gives no meaning to any value, and a missing
     * key leaves the int default of 0.
     */
    @SerializedName("is_send")
    private int isSend;
    @SerializedName("outer_item_id")
    private String outeritemid;
    @SerializedName("item_type")
    private String itemtype;
    @SerializedName("total_fee")
    private String totalfee;
    /**
     * Null when the JSON has no buyer_messages key, since nothing here gives the list a default.
     */
    @SerializedName("buyer_messages")
    private List<TradeBuyerMessage> buyermessages;
    @SerializedName("fenxiao_payment")
    private String fenxiaopayment;
    @SerializedName("sku_id")
    private String skuid;
    @SerializedName("fenxiao_price")
    private String fenxiaoprice;
    /**
     * Like isSend, a raw int from allow_send that stays 0 when the key is missing from the JSON.
     */
    @SerializedName("allow_send")
    private int allowSend;
    /**
     * This field and the four below have no SerializedName, so Gson matches the JSON keys payment,
     * price, num, oid and title by the field name itself; renaming any of them changes the key
     * that is read.
     */
    private String payment;
    private String price;
    /**
     * The count is text here, while TradesListItem keeps its num as an int, so it must be parsed
     * before it can be summed or compared.
     */
    private String num;
    private String oid;
    private String title;
    /**
     * Null when order_promotion_details is absent; each entry is the inner TradeOrderPromotion
     * type.
     */
    @SerializedName("order_promotion_details")
    private List<TradeOrderPromotion> orderpromotiondetails;
    @SerializedName("sku_unique_code")
    private String skuuniquecode;

    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public int getAllowSend() {
        return allowSend;
    }

    public void setAllowSend(int allowSend) {
        this.allowSend = allowSend;
    }

    /**
     * A title and content pair for one buyer message; both keys are matched by field name, as
     * neither field carries a SerializedName.
     */
    public class TradeBuyerMessage {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public void setOrderpromotiondetails(List<TradeOrderPromotion> orderpromotiondetails) {
        this.orderpromotiondetails = orderpromotiondetails;
    }

    public void setSkuuniquecode(String skuuniquecode) {
        this.skuuniquecode = skuuniquecode;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public void setDiscountfee(String discountfee) {
        this.discountfee = discountfee;
    }

    public void setNumiid(String numiid) {
        this.numiid = numiid;
    }

    public void setBuyermessages(List<TradeBuyerMessage> buyermessages) {
        this.buyermessages = buyermessages;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPicthumbpath(String picthumbpath) {
        this.picthumbpath = picthumbpath;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOuteritemid(String outeritemid) {
        this.outeritemid = outeritemid;
    }

    public void setSellernick(String sellernick) {
        this.sellernick = sellernick;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public void setSkupropertiesname(String skupropertiesname) {
        this.skupropertiesname = skupropertiesname;
    }

    public void setTotalfee(String totalfee) {
        this.totalfee = totalfee;
    }

    public void setOuterskuid(String outerskuid) {
        this.outerskuid = outerskuid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setFenxiaopayment(String fenxiaopayment) {
        this.fenxiaopayment = fenxiaopayment;
    }

    public void setFenxiaoprice(String fenxiaoprice) {
        this.fenxiaoprice = fenxiaoprice;
    }

    public void setSkuid(String skuid) {
        this.skuid = skuid;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this item.
     */
    public List<TradeOrderPromotion> getOrderpromotiondetails() {
        return orderpromotiondetails;
    }

    public String getSkuuniquecode() {
        return skuuniquecode;
    }

    public String getPicpath() {
        return picpath;
    }

    public String getDiscountfee() {
        return discountfee;
    }

    public String getNumiid() {
        return numiid;
    }

    public List<TradeBuyerMessage> getBuyermessages() {
        return buyermessages;
    }

    public String getNum() {
        return num;
    }

    public String getPicthumbpath() {
        return picthumbpath;
    }

    public String getOid() {
        return oid;
    }

    public String getTitle() {
        return title;
    }

    public String getOuteritemid() {
        return outeritemid;
    }

    public String getSellernick() {
        return sellernick;
    }

    public String getItemtype() {
        return itemtype;
    }

    public String getSkupropertiesname() {
        return skupropertiesname;
    }

    public String getTotalfee() {
        return totalfee;
    }

    public String getOuterskuid() {
        return outerskuid;
    }

    public String getPrice() {
        return price;
    }

    public String getPayment() {
        return payment;
    }

    public String getFenxiaopayment() {
        return fenxiaopayment;
    }

    public String getFenxiaoprice() {
        return fenxiaoprice;
    }

    public String getSkuid() {
        return skuid;
    }

    /**
     * One promotion applied to this goods line, read from the objects in order_promotion_details;
     * name, type and applyAt stay as text.
     */
    public class TradeOrderPromotion {
        @SerializedName("promotion_name")
        private String promotionName;

        @SerializedName("promotion_type")
        private String promotionType;

        @SerializedName("apply_at")
        private String applyAt;

        /**
         * Uses the same JSON key as the outer discountfee but is read as a double here, so a
         * missing key leaves 0.0 rather than null.
         */
        @SerializedName("discount_fee")
        private double discountFee;

        public String getPromotionName() {
            return promotionName;
        }

        public void setPromotionName(String promotionName) {
            this.promotionName = promotionName;
        }

        public String getPromotionType() {
            return promotionType;
        }

        public void setPromotionType(String promotionType) {
            this.promotionType = promotionType;
        }

        public String getApplyAt() {
            return applyAt;
        }

        public void setApplyAt(String applyAt) {
            this.applyAt = applyAt;
        }

        public double getDiscountFee() {
            return discountFee;
        }

        public void setDiscountFee(double discountFee) {
            this.discountFee = discountFee;
        }
    }
}
