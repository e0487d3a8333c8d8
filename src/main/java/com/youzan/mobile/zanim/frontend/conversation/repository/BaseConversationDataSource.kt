package com.youzan.mobile.zanim.frontend.conversation.repository

import android.arch.paging.PageKeyedDataSource

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

/**
 * Paging data source keyed by Key that also exposes the conversation message operations.
 */
abstract class BaseConversationDataSource<Key> : PageKeyedDataSource<Key, MessageEntity>(), IConversationDataSource {

    /** Changes every matching entity in place; the list is reloaded when one matched. */
    fun updateMessages(filter: (MessageEntity) -> Boolean, update: (MessageEntity) -> Unit) =
        replaceMessages(filter) { it.apply(update) }

    /** Changes the first matching entity in place. */
    fun updateMessage(filter: (MessageEntity) -> Boolean, update: (MessageEntity) -> Unit) {
        replaceFirstMessage(filter) { it.apply(update) }
    }

    /** Reloads the pages, as after the connection comes back. */
    fun refresh() = invalidate()
}
