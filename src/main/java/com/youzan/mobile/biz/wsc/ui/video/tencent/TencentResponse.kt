/*
 * Holds the numeric media id a finished upload emits, with its JSON name kept.
 */
package com.youzan.mobile.biz.wsc.ui.video.tencent

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TencentResponse(
        @SerializedName("mediaId")
        val mediaId: Long)
