/*
 * On a goods send failure, broadcasts the original message with delivery state 2 under the same
 * SendMessage action the success consumer uses with state 1. The throwable itself is not used.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.content.Intent
import com.youzan.mobile.zanim.model.Message
import io.reactivex.functions.Consumer

internal class SendGoodsFailureConsumer(
    private val presenter: DkfConversationPresenter,
    private val message: Message) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        presenter.broadcastManager.sendBroadcast(
            Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                .putExtra("message_entity", message)
                .putExtra("delivery_state", 2))

    }
}
