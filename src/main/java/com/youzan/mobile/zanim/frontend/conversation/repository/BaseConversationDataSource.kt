package com.youzan.mobile.zanim.frontend.conversation.repository

import android.arch.paging.PageKeyedDataSource

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

/**
 * Paging data source keyed by Key that also exposes the conversation message operations.
 */
abstract class BaseConversationDataSource<Key> : PageKeyedDataSource<Key, MessageEntity>(), IConversationDataSource
