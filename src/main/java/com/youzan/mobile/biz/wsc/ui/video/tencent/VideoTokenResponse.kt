/*
 * Gson model on BaseResponse whose JSON "response" field maps to a VideoToken, which is null when
 * that field is absent.
 */
package com.youzan.mobile.biz.wsc.ui.video.tencent

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class VideoTokenResponse(
        @SerializedName("response") val videoToken: VideoToken?
) : BaseResponse()
