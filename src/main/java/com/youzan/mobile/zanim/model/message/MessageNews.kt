/*
 * Gson model for a single news link with a title, a cover attachment URL and a target URL.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

data class MessageNews(
        @SerializedName("title")
        var title: String?,
        @SerializedName("cover_attachment_url")
        var coverAttachmentUrl: String?,
        @SerializedName("url")
        var url: String?) {
    /**
     * Labels coverAttachmentUrl as attachmentUrl in the output.
     */
    override fun toString(): String {
        return "MessageNews(title=$title, attachmentUrl=$coverAttachmentUrl, url=$url)"
    }
}
