package com.youzan.mobile.notice.backend.service

import com.google.gson.annotations.SerializedName

/**
 * One notification-centre notice pushed over the IM socket (a message of type "notification"
 * whose content is this object). extContent is a JSON object with the notice's extras, such as
 * redirect_url and redirect_key.
 */
class Notification(
        @SerializedName("noticeId")
        val noticeId: Long = 0L,
        @SerializedName("noticeType")
        val noticeType: Int = 0,
        @SerializedName("subType")
        val subType: Int = 0,
        @SerializedName("detailTitle")
        val detailTitle: String? = null,
        @SerializedName("content")
        val content: String = "",
        @SerializedName("extContent")
        val extContent: String = "{}",
        @SerializedName("createdAt")
        val createdAt: Long = 0L
)
