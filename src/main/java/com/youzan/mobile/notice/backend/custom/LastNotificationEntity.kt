/*
 * Gson model for the latest notification summary, nested under the "response" key on top of
 * BaseResponse fields.
 */
package com.youzan.mobile.notice.backend.custom

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class LastNotificationEntity(
  @SerializedName("response") val response: Response
) : BaseResponse() {
  /**
   * The time and unread count are vars, so they can be changed after parsing.
   */
  data class Response(
    @SerializedName("createdAt") var lastMessageTimeLong: Long = 0,
    @SerializedName("unReadCount") var unreadNum: Int = 0,
    @SerializedName("content") val content: String? = null
  )
}
