/*
 * Gson bean for the wish trading-page prompt: an enable flag, a permission flag, and a list of
 * display elements plus a message limit for each of the wisher and the payer. teamId and listId
 * have no annotation, so they are filled only when a key matches under the Gson naming policy, or
 * through their setters.
 */
package com.dornevik.kdt.business.marketing.entity;

import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingItem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 许愿交易页提示设置
 */
public class AppMarketingTradingSettingWishItem {
    private long teamId;
    private long listId;
    /**
     * 是否开启
     */
    @SerializedName("is_enable")
    private boolean isEnable;
    /**
     * 许愿者显示的元素内容
     */
    @SerializedName("wisher_words")
    private List<AppMarketingTradingSettingItem> wisherWords;
    /**
     * 许愿者留言显示限制
     */
    @SerializedName("wisher_word_limit")
    private int wisherWordLimit;

    /**
     * 支付显示的元素内容
     */
    @SerializedName("payer_words")
    private List<AppMarketingTradingSettingItem> payerWords;
    /**
     * 支付留言显示限制
     */
    @SerializedName("payer_word_limit")
    private int payerWordLimit;

    /**
     * 是否有权限
     */
    @SerializedName("has_permission")
    private boolean hasPermission;

    /**
     * False when is_enable is absent.
     */
    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    /**
     * Returns the stored list itself, which is null when wisher_words is missing.
     */
    public List<AppMarketingTradingSettingItem> getWisherWords() {
        return wisherWords;
    }

    public void setWisherWords(List<AppMarketingTradingSettingItem> wisherWords) {
        this.wisherWords = wisherWords;
    }

    /**
     * 0 when wisher_word_limit is missing, because Gson keeps primitive defaults.
     */
    public int getWisherWordLimit() {
        return wisherWordLimit;
    }

    public void setWisherWordLimit(int wisherWordLimit) {
        this.wisherWordLimit = wisherWordLimit;
    }

    /**
     * Returns the stored payer list, which is null when payer_words is missing.
     */
    public List<AppMarketingTradingSettingItem> getPayerWords() {
        return payerWords;
    }

    public void setPayerWords(List<AppMarketingTradingSettingItem> payerWords) {
        this.payerWords = payerWords;
    }

    public int getPayerWordLimit() {
        return payerWordLimit;
    }

    public void setPayerWordLimit(int payerWordLimit) {
        this.payerWordLimit = payerWordLimit;
    }

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public long getListId() {
        return listId;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    /**
     * False when has_permission is absent from the JSON, so a missing key reads as no permission.
     */
    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }
}
