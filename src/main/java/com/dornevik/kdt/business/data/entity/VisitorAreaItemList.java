/*
 * Keeps the region list as the raw JSON string from "region_list" and turns it into
 * VisitorAreaItem objects with JsonUtils only when asked.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.utils.JsonUtils;

import java.util.List;

/***
 * 访客地区数据列表
 */
public class VisitorAreaItemList {

    @SerializedName("region_list")
    private String regionList;

    public List<VisitorAreaItem> getRegionList() {
        // No parsed list is kept on this object; each call parses the stored string again.
        return JsonUtils.parseJsonString(regionList, VisitorAreaItem.class);
    }

    public void setRegionList(String regionList) {
        this.regionList = regionList;
    }
}
