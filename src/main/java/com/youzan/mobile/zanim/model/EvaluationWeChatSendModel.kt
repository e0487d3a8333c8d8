/*
 * Pairs an id with an int type, serialized under the short keys id and t.
 */
package com.youzan.mobile.zanim.model

import com.google.gson.annotations.SerializedName

data class EvaluationWeChatSendModel(
    @SerializedName("id")
    var id: Int,
    @SerializedName("t")
    var type: Int
)
