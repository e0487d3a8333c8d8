/*
 * Serves a conversation's messages to the Paging library from one mutable list that the factory
 * shares with every source it builds, keyed by message id and paging only backward. loadInitial
 * fetches from the server only when the list has no usable first id, and loadBefore prepends older
 * pages. The add and replace methods edit the list and then invalidate, so the next source reloads
 * the same list without a network call. Server results are handled on the Android main thread.
 */
package com.youzan.mobile.zanim.frontend.conversation.repository

import android.annotation.SuppressLint
import android.arch.paging.PageKeyedDataSource

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

@SuppressLint("CheckResult")
class ConversationDataSource(private val messageList: MutableList<MessageEntity>,
                             private val dataSourceParam: ConversationDataSourceParam)
    : BaseConversationDataSource<Long>(),
    IConversationDataSource {

    /**
     * Stays 0 throughout; it serves as the "no key" value for the first request and for an empty
     * list.
     */
    private var initialKey: Long = 0

    /**
     * Needs a non-empty local list whose first id is nonzero and a first page whose last id is
     * above the local last id; otherwise nothing is emitted.
     */
    fun fetchOlderMessage(): Observable<List<Message>> {
        // Probes with key 0 and page size 1, then compares the probe's last id with the local last
        // id. If local ends at 1000 and the probe ends at 1150, the gap is 150, so it requests
        // again with key 0 and a page size capped at 99.
        return dataSourceParam.fetcher.invoke(initialKey, 1).filter {
                messageList.isNotEmpty()
            }.filter {
                // 本地消息集合的第一条消息 = 最小id
                messageList.first().message.messageId != 0L
            }.filter {
                // 接口请求到的集合不为空
                it.isNotEmpty()
            }.map {
                // 最大的id
                it.last().messageId
                // 接口请求的最大id > 本地消息集合的最后一条数据的id

            }.filter { it > (messageList.last().message.messageId) }.flatMap {
                // 计算需要获取的消息条数
                val needLoadSize = (it.toInt() - messageList.last().message.messageId.toInt())
                // 一次最多获取99条
                val limitSize = if (needLoadSize > 99) 99 else needLoadSize
                // 重新请求消息
                dataSourceParam.fetcher.invoke(0L, limitSize)
            }
    }

    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, MessageEntity>) {
        // don't have to to load after
    }

    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, MessageEntity>) {
        // The page key is the list's first message id, or 0 when the list is empty.
        val key = messageList.firstOrNull()?.message?.messageId ?: initialKey
        // A server fetch happens only when that key is 0; otherwise the list kept from before the
        // invalidation is delivered as it is.
        if (key == initialKey) { // load initial when current page no data
            dataSourceParam.fetcher.invoke(key, params.requestedLoadSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // server data
                    val messageEntities = it.map { MessageEntity(it) }
                    // local data
                    messageList.clear()
                    messageList.addAll(messageEntities)
                    // Messages from goodsToSend are appended after the server messages, so they
                    // show at the end of the first page.
                    messageList.addAll(dataSourceParam.goodsToSend.map {
                        MessageEntity(it)
                    })
                    // The previous-page key is the first id, used by loadBefore. The next key is
                    // null, so no forward page is ever requested.
                    callback.onResult(messageList.toList(), if (messageList.isEmpty()) initialKey else messageList[0].message.messageId, null)
                }, dataSourceParam.err)
        } else {
            // A copy is delivered so that later edits to the shared list do not change a page
            // already handed over.
            callback.onResult(ArrayList(messageList), key, null)
        }
    }

    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, MessageEntity>) {
        val key = params.key
        dataSourceParam.fetcher.invoke(key, params.requestedLoadSize)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isNotEmpty()) {
                    // The first id of the fetched page becomes the key for the next older page.
                    val nextKey = it[0].messageId
                    val messageEntities = it.map { MessageEntity(it) }
                    // Inserting at index 0 keeps the shared list in the same order as the pages
                    // shown, so a later loadInitial returns them all.
                    messageList.addAll(0, messageEntities)
                    callback.onResult(messageEntities, nextKey)
                }
            }, dataSourceParam.err)
    }

    override fun fetchMessages() {
        // fetchOlderMessage needs a non-empty list; returning here skips the network probe
        // entirely.
        if (messageList.isEmpty()) return
        fetchOlderMessage().observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                addMessages(it.map {
                    MessageEntity(it)
                })
            }, dataSourceParam.err)
    }

    /**
     * Appends to the shared list and invalidates; the new source's loadInitial then returns the
     * list with these messages, without fetching.
     */
    fun addMessages(messages: List<MessageEntity>) {
        messageList.addAll(messages)
        invalidate()
    }

    /**
     * Replaces only the first match, invalidates once, and returns true. It returns false with no
     * reload when nothing matches.
     */
    override fun replaceFirstMessage(predicate: (MessageEntity) -> Boolean, replacement: (MessageEntity) -> MessageEntity) =
        messageList.indexOfFirst(predicate).takeIf {
            it >= 0
        }?.apply {
            messageList[this] = replacement(messageList[this])
            invalidate()
        }?.let {
            true
        } ?: false

    override fun addMessage(message: MessageEntity) {
        messageList.add(message)
        invalidate()
    }

    override fun replaceMessages(predicate: (MessageEntity) -> Boolean, replacement: (MessageEntity) -> MessageEntity) {
        // Matching indices are collected before any replacement, so the predicate sees only the
        // original entities. No reload happens when nothing matched.
        messageList.indices.filter { predicate(messageList[it]) }.apply {
            this.forEach {
                messageList[it] = replacement(messageList[it])
            }
        }.takeIf { it.isNotEmpty() }?.apply {
            invalidate()
        }
    }

    override fun getMessages(): List<MessageEntity> {
        // Returns the live shared list, so callers see later edits.
        return messageList
    }
}
