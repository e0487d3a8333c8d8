/*
 * Holds store status flags about WeChat binding, the kind of linked WeChat account and secured
 * transactions. Gson deserializes them from keys starting with "is_", and they are exposed through
 * plain getters and setters. A key missing from the payload leaves its flag false.
 */
package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 店铺状态信息
 */
@Keep
public class ShopStatus {

    /**
     * No annotation, so Gson reads the key "teamId"; the value is 0 if absent.
     */
    private long teamId;

    /**
     * These are boolean fields, unlike the 0/1 ints in Shop. Gson's boolean adapter accepts JSON
     * true/false or the strings "true"/"false", and a number such as 1 in the payload makes
     * parsing fail.
     */
    @SerializedName("is_bind_weixin")
    private boolean bindWeixin;

    @SerializedName("is_weixin_service")
    private boolean weixinService;

    @SerializedName("is_weixin_publisher")
    private boolean weixinPublisher;

    @SerializedName("is_weixin_unauthorized_service")
    private boolean weixinUnauthorizedService;

    @SerializedName("is_weixin_unauthorized_publisher")
    private boolean weixinUnauthorizedPublisher;

    @SerializedName("is_secured_transactions")
    private boolean securedTransactions;

    public long getTeamId() {
        return teamId;
    }

    public boolean isBindWeixin() {
        return bindWeixin;
    }

    public boolean isSecuredTransactions() {
        return securedTransactions;
    }

    public boolean isWeixinPublisher() {
        return weixinPublisher;
    }

    public boolean isWeixinService() {
        return weixinService;
    }

    public boolean isWeixinUnauthorizedPublisher() {
        return weixinUnauthorizedPublisher;
    }

    public boolean isWeixinUnauthorizedService() {
        return weixinUnauthorizedService;
    }

    public void setBindWeixin(boolean bindWeixin) {
        this.bindWeixin = bindWeixin;
    }

    public void setSecuredTransactions(boolean securedTransactions) {
        this.securedTransactions = securedTransactions;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public void setWeixinPublisher(boolean weixinPublisher) {
        this.weixinPublisher = weixinPublisher;
    }

    public void setWeixinService(boolean weixinService) {
        this.weixinService = weixinService;
    }

    public void setWeixinUnauthorizedPublisher(boolean weixinUnauthorizedPublisher) {
        this.weixinUnauthorizedPublisher = weixinUnauthorizedPublisher;
    }

    public void setWeixinUnauthorizedService(boolean weixinUnauthorizedService) {
        this.weixinUnauthorizedService = weixinUnauthorizedService;
    }
}
