/*
 * Gson model for one announcement block: an enable flag, plus the ordered items read from the JSON
 * key "content".
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Announcement(
        @SerializedName("enable") val enable: Boolean,
        @SerializedName("content") val items: List<AnnouncementItem>
)
