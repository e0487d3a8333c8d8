/*
 * Runs a chat screen: it builds a paged message list over PanamaConversationDataSource, handles
 * pushed messages, and sends text, stickers and uploaded media with a local entry shown at once.
 * The history fetcher given to the data source fixes avatars and reverses each page. When the
 * first request ends, it runs the queued pendingActions that start pushes and log in, then clears
 * loading. Each send is keyed by requestId: on subscribe and on error it updates the entry with
 * that requestId or adds one, with states 0 and 2. Success replaces the entry with state 1 and id
 * 0. Guide items open token-carrying links or add a local card message.
 */
package com.youzan.mobile.mercury.ui

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View

import com.dornevik.kdt.sticker.remote.Sticker
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.mercury.MercuryModule
import com.youzan.mobile.mercury.api.PanamaApi
import com.youzan.mobile.mercury.ui.remote.HistoryAPI
import com.youzan.mobile.mercury.ui.remote.PanamaGuideItem
import com.youzan.mobile.mercury.ui.remote.response.PanamaMessage
import com.youzan.mobile.remote.ApiServiceFactory
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.mobile.zanim.ext.appendQueryIfNotExist
import com.youzan.mobile.zanim.ext.toBuilder
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.remote.MediaAPI
import com.youzan.mobile.zanim.frontend.conversation.repository.ConversationDataSourceFactory
import com.youzan.mobile.zanim.frontend.conversation.repository.PageConfig
import com.youzan.mobile.zanim.frontend.conversation.repository.PanamaDataSourceParam
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationPresenter
import com.youzan.mobile.zanim.frontend.newconversation.base.UniqueIdProvider
import com.youzan.mobile.zanim.frontend.uploader.MediaUploader
import com.youzan.mobile.zanim.model.Message

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class PanamaConversationPresenter(
        app: Application,
        err: (Throwable) -> Unit) : BaseConversationPresenter(app) {

    /**
     * Receives push failures and, through the data source parameters, fetch failures, along with
     * sticker and media send failures.
     */
    val onError: (Throwable) -> Unit = err

    private val historyApi: HistoryAPI = ApiServiceFactory.createService(HistoryAPI::class.java)
    /**
     * Only the push subscription is kept here, for onCleared to dispose; the other subscriptions
     * are not tracked.
     */
    private var disposable: Disposable? = null
    private var pagedList: LiveData<PagedList<MessageEntity>>

    /**
     * Work held back until the first history request terminates, so pushes and login start only
     * after the first page has been requested.
     */
    private val pendingActions = mutableListOf<() -> Unit>()
    private val busy = MutableLiveData<Boolean>()
    /**
     * Guide item code that onGuideShortcutClick opens as a link instead of adding a card message.
     */
    private val guideShortcutType: Int = 4

    /**
     * Computed once on first use; an empty user avatar stays empty instead of gaining the
     * thumbnail query.
     */
    private val senderAvatar: String by lazy {
        if (TextUtils.isEmpty(ZanIMManager.imConfig.userInfo.avatar)) "" else ZanIMManager.imConfig.userInfo.avatar + "?imageView2/2/w/80/h/80"
    }

    val workTimeNotice = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()

    private val mediaAPI = CarmenServiceFactory.createService(MediaAPI::class.java)

    private val dataSourceFactory: ConversationDataSourceFactory

    init {
        MercuryModule.connect()
        workTimeNotice.postValue(false)
        loading.postValue(true)

        pendingActions.add {
            disposable = PanamaApi.getMessages().subscribe({ panamaMessage ->
                handleRemoteMessage(panamaMessage)
            }, { error ->
                onError(error)
            })

            // After login, marks the last loaded message read; the mapped Boolean only records
            // whether a message existed, and the subscriber ignores it.
            PanamaApi.login()
                .map {
                    dataSource?.getMessages()?.lastOrNull()?.let { entity ->
                        markRead(entity.message.id)
                        true
                    } ?: false
                }
                .subscribe({ result ->

                }, { error ->
                })
        }

        // This one PageConfig object is captured by the fetcher and advanced each time a history
        // request completes, so it carries the paging position across requests.
        val pageConfig = PageConfig(20, 1)
        val dataSourceParams = PanamaDataSourceParam(
                pageConfig = pageConfig,
                fetcher = { config ->
                    historyApi
                            .getHistoryMessages(config.pageSize, config.pageIndex)
                            .compose(RemoteTransformer(app))
                            .doOnComplete {
                                pageConfig.advance()
                            }
                            .doOnNext {
                            }
                            .map { it.messages.toList() }
                            .doOnNext { messages ->
                                // append the thumbnail suffix to avatars that do not have it yet
                                messages.forEach {
                                    // Only non-null avatars without the suffix are changed: a.png
                                    // becomes a.png?imageView2/2/w/80/h/80, while an avatar
                                    // already ending in it is left alone.
                                    if (it.avatar != null && it.avatar?.endsWith("imageView2/2/w/80/h/80") != true) {
                                        it.avatar = it.avatar + "?imageView2/2/w/80/h/80"
                                    }
                                }
                            }
                            .doOnNext {
                                it.forEach {
                                    if (it.isSelf) {
                                        // Own messages take the current user's avatar, overriding
                                        // the suffix added in the step before.
                                        it.avatar = senderAvatar
                                    }
                                }
                            }
                            .map { it.reversed() }
                            .doOnNext {
                            }
                            .doOnTerminate {
                                // doOnTerminate fires after every history request, on completion
                                // or error. pendingActions is emptied on the first run, so only
                                // that run starts pushes and login; later runs only post loading
                                // false.
                                pendingActions.forEach { it.invoke() }
                                pendingActions.clear()
                                loading.postValue(false)
                            }

                },
                onError = onError)

        // Each data source the factory creates wraps the list it is given with the shared fetch
        // parameters.
        dataSourceFactory =
                ConversationDataSourceFactory(dataSourceCreator = { data ->
                    PanamaConversationDataSource(data, dataSourceParams)
                })

        dataSourceFactory.setFetcher(this)

        // Page size and prefetch distance both follow the history page size of 20, and
        // placeholders are off.
        pagedList =
                LivePagedListBuilder(dataSourceFactory, PagedList.Config.Builder()
                        .setPageSize(pageConfig.pageSize)
                        .setPrefetchDistance(pageConfig.pageSize)
                        .setEnablePlaceholders(false)
                        .build()
                ).build()
    }

    fun getPagedList() = pagedList

    /**
     * Returns an empty list when no data source exists yet.
     */
    fun getMessages(): List<MessageEntity>  = dataSource?.getMessages() ?: listOf()

    /**
     * Logs in only when not authenticated and at least one message is loaded; the result is
     * ignored.
     */
    fun login() {
        if (!MercuryModule.isAuthenticated()) {
            if (dataSource?.getMessages()?.isNotEmpty() == true) {
                PanamaApi.login().subscribe({ result ->

                    }, { error ->
                })
            }
        }
    }

    private fun hasAssistantMessage(): Boolean {
        return dataSource?.getMessages()?.find {
            isAssistantTextMessage(it.message)
        } != null
    }

    /**
     * Disposes only the push subscription before disconnecting; sends and fetches in flight keep
     * their own subscriptions.
     */
    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
        MercuryModule.disconnect()
    }

    private fun markRead(lastMessageId: Long) {
        PanamaApi.markRead(lastMessageId).subscribe({ result ->

            }, { error ->
        })
    }

    // deliveryState: 0 sending, 1 sent, 2 failed
    fun sendTextMessage(text: String, reqId: String = UniqueIdProvider.generateUniqueId()) {

        // The local copy has msgId 0 and the caller's requestId, which is what the later
        // replaceMessages calls match on.
        val message = Message(
                msgId = 0L,
                messageType = "text",
                content = text,
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
                isSelf = true,
                avatar = senderAvatar,
                requestId = reqId)

        // There is no observeOn here, so callbacks run on whatever thread sendText emits on;
        // errors are only printed, not passed to onError.
        PanamaApi.sendText(text, reqId)
                .doOnSubscribe { disposable ->
                    if (dataSource?.replaceMessages({ it.message.requestId == reqId }, {
                        it.copy(deliveryState = 0)
                    }) != true) {
                        val entity = MessageEntity(message).apply { deliveryState = 0 }
                        dataSource?.addMessage(entity)
                    }
                }
                .doOnError { error ->
                    if (dataSource?.replaceMessages({ it.message.requestId == reqId }, {
                        it.copy(deliveryState = 2)
                    }) != true) {
                        val entity = MessageEntity(message).apply { deliveryState = 2 }
                        dataSource?.addMessage(entity)
                    }
                }
                .subscribe({ result ->
                    dataSource?.replaceMessages({ it.message.requestId == reqId }, {
                        // The sent entry keeps the local message, with its id set to 0, instead of
                        // a copy from the server.
                        it.copy(message = message.copy(id = 0), deliveryState = 1)
                    })
                }, { error ->
                    error.printStackTrace()
                })
    }

    /**
     * Matches incoming text that is not self-sent, has id 0 and contains the marker phrase;
     * hasAssistantMessage uses it to check whether such a message is already shown.
     */
    private fun isAssistantTextMessage(item: Message) = !item.isSelf
            && item.type.isPlainText()
            && item.id == 0L
            && item.text.contains("小助手")

    /**
     * A compensateMessage event is not displayed; it only triggers fetchMessages. Other events are
     * marked read by msgId and appended.
     */
    private fun handleRemoteMessage(panamaMsg: PanamaMessage) {
        if (panamaMsg.event == "compensateMessage") {
            dataSource?.fetchMessages()
            return
        }

        /**
         * 防止小助手消息推送2次: 已经有小助手的text消息时, 就不再添加
         */
        if (isAssistantTextMessage(panamaMsg.toMessage()) && hasAssistantMessage()) {
            return
        }

        markRead(panamaMsg.msgId)

        // Only event worktime.notice with msgType 100 raises workTimeNotice; the message is
        // appended either way.
        if (panamaMsg.event == "worktime.notice" && panamaMsg.msgType == 100) {
            workTimeNotice.postValue(true)
        }

        dataSource?.addMessage(MessageEntity(panamaMsg.toMessage()))
    }

    private fun String.isPlainText() = this == "text"

    fun sendSticker(sticker: Sticker) {
        val reqId = UniqueIdProvider.generateUniqueId()
        val message = Message(
                msgId = 0L,
                content = sticker.picUrl,
                messageType = "image",
                createdAt = System.currentTimeMillis(),
                requestId = reqId,
                isSelf = true,
                avatar = senderAvatar,
                updatedAt = System.currentTimeMillis())

        // Unlike text sends, results are observed on the main thread and failures also reach
        // onError.
        PanamaApi.sendImage(sticker.picUrl, reqId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    if (dataSource?.replaceMessages({ it.message.requestId == reqId }, {
                        it.copy(deliveryState = 0)
                    }) != true) {
                        val entity = MessageEntity(message).apply { deliveryState = 0 }
                        dataSource?.addMessage(entity)
                    }
                }
                .doOnError { error ->
                    if (dataSource?.replaceMessages({ it.message.requestId == reqId }, {
                        it.copy(deliveryState = 2)
                    }) != true) {
                        val entity = MessageEntity(message).apply { deliveryState = 2 }
                        dataSource?.addMessage(entity)
                    }
                }
                .subscribe({ result ->
                    dataSource?.replaceMessages({ it.message.requestId == reqId }, {
                        it.copy(message = message.copy(id = 0), deliveryState = 1)
                    })
                }, { error ->
                    error.printStackTrace()
                    onError(error)
                })
    }

    fun sendMediaMessage(uri: Uri, messageType: String, meta: Map<String, Any>, reqId: String = UniqueIdProvider.generateUniqueId()) {
        val message = Message(
                msgId = 0L,
                content = uri.toString(),
                messageType = messageType,
                createdAt = System.currentTimeMillis(),
                requestId = reqId,
                isSelf = true,
                avatar = senderAvatar,
                updatedAt = System.currentTimeMillis())

        // Progress is a whole percentage: wrote 512 of length 2048 gives 25. Length has to be
        // non-zero for the Long division.
        val updateProgress: (Long, Long) -> Unit = { wrote, length ->
            dataSource?.replaceMessages({ it.message.requestId == reqId }, {
                it.copy(deliveryProgress = (wrote * 100 / length).toInt())
            })
        }

        // Built before the upload starts; only the type image has a token source.
        val tokenFetcher = mediaUploadTokenFetcher(messageType)

        MediaUploader(tokenFetcher, updateProgress)
                .upload(getApplication<Application>(), uri, messageType, meta)
                .doOnSubscribe {
                    if (dataSource?.replaceMessages({ it.message.requestId == reqId }, {
                        it.copy(deliveryState = 0)
                    }) != true) {
                        // The in-flight entry keeps meta in its extra map.
                        val entity = MessageEntity(message, extra = meta.toMutableMap()).apply { deliveryState = 0 }
                        dataSource?.addMessage(entity)
                    }
                }
                .doOnError { error ->
                    if (dataSource?.replaceMessages({ it.message.requestId == reqId }, {
                        it.copy(deliveryState = 2)
                    }) != true) {
                        val entity = MessageEntity(message).apply { deliveryState = 2 }
                        dataSource?.addMessage(entity)
                    }
                }
                .flatMap { data ->
                    data.attachmentFullUrl?.let { PanamaApi.sendImage(it, reqId) }
                            ?: Observable.error(Throwable("attachmentFullUrl null"))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    dataSource?.replaceMessages({ it.message.requestId == reqId }, {
                        it.copy(message = message.copy(id = 0), deliveryState = 1)
                    })
                }, { error ->
                    error.printStackTrace()
                    onError(error)
                })
    }

    /**
     * Fetches one upload token on the io scheduler and wraps it in a list; any type other than
     * image yields an immediate error.
     */
    private fun mediaUploadTokenFetcher(type: String): Observable<List<String>> = when (type) {
        "image" ->
            mediaAPI
                    .getUploadToken(type)
                    .compose(ErrorCheckerTransformer(getApplication<Application>()))
                    .map { listOf(it.token!!) }
                    .subscribeOn(Schedulers.io())
        else ->
            Observable.error(Throwable("token fetcher: unknown type"))
    }

    /**
     * Logs the click and adds the account token as accessToken unless the URL already has that
     * parameter. The activity starts only if toBuilder returns a non-null intent.
     */
    fun onGuideCardClick(view: View, item: PanamaGuideItem) {
        sendAnalyticsEvent(getApplication<Application>(), "servicecenter_im_card_click", mapOf("title" to item.title))
        val u = Uri.parse(item.url)
        val uri = u.appendQueryIfNotExist("accessToken", ZanAccount.services().accountStore().token())
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val deepLinkIntent = intent.toBuilder(getApplication<Application>())
        if (deepLinkIntent != null) {
            getApplication<Application>().startActivity(deepLinkIntent)
        }
    }

    fun onGuideShortcutClick(item: PanamaGuideItem) {
        sendAnalyticsEvent(getApplication<Application>(), "servicecenter_im_shortcut_click", mapOf("title" to item.title))
        // Code 4 opens the link as a guide card does; any other code adds a self-sent service card
        // message locally, with no send request.
        if (item.code == guideShortcutType) {
            val u = Uri.parse(item.url)
            val uri = u.appendQueryIfNotExist("accessToken", ZanAccount.services().accountStore().token())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val deepLinkIntent = intent.toBuilder(getApplication<Application>())
            if (deepLinkIntent != null) {
                getApplication<Application>().startActivity(deepLinkIntent)
            }
        } else {
            // The card takes the id after the last message: last id 41 gives 42, and an empty list
            // gives 0.
            val seriesId: Long = (dataSource?.getMessages()?.lastOrNull()?.message?.id ?: -1L) + 1
            dataSource?.let {
                val msg = Factory.getInstance().gson.toJson(item)
                val message2 = Message(
                        msgId = seriesId,
                        messageType = "service_card:self:send",
                        content = msg,
                        createdAt = System.currentTimeMillis(),
                        updatedAt = System.currentTimeMillis(),
                        isSelf = true,
                        isHistoryMessage = true)
                val e = MessageEntity(message2, 1, 100)
                it.addMessage(e)
            }
        }
    }

}
