/*
 * Gson-mapped multi-store settings whose JSON keys are camelCase, unlike the snake_case keys of
 * MultiStoreStateEntity. The inline notes give the flag values, which are kept as plain ints and
 * longs with no checks.
 */
package com.dornevik.kdt.business.goods.entity;

import com.google.gson.annotations.SerializedName;

public class MultiStoreCenterSettingEntity {
    @SerializedName("status")
    public int status; // 0: 代表"未开启" 1: 代表"已开启" 2:代表功能已关闭
    @SerializedName("defaultOfflineId")
    public long defaultOfflineId; // 0：表示当前没有默认门店 > 0: 默认门店id
    @SerializedName("separateStock")
    public int separateStock; // 0：线下门店不拆分库存 1：拆分库存
    @SerializedName("separatePrice")
    public int separatePrice; // 0：线下门店不拆分价格 1：拆分价格
    @SerializedName("kdtId")
    public long kdtId;
}
