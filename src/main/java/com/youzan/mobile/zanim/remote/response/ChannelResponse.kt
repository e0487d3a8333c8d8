/*
 * Models a server reply whose "response" field is a list of channel entries; Gson reads it through
 * @SerializedName, and @Keep keeps the classes whole when code is shrunk.
 */
package com.youzan.mobile.zanim.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ChannelResponse(
        @SerializedName("response")
        val response: List<ChannelItem>
) : BaseResponse() {
    @Keep
    data class ChannelItem(
            val isActive: Boolean = false,
            val recommend: Boolean = false,
            val channel: String,
            val message: String,
            val fansId: Long?,
            val yzUid: Long?,
            val mobile: String?,
            val conversationId: String?)
}
