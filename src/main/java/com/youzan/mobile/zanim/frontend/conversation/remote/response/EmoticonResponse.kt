/*
 * Parses a reply that lists emoticons, each with an image URL, an id and a sequence number.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class EmoticonResponse(
    @SerializedName("response") val emotionList: ArrayList<EmotionItem>
) : BaseResponse() {

    /**
     * The sequence value is stored as received; the list keeps the JSON order.
     */
    data class EmotionItem(
        @SerializedName("pic_url") var picUrl: String,
        @SerializedName("id") var id: Long,
        @SerializedName("sequence") var sequence: Long
    )
}
