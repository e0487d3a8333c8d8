/*
 * Mirrors a peer-pay settings record for Gson: a buyer list and a payer list of
 * AppMarketingTradingSettingItem, each paired with an int word limit, together with an enable
 * flag, a list id and a team id. Keys are snake_case where @SerializedName is given; listId and
 * teamId match keys named exactly like the fields. Lists absent from the JSON stay null and
 * numbers stay 0, so readers must handle both. The accessors do nothing beyond reading and writing
 * fields.
 */
package com.dornevik.kdt.business.marketing.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AppMarketingTradingSettingPeerPayItem {

    @SerializedName("buyer_word_limit")
    private int buyerWordLimit;
    @SerializedName("buyer_words")
    private List<AppMarketingTradingSettingItem> buyerWords;
    @SerializedName("is_enable")
    private boolean isEnable;
    /**
     * No annotation, so the JSON key must be spelled listId exactly.
     */
    private long listId;
    @SerializedName("payer_word_limit")
    private int payerWordLimit;
    @SerializedName("payer_words")
    private List<AppMarketingTradingSettingItem> payerWords;
    private long teamId;

    public int getBuyerWordLimit() {
        return buyerWordLimit;
    }

    public List<AppMarketingTradingSettingItem> getBuyerWords() {
        return buyerWords;
    }

    public long getListId() {
        return listId;
    }

    public int getPayerWordLimit() {
        return payerWordLimit;
    }

    public List<AppMarketingTradingSettingItem> getPayerWords() {
        return payerWords;
    }

    public long getTeamId() {
        return teamId;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setBuyerWordLimit(int buyerWordLimit) {
        this.buyerWordLimit = buyerWordLimit;
    }

    public void setBuyerWords(List<AppMarketingTradingSettingItem> buyerWords) {
        this.buyerWords = buyerWords;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public void setPayerWordLimit(int payerWordLimit) {
        this.payerWordLimit = payerWordLimit;
    }

    public void setPayerWords(List<AppMarketingTradingSettingItem> payerWords) {
        this.payerWords = payerWords;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }
}
