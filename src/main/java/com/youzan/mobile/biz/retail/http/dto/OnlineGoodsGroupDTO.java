/*
 * Holds one goods group as Gson decodes it, the element type of
 * OnlineGoodsDetailDTO.selectedGroups. Most multiword fields accept a camelCase key or a
 * snake_case alternate, so either response style fills them, and Gson writes the camelCase name
 * when serializing.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OnlineGoodsGroupDTO {
    public String alias;

    public String content;

    /**
     * createdTime and updateTime are Strings, so any date comparison needs parsing first.
     */
    @SerializedName(value = "createdTime", alternate = "create_time")
    public String createdTime;

    public int    cart;

    @SerializedName(value = "groupId", alternate = "group_id")
    public int    groupId;

    public int    price;

    @SerializedName(value = "isDefault", alternate = "is_default")
    public int    isDefault;

    @SerializedName(value = "itemCount", alternate = "item_count")
    public int    itemCount;

    @SerializedName(value = "kdtId", alternate = "kdt_id")
    public int    kdtId;

    public int    type;

    @SerializedName(value = "showTitle", alternate = "show_title")
    public int    showTitle;
    public String title;

    @SerializedName(value = "updateTime", alternate = "update_time")
    public String updateTime;

    public int    size;

    @SerializedName(value = "isDelete", alternate = "is_delete")
    public int    isDelete;

    @SerializedName(value = "isLock", alternate = "is_lock")
    public int    isLock;
}
