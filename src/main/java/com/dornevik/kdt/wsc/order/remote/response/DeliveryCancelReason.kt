package com.dornevik.kdt.wsc.order.remote.response

import com.google.gson.annotations.SerializedName

/**
 * @desc: check接口的理由Model
 **/
class DeliveryCancelReason {
    /**
     * reason
     * 理由
     */
    @SerializedName("reason")
    var reason : String = ""
    /**
     * reason id
     * 理由id
     */
    @SerializedName("id")
    var id : Int = 0
}
