/*
 * Gson model of a video upload token holding a video path, an upload token and an upload API URL,
 * which @Keep keeps intact.
 */
package com.youzan.mobile.biz.wsc.ui.video.tencent

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VideoToken(
        @SerializedName("videoPath") val videoPath: String,
        @SerializedName("uploadToken") val uploadToken: String,
        @SerializedName("uploadApiUrl") val uploadApiUrl: String
)
