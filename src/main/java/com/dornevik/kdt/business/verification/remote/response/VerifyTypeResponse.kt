package com.dornevik.kdt.business.verification.remote.response

import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.business.verification.entity.VerifyTypeEntity

/**
 * 查券类型数据
 */
data class VerifyTypeResponse(
    /**
     * 卡券类型总数
     */
    @SerializedName("count")
    var total: Long,

    /**
     * 卡券类型列表数据
     */
    @SerializedName("data")
    var items: List<VerifyTypeEntity>
)
