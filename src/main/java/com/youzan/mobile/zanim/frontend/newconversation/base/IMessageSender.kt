/*
 * Sends text, a sticker or media by URI and type, with extra parameters that default to an empty
 * map.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.net.Uri
import com.dornevik.kdt.sticker.remote.Sticker

interface IMessageSender {
    fun sendText(text: String)
    fun sendMediaMessage(uri: Uri, mediaType: String, params: Map<String, Any> = mapOf())
    fun sendSticker(sticker: Sticker)
}
