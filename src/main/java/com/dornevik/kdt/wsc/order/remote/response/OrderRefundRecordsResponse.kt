/*
 * Models a refund history reply as a RefundRecordRes holding a count and a list of nested
 * RefundRecord entries.
 */
package com.dornevik.kdt.wsc.order.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class OrderRefundRecordsResponse :
        BaseResponse() {

    @SerializedName("response")
    var response: RefundRecordRes? = null

    /**
     * Every constructor parameter has a default, so a no-arg constructor exists and absent keys
     * keep 0 or an empty list.
     */
    class RefundRecordRes(
            var count: Int? = 0,
            var refundList: List<RefundRecord>? = ArrayList()
    )

    class RefundRecord(
            var refundId: String? = "",
            var orderNo: String? = "",
            var kdtId: Long? = 0,
            var refundFee: Long? = 0,
            var operatorId: Long? = 0,
            var operateName: String? = "",
            var createTime: String? = ""
    )
}
