/*
 * Describes one membership card in a card list, filled by Gson from JSON and exposed through
 * getters and setters that hold no logic of their own. Whether-style attributes such as
 * activation, display and free postage are kept as the raw ints from the payload. List fields stay
 * null when their key is absent. Unlike the purchase and refund records beside it, this class is
 * not Parcelable, so it cannot be put into a Bundle as it is.
 */
package com.dornevik.kdt.business.cards.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.wsc.api.entity.MemberCardSku;

import java.util.List;

/**
 * 会员卡列表
 */
@Keep
public class MemberCardItem {

    /**
     * Card-kind codes as plain int constants. Nothing in this class checks memberCardType against
     * them, so any int the server sends is stored unchanged.
     */
    public static final int NORMAL_TYPE = 1;//普通

    public static final int LIMIT_TYPE = 2; //限时

    public static final int NO_LIMIT_TYPE = 3; //无限

    //会员卡ID
    @SerializedName("membercard_id")
    private long memberCardId;
    //会员卡名字
    @SerializedName("name")
    private String name;
    //等级
    @SerializedName("level_num")
    private int levelNum;
    //购买链接
    @SerializedName("buy_url")
    private String buyUrl;
    //折扣
    @SerializedName("discount")
    private float discount;
    //购买限制
    @SerializedName("trade_limit")
    private int tradeLimit;
    //积分消费限制
    @SerializedName("points_limit")
    private int pointsLimit;
    //现金消费限制
    @SerializedName("amount_limit")
    private float amountLimit;
    //是否需要激活
    @SerializedName("is_need_activate")
    private int isNeedActivate;
    //是否显示
    @SerializedName("is_display")
    private int isDisplay;
    //申请类型
    @SerializedName("apply_type")
    private int applyType;
    //会员人数
    @SerializedName("member_amount")
    private int memberAmount;
    //服务电话
    @SerializedName("service_tel")
    private String serviceTel;
    //是否包邮
    @SerializedName("is_postage_free")
    private int isPostageFree;
    //适用店铺
    @SerializedName("store_list")
    private List<StoreEntity> storeItems;
    //描述
    @SerializedName("description")
    private String description;

    @SerializedName("membercard_type")
    private int memberCardType;

    @SerializedName("membercard_style")
    private MemberCardStyle membercardStyle;

    /**
     * Price options for the card, typed by an SKU class from an external API package; Gson builds
     * each element from that class's own field mappings.
     */
    @SerializedName("membercard_skus")
    private List<MemberCardSku> membercardSkus;

    /**
     * Float as parsed from JSON, with no rounding; any currency formatting is left to the caller.
     */
    public float getAmountLimit() {
        return amountLimit;
    }

    public int getApplyType() {
        return applyType;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returned as parsed from JSON, with no scaling or range check.
     */
    public float getDiscount() {
        return discount;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    /**
     * Returns the raw is_need_activate int; the class defines no constants for its values.
     */
    public int getIsNeedActivate() {
        return isNeedActivate;
    }

    public int getIsPostageFree() {
        return isPostageFree;
    }

    public int getLevelNum() {
        return levelNum;
    }

    public int getMemberAmount() {
        return memberAmount;
    }

    public long getMemberCardId() {
        return memberCardId;
    }

    public int getMemberCardType() {
        return memberCardType;
    }

    /**
     * Like getStoreItems, hands back the stored list reference, which is null when membercard_skus
     * was missing from the JSON.
     */
    public List<MemberCardSku> getMembercardSkus() {
        return membercardSkus;
    }

    public MemberCardStyle getMembercardStyle() {
        return membercardStyle;
    }

    public String getName() {
        return name;
    }

    public int getPointsLimit() {
        return pointsLimit;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    /**
     * Returns the list object itself, not a copy, so changes made through it alter this item's
     * stores.
     */
    public List<StoreEntity> getStoreItems() {
        return storeItems;
    }

    public int getTradeLimit() {
        return tradeLimit;
    }

    public void setAmountLimit(float amountLimit) {
        this.amountLimit = amountLimit;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public void setIsNeedActivate(int isNeedActivate) {
        this.isNeedActivate = isNeedActivate;
    }

    public void setIsPostageFree(int isPostageFree) {
        this.isPostageFree = isPostageFree;
    }

    public void setLevelNum(int levelNum) {
        this.levelNum = levelNum;
    }

    public void setMemberAmount(int memberAmount) {
        this.memberAmount = memberAmount;
    }

    public void setMemberCardId(long memberCardId) {
        this.memberCardId = memberCardId;
    }

    public void setMemberCardType(int memberCardType) {
        this.memberCardType = memberCardType;
    }

    public void setMembercardSkus(List<MemberCardSku> membercardSkus) {
        this.membercardSkus = membercardSkus;
    }

    public void setMembercardStyle(MemberCardStyle membercardStyle) {
        this.membercardStyle = membercardStyle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPointsLimit(int pointsLimit) {
        this.pointsLimit = pointsLimit;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    /**
     * Stores the given list reference directly, so later changes to the caller's list show through
     * this item.
     */
    public void setStoreItems(List<StoreEntity> storeItems) {
        this.storeItems = storeItems;
    }

    public void setTradeLimit(int tradeLimit) {
        this.tradeLimit = tradeLimit;
    }
}
