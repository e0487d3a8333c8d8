/*
 * Body of the settings-list call; its list stays null when the server sends none.
 */
package com.youzan.mobile.wsc_live.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

/** The shop's live-room settings. */
@Keep
class LiveConfigListResponse : BaseResponse() {
    var response: ArrayList<VideoItem>? = null
}
