/*
 * Holds the page fetcher, the messages appended after the first load, and the error callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.repository

import com.youzan.mobile.zanim.model.Message

import io.reactivex.Observable

data class ConversationDataSourceParam(
    val fetcher: (key: Long, pageSize: Int) -> Observable<List<Message>>,
    val goodsToSend: List<Message>,
    val err: (t: Throwable) -> Unit)
