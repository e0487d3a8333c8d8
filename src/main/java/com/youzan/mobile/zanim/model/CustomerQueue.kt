/*
 * Holds conversations under data and a count under total, the same JSON shape as ConversationList.
 */
package com.youzan.mobile.zanim.model

import com.google.gson.annotations.SerializedName

data class CustomerQueue(
    @SerializedName("total")
    var total: Int,
    @SerializedName("data")
    var data: List<Conversation>
)
