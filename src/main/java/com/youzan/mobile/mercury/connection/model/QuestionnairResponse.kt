/*
 * Question text and image read from JSON; keys missing from the JSON keep their defaults.
 */
package com.youzan.mobile.mercury.connection.model

import com.google.gson.annotations.SerializedName

data class QuestionnairResponse(
    @SerializedName("question") val question: String = "",
    @SerializedName("image") val image: String = "",
    @SerializedName("source") private val source: Int = 0
)
