/*
 * Turns bytes written out of total length into a whole percentage on the entity with this request
 * id, e.g. 512 of 2048 gives 25.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log

internal class SendMediaMessageProgressAction(
    private val presenter: DkfConversationPresenter,
    private val requestId: String) : (Long, Long) -> Unit {
    override fun invoke(wrote: Long, length: Long) {
        Log.d("sendMediaMessage", ((100 * wrote) / length).toInt().toString())
        presenter.dataSource?.replaceFirstMessage(
            SendMessageMatcher(requestId),
            { it.copy(deliveryProgress = ((wrote * 100) / length).toInt()) })
    }
}
