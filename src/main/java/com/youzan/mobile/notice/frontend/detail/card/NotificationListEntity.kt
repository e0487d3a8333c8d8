/*
 * Models the Gson-parsed notification list response: the JSON array under the "response" key
 * becomes a list of Item records, one per notice.
 */
package com.youzan.mobile.notice.frontend.detail.card

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class NotificationListEntity(
    @SerializedName("response")
    val response: List<Item>
) : BaseResponse() {
    /**
     * The JSON key createdAt fills createAt, and isRead arrives as a raw Int. redirectUrl and
     * redirectKey have no annotation, so Gson matches them by field name.
     */
    data class Item(
        @SerializedName("createdAt")
        val createAt: Long,
        @SerializedName("isRead")
        val isRead: Int,
        @SerializedName("detailTitle")
        val detailTitle: String?,
        @SerializedName("extContent")
        val extContent: String?,
        @SerializedName("content")
        var content: String?,
        @SerializedName("noticeId")
        val noticeId: Long,
        @SerializedName("subType")
        val subType: Int,
        var redirectUrl: String?,
        var redirectKey: String?
    )
}
