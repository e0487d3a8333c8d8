/*
 * Plain data holder for one coupon record: a long list of scalar fields plus an optional nested
 * CouponAttachments, each with a getter and a setter, and a toString that renders the scalar
 * fields. No method checks, converts or derives anything, so every value comes back exactly as it
 * was stored. The @Keep annotation tells the Android shrinker to keep the class and its members,
 * so their names survive minification for any code that looks them up by name.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response;

import android.support.annotation.Keep;

/**
 * 优惠券实体类
 */
@Keep
public class CouponItem {
    /**
     * Numeric fields are primitives, so a field that was never assigned reads back as 0, not null.
     * An absent value cannot be told apart from an explicit zero.
     */
    private int groupType;
    private int totalQty;
    private int stockQty;
    private int discount;
    private int denominations;
    /**
     * String fields start as null; toString prints a null one as 'null' inside its quotes.
     */
    private String description;
    private String remark;

    private String title;
    private int fixedTerm;
    private int isForbidPreference;
    private int appointType;
    /**
     * Timestamps and ids are long; the class attaches no unit or time zone to createdAt,
     * validStartTime or validEndTime.
     */
    private long createdAt;
    private int rangeShopType;
    private int preferentialType;
    private int userLevel;
    private int expireNotice;
    private int dateType;
    private long validEndTime;
    private int levelType;
    private int maxDiscountAmount;
    private String alias;
    private long id;
    private String formativeContext;
    private String rangeType;
    private int setScene;
    private long validStartTime;
    private long kdtId;
    /**
     * The is-prefixed fields are ints, not booleans, and no method maps them to true or false, so
     * callers compare the raw number themselves.
     */
    private int isSyncWeixin;
    private int isPublished;
    private int isDelete;
    private int valueRandomTo;
    private int isDedicated;
    private int expireNoticeDays;
    private int isInvalid;
    private int fixedBeginTerm;
    private String wapUrl;
    private int condition;
    private int totalUsed;
    private String wxaUrl;
    private int isShare;
    private int isLimit;
    private int totalTake;
    private int status;

    /**
     * The only nested object. It stays null until setAttachments is called or it is filled from
     * outside, and toString leaves it out entirely.
     */
    private CouponAttachments attachments;

    /**
     * The getters and setters below follow alphabetical order rather than declaration order; each
     * one reads or writes its field directly.
     */
    public String getAlias() {
        return alias;
    }

    public int getAppointType() {
        return appointType;
    }

    /**
     * May return null when no attachments were supplied, so check before calling getId or
     * getSource on the result.
     */
    public CouponAttachments getAttachments() {
        return attachments;
    }

    public int getCondition() {
        return condition;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getDateType() {
        return dateType;
    }

    public int getDenominations() {
        return denominations;
    }

    public String getDescription() {
        return description;
    }

    public int getDiscount() {
        return discount;
    }

    public int getExpireNotice() {
        return expireNotice;
    }

    public int getExpireNoticeDays() {
        return expireNoticeDays;
    }

    public int getFixedBeginTerm() {
        return fixedBeginTerm;
    }

    public int getFixedTerm() {
        return fixedTerm;
    }

    public String getFormativeContext() {
        return formativeContext;
    }

    public int getGroupType() {
        return groupType;
    }

    /**
     * Returns the full long id even though setId only accepts an int.
     */
    public long getId() {
        return id;
    }

    public int getIsDedicated() {
        return isDedicated;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getIsForbidPreference() {
        return isForbidPreference;
    }

    public int getIsInvalid() {
        return isInvalid;
    }

    public int getIsLimit() {
        return isLimit;
    }

    public int getIsPublished() {
        return isPublished;
    }

    public int getIsShare() {
        return isShare;
    }

    public int getIsSyncWeixin() {
        return isSyncWeixin;
    }

    public long getKdtId() {
        return kdtId;
    }

    public int getLevelType() {
        return levelType;
    }

    public int getMaxDiscountAmount() {
        return maxDiscountAmount;
    }

    public int getPreferentialType() {
        return preferentialType;
    }

    public int getRangeShopType() {
        return rangeShopType;
    }

    public String getRangeType() {
        return rangeType;
    }

    public String getRemark() {
        return remark;
    }

    public int getSetScene() {
        return setScene;
    }

    /**
     * Raw status code; the class defines no constants for it and makes no check against it.
     */
    public int getStatus() {
        return status;
    }

    public int getStockQty() {
        return stockQty;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalQty() {
        return totalQty;
    }

    public int getTotalTake() {
        return totalTake;
    }

    public int getTotalUsed() {
        return totalUsed;
    }

    public int getUserLevel() {
        return userLevel;
    }

    /**
     * Returned as stored; nothing here compares it with the current time, so any expiry test is
     * the caller's job.
     */
    public long getValidEndTime() {
        return validEndTime;
    }

    public long getValidStartTime() {
        return validStartTime;
    }

    public int getValueRandomTo() {
        return valueRandomTo;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public String getWxaUrl() {
        return wxaUrl;
    }

    /**
     * Each setter overwrites its field with no validation, so negative counts, or totalUsed larger
     * than totalQty, are kept as given.
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAppointType(int appointType) {
        this.appointType = appointType;
    }

    public void setAttachments(CouponAttachments attachments) {
        this.attachments = attachments;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public void setDenominations(int denominations) {
        this.denominations = denominations;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setExpireNotice(int expireNotice) {
        this.expireNotice = expireNotice;
    }

    public void setExpireNoticeDays(int expireNoticeDays) {
        this.expireNoticeDays = expireNoticeDays;
    }

    public void setFixedBeginTerm(int fixedBeginTerm) {
        this.fixedBeginTerm = fixedBeginTerm;
    }

    public void setFixedTerm(int fixedTerm) {
        this.fixedTerm = fixedTerm;
    }

    public void setFormativeContext(String formativeContext) {
        this.formativeContext = formativeContext;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * Takes an int, which Java widens to the long field without loss, so setId(42) makes getId
     * return 42L. Ids above Integer.MAX_VALUE (2147483647) cannot be passed through this setter.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIsDedicated(int isDedicated) {
        this.isDedicated = isDedicated;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsForbidPreference(int isForbidPreference) {
        this.isForbidPreference = isForbidPreference;
    }

    public void setIsInvalid(int isInvalid) {
        this.isInvalid = isInvalid;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }

    public void setIsPublished(int isPublished) {
        this.isPublished = isPublished;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public void setIsSyncWeixin(int isSyncWeixin) {
        this.isSyncWeixin = isSyncWeixin;
    }

    /**
     * Like setId, takes an int that is widened into a long field; passing 12345 makes getKdtId
     * return 12345L.
     */
    public void setKdtId(int kdtId) {
        this.kdtId = kdtId;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public void setMaxDiscountAmount(int maxDiscountAmount) {
        this.maxDiscountAmount = maxDiscountAmount;
    }

    public void setPreferentialType(int preferentialType) {
        this.preferentialType = preferentialType;
    }

    public void setRangeShopType(int rangeShopType) {
        this.rangeShopType = rangeShopType;
    }

    public void setRangeType(String rangeType) {
        this.rangeType = rangeType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSetScene(int setScene) {
        this.setScene = setScene;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStockQty(int stockQty) {
        this.stockQty = stockQty;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalQty(int totalQty) {
        this.totalQty = totalQty;
    }

    public void setTotalTake(int totalTake) {
        this.totalTake = totalTake;
    }

    public void setTotalUsed(int totalUsed) {
        this.totalUsed = totalUsed;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setValidEndTime(long validEndTime) {
        this.validEndTime = validEndTime;
    }

    public void setValidStartTime(long validStartTime) {
        this.validStartTime = validStartTime;
    }

    public void setValueRandomTo(int valueRandomTo) {
        this.valueRandomTo = valueRandomTo;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public void setWxaUrl(String wxaUrl) {
        this.wxaUrl = wxaUrl;
    }

    /**
     * Builds one line of name=value pairs in field-declaration order and wraps String values in
     * single quotes. For example, a title of Sale prints as title='Sale', while a null title
     * prints as title='null'. Primitive fields that were never set print as 0, and attachments is
     * not included.
     */
    @Override
    public String toString() {
        return "CouponItem{" +
                "groupType=" + groupType +
                ", totalQty=" + totalQty +
                ", stockQty=" + stockQty +
                ", discount=" + discount +
                ", denominations=" + denominations +
                ", description='" + description + '\'' +
                ", remark='" + remark + '\'' +
                ", title='" + title + '\'' +
                ", fixedTerm=" + fixedTerm +
                ", isForbidPreference=" + isForbidPreference +
                ", appointType=" + appointType +
                ", createdAt=" + createdAt +
                ", rangeShopType=" + rangeShopType +
                ", preferentialType=" + preferentialType +
                ", userLevel=" + userLevel +
                ", expireNotice=" + expireNotice +
                ", dateType=" + dateType +
                ", validEndTime=" + validEndTime +
                ", levelType=" + levelType +
                ", maxDiscountAmount=" + maxDiscountAmount +
                ", alias='" + alias + '\'' +
                ", id=" + id +
                ", formativeContext='" + formativeContext + '\'' +
                ", rangeType='" + rangeType + '\'' +
                ", setScene=" + setScene +
                ", validStartTime=" + validStartTime +
                ", kdtId=" + kdtId +
                ", isSyncWeixin=" + isSyncWeixin +
                ", isPublished=" + isPublished +
                ", isDelete=" + isDelete +
                ", valueRandomTo=" + valueRandomTo +
                ", isDedicated=" + isDedicated +
                ", expireNoticeDays=" + expireNoticeDays +
                ", isInvalid=" + isInvalid +
                ", fixedBeginTerm=" + fixedBeginTerm +
                ", wapUrl='" + wapUrl + '\'' +
                ", condition=" + condition +
                ", totalUsed=" + totalUsed +
                ", wxaUrl='" + wxaUrl + '\'' +
                ", isShare=" + isShare +
                ", isLimit=" + isLimit +
                ", totalTake=" + totalTake +
                ", status=" + status +
                '}';
    }
}
