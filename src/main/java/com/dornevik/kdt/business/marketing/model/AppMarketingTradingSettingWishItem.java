/*
 * Mirrors a wish settings record for Gson: a wisher list and a payer list of
 * AppMarketingTradingSettingItem with their int word limits, an enable flag, a permission flag, a
 * list id and a team id. Fields with @SerializedName read snake_case keys, while listId and teamId
 * read keys named like the fields. Missing lists stay null and missing flags stay false, so an
 * absent has_permission reads as no permission. @Keep keeps the field names intact for reflection.
 * The getters and setters carry no logic.
 */
package com.dornevik.kdt.business.marketing.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AppMarketingTradingSettingWishItem {

    /**
     * Read through isHasPermission(), a name built from the field, while the JSON key is
     * has_permission.
     */
    @SerializedName("has_permission")
    private boolean hasPermission;
    @SerializedName("is_enable")
    private boolean isEnable;
    private long listId;
    @SerializedName("payer_word_limit")
    private int payerWordLimit;
    @SerializedName("payer_words")
    private List<AppMarketingTradingSettingItem> payerWords;
    private long teamId;
    @SerializedName("wisher_word_limit")
    private int wisherWordLimit;
    @SerializedName("wisher_words")
    private List<AppMarketingTradingSettingItem> wisherWords;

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

    public int getWisherWordLimit() {
        return wisherWordLimit;
    }

    public List<AppMarketingTradingSettingItem> getWisherWords() {
        return wisherWords;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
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

    public void setWisherWordLimit(int wisherWordLimit) {
        this.wisherWordLimit = wisherWordLimit;
    }

    public void setWisherWords(List<AppMarketingTradingSettingItem> wisherWords) {
        this.wisherWords = wisherWords;
    }
}
