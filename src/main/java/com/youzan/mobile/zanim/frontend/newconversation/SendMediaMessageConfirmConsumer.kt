/*
 * Handles the server's reply to a media send. It logs the reply as JSON, records a send-click
 * analytics event tagged with msgType, then updates the list entry with this request id.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.buildTrackParams
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.sendAnalyticsEvent
import io.reactivex.functions.Consumer

internal class SendMediaMessageConfirmConsumer(
    private val presenter: DkfConversationPresenter,
    private val msgType: String,
    private val requestId: String,
    private val message: Message) : Consumer<Message> {
    override fun accept(t: Message) {
        Log.d("sendMediaMessage", "subscribe ${Factory.getInstance().gson.toJson(t)}")
        sendAnalyticsEvent(presenter.app, Analysis.messageSendClickEvent, buildTrackParams("msgtype", msgType))
        // Only the message and delivery state change: the local message gains the server's
        // serviceStaff and serverMessageId, and the state becomes 1.
        presenter.dataSource?.replaceFirstMessage(SendMessageMatcher(requestId), { oldMessage ->
            Log.d("sendMediaMessage", "subscribe copy")
            oldMessage.copy(
                message = message.copy(
                    serviceStaff = t.serviceStaff, serverMessageId = t.serverMessageId),
                deliveryState = 1)
        })
    }

}
