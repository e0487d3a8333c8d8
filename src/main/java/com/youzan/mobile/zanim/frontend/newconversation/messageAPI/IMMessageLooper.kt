package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

object IMMessageLooper {
    /**
     * Drains the queue on the calling thread and returns once it is empty.
     */
    fun loop(messageContext: MessageContext) {
        while (true) {
            val item = IMMessageQueue.poll()
            if (item == null) {
                break
            } else {
                DKFIMMessageDispatcher().dispatch(messageContext, item)
            }
        }
    }
}
