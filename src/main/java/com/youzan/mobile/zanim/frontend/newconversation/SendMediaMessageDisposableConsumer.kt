/*
 * On subscription to a media send, shows the message as pending. An entity already listed under
 * this request id gets its delivery state reset to 0; otherwise a new entity carrying a copy of
 * meta is appended with state 0.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class SendMediaMessageDisposableConsumer(
    private val presenter: DkfConversationPresenter,
    private val requestId: String,
    private val message: Message,
    private val meta: Map<String, Any>) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        val replaceResult = presenter.dataSource?.replaceFirstMessage(
            SendMessageMatcher(requestId), MediaMessageResetMapper) ?: false
        // Because of the elvis default, a null data source logs false rather than null.
        Log.d("sendMediaMessage", replaceResult.toString())
        if (replaceResult != true) {
            presenter.dataSource?.apply {
                val entity = MessageEntity(message, meta = meta.toMap()).apply {
                    deliveryState = 0
                }
                addMessage(entity)
            }
        }

    }

}
