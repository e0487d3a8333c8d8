/*
 * Holds one coupon as boxed fields with plain getters and setters and no logic. Every field is a
 * wrapper type, so any value that was not supplied stays null rather than 0 or false. Callers that
 * unbox a Long, Integer or Boolean into a primitive must check for null first. Unlike
 * ExclusiveCouponItem, no field carries a serialized-name annotation, so any name-based mapping
 * uses the Java field names as they stand.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response;

import android.support.annotation.Keep;

@Keep
public class ExclusiveCouponItemFromWeex {
    /**
     * Counts mix boxed types: budgetSendTotalQty and sendStockQty are Long, while takenQty and
     * usedQty are Integer. As a result, Long.valueOf(5).equals(Integer.valueOf(5)) is false, and
     * comparing across them needs longValue() or intValue().
     */
    private Long budgetSendTotalQty;
    private Long couponId;
    /**
     * The Boolean flags keep the is prefix on the field but drop it on the accessors. A mapper
     * that works from getter names therefore sees forbidPublicTake and weixinSync, while one that
     * reads fields sees isForbidPublicTake and isWeixinSync.
     */
    private Boolean isForbidPublicTake;
    private Boolean isWeixinSync;
    private Integer preferentialMode;
    private Integer takenQty;
    private Integer usedQty;
    /**
     * Unlike the primitive kdtId in CouponItem, this one is a Long and can be null.
     */
    private Long kdtId;
    private Long sendStockQty;
    private String alias;
    private String applicableGoodsCopywriting;
    private String formatContent;
    private String shareText;
    private String shareUrl;
    private String timeTips;
    private String title;
    private String valueText;
    private String valueUnit;

    public String getAlias() {
        return alias;
    }

    public String getApplicableGoodsCopywriting() {
        return applicableGoodsCopywriting;
    }

    public Long getBudgetSendTotalQty() {
        return budgetSendTotalQty;
    }

    public Long getCouponId() {
        return couponId;
    }

    /**
     * Returns the boxed flag, so if (getForbidPublicTake()) throws NullPointerException when the
     * value was never set.
     */
    public Boolean getForbidPublicTake() {
        return isForbidPublicTake;
    }

    public String getFormatContent() {
        return formatContent;
    }

    public Long getKdtId() {
        return kdtId;
    }

    public Integer getPreferentialMode() {
        return preferentialMode;
    }

    public Long getSendStockQty() {
        return sendStockQty;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Integer getTakenQty() {
        return takenQty;
    }

    public String getTimeTips() {
        return timeTips;
    }

    public String getTitle() {
        return title;
    }

    public Integer getUsedQty() {
        return usedQty;
    }

    public String getValueText() {
        return valueText;
    }

    public String getValueUnit() {
        return valueUnit;
    }

    /**
     * Same null rule as getForbidPublicTake; compare with Boolean.TRUE.equals(...) to treat null
     * as false.
     */
    public Boolean getWeixinSync() {
        return isWeixinSync;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setApplicableGoodsCopywriting(String applicableGoodsCopywriting) {
        this.applicableGoodsCopywriting = applicableGoodsCopywriting;
    }

    public void setBudgetSendTotalQty(Long budgetSendTotalQty) {
        this.budgetSendTotalQty = budgetSendTotalQty;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    /**
     * Assigns without this., which works because the parameter name differs from the is-prefixed
     * field.
     */
    public void setForbidPublicTake(Boolean forbidPublicTake) {
        isForbidPublicTake = forbidPublicTake;
    }

    public void setFormatContent(String formatContent) {
        this.formatContent = formatContent;
    }

    public void setKdtId(Long kdtId) {
        this.kdtId = kdtId;
    }

    public void setPreferentialMode(Integer preferentialMode) {
        this.preferentialMode = preferentialMode;
    }

    public void setSendStockQty(Long sendStockQty) {
        this.sendStockQty = sendStockQty;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTakenQty(Integer takenQty) {
        this.takenQty = takenQty;
    }

    public void setTimeTips(String timeTips) {
        this.timeTips = timeTips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsedQty(Integer usedQty) {
        this.usedQty = usedQty;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public void setValueUnit(String valueUnit) {
        this.valueUnit = valueUnit;
    }

    public void setWeixinSync(Boolean weixinSync) {
        isWeixinSync = weixinSync;
    }
}
