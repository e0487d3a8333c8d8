package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The customer has read these messages (notice_type markReadCursor). */
@Keep
class MarkReadCursorNotice : Notice() {

    @SerializedName("msg_ids")
    var msgIds: List<Long> = emptyList()
}
