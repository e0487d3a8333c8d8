/*
 * Gson model for a notice message whose text is a list of segments, each pairing plain text with
 * highlighted text and optional attachment styling. @Keep retains these classes under code
 * shrinking, so reflection-based field binding still finds them.
 */
package com.youzan.mobile.zanim.model.message

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.model.Message

/**
 * 亲爱的顾客，您的订单：<订单标题>，状态由【已发货】变更为【待发货】，点击可查看详情
 *
 * {
 * "biz": "hight_persist_notice",
 * "texts": [
 * {
 * "normal_text": "亲爱的顾客，您的订单：",
 * "hight_text": "<订单标题>"
 * },
 * {
 * "normal_text": "，状态由【已发货】变更为【待发货】，",
 * "hight_text": ""
 * },
 * {
 * "hight_text": "点击可查看详情"
 * }
 * ]
 * }
 */
@Keep
data class MessageHightPersistNotice(
        @SerializedName("biz")
        var biz: String,
        @SerializedName("texts")
        val texts: List<RichTextItem>?
) {
    /**
     * Both text fields are nullable because a segment may carry only one of them, as the third
     * segment above shows. The camelCase keys are accepted as alternates.
     */
    @Keep
    data class RichTextItem(
            @SerializedName("normal_text", alternate = ["normalText"])
            val normalText: String?,
            @SerializedName("hight_text", alternate = ["hightText"])
            val hightText: String?,
            @SerializedName("attachments")
            val attachments: Attachment? = null)

    @Keep
    data class Attachment(
            @SerializedName("sourceMsg")
            val message: Message? = null,
            @SerializedName("plain_text_color")
            val plainTextColor: String? = null,
            @SerializedName("background_color")
            val backgroundColor: String? = null,
            @SerializedName("link_url")
            val linkUrl: String? = null
    )


}
