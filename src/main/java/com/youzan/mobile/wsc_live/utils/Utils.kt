package com.youzan.mobile.wsc_live.utils

import android.view.ViewGroup
import com.youzan.mobile.media.player.IjkVideoView

object Utils {

    /**
     * Takes the one shared player view off the page it played on, so it can be put into the next
     * page's container.
     */
    @JvmStatic
    fun resetPlayer(playerView: IjkVideoView?) {
        val view = playerView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
