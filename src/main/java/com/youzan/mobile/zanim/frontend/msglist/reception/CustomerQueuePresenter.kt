/*
 * Backs the customer waiting queue for one channel as a ViewModel. refresh and loadMore page
 * through the repository by offset, turn each returned Conversation into a WaitingCustomer with a
 * formatted wait time, and post the accumulated list through LiveData. The loading flag stops a
 * new request from starting while one is in flight, and hasMore stops paging once a page comes
 * back empty. receptCustomer only finds customers already loaded by an earlier fetch, and on
 * success removes them from both lists.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.annotation.ColorInt
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.Html
import android.text.Spanned
import android.widget.Toast
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.removeFirstWhen
import com.youzan.mobile.zanim.ext.resolveThemeAttr
import com.youzan.mobile.zanim.frontend.msglist.list.MessageItemEntity
import com.youzan.mobile.zanim.frontend.msglist.list.prepareForUI
import com.youzan.mobile.zanim.model.Conversation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

@SuppressLint("CheckResult")
class CustomerQueuePresenter(app: Application, val channel: String) : AndroidViewModel(app) {

    companion object {

        /**
         * A custom factory is needed because the constructor also takes a channel; any other
         * ViewModel class falls back to the default factory.
         */
        fun create(app: Application, channel: String): ViewModelProviders.DefaultFactory {
            return object : ViewModelProviders.DefaultFactory(app) {
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    if (CustomerQueuePresenter::class.java.isAssignableFrom(modelClass)) {
                        return modelClass.getConstructor(Application::class.java, String::class.java).newInstance(
                                app, channel
                        )
                    }
                    return super.create(modelClass)
                }
            }
        }
    }

    /**
     * Rows gathered across all pages; its size is also the offset for the next request.
     */
    private val queueList = CopyOnWriteArrayList<WaitingCustomer>()

    private val liveData = MutableLiveData<List<WaitingCustomer>>()

    /**
     * Raw conversations kept alongside queueList so receptCustomer can pass the full Conversation
     * to its callback.
     */
    private val conversations = CopyOnWriteArrayList<Conversation>()

    @Volatile
    private var loading: Boolean = false

    private val repository = CustomerQueueRepository()

    fun getLiveData(): MutableLiveData<List<WaitingCustomer>> {
        return liveData
    }

    private val pageSize = 50

    /**
     * Set from each response; an empty page ends paging until refresh sets it back to true.
     */
    private var hasMore: Boolean = true

    @Synchronized
    fun getLoading(): Boolean {
        return loading
    }

    fun loadMore(context: Activity?) {
        if (loading) return
        // When no pages remain, the call returns without fetching.
        if (!loading && hasMore) {
            loading = true
        } else if (!loading && !hasMore) {
            loading = false
            return
        }
        fetchQueue(context)
    }

    fun refresh(context: Activity?) {
        if (loading) return
        loading = true
        hasMore = true
        // Clearing first makes the next fetch request offset 0.
        queueList.clear()
        conversations.clear()
        fetchQueue(context)
    }

    private fun formatWaitTime(context: Activity?, time: Long): Spanned {
        // 格式化等待
        val timeoutInSecond = (System.currentTimeMillis() - time) / 1000L
        // Example: 3725 seconds gives day 0, hour 1, minute 2 and second 5, so the label shows
        // hours and minutes; seconds appear only when the wait is under a minute.
        val second = timeoutInSecond % 60
        val minute = timeoutInSecond % 3600 / 60
        val hour = timeoutInSecond % 86400L / 3600
        val day = timeoutInSecond / 86400L
        @ColorInt
        val colorInt = ContextCompat.getColor(context!!,
                context.resolveThemeAttr(R.attr.zanim_primaryColor)
        )
        val dayText = if (day == 0L) "" else "<font color=$colorInt>${day}</font>天"
        val hourText = if (hour == 0L) "" else "<font color=$colorInt>${hour}</font>小时"
        val minuteText = if (minute == 0L) "" else "<font color=$colorInt>${minute}</font>分钟"

        // Units that are zero are left out, so 90061 seconds (1 day, 1 hour, 1 minute) shows all
        // three units, while 7200 shows only hours.
        return Html.fromHtml("<span>已等待${if (day == 0L && hour == 0L && minute == 0L) "<font color=$colorInt>${second}</font>秒" else "$dayText$hourText$minuteText"}</span>")
    }

    fun fetchQueue(context: Activity?) {
        // The offset is the number of rows already loaded, so each call asks for the page after
        // the current rows.
        repository.fetchCustomerQueue(channel, pageSize, queueList.size)
                .observeOn(Schedulers.computation())
                .map { hasMore = it.data.isNotEmpty(); it }
                .map { customerQueue ->
                    conversations.addAll(customerQueue.data)
                    val list = mutableListOf<WaitingCustomer>()
                    customerQueue.data.iterator().forEach {
                        val conversationId = it.conversationId
                        val avatar = it.avatar ?: ""
                        val nickname = it.nickname ?: ""
                        val entity = MessageItemEntity(it)
                        entity.prepareForUI()
                        // The preview text is read from the entity after prepareForUI runs, and is
                        // an empty string when it is null.
                        val latestMessageDescription = entity.content ?: ""
                        val userType = it.userType
                        val waitTimeDescription = formatWaitTime(context, it.updateTime)
                        list.add(
                                WaitingCustomer(
                                        conversationId,
                                        avatar,
                                        nickname,
                                        latestMessageDescription,
                                        userType,
                                        waitTimeDescription
                                )
                        )
                    }
                    list.toList()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    queueList.addAll(it)
                    // A copy is posted, so observers do not hold the list that later pages and
                    // receptions change.
                    liveData.postValue(queueList.toList())
                    loading = false
                }) {
                    it.printStackTrace()
                    // A failure only resets loading, so the rows already loaded and hasMore stay
                    // as they were.
                    loading = false
                }
    }

    fun receptCustomer(conversationId: String, success: (conversation: Conversation) -> Unit) {
        // Returns quietly when the id is not among the loaded conversations, so success is not
        // called.
        val conversation = conversations.firstOrNull { it.conversationId == conversationId } ?: return
        repository.receptCustomer(conversationId, channel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Sends a local broadcast with this action so listeners can reload the message
                    // list once a customer is taken.
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(Intent("com.youzan.mobile.zanim.refreshMessageList"))
                    queueList.removeFirstWhen { it.conversationId == conversationId }
                    conversations.removeFirstWhen { it.conversationId == conversationId }
                    // Removing from both lists keeps the lookup and the next fetch offset
                    // consistent with the rows on screen.
                    liveData.postValue(queueList.toList())
                    success.invoke(conversation)
                }) {
                    Toast.makeText(getApplication(), "接入失败", Toast.LENGTH_LONG).show()
                    it.printStackTrace()
                }
    }
}
