/*
 * Plain Gson model for one sub-category: its id, its parent's id, whether it has children, and its
 * name; it is not Parcelable.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import com.google.gson.annotations.SerializedName;

public class GoodsSubCategoryEntity {

    @SerializedName("cid")
    public long cid;

    @SerializedName("parent_cid")
    public long parentCid;

    @SerializedName("is_parent")
    public boolean isParent;

    @SerializedName("name")
    public String name;
}
