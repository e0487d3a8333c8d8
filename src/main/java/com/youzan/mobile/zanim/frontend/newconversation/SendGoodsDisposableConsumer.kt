/*
 * Runs when a goods send is subscribed and puts the message in the presenter's list as pending.
 * The entity matching this request id is rewritten by GoodsSendMessageMapper, or else a new entity
 * with delivery state 0 is appended.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class SendGoodsDisposableConsumer(
    private val presenter: DkfConversationPresenter,
    private val requestId: String,
    private val message: Message) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        // Reuse an already listed entry for this request, otherwise add a new pending one
        val replaceResult = presenter.dataSource?.replaceFirstMessage(
            SendMessageMatcher(requestId), GoodsSendMessageMapper)
        // A null data source gives null here, so this branch runs but adds nothing.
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
