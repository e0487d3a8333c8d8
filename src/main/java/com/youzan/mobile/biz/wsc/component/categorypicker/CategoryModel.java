/*
 * Category node for the picker. Gson maps it from id, name and subList, while the transient
 * isSelected flag is skipped by serialization. @Keep prevents code shrinking from stripping or
 * renaming these members, so reflective mapping still finds them.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class CategoryModel {
    @SerializedName("id")
    public Long          id;
    @SerializedName("name")
    public String        name;
    /**
     * The list adapter reads null as unselected.
     */
    public transient Boolean isSelected;
    @SerializedName("subList")
    public List<CategoryModel> subCategory;

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        if (!(object instanceof CategoryModel)) {
            return false;
        }

        // Example: two models whose ids are both null are equal, whatever their names.
        CategoryModel other = (CategoryModel) object;
        // Ids are compared by value. Equal non-null names also count as equal. hashCode is
        // not overridden.
        return (this.id == null ? other.id == null : this.id.equals(other.id))
                || (this.name != null && TextUtils.equals(this.name, other.name));
    }
}
