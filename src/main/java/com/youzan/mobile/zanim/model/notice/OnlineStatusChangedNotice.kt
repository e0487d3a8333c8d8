package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The staff's online status changed on the web or on the phone (notice_type onlineStatusChanged). */
@Keep
class OnlineStatusChangedNotice : Notice() {

    @SerializedName("web_online")
    var webOnline: Boolean = false

    @SerializedName("busy")
    var busy: Boolean = false

    @SerializedName("mobile_online")
    var mobileOnline: Boolean = false
}
