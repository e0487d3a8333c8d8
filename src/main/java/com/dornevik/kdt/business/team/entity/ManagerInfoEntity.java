/*
 * Gson-filled record of a shop's assigned managers and basic shop data; snake_case JSON keys map
 * to camelCase fields, with team_name landing in shopName and team_status in the long shopStatus.
 * @Keep stops code shrinking from renaming the fields that Gson finds by reflection.
 */
package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * @desc 存储店铺的管家信息
 */
@Keep
public class ManagerInfoEntity {

    @SerializedName(value = "kdt_id")
    public String kdtId;

    /**
     * 客户经理名称
     */
    @SerializedName(value = "sales_manager")
    public String salesManager;

    /**
     * 客服经理
     */
    @SerializedName(value = "service_manager")
    public String serviceManager;

    @SerializedName(value = "user_id")
    public String userId;

    /**
     * 店铺名称，商家自己填入的
     */
    @SerializedName(value = "team_name")
    public String shopName;


    /**
     * 店铺状态 0:无效（未绑定） 1:有效（已绑定） 2:无效（已暂停） 17:无效（已删除）
     */
    @SerializedName(value = "team_status")
    public long shopStatus;

    /**
     * 商家分类
     */
    @SerializedName(value = "category")
    public String category;

}
