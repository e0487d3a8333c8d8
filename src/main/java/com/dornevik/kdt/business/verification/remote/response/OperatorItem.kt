package com.dornevik.kdt.business.verification.remote.response

import android.support.annotation.Keep

/**
 * 操作人信息
 */
@Keep
data class OperatorItem(
        var operatorPhone: String, // 操作人手机
        var operatorId: Long, // 操作人ID
        var operatorName:String // 操作人名称
)
