/*
 * Gson bean for the gift trading-page prompt: an enable flag, plus a list of display elements and
 * a message limit for each of the giver and the receiver. teamId and listId carry no annotation,
 * so they are filled only when a key matches under the Gson naming policy, or through their
 * setters.
 */
package com.dornevik.kdt.business.marketing.entity;

import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingItem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 赠品交易页提示设置
 */
public class AppMarketingTradingSettingGiftItem {
    private long teamId;
    private long listId;
    /**
     * 是否开启
     */
    @SerializedName("is_enable")
    private boolean isEnable;
    /**
     * 赠送者显示的元素内容
     */
    @SerializedName("giver_words")
    private List<AppMarketingTradingSettingItem> giverWords;
    /**
     * 赠送者留言显示限制
     */
    @SerializedName("giver_word_limit")
    private int giverWordLimit;

    /**
     * 被赠送者显示的元素内容
     */
    @SerializedName("receiver_words")
    private List<AppMarketingTradingSettingItem> receiverWords;
    /**
     * 领取留言显示限制
     */
    @SerializedName("receiver_word_limit")
    private int receiverWordLimit;

    /**
     * False when is_enable is absent; note that the setter drops the is prefix from the field
     * name.
     */
    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    /**
     * Returns the stored list itself, which is null when giver_words is missing.
     */
    public List<AppMarketingTradingSettingItem> getGiverWords() {
        return giverWords;
    }

    public void setGiverWords(List<AppMarketingTradingSettingItem> giverWords) {
        this.giverWords = giverWords;
    }

    /**
     * 0 when giver_word_limit is missing, because Gson leaves primitives at their default.
     */
    public int getGiverWordLimit() {
        return giverWordLimit;
    }

    public void setGiverWordLimit(int giverWordLimit) {
        this.giverWordLimit = giverWordLimit;
    }

    /**
     * Follows the same rules as the giver list: the stored list, or null when receiver_words is
     * missing.
     */
    public List<AppMarketingTradingSettingItem> getReceiverWords() {
        return receiverWords;
    }

    public void setReceiverWords(List<AppMarketingTradingSettingItem> receiverWords) {
        this.receiverWords = receiverWords;
    }

    /**
     * 0 when receiver_word_limit is missing.
     */
    public int getReceiverWordLimit() {
        return receiverWordLimit;
    }

    public void setReceiverWordLimit(int receiverWordLimit) {
        this.receiverWordLimit = receiverWordLimit;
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
