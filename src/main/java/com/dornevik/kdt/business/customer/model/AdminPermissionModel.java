/*
 * Holds boolean feature and permission flags filled by Gson from the JSON keys named in each
 * annotation. A key absent from the JSON leaves its flag false.
 */
package com.dornevik.kdt.business.customer.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AdminPermissionModel {
    @SerializedName("weixin_fans")
    public boolean weixinFans;

    @SerializedName("tag_permission")
    public boolean tag;

    @SerializedName("point_permission")
    public boolean point;

    @SerializedName("membercard_permission")
    public boolean memberCard;

    @SerializedName("is_promocard_weixin_cansync")
    public boolean canPromocardSyncWithWeixin;

    @SerializedName("is_support_sellingcard")
    public boolean isSellingCardSupported;

    @SerializedName("wish_permission")
    public boolean wish;

}
