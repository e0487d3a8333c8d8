/*
 * Gson bean for the peer-pay trading-page prompt: an enable flag, plus a list of display elements
 * and a message limit for each of the buyer and the payer. teamId and listId have no annotation,
 * so they are filled only when a key matches under the Gson naming policy, or through their
 * setters.
 */
package com.dornevik.kdt.business.marketing.entity;

import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingItem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 代付交易页提示设置
 */
public class AppMarketingTradingSettingPeerPayItem {
    private long teamId;
    private long listId;
    /**
     * 是否开启
     */
    @SerializedName("is_enable")
    private boolean isEnable;
    /**
     * 买家显示的元素内容
     */
    @SerializedName("buyer_words")
    private List<AppMarketingTradingSettingItem> buyerWords;
    /**
     * 买家留言显示限制
     */
    @SerializedName("buyer_word_limit")
    private int buyerWordLimit;

    /**
     * 付款者显示的元素内容
     */
    @SerializedName("payer_words")
    private List<AppMarketingTradingSettingItem> payerWords;
    /**
     * 付款者留言显示限制
     */
    @SerializedName("payer_word_limit")
    private int payerWordLimit;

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
     * Returns the stored list itself, which is null when buyer_words is missing.
     */
    public List<AppMarketingTradingSettingItem> getBuyerWords() {
        return buyerWords;
    }

    public void setBuyerWords(List<AppMarketingTradingSettingItem> buyerWords) {
        this.buyerWords = buyerWords;
    }

    /**
     * 0 when buyer_word_limit is missing, because primitives keep their default.
     */
    public int getBuyerWordLimit() {
        return buyerWordLimit;
    }

    public void setBuyerWordLimit(int buyerWordLimit) {
        this.buyerWordLimit = buyerWordLimit;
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

    /**
     * 0 when payer_word_limit is missing.
     */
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
}
