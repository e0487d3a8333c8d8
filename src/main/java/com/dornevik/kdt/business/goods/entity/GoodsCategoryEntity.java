/*
 * Plain Gson model of one goods category: its id, name, parent id, an is_parent flag and a list of
 * GoodsSubCategoryEntity children.
 */
package com.dornevik.kdt.business.goods.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsCategoryEntity {
    @SerializedName("cid")
    public long cid;
    @SerializedName("name")
    public String name;
    @SerializedName("parent_cid")
    public long parentCid;
    @SerializedName("is_parent")
    public boolean isParent;
    @SerializedName("sub_categories")
    public List<GoodsSubCategoryEntity> subCategories;
}
