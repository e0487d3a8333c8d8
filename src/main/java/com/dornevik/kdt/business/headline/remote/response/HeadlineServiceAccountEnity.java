/*
 * Gson fills this read-only model of one subscribed account from snake_case keys. The primitive
 * fields read 0 when a key is missing.
 */
package com.dornevik.kdt.business.headline.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A headline service account the user subscribed to.
 */
@Keep
public class HeadlineServiceAccountEnity {
    @SerializedName("account_id")
    private long accountId;
    @SerializedName("account_name")
    private String accountName;
    @SerializedName("avatar_url")
    private String avatarUrl;
    /**
     * A long, so a large follower count does not overflow.
     */
    @SerializedName("fans_count")
    private long fansCount;
    /** Above 1 for a verified account. */
    @SerializedName("auth_type_id")
    private int authTypeId;
    /**
     * Null when the server sends no "subscribe_url" key.
     */
    @SerializedName("subscribe_url")
    private String subscribeUrl;

    public long getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getFansCount() {
        return fansCount;
    }

    public int getAuthTypeId() {
        return authTypeId;
    }

    public String getSubscribeUrl() {
        return subscribeUrl;
    }
}
