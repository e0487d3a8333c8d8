/*
 * Holds one customer record parsed by Gson, each field mapped from the JSON key in its annotation.
 * Fan types and customer categories arrive as integer lists, and high_lights as a free-form map.
 * Several keys land in fields with different names, such as fans_picture in imgUrl.
 */
package com.dornevik.kdt.business.customer.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

@Keep
public class CustomerItem {

    @SerializedName("name")
    public String name;

    @SerializedName("yz_uid")
    public long yzUid;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("weixin")
    public String weixin;

    @SerializedName("fans_weixin_openid")
    public String fansWeixinOpenid;

    @SerializedName("buyer_id")
    public long buyerId;

    @SerializedName("fans_id")
    public long fansId;

    @SerializedName("fans_picture")
    public String imgUrl;

    @SerializedName("nick_name")
    public String nickName;

    @SerializedName("show_name")
    public String showName;

    @SerializedName("fans_type")
    public List<Integer> fansType;

    @SerializedName("customer_category")
    public List<Integer> customerCategory;

    @SerializedName("register_type")
    public String registerType;

    @SerializedName("fans_status")
    public int fansStatus;

    @SerializedName("is_member")
    public int isMember;

    @SerializedName("follow_time")
    public long followTime;

    /**
     * Values keep the types Gson picks for untyped JSON, such as Double for numbers.
     */
    @SerializedName("high_lights")
    public Map<String, Object> highLight;

}
