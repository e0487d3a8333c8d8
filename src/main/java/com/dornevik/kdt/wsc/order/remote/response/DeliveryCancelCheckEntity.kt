package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @desc: 检查是否可以取消指派
 **/

@Keep
class DeliveryCancelCheckEntity {
    /**
     * Whether to show tip dialog or not
     * 是否展示弹出框
     */
    @SerializedName("show_tip")
    var showTip = false
    /**
     * The content of tip dialog
     * 弹出框文案内容
     */
    @SerializedName("tip_content")
    var tipContent: String = ""
    /**
     * Reason List
     * 原因列表
     */
    @SerializedName("reasons")
    var reasons: List<DeliveryCancelReason>? = null
}
