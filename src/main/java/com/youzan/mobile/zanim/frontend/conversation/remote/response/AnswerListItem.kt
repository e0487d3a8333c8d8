/*
 * Every property has a default, so Kotlin generates a no-arg constructor and Gson keeps these
 * defaults for fields missing from the JSON.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName

data class AnswerListItem(

    @SerializedName("replyKindId")
    val replyKindId: Int = 0,

    @SerializedName("answerContent")
    val answerContent: String = "",

    @SerializedName("isValid")
    val isValid: Boolean = false
)
