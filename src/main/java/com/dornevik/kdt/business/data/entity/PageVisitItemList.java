/*
 * Keeps type_list as JSON text and decodes it into PageVisitItem objects on every getTypeList
 * call. There is no setter, so only deserialization fills it.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.utils.JsonUtils;

import java.util.List;

public class PageVisitItemList {
    @SerializedName("type_list")
    private String typeList;

    public List<PageVisitItem> getTypeList() {
        return JsonUtils.parseJsonString(typeList, PageVisitItem.class);
    }
}
