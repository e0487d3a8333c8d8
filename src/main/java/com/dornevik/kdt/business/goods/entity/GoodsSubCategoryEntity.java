/*
 * Gson-mapped category row holding a name, its own cid, the parent's cid and an isParent flag.
 */
package com.dornevik.kdt.business.goods.entity;

import com.google.gson.annotations.SerializedName;

public class GoodsSubCategoryEntity {

    @SerializedName("name")
    public String name;
    @SerializedName("parent_cid")
    public long parentCid;
    @SerializedName("cid")
    public long cid;
    @SerializedName("is_parent")
    public boolean isParent;

}
