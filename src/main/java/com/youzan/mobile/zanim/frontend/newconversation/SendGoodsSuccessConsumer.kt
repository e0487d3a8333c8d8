/*
 * After a goods message is sent, broadcasts the locally built message with delivery state 1 under
 * the SendMessage action. The emitted server message is ignored, so listeners get the
 * constructor's copy.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.content.Intent
import com.youzan.mobile.zanim.model.Message
import io.reactivex.functions.Consumer

internal class SendGoodsSuccessConsumer(
    private val presenter: DkfConversationPresenter,
    private val message: Message) : Consumer<Message> {
    override fun accept(t: Message?) {
        presenter.broadcastManager.sendBroadcast(
            Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                .putExtra("message_entity", message)
                .putExtra("delivery_state", 1))

    }

}
