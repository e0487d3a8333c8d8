package com.dornevik.kdt.business.marketing.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One configurable word of the gift, peer-pay or wish-list settings (a giver's blessing, a
 * payer's message, ...): its id, its text, an optional nick name and its valid flag (1 valid,
 * 0 invalid).
 */
@Keep
public class AppMarketingTradingSettingItem {

    @SerializedName("id")
    private int itemId;

    @SerializedName("text")
    private String text;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("is_active")
    private int active = 1;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
