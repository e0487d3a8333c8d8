/*
 * Gson-mapped holder for a shop's WeChat binding flags, each int field filled from the snake_case
 * JSON key named in its annotation. @Keep stops code shrinking from removing the class or its
 * fields.
 */
package com.youzan.mobile.biz.wsc.module.shop.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WeixinSettingModel {
    @SuppressWarnings("unused")
    @SerializedName("teamId")
    public long teamId;

    @SerializedName("is_bind_weixin")
    public int bindWeixin;
    @SerializedName("is_weixin_publisher")
    public int weixinPublisher;
    @SerializedName("is_weixin_service")
    public int weixinService;
    @SerializedName("is_weixin_unauthorized_publisher")
    public int weixinUnauthorizedPublisher;
    @SerializedName("is_weixin_unauthorized_service")
    public int weixinUnauthorizedService;

    /**
     * Gives Gson a no-argument constructor to create instances with.
     */
    public WeixinSettingModel() {
    }
}
