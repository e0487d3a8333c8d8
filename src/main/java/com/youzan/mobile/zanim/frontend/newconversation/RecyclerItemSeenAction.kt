/*
 * Forwards a first and last seen item position to the presenter, whether it is invoked as a
 * function or called by its method name.
 */
package com.youzan.mobile.zanim.frontend.newconversation

internal class RecyclerItemSeenAction(private val presenter: DkfConversationPresenter) : (Int, Int) -> Unit {
    fun onRecyclerviewItemSeen(firstPosition: Int, lastPosition: Int) {
        presenter.onRecyclerviewItemSeen(firstPosition, lastPosition)
    }

    override fun invoke(firstPosition: Int, lastPosition: Int) = onRecyclerviewItemSeen(firstPosition, lastPosition)
}
