/*
 * Gson-mapped goods category with its parent id and a nested list of subcategories; it is not
 * Parcelable.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsCategoryEntity {

  @SerializedName("cid") public long cid;
  @SerializedName("name") public String name;
  @SerializedName("is_parent") public boolean isParent;
  @SerializedName("parent_cid") public long parentCid;

  @SerializedName("sub_categories") public List<GoodsSubCategoryEntity> subCategories;
}
