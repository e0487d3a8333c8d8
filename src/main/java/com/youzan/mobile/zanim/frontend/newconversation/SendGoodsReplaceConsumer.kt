/*
 * When the server returns the sent goods message, updates the list entry with this request id. Its
 * message becomes the locally built one carrying the server's serviceStaff and serverMessageId,
 * and its delivery state becomes 1.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.model.Message
import io.reactivex.functions.Consumer

internal class SendGoodsReplaceConsumer(
    private val presenter: DkfConversationPresenter,
    private val requestId: String,
    private val message: Message) : Consumer<Message> {
    override fun accept(t: Message) {
        presenter.dataSource?.replaceFirstMessage(SendMessageMatcher(requestId), { oldMessage ->
            oldMessage.copy(
                message = message.copy(
                    serviceStaff = t.serviceStaff, serverMessageId = t.serverMessageId),
                deliveryState = 1)
        })

    }

}
