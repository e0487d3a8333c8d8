/*
 * Passes a goods send error, together with this request id, to the presenter's handleSendError.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

internal class SendGoodsErrorConsumer(
    private val presenter: DkfConversationPresenter,
    private val requestId: String) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        presenter.handleSendError(t, requestId)
    }
}
