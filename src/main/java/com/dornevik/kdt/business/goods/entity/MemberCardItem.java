/*
 * Gson-mapped description of a member card: identity, level and discount, postage and activation
 * flags, usage limits, style, linked stores and a purchase link. Each field is private and reached
 * only through its own getter and setter. These copy the value in or out with no checks or
 * conversion. Yes/no flags such as isPostageFree therefore stay ints, and lists are handed over as
 * the same instance that was parsed or set. No field has a default, so any key missing from the
 * response leaves null, zero or false.
 */
package com.dornevik.kdt.business.goods.entity;

import com.youzan.mobile.biz.wsc.api.entity.MemberCardSku;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 会员卡实体（新）
 */
public class MemberCardItem {

    @SerializedName("membercard_id")
    private long memberCardId; //会员卡id
    @SerializedName("name")
    private String name;//名称
    @SerializedName("level_num")
    private int levelNum;//等级权重
    /**
     * Kept as the raw float received; no scaling or rounding is applied anywhere in this class.
     */
    @SerializedName("discount")
    private float discount;//商品折扣
    /**
     * An int rather than a boolean, like isNeedActivate and isDisplay, so callers compare numeric
     * values themselves.
     */
    @SerializedName("is_postage_free")
    private int isPostageFree; //是否包邮
    @SerializedName("is_need_activate")
    private int isNeedActivate;//是否需要激活
    @SerializedName("description")
    private String description;//权益描述
    @SerializedName("service_tel")
    private String serviceTel;//客服电话
    @SerializedName("is_display")
    private int isDisplay;//是否展示
    @SerializedName("membercard_type")
    private int memberCardType;//会员卡类型
    /**
     * Null when the response has no membercard_skus key, since nothing assigns a default.
     */
    @SerializedName("membercard_skus")
    private List<MemberCardSku> membercardSkus; // 会员卡sku限制
    @SerializedName("trade_limit")
    private int tradeLimit; // 消费次数限制
    @SerializedName("amount_limit")
    private float amountLimit; // 消费金额限制
    @SerializedName("points_limit")
    private int pointsLimit; // 消费签到积分限制
    /**
     * Nested style object that is itself Parcelable, although MemberCardItem is not.
     */
    @SerializedName("membercard_style")
    private MemberCardStyle membercardStyle; // 会员卡样式
    /**
     * Null unless the response includes store_list; it is read and written only through
     * getStoreItems and setStoreItems.
     */
    @SerializedName("store_list")
    private List<StoreEntity> storeItems;//店铺列表
    @SerializedName("buy_url")
    private String buyUrl;//市场购买url
    /**
     * 会员数量取值范围说明
     * <0 出错
     * >0 测试数据
     * =0 无链接
     * -2 不限制
     */
    @SerializedName("member_amount")
    private int memberAmount; // 该会员卡的总会员数
    /**
     * The two values named in the note are not checked anywhere here; any int is stored.
     */
    @SerializedName("apply_type")
    private int applyType; // 0：卡券开通的会员卡  1 标准定制的会员卡
    /** 不限次类型 */
    public static final int NO_LIMIT_TYPE = 3;
    /**
     * 限次类型
     */
    public static final int LIMIT_TYPE = 2;
    /**
     * 正常类型
     */
    public static final int NORMAL_TYPE = 1;

    public long getMemberCardId() {
        return memberCardId;
    }

    /**
     * The parameter is named cardId but fills memberCardId, which maps to membercard_id.
     */
    public void setMemberCardId(long cardId) {
        this.memberCardId = cardId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevelNum() {
        return levelNum;
    }

    public void setLevelNum(int levelNum) {
        this.levelNum = levelNum;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getIsPostageFree() {
        return isPostageFree;
    }

    public void setIsPostageFree(int isPostageFree) {
        this.isPostageFree = isPostageFree;
    }

    public int getIsNeedActivate() {
        return isNeedActivate;
    }

    public void setIsNeedActivate(int isNeedActivate) {
        this.isNeedActivate = isNeedActivate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public int getMemberCardType() {
        return memberCardType;
    }

    public void setMemberCardType(int memberCardType) {
        this.memberCardType = memberCardType;
    }

    public List<MemberCardSku> getMembercardSkus() {
        return membercardSkus;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getMembercardSkus.
     */
    public void setMembercardSkus(List<MemberCardSku> membercardSkus) {
        this.membercardSkus = membercardSkus;
    }

    public int getTradeLimit() {
        return tradeLimit;
    }

    public void setTradeLimit(int tradeLimit) {
        this.tradeLimit = tradeLimit;
    }

    public float getAmountLimit() {
        return amountLimit;
    }

    public void setAmountLimit(float amountLimit) {
        this.amountLimit = amountLimit;
    }

    public int getPointsLimit() {
        return pointsLimit;
    }

    public void setPointsLimit(int pointsLimit) {
        this.pointsLimit = pointsLimit;
    }

    public MemberCardStyle getMembercardStyle() {
        return membercardStyle;
    }

    public void setMembercardStyle(MemberCardStyle membercardStyle) {
        this.membercardStyle = membercardStyle;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public int getMemberAmount() {
        return memberAmount;
    }

    /**
     * Stores any int; the value ranges described above the field are not enforced.
     */
    public void setMemberAmount(int memberAmount) {
        this.memberAmount = memberAmount;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public List<StoreEntity> getStoreItems() {
        return storeItems;
    }

    public void setStoreItems(List<StoreEntity> storeItems) {
        this.storeItems = storeItems;
    }

}
