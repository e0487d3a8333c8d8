package com.youzan.mobile.account.uic;

import com.google.gson.annotations.SerializedName;

/**
 * SSO reply carrying its payload under "data"; code and msg come from SSOBaseResponse.
 */
public class SSOResponse<T> extends SSOBaseResponse {

    @SerializedName("data")
    public T data;
}
