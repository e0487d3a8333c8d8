/*
 * Forwards each Boolean into the presenter's canSendLiveData through postValue, which can be
 * called from any thread.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

private class AutoCommentInfoConsumer(
        private val presenter: DkfConversationPresenter
) : Consumer<Boolean> {
    override fun accept(b: Boolean) {
        presenter.canSendLiveData.postValue(b)
    }
}
