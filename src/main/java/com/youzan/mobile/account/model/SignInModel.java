package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * The token set a sign-in returns (from the SSO endpoints or the carmen part of a login result),
 * as saved by AccountStore.save. expiresIn is in seconds.
 */
public class SignInModel {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("expires_in")
    public long expiresIn;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("scope")
    public String scope;

    @SerializedName("session_id")
    public String sessionId;

    @SerializedName("token_type")
    public String tokenType;
}
