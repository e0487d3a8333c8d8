/*
 * Holds one list of conversations from data, plus the total count.
 */
package com.youzan.mobile.zanim.model

import com.google.gson.annotations.SerializedName

data class ConversationList(
    @SerializedName("data")
    var list: List<Conversation>,
    @SerializedName("total")
    var total: Int
)
