/*
 * Pages conversation summaries for one channel from the repository and turns each one into a
 * MessageItemEntity with a formatted time. It drops expired entries and publishes the growing
 * list, an empty signal or an error through LiveData. loadMore and refresh set the loading flag
 * under a lock and then start fetchMessageList, whose subscriber callbacks clear it again. offset,
 * hasMore and the messages buffer are shared across pages. send builds a card or news payload and
 * sends it to the chosen conversation over the socket API, and the companion factory passes the
 * application and channel to the constructor.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.state.AdminIdStore
import com.youzan.mobile.zanim.model.ConversationList
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.util.DateUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Vector

@SuppressLint("CheckResult")
class SendToCustomerPresenter(app: Application, private val channel: String) : AndroidViewModel(app) {

    /**
     * Server offset for the next page; it starts at 0 and is reset to 0 by refresh.
     */
    private var offset = 0
    /**
     * Set inside the synchronized loadMore/refresh but cleared from the subscriber callbacks on
     * another thread, so it is volatile.
     */
    @Volatile
    private var loading = false
    private val pageSize = 50
    private var repository = MessageListRepository()
    @Volatile
    private var hasMore = true
    /**
     * Accumulates every page of the current list; refresh clears it and the subscriber appends to
     * it, which happen on different threads.
     */
    private val messages = Vector<MessageItemEntity>()

    /**
     * All three are posted from the subscriber, which runs on the computation scheduler, so
     * postValue is used.
     */
    val messageListLiveData = MutableLiveData<List<MessageItemEntity>>()
    val errorLiveData = MutableLiveData<Throwable>()
    val emptyLiveData = MutableLiveData<Boolean>()

    @Synchronized
    fun loadMore() {
        // Once hasMore is false further calls return without fetching; refresh resets hasMore to
        // start a new list.
        if (loading) {
            return
        }
        // After the early return loading is always false here, so only hasMore decides whether to
        // fetch.
        if (!loading && hasMore) {
            loading = true
        } else if (!loading && !hasMore) {
            // No more pages: leave loading clear so refresh can still run
            loading = false
            return
        }
        fetchMessageList(false)
    }

    @Synchronized
    fun refresh() {
        if (loading) {
            return
        }
        // loading is set first so that calls made during the fetch return early. offset and
        // messages are reset before the fetch so the first page starts at offset 0 into an empty
        // buffer.
        loading = true
        hasMore = true
        messages.clear()
        offset = 0
        fetchMessageList(true)
    }

    fun isLoading() = loading


    private fun fetchMessageList(refresh: Boolean) {
        repository.fetchConversationList(pageSize, offset, channel)
                .observeOn(Schedulers.computation())
                .map(fun(listFromServer: ConversationList): List<MessageItemEntity> {
                    // Advances by the server's total field, not by the list size; with offset 0
                    // and total 50 the next request uses offset 50.
                    offset += listFromServer.total

                    // hasMore is judged from the raw page, before the expired entries are filtered
                    // out.
                    if (listFromServer.list.isEmpty()) {
                        hasMore = false
                    } else if (listFromServer.list.isNotEmpty()) {
                        hasMore = true
                    }

                    return listFromServer
                            .list
                            .map {
                                MessageItemEntity(it).apply {
                                    lastMessageTimeString = DateUtil.instance.formatLastUpdate(lastMessageTimeLong)
                                    prepareForUI()
                                }
                            }
                })
                .map {list ->
                    val result = ArrayList<MessageItemEntity>()
                    for(entity in list){
                        if(!entity.isExpired){
                            result.add(entity)
                        }
                    }

                    result.toList()
                }
                .subscribe({ it ->
                    if (it == null || it.isEmpty()) {
                        if (refresh) {
                            emptyLiveData.postValue(true)
                        }
                        loading = false
                        return@subscribe
                    }

                    messages.addAll(it)
                    // Posts a copy so observers never see later appends.
                    messageListLiveData.postValue(messages.toList())
                    loading = false
                }, {
                    // A failed request leaves offset and hasMore as they were, so the next
                    // loadMore asks for the same page.
                    errorLiveData.postValue(it)
                    it.printStackTrace()
                    loading = false
                })
    }


    fun send(
            sendModel: SendToCustomerFragment.SendModel,
            item: MessageItemEntity,
            sendDone: () -> Unit,
            sendFail: (Throwable) -> Unit
    ) {
        // A card for a non-"youzan" user is downgraded to "news"; any type other than card or news
        // returns without sending.
        var s = sendModel.messageType
        // Cards go only to youzan users; everyone else gets a news message
        if (s == "card" && item.userType != "youzan") {
            s = "news"
        }
        // The when yields the JSON content: a single object for card, or a one-element array for
        // news.
        when (s) {
            "card" -> {
                val f = Factory.getInstance()
                f.gson.toJson(mapOf(
                        "cover" to sendModel.cover,
                        "title" to sendModel.title,
                        "desc" to sendModel.desc,
                        "link" to sendModel.url
                ))
            }
            "news" -> {
                val f = Factory.getInstance()
                f.gson.toJson(listOf(mapOf(
                        "digest" to "",
                        "title" to sendModel.title,
                        "data_id" to "",
                        "cover_attachment_url" to sendModel.cover,
                        "data_type" to "",
                        "url" to sendModel.url

                )))
            }
            else -> return
        }.apply f@{
            // The label lets this@f refer to the JSON string produced by the when.
            val userType = item.userType
            val conversationId = item.conversationId
            // The outgoing message uses msgId 0, is marked read and is spoken by the stored admin
            // id.
            val message = Message(
                    msgId = 0L,
                    messageType = s,
                    content = this@f,
                    userType = userType,
                    conversationId = conversationId,
                    createdAt = System.currentTimeMillis(),
                    updatedAt = System.currentTimeMillis(),
                    isRead = true,
                    speakerId = AdminIdStore.adminId
            )
            Factory.getInstance().socketApi.sendMessage(message, channel)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe({ sendDone() }, sendFail)
        }
    }

    companion object {
        /**
         * Builds SendToCustomerPresenter through its (Application, String) constructor with the
         * captured app and channel; other classes go to the default factory.
         */
        fun create(app: Application, channel: String): ViewModelProviders.DefaultFactory {
            return object : ViewModelProviders.DefaultFactory(app) {
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    return if (SendToCustomerPresenter::class.java
                                    .isAssignableFrom(modelClass)) {
                        modelClass
                                .getConstructor(Application::class.java, String::class.java)
                                .newInstance(app, channel)
                    } else super.create(modelClass)
                }
            }
        }
    }


}
