/*
 * Gson-mapped server record of a shop's binding state, where each flag arrives as an int under the
 * snake_case key named in its annotation, plus the owning team id.
 */
package com.dornevik.kdt.medium.shop.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WeixinSettingModel {

    /**
     * 是否绑定微信
     */
    @SerializedName("is_bind_weixin")
    public int bindWeixin;

    /**
     * 是否是授权的服务号店铺
     */
    @SerializedName("is_weixin_service")
    public int weixinService;

    /**
     * 是否是授权的订阅号店铺
     */
    @SerializedName("is_weixin_publisher")
    public int weixinPublisher;

    /**
     * 是否是未授权的服务号店铺
     */
    @SerializedName("is_weixin_unauthorized_service")
    public int weixinUnauthorizedService;

    /**
     * 是否是未授权的订阅号店铺
     */
    @SerializedName("is_weixin_unauthorized_publisher")
    public int weixinUnauthorizedPublisher;

    /**
     * 所属微商城（团队） ID
     */
    @SerializedName("teamId")
    public long teamId;
}
