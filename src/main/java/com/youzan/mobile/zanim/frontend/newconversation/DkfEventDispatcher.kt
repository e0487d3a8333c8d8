package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.CouponItem
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.util.KeyboardUtil

internal object DkfEventDispatcher {

    /**
     * The object itself, for callers that reach it as DkfEventDispatcher.instance.
     */
    @JvmField
    val instance: DkfEventDispatcher = this
    fun dispatch(host: DkfConversationFragment, event: ConversationEvent) {
        // Events that arrive after the fragment has left its activity are dropped, since its views
        // and presenter may no longer be usable.
        if (host.isDetached || host.isRemoving || !host.isAdded) {
            return
        }

        when (event.eventId) {
            // swap the stored message with the same id for the event's message
            1 -> {
                // The cast throws if event 1 carries anything but a non-null Message.
                val eventParams = event.eventParams as Message
                eventParams.apply {
                    host.presenter.getDataSource()?.replaceMessages({
                        // Every stored entry with this id is replaced, not only the first.
                        it.message.msgId == this.msgId
                    }, {
                        it.copy(message = this)
                    })
                }
            }
            // put the text of the event's message back into the input field
            2 -> {
                val eventParams = event.eventParams as Message?
                eventParams?.apply {
                    // Only text messages are restored, and only while the expiry notice is hidden.
                    if (messageType == "text" && !host.isExpireVisible()) {
                        host.editText.setText(content)
                        // Puts the cursor at the end of the restored text.
                        host.editText.setSelection(content.length)
                        KeyboardUtil.showKeyboard(host.editText)
                    }
                }
            }
            3 -> {
                val eventParams = event.eventParams as CouponItem?
                eventParams?.let {
                    host.presenter.receiverCoupon(it)
                }
            }
        }
    }
}
