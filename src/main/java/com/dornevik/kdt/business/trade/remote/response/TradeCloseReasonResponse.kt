/*
 * Gson model for trade close reasons, nested in the JSON as response.close_reasons. Unlike the
 * other models, it is a data class built from constructor properties and carries no @Keep, so Gson
 * fills its properties by field reflection.
 */
package com.dornevik.kdt.business.trade.remote.response

import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.business.trade.entity.CloseReasonModel
import com.youzan.mobile.remote.response.BaseResponse

data class TradeCloseReasonResponse(@SerializedName("response")
                                    var response: ReasonsResponse) : BaseResponse() {

    data class ReasonsResponse(@SerializedName("close_reasons")
                               private val reasons: List<CloseReasonModel>) {

        /**
         * Exposes the private reasons list to callers as a read-only List.
         */
        fun getCloseReasons(): List<CloseReasonModel> = reasons
    }
}
