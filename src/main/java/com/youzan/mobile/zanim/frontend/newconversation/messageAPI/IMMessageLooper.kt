package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

object IMMessageLooper {

    /**
     * The object itself, for callers that reach it as IMMessageLooper.instance.
     */
    @JvmField
    val instance: IMMessageLooper = this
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
