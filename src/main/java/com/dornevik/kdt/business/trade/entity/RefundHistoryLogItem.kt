/*
 * Gson-mapped operation log of a refund history entry: operator name, operator id and a role code.
 */
package com.dornevik.kdt.business.trade.entity

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 商家售后历史记录实体类中的操作日志字段
 */
@Keep
class RefundHistoryLogItem {

    @SerializedName("operator")
    var operator: String = ""

    @SerializedName("operate_id")
    var operatorId: Long = 0

    @SerializedName("role")
    var role: Int = 0

}
