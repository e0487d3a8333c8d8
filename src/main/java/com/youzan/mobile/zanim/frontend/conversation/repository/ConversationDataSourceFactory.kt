/*
 * Builds paging data sources that all share the message list held here, so a source created after
 * an invalidation starts from the edits made before it. A non-null dataSourceGenerate is used
 * first; otherwise a ConversationDataSource is built, which needs dataSourceParam and throws
 * IllegalArgumentException when it is null. Each new source is passed to the fetcher set at that
 * moment, so callers can track the current one.
 */
package com.youzan.mobile.zanim.frontend.conversation.repository

import android.arch.paging.DataSource

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class ConversationDataSourceFactory(private val dataSourceParam: ConversationDataSourceParam? = null,
                                    private val dataSourceGenerate: ((messages: MutableList<MessageEntity>) ->
            BaseConversationDataSource<*>)? = null) : DataSource.Factory<Any, MessageEntity>() {
    private val messageList = mutableListOf<MessageEntity>()
    private var fetcher: DataSourceFetcher? = null

    interface DataSourceFetcher {
        fun <T : BaseConversationDataSource<*>> onDataSourceCreated(dataSource: T)
    }

    fun setFetcher(fetcher: DataSourceFetcher?) {
        this.fetcher = fetcher
    }

    override fun create(): DataSource<Any, MessageEntity> {
        dataSourceGenerate?.let {
            return@create it(messageList).apply {
                fetcher?.onDataSourceCreated(this)
            } as DataSource<Any, MessageEntity>
        }
        return ConversationDataSource(messageList, dataSourceParam ?:
        throw IllegalArgumentException("dataSourceParam null")).apply {
            fetcher?.onDataSourceCreated(this)
        } as DataSource<Any, MessageEntity>
    }
}
