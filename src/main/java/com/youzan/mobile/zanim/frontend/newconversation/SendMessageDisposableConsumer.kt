/*
 * On subscription to a plain message send, puts the message in the presenter's list as pending. If
 * an entity with this request id exists, MessageResetMapper sets its delivery state to 0;
 * otherwise a new entity built from the message is appended with state 0.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class SendMessageDisposableConsumer(
    private val presenter: DkfConversationPresenter,
    private val requestId: String,
    private val message: Message) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        val replaceResult = presenter.dataSource?.replaceFirstMessage(
            SendMessageMatcher(requestId), MessageResetMapper)
        if (replaceResult != true) {
            presenter.dataSource?.apply {
                val entity = MessageEntity(message).apply {
                    deliveryState = 0
                }
                addMessage(entity)
            }
        }

    }

}
