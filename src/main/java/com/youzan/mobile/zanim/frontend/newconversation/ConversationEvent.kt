/*
 * Event posted through ConversationEventManager; its channel picks the receiving subject and
 * defaults to DKFEventChannel.
 */
package com.youzan.mobile.zanim.frontend.newconversation

data class ConversationEvent(
        val eventId: Int,
        val eventParams: Any? = null,
        val channel: String = DKFEventChannel
)
