/*
 * Gson-mapped server response listing notification settings, one Item per notice type, with an
 * on/off flag, voice-alert flag and optional sound.
 */
package com.youzan.mobile.notice.frontend.setting

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class NotificationSettingsResponse(
    @SerializedName("response")
    val response: List<Item>
) : BaseResponse() {

    /**
     * Only isOpen is mutable, so an entry's on/off state can be toggled in place.
     */
    data class Item(
        @SerializedName("isOpen")
        var isOpen: Int = 1,
        @SerializedName("noticeType")
        val noticeType: Int,
        @SerializedName("noticeTypeName")
        val noticeTypeName: String,
        @SerializedName("id")
        val id: Long? = null,
        // 提示声音
        @SerializedName("isVoiceAlert")
        val isVoiceAlert: Int?,
        @SerializedName("sound")
        val sound: String? = null
    )
}
