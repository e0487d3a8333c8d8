/*
 * A ViewModel that keeps the message tab's conversations in items, a synchronized list edited by
 * the paging, push and quit paths and then published as a copy through messageListLiveData.
 * initialize starts the status and settings subscriptions once, then restarts push tracking and
 * reloads the first page. loadMore appends further pages while hasMore holds, and isLoading keeps
 * requests from overlapping. Pushed messages reorder items in place, while unknown conversations
 * and expiry notices fall back to a full refresh. The companion's factory passes channel and
 * ignoreOnlineStatus to ViewModelProviders.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus
import com.youzan.mobile.zanim.frontend.summary.remote.SummaryService
import com.youzan.mobile.zanim.frontend.summary.remote.SummarySettingResponse
import com.youzan.mobile.zanim.model.ConversationList
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.notice.ConversationExpiredNotice
import com.youzan.mobile.zanim.state.OnlineStatusService
import com.youzan.mobile.zanim.util.DateUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Collections

/**
 * The conversation list of the message tab: pages the agent's conversations from the IM socket,
 * keeps them in order of the latest message while pushes arrive, follows the agent's online status,
 * and ends a reception (with the next receiver's name as the answer).
 */
@SuppressLint("CheckResult")
class MessageListPresenter(
        app: Application,
        private val channel: String,
        private val ignoreOnlineStatus: Boolean
) : AndroidViewModel(app) {

    private val repository = MessageListRepository()
    /**
     * Built on first use, so the service is only created once settings, consult or summary calls
     * run.
     */
    private val summaryService: SummaryService by lazy {
        CarmenServiceFactory.createService(SummaryService::class.java)
    }

    /**
     * Each request asks for 20 conversations; a shorter page ends paging.
     */
    private val pageSize = 20
    /**
     * Count of conversations received so far, used as the next request's start; a refresh resets
     * it to 0.
     */
    private var offset = 0
    /**
     * Written on the computation thread inside fetchPage's map and read by loadMore on the
     * caller's thread.
     */
    @Volatile
    private var hasMore = true
    /**
     * Set to true before each request and back to false in both result branches;
     * refreshMessageList and loadMore do nothing while it is true.
     */
    @Volatile
    var isLoading = false
        private set

    /**
     * The shop settings' blacklist flag once they came back; the conversations get it as
     * "in_black_list".
     */
    @Volatile
    var isSettingsLoaded = false
        private set

    /**
     * Searches and compound edits (find then move, clear then add) also lock on this list, and
     * observers get a copy made by toList.
     */
    private val items: MutableList<MessageItemEntity> = Collections.synchronizedList(mutableListOf())
    /** Expired (timed-out) conversations seen in the list since they were last opened. */
    private val timeoutConversations: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    private val messageListLiveData = MutableLiveData<List<MessageItemEntity>>()
    private val onlineStatusLiveData = MutableLiveData<MobileOnlineStatus>()
    private val loadCompletedLiveData = MutableLiveData<Any>()
    val titleLiveData = MutableLiveData<String>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val hintLiveData = MutableLiveData<String>()
    val summarySettings = MutableLiveData<SummarySettingResponse.Settings>()

    private val disposables = CompositeDisposable()
    private var pushDisposable: CompositeDisposable? = null
    /**
     * Lets initialize, which runs on every resume, add the status and settings subscriptions only
     * once in this ViewModel's life.
     */
    private var initialized = false

    fun observeMessageList(): LiveData<List<MessageItemEntity>> = messageListLiveData

    fun observeOnlineStatus(): LiveData<MobileOnlineStatus> = onlineStatusLiveData

    fun observeLoadCompleted(): LiveData<Any> = loadCompletedLiveData

    /**
     * Called on every resume: the one-time subscriptions (status, settings) start on the first
     * call; the push tracking restarts and the list reloads each time.
     */
    fun initialize() {
        if (!initialized) {
            initialized = true
            if (ignoreOnlineStatus) {
                // With ignoreOnlineStatus the status is posted as ONLINE once and the status
                // service is never subscribed.
                onlineStatusLiveData.postValue(MobileOnlineStatus.ONLINE)
            } else {
                // Held in disposables, so it lasts until onCleared, unlike push tracking; stream
                // errors are ignored.
                disposables.add(OnlineStatusService.instance.observeOnlineStatus(channel).subscribe({
                    onlineStatusLiveData.postValue(it.getMobileOnlineStatus())
                }, {
                }))
            }
            fetchSettings()
        }
        startUnreadTracking()
        refreshMessageList()
    }

    private fun fetchSettings() {
        disposables.add(repository.fetchShopSetting()
                .compose(RemoteTransformer(getApplication<Application>()))
                .subscribe({
                    // The property gets isInBlackList from the shop setting; if the request fails,
                    // it stays false.
                    isSettingsLoaded = it.response.isInBlackList()
                }, {
                }))
        disposables.add(summaryService.getSettings()
                .compose(RemoteTransformer(getApplication<Application>()))
                .map { it.settings }
                .subscribe({
                    summarySettings.postValue(it)
                }, {
                }))
    }

    /**
     * New messages move their conversation to the top with one more unread; a message of an
     * unknown conversation reloads the list. Expired-conversation notices flag the conversation.
     */
    private fun startUnreadTracking() {
        // A second initialize without stopUnreadTracking in between keeps the existing
        // subscriptions instead of stacking duplicates.
        if (pushDisposable != null) {
            return
        }
        val subscriptions = CompositeDisposable()
        // Messages are handled on the main thread; notices get no scheduler and only trigger
        // refreshMessageList.
        subscriptions.add(repository.registerMessagePush()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ message ->
                    onMessagePushed(message)
                }, {
                }))
        subscriptions.add(repository.registerNoticePush()
                .subscribe({ notice ->
                    if (notice is ConversationExpiredNotice) {
                        refreshMessageList()
                    }
                }, {
                }))
        // Kept so stopUnreadTracking can dispose both pushes together and let a later initialize
        // subscribe again.
        pushDisposable = subscriptions
    }

    fun stopUnreadTracking() {
        pushDisposable?.dispose()
        // Reset to null so the guard in startUnreadTracking lets the next call subscribe afresh.
        pushDisposable = null
    }

    private fun onMessagePushed(message: Message) {
        // Search, removal and reinsert share one lock, so a page merged on another thread can't
        // interleave with the move. A row at index 3 with 2 unread gets a customer message:
        // removed, unread 3, inserted at index 0. The agent's own message moves the row without
        // changing unread.
        val found = synchronized(items) {
            val index = items.indexOfFirst { it.conversationId == message.conversationId }
            if (index < 0) {
                false
            } else {
                val entity = items.removeAt(index)
                entity.msgType = message.messageType
                entity.content = message.content
                entity.lastMessageTimeLong = message.createdAt
                entity.lastMessageTimeString = DateUtil.instance.formatLastUpdate(message.createdAt)
                entity.isSelf = message.isSelf
                if (!message.isSelf) {
                    entity.unread = entity.unread + 1
                }
                entity.prepareForUI()
                items.add(0, entity)
                true
            }
        }
        // A message for a conversation not in items reloads from offset 0 instead of building a
        // row from the message; if a load is already running, nothing happens.
        if (!found) {
            refreshMessageList()
            return
        }
        messageListLiveData.postValue(items.toList())
    }

    @Synchronized
    fun refreshMessageList() {
        // A refresh that arrives during any load, including a loadMore, is dropped rather than
        // queued.
        if (isLoading) {
            return
        }
        offset = 0
        hasMore = true
        fetchPage(true)
    }

    @Synchronized
    fun loadMore() {
        if (isLoading || !hasMore) {
            return
        }
        fetchPage(false)
    }

    private fun fetchPage(refresh: Boolean) {
        // Set while refreshMessageList or loadMore holds the presenter's lock, so a second call
        // sees it before the request returns.
        isLoading = true
        loadingLiveData.postValue(true)
        disposables.add(repository.fetchConversationList(pageSize, offset, channel)
                .observeOn(Schedulers.computation())
                .map { page: ConversationList ->
                    offset += page.list.size
                    hasMore = page.list.size >= pageSize && offset < page.total
                    page.list.map {
                        MessageItemEntity(it).apply {
                            lastMessageTimeString = DateUtil.instance.formatLastUpdate(lastMessageTimeLong)
                            prepareForUI()
                        }
                    }
                }
                .subscribe({ page ->
                    synchronized(items) {
                        // On refresh the old rows are cleared only when the new first page
                        // arrives, so they stay visible until then and the swap happens under one
                        // lock.
                        if (refresh) {
                            items.clear()
                        }
                        page.forEach { entity ->
                            if (entity.isExpired) {
                                // Expired conversations are recorded from every page, loadMore
                                // ones too; the flag stays until consumeConversationFlag reads it,
                                // even if a later page no longer marks it expired.
                                timeoutConversations.add(entity.conversationId)
                            }
                            // Ids already in items are skipped and the existing row is kept, for
                            // example one that a push moved to the top and a later page returns
                            // again.
                            if (items.none { it.conversationId == entity.conversationId }) {
                                items.add(entity)
                            }
                        }
                    }
                    messageListLiveData.postValue(items.toList())
                    isLoading = false
                    loadingLiveData.postValue(false)
                    // A fresh object is posted each time, so observers hear about every finished
                    // page.
                    loadCompletedLiveData.postValue(Any())
                }, {
                    isLoading = false
                    loadingLiveData.postValue(false)
                    // offset and hasMore stay unchanged, so the next loadMore asks for the same
                    // page again; the hint is the error's message or a fixed fallback text.
                    hintLiveData.postValue(it.message ?: "加载失败")
                }))
    }

    /**
     * Whether the server ended this conversation by timeout; the flag is cleared once read.
     */
    fun consumeConversationFlag(conversationId: String): Boolean = timeoutConversations.remove(conversationId)

    /**
     * Ends the agent's reception of the conversation; on success the row goes away and the name of
     * whoever receives the customer next is posted to titleLiveData.
     */
    fun quitConversation(conversationId: String) {
        // The next receiver's name is looked up first. A failed lookup becomes an empty name and
        // doesn't stop killReception; only a killReception failure reaches the error branch and
        // leaves the row in place.
        val socketApi = Factory.getInstance().socketApi
        disposables.add(socketApi.getNextReceiver(conversationId, channel)
                .map { it.name }
                .onErrorReturn { "" }
                .flatMap { name ->
                    socketApi.killReception(conversationId, channel).map { name }
                }
                .subscribe({ name ->
                    synchronized(items) {
                        items.removeAll { it.conversationId == conversationId }
                    }
                    messageListLiveData.postValue(items.toList())
                    // An empty name, which includes a failed lookup, leaves the title unchanged.
                    if (name.isNotEmpty()) {
                        titleLiveData.postValue(name)
                    }
                }, {
                    hintLiveData.postValue(it.message ?: "退出接待失败")
                }))
    }

    /**
     * Reads the consultation of the conversation and its summary so far; the callback gets the
     * conversation id, the consultation id and a bundle with the summarised category ids under
     * "selectedIds" and the remark under "remark".
     */
    fun showConsult(conversationId: String, callback: (String, Long, Bundle) -> Unit) {
        val application = getApplication<Application>()
        disposables.add(summaryService.fetchConsultByConversationId(conversationId)
                .compose(RemoteTransformer(application))
                .map { it.consult.consultId }
                .flatMap { consultId ->
                    summaryService.fetchSummaryInfo(consultId)
                            .compose(RemoteTransformer(application))
                            .map { summary ->
                                val ids = summary.response.categoryList.orEmpty()
                                        .mapNotNull { path -> path.lastOrNull()?.id }
                                // A null categoryList gives an empty array. For each category path
                                // only the last element's id is kept, and paths that are empty or
                                // end with no id are skipped: paths [[1,5],[2]] give [5, 2].
                                Bundle().apply {
                                    putLongArray("selectedIds", ids.toLongArray())
                                    putString("remark", summary.response.remark)
                                } to consultId
                            }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (bundle, consultId) ->
                    callback(conversationId, consultId, bundle)
                }, {
                    hintLiveData.postValue(it.message ?: "获取小结失败")
                }))
    }

    override fun onCleared() {
        // Push tracking is held outside disposables, so it is disposed separately.
        stopUnreadTracking()
        disposables.dispose()
        super.onCleared()
    }

    companion object {
        /**
         * The factory builds the presenter with its extra constructor arguments when
         * MessageListPresenter is requested; other classes go to the default creation.
         */
        fun create(app: Application, channel: String, ignoreOnlineStatus: Boolean): ViewModelProviders.DefaultFactory {
            return object : ViewModelProviders.DefaultFactory(app) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    if (MessageListPresenter::class.java.isAssignableFrom(modelClass)) {
                        return MessageListPresenter(app, channel, ignoreOnlineStatus) as T
                    }
                    return super.create(modelClass)
                }
            }
        }
    }
}
