/*
 * Gson model for a multi-article card: a send timestamp plus a list of news entries.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

data class MessageMultiCard(
        @SerializedName("sent_at")
        var sentAt: Long,
        @SerializedName("news")
        var news: List<News>) {

    data class News(
            @SerializedName("link")
            var link: String?,
            @SerializedName("title")
            var title: String?,
            @SerializedName("cover")
            var cover: String?,
            @SerializedName("desc")
            var desc: String?
    )

    /**
     * Custom string labels sentAt as sendAt. Each News entry prints through its generated
     * data-class toString.
     */
    override fun toString(): String {
        return "MessageMultiCard(sendAt=$sentAt, news=$news)"
    }
}
