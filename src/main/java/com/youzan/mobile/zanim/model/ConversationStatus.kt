/*
 * Holds a numeric status, and isOk is true only for zero, so an absent status (-1) fails.
 */
package com.youzan.mobile.zanim.model

import com.google.gson.annotations.SerializedName

data class ConversationStatus(
    @SerializedName("status")
    val status: Int = -1
) {
    fun isOk() = status == 0
}
