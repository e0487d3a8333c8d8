/*
 * Carries a Long message id and an Int customer id, serialized as msg_id and customer_id.
 */
package com.youzan.mobile.mercury.api

import com.google.gson.annotations.SerializedName

data class PanamaReadMessageData(
        @SerializedName("msg_id")
        val msgId: Long,
        @SerializedName("customer_id")
        val customerId: Int
)
