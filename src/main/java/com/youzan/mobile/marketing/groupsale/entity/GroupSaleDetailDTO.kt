/*
 * Detail of a group sale as parsed from JSON: time range, status, goods, tags and rules. @Keep
 * keeps its names intact for the parsers.
 */
package com.youzan.mobile.marketing.groupsale.entity

import android.support.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

@Keep
class GroupSaleDetailDTO {
    var id: Long? = null

    var endTime: String? = null

    /**
     * 拼团所使用的商品信息
     */
    var goods: Goods? = null
    var goodsId: Long? = null
    var startTime: String? = null

    var status: Int? = null

    var isCash: Int? = null

    var tags: List<GroupSaleTag>? = null
    var rules: List<GroupSaleRule>? = null
    var limitedDays: Int? = null

    /**
     * The JSON key "activityPrice" maps to price for both Gson and fastjson.
     */
    @field:SerializedName("activityPrice")
    @field:JSONField(name = "activityPrice")
    var price: Int? = null
}
