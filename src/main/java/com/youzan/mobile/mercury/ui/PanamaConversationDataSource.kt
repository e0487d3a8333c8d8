/*
 * Feeds a paged conversation list from a history fetcher, with messageList as the one ordered copy
 * that every other method edits. loadInitial either fetches the first page or hands over what
 * messageList already holds. loadAfter puts each fetched page at the front of the list, and
 * loadBefore never returns data. fetchMessages uses fetchOlderMessage to measure how many messages
 * lie past the last one with an id, then appends them. The edit methods end with
 * notifyDataChanged, while page loads report through the paging callbacks.
 */
package com.youzan.mobile.mercury.ui

import android.annotation.SuppressLint
import android.arch.paging.PageKeyedDataSource

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.repository.BaseConversationDataSource
import com.youzan.mobile.zanim.frontend.conversation.repository.PageConfig
import com.youzan.mobile.zanim.frontend.conversation.repository.PanamaDataSourceParam
import com.youzan.mobile.zanim.model.Message

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

@SuppressLint("CheckResult")
class PanamaConversationDataSource(override val messageList: MutableList<MessageEntity>,
                                   private val dataSourceParam: PanamaDataSourceParam) : BaseConversationDataSource<PageConfig>() {

    /**
     * Holds the trailing messages without an id that fetchOlderMessage lifts out during a fetch,
     * so they can be put back if that fetch fails.
     */
    private var backupMessages = mutableListOf<MessageEntity>()

    override fun loadInitial(params: PageKeyedDataSource.LoadInitialParams<PageConfig>,
                             callback: PageKeyedDataSource.LoadInitialCallback<PageConfig, MessageEntity>) {
        val pageConfig = dataSourceParam.initialPageConfig
        // At the start config, the first page is fetched and replaces messageList; otherwise the
        // current contents are handed over as a copy, so later edits to messageList do not change
        // the page the paging library holds.
        if (pageConfig.isAtStart) {
            dataSourceParam.pagerFetcher.invoke(pageConfig)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // only happened when init send query has circumstance: pageConfig.isAtStart == true
                        if (it.isEmpty()) {
                            // Here and below, pageConfig is the previous-page key and null the
                            // next-page key, which PageKeyedDataSource reads as there being no
                            // page after this one.
                            callback.onResult(listOf(), pageConfig, null)
                            return@subscribe
                        }
                        val messageEntityList = it.map { MessageEntity(it) }
                        messageList.clear()
                        messageList.addAll(messageEntityList)
                        callback.onResult(messageList.toList(), pageConfig, null)
                    }, dataSourceParam.errorHandler)
        } else {
            val list = ArrayList<MessageEntity>()
            list.addAll(messageList)
            callback.onResult(list, pageConfig, null)
        }
    }

    /**
     * Left empty: the callback is never invoked, so nothing is loaded in this direction.
     */
    override fun loadBefore(params: PageKeyedDataSource.LoadParams<PageConfig>, callback: PageKeyedDataSource.LoadCallback<PageConfig, MessageEntity>) {
    }

    /**
     * Inserts the page at index 0, ahead of the held messages, and reuses params.key as the
     * adjacent key; an empty page returns without calling the callback.
     */
    override fun loadAfter(params: PageKeyedDataSource.LoadParams<PageConfig>, callback: PageKeyedDataSource.LoadCallback<PageConfig, MessageEntity>) {
        dataSourceParam.pagerFetcher.invoke(params.key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isEmpty()) return@subscribe
                    val messageEntities = it.map { MessageEntity(it) }
                    messageList.addAll(0, messageEntities)
                    callback.onResult(messageEntities, params.key)
                }, dataSourceParam.errorHandler)
    }

    /**
     * Returns at once on an empty list, since the gap is measured from a held message id.
     */
    override fun fetchMessages() {
        if (messageList.isEmpty()) return
        fetchOlderMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ messages ->
                    val messageEntities = messages.map { MessageEntity(it) }
                    appendMessages(messageEntities)
                }, dataSourceParam.errorHandler)
    }

    /**
     * Asks for a one-item page to learn the newest remote messageId and goes on only if it exceeds
     * the first local messageId. The gap is newest minus the last non-zero local id: 105 and 100
     * give 5, and a PageConfig built from 5 is fetched. Before that fetch, trailing id-less
     * messages move to backupMessages; success discards them, and failure appends them back.
     */
    fun fetchOlderMessage(): Observable<MutableList<Message>> {
        return dataSourceParam.pagerFetcher.invoke(PageConfig(1, 1))
                .filter { messageList.isNotEmpty() && it.isNotEmpty() }
                .map { it.last().messageId }
                .filter { it > messageList.first().message.messageId }
                .filter {
                    messageList.lastOrNull { entity -> entity.message.messageId != 0L } != null
                }
                .map {
                    it.toInt() - (messageList.lastOrNull { entity -> entity.message.messageId != 0L }?.message?.messageId?.toInt()
                            ?: 0)
                }
                .doOnNext {
                    // set aside the trailing messages without an id until the fetch has succeeded
                    backupMessages.clear()
                    val lastIndex = messageList.indexOfLast { entity -> entity.message.messageId != 0L }
                    if (lastIndex < 0) {
                        backupMessages.addAll(messageList.toList())
                    } else {
                        backupMessages.addAll(messageList.subList(lastIndex + 1, messageList.size).toList())
                    }
                    val needRemoveList = if (lastIndex < 0) listOf() else messageList.take(lastIndex + 1)
                    messageList.clear()
                    messageList.addAll(needRemoveList)
                }
                .flatMap { dataSourceParam.pagerFetcher.invoke(PageConfig(it)) }.doOnNext { backupMessages.clear() }.doOnError {
                    messageList.addAll(backupMessages)
                    backupMessages.clear()
                }
    }

    override fun addMessage(message: MessageEntity) {
        messageList.add(message)
        notifyDataChanged()
    }

    fun appendMessages(messages: List<MessageEntity>) {
        messageList.addAll(messages)
        notifyDataChanged()
    }

    /**
     * Replaces only the first match and reports whether there was one; notifyDataChanged runs only
     * in that case.
     */
    override fun replaceFirstMessage(predicate: (MessageEntity) -> Boolean, replacement: (MessageEntity) -> MessageEntity): Boolean {
        val index = messageList.indexOfFirst(predicate)
        if (index >= 0) {
            val oldMessage = messageList[index]
            messageList[index] = replacement(oldMessage)
            notifyDataChanged()
            return true
        }
        return false
    }

    /**
     * Positions are collected in one pass and written in a second. The range check skips positions
     * that no longer exist, and notifyDataChanged runs once, only if something matched.
     */
    override fun replaceMessages(predicate: (MessageEntity) -> Boolean, replacement: (MessageEntity) -> MessageEntity) {
        val needReplacePositionList = mutableListOf<Int>()
        val needReplaceMessageList = mutableListOf<MessageEntity>()
        messageList.forEachIndexed { index, message ->
            if (predicate(message)) {
                needReplacePositionList.add(index)
                needReplaceMessageList.add(message)
            }
        }
        needReplaceMessageList.forEachIndexed { needReplaceIndex, entity ->
            val replacePosition = needReplacePositionList[needReplaceIndex]
            if (replacePosition in 0..(messageList.size - 1)) {
                messageList[replacePosition] = replacement(entity)
            }
        }
        if (needReplaceMessageList.isNotEmpty()) {
            notifyDataChanged()
        }
    }
}
