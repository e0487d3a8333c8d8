/*
 * Turns a VideoResponse into a new mutable two-item list, with the video token first and the image
 * token second.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.VideoResponse
import io.reactivex.functions.Function

private object VideoTokenListMapper : Function<VideoResponse, MutableList<String>> {
    override fun apply(it: VideoResponse): MutableList<String> {
        return listOf(it.token.videoToken, it.token.imageToken).toMutableList()
    }
}
