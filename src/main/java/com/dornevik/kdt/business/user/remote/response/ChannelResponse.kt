/*
 * Gson model for a channel list reply, holding channel items under the "response" key on top of
 * BaseResponse.
 */
package com.dornevik.kdt.business.user.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ChannelResponse (
   @SerializedName("response") val response: List<ChannelItem>
): BaseResponse(){

    /**
     * Each item describes one channel, with optional fan, user, phone and conversation ids.
     */
    @Keep
    data class ChannelItem(
        val isActive: Boolean = false,
        val recommend: Boolean = false,
        val channel: String,
        val message: String,
        val fansId: Long?,
        val yzUid: Long?,
        val mobile: String?,
        val conversationId: String? // 会话id
    )
}
