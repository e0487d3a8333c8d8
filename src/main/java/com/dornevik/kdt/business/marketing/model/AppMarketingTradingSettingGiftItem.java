/*
 * Mirrors a gift settings record for Gson: two lists of AppMarketingTradingSettingItem, one for
 * the giver and one for the receiver, each with its own int word limit, plus an enable flag, a
 * list id and a team id. Annotated fields use snake_case keys, while listId and teamId map by
 * their field names. Gson leaves a list null when its key is absent, so callers reading giverWords
 * or receiverWords need a null check. @Keep preserves the names that this mapping depends on.
 */
package com.dornevik.kdt.business.marketing.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AppMarketingTradingSettingGiftItem {

    @SerializedName("giver_word_limit")
    private int giverWordLimit;
    @SerializedName("giver_words")
    private List<AppMarketingTradingSettingItem> giverWords;
    /**
     * Gson fills this field straight from is_enable; isEnable() and setEnable() only serve Java
     * callers.
     */
    @SerializedName("is_enable")
    private boolean isEnable;

    private long listId;
    @SerializedName("receiver_word_limit")
    private int receiverWordLimit;
    @SerializedName("receiver_words")
    private List<AppMarketingTradingSettingItem> receiverWords;
    private long teamId;

    public int getGiverWordLimit() {
        return giverWordLimit;
    }

    public List<AppMarketingTradingSettingItem> getGiverWords() {
        return giverWords;
    }

    public long getListId() {
        return listId;
    }

    public int getReceiverWordLimit() {
        return receiverWordLimit;
    }

    public List<AppMarketingTradingSettingItem> getReceiverWords() {
        return receiverWords;
    }

    public long getTeamId() {
        return teamId;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setGiverWordLimit(int giverWordLimit) {
        this.giverWordLimit = giverWordLimit;
    }

    public void setGiverWords(List<AppMarketingTradingSettingItem> giverWords) {
        this.giverWords = giverWords;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public void setReceiverWordLimit(int receiverWordLimit) {
        this.receiverWordLimit = receiverWordLimit;
    }

    public void setReceiverWords(List<AppMarketingTradingSettingItem> receiverWords) {
        this.receiverWords = receiverWords;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }
}
