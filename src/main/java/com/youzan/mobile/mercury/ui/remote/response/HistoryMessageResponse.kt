/*
 * Wraps the history payload and turns its PanamaMessage list into Message objects on demand.
 */
package com.youzan.mobile.mercury.ui.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.model.Message

data class HistoryMessageResponse(@SerializedName("response") private val response: List<PanamaMessage>) : BaseResponse() {
    /**
     * Caches the converted list, so repeated getMessages calls reuse it instead of converting
     * again.
     */
    private var messages: MutableList<Message>? = null

    /**
     * 将此response中的message数据都转换为[Message]对象
     */
    fun getMessages(): List<Message> {
        // Conversion keeps the server order with one Message per entry; an empty response yields
        // an empty list.
        messages = messages ?: mutableListOf<Message>().also { res ->
            response.forEach {
                res.add(it.toMessage())
            }
        }
        return messages!!
    }
}
