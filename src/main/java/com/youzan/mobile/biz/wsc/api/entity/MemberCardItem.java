/*
 * Gson model for one member card: its limits, discount, display and activation flags, level, id
 * and type, plus nested SKU options, a style object and a store list. All fields are private, and
 * each is reached through a plain getter and setter pair. Nothing here validates or derives
 * values; the class only stores what the JSON holds or what callers set.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberCardItem {

    /**
     * Card-type codes kept as plain ints. Nothing in this class compares memberCardType or
     * applyType against them, so callers do any comparison.
     */
    public static final int LIMIT_TYPE = 2;
    public static final int NO_LIMIT_TYPE = 3;
    public static final int NORMAL_TYPE = 1;

    /**
     * Gson fills these private fields by reflection through the annotated keys, so the getters and
     * setters below play no part in parsing.
     */
    @SerializedName("amount_limit")
    private float amountLimit;
    @SerializedName("apply_type")
    private int applyType;
    @SerializedName("buy_url")
    private String buyUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("discount")
    private float discount;
    /**
     * is_display, is_need_activate and is_postage_free stay as the raw ints the JSON sends; this
     * class gives them no boolean meaning.
     */
    @SerializedName("is_display")
    private int isDisplay;
    @SerializedName("is_need_activate")
    private int isNeedActivate;
    @SerializedName("is_postage_free")
    private int isPostageFree;
    @SerializedName("level_num")
    private int levelNum;
    @SerializedName("member_amount")
    private int memberAmount;
    @SerializedName("membercard_id")
    private long memberCardId;
    @SerializedName("membercard_type")
    private int memberCardType;
    /**
     * The nested lists and the style object stay null when their keys are missing from the JSON,
     * so check them before iterating or reading.
     */
    @SerializedName("membercard_skus")
    private List<MemberCardSku> membercardSkus;
    /**
     * MemberCardStyle is Parcelable but this class is not, so a MemberCardItem cannot be put in a
     * Parcel as it is.
     */
    @SerializedName("membercard_style")
    private MemberCardStyle membercardStyle;
    @SerializedName("name")
    private String name;
    @SerializedName("points_limit")
    private int pointsLimit;
    @SerializedName("service_tel")
    private String serviceTel;
    @SerializedName("store_list")
    private List<StoreEntity> storeItems;
    @SerializedName("trade_limit")
    private int tradeLimit;

    /**
     * The accessors below read and write fields directly, with no checks, copying or defaults.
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

    public float getDiscount() {
        return discount;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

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

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getMembercardSkus; setStoreItems behaves the same way.
     */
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

    public void setStoreItems(List<StoreEntity> storeItems) {
        this.storeItems = storeItems;
    }

    public void setTradeLimit(int tradeLimit) {
        this.tradeLimit = tradeLimit;
    }
}
