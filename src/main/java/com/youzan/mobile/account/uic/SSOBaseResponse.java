package com.youzan.mobile.account.uic;

import com.google.gson.annotations.SerializedName;

/**
 * 所有SSO返回值基类
 */
public class SSOBaseResponse {
    /**
     * "code": 102002,
     */
    @SerializedName("code")
    public int code;

    /**
     * "msg": "resetToken 已过期，请重新获取"
     */
    @SerializedName("msg")
    public String errMessage;

}
