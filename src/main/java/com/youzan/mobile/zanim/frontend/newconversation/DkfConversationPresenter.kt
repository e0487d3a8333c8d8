/*
 * Drives one conversation screen: a paged message list, live updates from the IM push stream,
 * outgoing messages and the side calls for membership, evaluation, coupons, consult summaries and
 * customer transfer. History pages come from socketApi through ConversationDataSourceFactory. Each
 * page is filtered by IMSettings flags, gets avatar URLs rewritten, and then runs any queued
 * pendingActions. Property initializers run in declaration order, so the push subscriptions start
 * before the init block builds the data source. Sends are optimistic: an entity keyed by requestId
 * is added or updated in getDataSource() and then patched when the server answers or fails. A
 * one-thread scheduler drains the unread queue once per second, and onCleared stops it along with
 * the push subscriptions.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.FileProvider
import android.support.v4.content.LocalBroadcastManager
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dornevik.kdt.sticker.remote.Sticker
import com.youzan.mobile.remote.ApiServiceFactory
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.DkfLifecycleRegisty
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.MessageException
import com.youzan.mobile.zanim.SingleLiveEvent
import com.youzan.mobile.zanim.devicePair
import com.youzan.mobile.zanim.buildTrackParams
import com.youzan.mobile.zanim.kdtIdPair
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.mobile.zanim.sendAnalyticsEvent
import com.youzan.mobile.zanim.userIdPair
import com.youzan.mobile.zanim.api.IMSocketApi
import com.youzan.mobile.zanim.config.IMBugCollectConfig
import com.youzan.mobile.zanim.ext.subscribeSafely
import com.youzan.mobile.zanim.ext.toBuilder
import com.youzan.mobile.zanim.ext.toast
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.model.EvaluationResult
import com.youzan.mobile.zanim.frontend.conversation.remote.CouponAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.DownloadAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.EvaluationAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.MediaAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.QrCodeAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.VideoAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.CouponItem
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvalutaionWechatResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.TokenResponse
import com.youzan.mobile.zanim.frontend.conversation.repository.ConversationDataSourceFactory
import com.youzan.mobile.zanim.frontend.conversation.repository.ConversationDataSourceParam
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationPresenter
import com.youzan.mobile.zanim.frontend.newconversation.base.UniqueIdProvider
import com.youzan.mobile.zanim.frontend.newconversation.menubar.MenuBarCoupon
import com.youzan.mobile.zanim.frontend.newconversation.menubar.MenuBarItem
import com.youzan.mobile.zanim.frontend.settings.IMSettings
import com.youzan.mobile.zanim.frontend.summary.remote.CategoryResponse
import com.youzan.mobile.zanim.frontend.summary.remote.SummaryService
import com.youzan.mobile.zanim.frontend.summary.remote.SummarySettingResponse
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity
import com.youzan.mobile.zanim.frontend.uploader.MediaUploadArgument
import com.youzan.mobile.zanim.frontend.uploader.MediaUploader
import com.youzan.mobile.zanim.impermission.IMPermissionManager
import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.resolveLabel
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.model.message.MessageVideo
import com.youzan.mobile.zanim.model.notice.MarkReadCursorNotice
import com.youzan.mobile.zanim.model.notice.Notice
import com.youzan.mobile.zanim.model.notice.RevertMessageNotice
import com.youzan.mobile.zanim.model.summary.Category
import com.youzan.mobile.zanim.remote.response.UploadResponse
import com.youzan.mobile.zanim.state.AdminIdStore
import com.youzan.mobile.zanim.util.DownloadUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import com.youzan.mobile.remote.response.CarmenResponse
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.frontend.conversation.remote.QrCode
import com.youzan.mobile.zanim.frontend.conversation.remote.response.UpdateResponse
import com.youzan.mobile.zanim.frontend.transfer.Admin
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import org.jetbrains.anko.runOnUiThread

/**
 * Every socket call is scoped by conversationId and channel, and userType is stamped on each
 * outgoing Message. err receives failures from menu sends, and goodsToSend is handed to the data
 * source parameters together with err.
 */
@SuppressLint("CheckResult")
class DkfConversationPresenter(
        val app: Application,
        val conversationId: String,
        val channel: String,
        val userType: String,
        val err: (Throwable) -> Unit,
        private val goodsToSend: List<Message>
) : BaseConversationPresenter(app) {

    private val factory = Factory.getInstance()

    /**
     * Source of pushObservable, stateChanges and fromSideC(), which the push pipelines and side
     * checks below depend on.
     */
    private val api = factory.getIM()

    val socketApi: IMSocketApi = factory.getSocketApi()

    val gson: Gson = factory.gson

    private val imUserId: String? = ZanIMManager.imConfig.userConfig.userId

    // paging
    private val pageSize = 20

    /**
     * Each of the four flags is the negation of an IMSettings switch read once in init. The
     * history fetcher reads them on every page load, so a change only affects pages loaded
     * afterwards.
     */
    protected var hideSystemMessage = false

    protected var hideRobotMessage = false

    protected var onlyWechatPush = false

    protected var onlyWechatTemplatePush = false

    protected val broadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(app)

    /**
     * Set to true when a history request is subscribed and back to false when it terminates,
     * whether it succeeds or fails.
     */
    protected var isLoading = false

    /**
     * Set to 1 when getMembership reports a verified shop, otherwise 0.
     */
    protected var memberLevel = 0L

    /**
     * Copied from validTimeInterval of the membership config response.
     */
    protected var memberExpireTime = 0L

    val messageEntities = mutableListOf<MessageEntity>()

    /**
     * Lazy because SenderAvatarProvider is declared further down and is not yet initialized while
     * earlier initializers run. It is first evaluated on the first send, after construction, and
     * then cached, so later avatar changes are not picked up.
     */
    private val senderAvatar: String by lazy { SenderAvatarProvider() }

    /**
     * Holds the raw membership config body posted by getMembership, which may be null.
     */
    val membershipConfig = MutableLiveData<ConfigResponse>()

    val statusLiveData = MutableLiveData<Boolean>()

    /**
     * Cleared to false whenever a message is received, and set to true by doOnError when the
     * server reports conversationClosed.
     */
    val sendRestricted = MutableLiveData<Boolean>()

    /**
     * Carries the server's rejection text when a send fails with messageRejected.
     */
    val sendErrorMessage = MutableLiveData<String>()

    val nextReceiverName = MutableLiveData<String>()

    /**
     * A single-shot event exposed read-only through consultBundle, so an observer gets each posted
     * bundle once. It is filled by fetchConsultInfo.
     */
    protected val consultBundleEvent = SingleLiveEvent<Bundle>()

    val consultBundle: LiveData<Bundle>
        get() = consultBundleEvent

    /**
     * Written with setValue inside fetchConsultInfo, which requires that stage to run on the main
     * thread.
     */
    protected val consultIdLiveData = MutableLiveData<Long>()

    val consultId: LiveData<Long>
        get() = consultIdLiveData

    protected val consultNameLiveData = MutableLiveData<String>()

    val consultName: LiveData<String>
        get() = consultNameLiveData

    /**
     * Filled asynchronously by fetchSummarySettings, so receiveMessage may still see a null value
     * right after construction.
     */
    protected val summarySettings = MutableLiveData<SummarySettingResponse.Settings>()

    private var mediaAPI: MediaAPI = CarmenServiceFactory.createService(MediaAPI::class.java)

    val summaryAPI: SummaryService = CarmenServiceFactory.createService(SummaryService::class.java)

    internal val evaluationAPI: EvaluationAPI = CarmenServiceFactory.createService(EvaluationAPI::class.java)

    private var videoAPI: VideoAPI = ApiServiceFactory.createService(VideoAPI::class.java)

    /**
     * Deferred work that runs after the next history page arrives and is then cleared, so each
     * action runs at most once. Actions are added by addPendingAction and sendPendingMessage.
     */
    private val pendingActions = mutableListOf<() -> Unit>()

    /**
     * May be null, in which case errors are not reported anywhere beyond the local handlers.
     */
    private val bugCollectConfig: IMBugCollectConfig? by lazy { Factory.getInstance().bugCollectConfig }

    /**
     * Started in init with zero delay and a one-second period. onCleared shuts it down, which
     * stops further periodic runs.
     */
    private val markReadExecutor: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    /**
     * Filled on the caller's thread by markRangeRead and drained on the executor thread, so a
     * concurrent queue is used.
     */
    private val unreadMessageList = ConcurrentLinkedQueue<MessageEntity>()
    /**
     * Entities whose read receipt the server already acknowledged. markRangeRead consults it so
     * the same message is not queued again.
     */
    private val readMessageList = CopyOnWriteArrayList<MessageEntity>()

    /**
     * Batches everything queued since the last tick into a single readMessages call. Entities move
     * into readMessageList only in the next handler of that call, so a batch that does not
     * complete is recorded nowhere and can be queued again by a later markRangeRead.
     */
    private fun markMessageRead() {
        val toMarkReadMessages = ArrayList<MessageEntity>()
        // Polls until empty, so entities offered while draining join this same batch.
        while (unreadMessageList.isNotEmpty()) {
            toMarkReadMessages.add(unreadMessageList.poll())
        }
        if (toMarkReadMessages.isNotEmpty()) {
            // For example, two queued entities with msgIds 5 and 7 produce one call
            // readMessages(channel, conversationId, [5, 7]).
            socketApi.readMessages(channel, conversationId, toMarkReadMessages.map {
                it.message.msgId
            }).subscribeSafely {
                readMessageList.addAll(toMarkReadMessages)
            }
        }
    }

    /**
     * Posts the next receiver's name. Errors are dropped, so the LiveData simply keeps its
     * previous value.
     */
    fun nextReceiver() {
        socketApi.getNextReceiver(conversationId, channel)
                .subscribe({
                    nextReceiverName.postValue(it.name)
                }, {
                })
    }

    /**
     * Fetches the shop QR code URL for the current admin, downloads the image to external storage,
     * and sends it as an image message. Without an adminId nothing happens.
     */
    fun sendQrCode() {
        if (AdminIdStore.adminId == null) {
            return
        }
        val savePath = Environment.getExternalStorageDirectory().toString() + "/example/IM/download/"
        // The millisecond timestamp gives each download its own file name, so repeated sends do
        // not overwrite each other's file.
        val filePath = savePath + "shop_qrcode_${System.currentTimeMillis()}.png"
        val qrCodeAPI = CarmenServiceFactory.createService(QrCodeAPI::class.java)
        val downloadAPI = CarmenServiceFactory.createService(DownloadAPI::class.java)

        qrCodeAPI
                .fetchQrCode(AdminIdStore.adminId!!)
                .compose(RemoteTransformer(app))
                .map {
                    it.response
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    // The !! on qrCode turns a missing URL into an error, which ends at
                    // reportException below.
                    downloadAPI.downloadFile(it.qrCode!!)
                }
                .map { body ->
                    //保存
                    val dir = File(savePath)
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    // Both streams are closed by use, even when the copy throws partway through.
                    File(filePath).outputStream().use { output ->
                        body.byteStream().use { input -> input.copyTo(output) }
                    }
                    true
                }
                .subscribe({
                    // FileProvider only resolves the URI if this authority matches a provider
                    // declared for the app.
                    val uri = FileProvider.getUriForFile(app, app.applicationInfo.packageName + ".zanim.fileprovider", File(filePath))
                    // The saved file then goes through the normal upload path in sendMediaMessage
                    // with empty meta, just like a picked image.
                    sendMediaMessage(uri, "image", mapOf())
                }, {
                    // Failures are only reported to the bug collector, and the user sees nothing.
                    bugCollectConfig?.reportException(it)
                })
    }

    /**
     * Returns the settings stream without subscribing, so the caller decides when the request
     * runs.
     */
    fun summarySettingObservable(): Observable<SummarySettingResponse.Settings> {
        return summaryAPI.getSettings().compose(RemoteTransformer(app))
                .map { it.settings }
    }

    /**
     * Tells the server the first video send happened, then reloads membership so membershipConfig
     * reflects the change. Errors are ignored.
     */
    fun updateMembership() {
        videoAPI.updateVideoFirstSend().map { it.body() }.subscribeOn(Schedulers.io()).subscribe({
            getMembership()
        }, {
        })
    }

    /**
     * Stores the settings that receiveMessage later reads through summarySettings.value. Failures
     * leave the value unset.
     */
    @SuppressLint("CheckResult")
    fun fetchSummarySettings() {
        summaryAPI.getSettings()
                .compose(RemoteTransformer(getApplication<Application>()))
                .map { it.settings }
                .subscribe({
                    summarySettings.postValue(it)
                }, {
                })
    }

    /**
     * Disposes the four push and state subscriptions and stops the mark-read loop before the base
     * class cleans up. Without this they would keep running against a cleared presenter.
     */
    override fun onCleared() {
        pushDispose.dispose()
        revertDisposable.dispose()
        connectChangeDisposable.dispose()
        readCursorDisposable.dispose()
        markReadExecutor.shutdown()
        super.onCleared()
    }

    /**
     * Posts the config body, then derives memberExpireTime and memberLevel from its response when
     * one is present.
     */
    fun getMembership() {
        videoAPI.getVideoConfig().map { it.body() }.subscribeOn(Schedulers.io()).subscribe({
            membershipConfig.postValue(it)
            it?.response?.apply {
                memberExpireTime = validTimeInterval
                memberLevel = if (isVerifyShop) 1L else 0L
            }
        }, {
        })
    }

    /**
     * Returns an empty list while no data source exists yet.
     */
    fun currentMessages(): List<MessageEntity> = getDataSource()?.getMessages() ?: listOf()

    /**
     * Handles incoming messages for this conversation: push frames with data, marked isPush,
     * parsed as Message, matching conversationId and not of type notice. doOnError logs, and retry
     * resubscribes after any error such as a parse failure, so one bad frame does not end the
     * subscription.
     */
    private val pushDispose: Disposable = api.pushObservable
            .filter {
                it.data != null
            }
            .filter {
                it.isPush
            }
            .map {
                gson.fromJson<Message>(it.data, object : TypeToken<Message>() {}.type)
            }
            .filter {
                it.conversationId == conversationId && it.messageType != "notice"
            }.doOnError {
                Log.e("ZanIM", "Error Occur in ${this.javaClass.simpleName}", it)
            }.retry().subscribe({ message ->
                this.receiveMessage(message)
            }, {

            })

    /**
     * Reloads the list on a fresh thread each time the connection goes from connecting to
     * connected, so messages missed while offline appear.
     */
    private var connectChangeDisposable: Disposable = api.stateChanges
            .observeOn(Schedulers.newThread())
            .filter { it == com.youzan.mobile.zanim.StateChange.CONNECTING_TO_CONNECTED }
            .subscribe({
                getDataSource()?.refresh()
            }, {

            })

    /**
     * Applies read receipts. A notice whose content parses to MarkReadCursorNotice flags the
     * matching entities as read. For example, msgIds [3, 4] set isRead on the entities with msgId
     * 3 and 4, and the others are left untouched.
     */
    private val readCursorDisposable: Disposable = api.pushObservable
            .filter {
                it.data != null
            }
            .filter {
                it.isPush
            }
            .map {
                gson.fromJson<Message>(it.data, object : TypeToken<Message>() {}.type)
            }
            .filter {
                (it.conversationId == conversationId && it.messageType == "notice")
            }
            .map {
                gson.fromJson<Notice>(it.content, object : TypeToken<Notice>() {}.type)
            }
            .filter {
                it is MarkReadCursorNotice
            }.map {
                it as MarkReadCursorNotice
            }.subscribeSafely { notice ->
                val msgIds = notice.msgIds
                getDataSource()?.updateMessages({ entity ->
                    msgIds.contains(entity.message.msgId)
                }, { entity ->
                    entity.message.isRead = true
                })
            }

    /**
     * Replaces a recalled message in place. Unlike the two pipelines above it does not filter on
     * isPush, and it swaps each entity with the same msgId for a copy holding the message embedded
     * in the notice.
     */
    private val revertDisposable: Disposable = api.pushObservable
            .filter {
                it.data != null
            }
            .map {
                gson.fromJson<Message>(it.data, object : TypeToken<Message>() {}.type)
            }
            .filter {
                (it.conversationId == conversationId && it.messageType == "notice")
            }
            .map {
                gson.fromJson<Notice>(it.content, object : TypeToken<Notice>() {}.type)
            }
            .filter {
                it is RevertMessageNotice
            }.map {
                it as RevertMessageNotice
            }.filter {
                it.message != null
            }.map {
                // message is non-null here because of the filter just before.
                gson.fromJson<Message>(it.message!!, object : TypeToken<Message>() {}.type)
            }.subscribeSafely { message ->
                getDataSource()?.replaceMessages({ entity ->
                    entity.message.msgId == message.msgId
                }, { entity ->
                    entity.copy(message = message)
                })
            }

    /**
     * Assigned in init, which comes after all the push subscriptions above.
     */
    private val dataSourceFactory: ConversationDataSourceFactory

    val pagedMessages: LiveData<PagedList<MessageEntity>>

    /**
     * Runs after every property initializer, so the push pipelines are already subscribed when the
     * data source is created.
     */
    init {
        val settings = IMSettings(app)
        hideSystemMessage = !settings.isWechatCustomerOperationEnabled()
        hideRobotMessage = !settings.isWechatAutoReplyEnabled()
        onlyWechatPush = !settings.isWechatFansMessageEnabled()
        onlyWechatTemplatePush = !settings.isWechatTemplateMessageEnabled()

        // Paging calls this fetcher with the last loaded session id and a page size, and it
        // returns one page of history.
        dataSourceFactory = ConversationDataSourceFactory(ConversationDataSourceParam({ lastSessionId: Long, pageSize: Int ->
            socketApi.getHistoryMessages(conversationId, userType, lastSessionId, pageSize, channel).doOnSubscribe {
                isLoading = true
            }.doOnTerminate {
                isLoading = false
            }.doOnNext {
                // Each loaded page marks the whole conversation read on the server, ignoring the
                // result, and broadcasts MarkRead with the conversationId so the list screen can
                // update.
                socketApi.markRead(conversationId, channel).subscribe({ }, { })
                val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.MarkRead")
                intent.putExtra("conversationId", conversationId)
                broadcastManager.sendBroadcast(intent)
            }.map {
                // The enabled flags combine with AND. For example, with hideSystemMessage and
                // hideRobotMessage both on, a non-system robot message gives true and then false,
                // so it is dropped.
                it.filter {
                    var filter = true
                    if (hideSystemMessage) {
                        filter = !it.isSystem
                    }

                    if (hideRobotMessage) {
                        filter = filter && !it.isRobot
                    }

                    if (onlyWechatPush) {
                        filter = filter && "wechat_push" == it.sourceType
                    }

                    if (onlyWechatTemplatePush) {
                        filter = filter && "wechat_template_push" == it.sourceType
                    }

                    filter
                }
            }.doOnNext { data ->
                data.forEach {
                    // The suffix is appended only when it is not already present, so a message
                    // loaded again does not get it twice. The avatar fields are changed in place.
                    if (it.avatar != null && !it.avatar!!.contains("imageView2/2/w/80/h/80")) {
                        it.avatar = "${it.avatar}?imageView2/2/w/80/h/80"
                    }
                    if (it.targetAvatar != null && !it.targetAvatar!!.contains("imageView2/2/w/80/h/80")) {
                        it.targetAvatar = "${it.targetAvatar}?imageView2/2/w/80/h/80"
                    }
                }

                // 在加载更多时，执行所有后置请求
                pendingActions.forEach {
                    it()
                }
                // Clearing after the loop makes each queued action run once, on the first page
                // that loads after it was queued.
                pendingActions.clear()
            }
        }, goodsToSend, err))
        // Registers this presenter as the factory's fetcher.
        dataSourceFactory.setFetcher(this)

        // Uses 20 items for the initial load and for each later page. With placeholders off, the
        // list size equals the number of loaded items.
        pagedMessages = LivePagedListBuilder(dataSourceFactory, PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setInitialLoadSizeHint(pageSize)
                .setEnablePlaceholders(false)
                .build())
                .build()

        // These startup requests run on construction, and their results arrive later through
        // LiveData or fields.
        getMembership()

        fetchSummarySettings()

        IMPermissionManager.fetchPermissionSetting(getApplication<Application>())

        // Starts the one-second mark-read loop, which runs until onCleared.
        markReadExecutor.scheduleAtFixedRate({ markMessageRead() }, 0L, 1L, TimeUnit.SECONDS)
    }

    /**
     * Picks the token request for an upload. Images and voice use getMediaToken, checked by
     * ErrorCheckerTransformer. Video returns [videoToken, imageToken] in that order. Any other
     * type fails straight away.
     */
    private fun mediaUploadTokenFetcher(type: String): Observable<List<String>> = when (type) {
        "image", "voice" -> {
            getMediaToken(type).compose(ErrorCheckerTransformer(getApplication<Application>())).map { it.response }
                    .subscribeOn(Schedulers.io())
        }
        "video" -> {
            videoAPI.getVideoToken().compose(RemoteTransformer(getApplication<Application>())).map { listOf(it.token.videoToken, it.token.imageToken) }
                    .subscribeOn(Schedulers.io())
        }
        else -> Observable.error(Throwable("token fetcher: unknown type"))
    }

    /**
     * Sends a raw JSON payload as a customer message. A null payload is ignored, and the result is
     * discarded.
     */
    private fun sendFansPersistNotice(msgData: String?) {
        if (msgData != null) {
            socketApi.sendCustomerMessage(channel, conversationId, msgData)
                    .subscribe({

                    }, { throwable ->

                    })
        }
    }

    /**
     * The answers go to the server as one JSON array string.
     */
    fun saveEvaluation(requestList: List<EvaluationResult>): Observable<Response<EvaluationSaveResponse>> =
            evaluationAPI.saveAnswers(gson.toJson(requestList))

    fun sendMiniProgramEvaluation(content: String) {
        sendMessage(content, "evaluation_miniprogrampage")
    }

    /**
     * Requests the buyer token when fromSideC() is true, otherwise the seller token.
     */
    fun getMediaToken(resourceType: String): Observable<Response<TokenResponse>> =
            if (Factory.getInstance().getIM().fromSideC()) mediaAPI.getBuyerToken(resourceType) else mediaAPI.getSellerToken(resourceType)

    /**
     * Needs both a non-empty userType and a non-empty userId. A WeChat user gets the channel of
     * the first substring found, checked in the order mmp, spotlight, yzWeapp, weixin. Note that
     * isWechatUser matches prefixes, so for example "abc_mmp" is not a WeChat user and takes the
     * normal invite path.
     */
    fun inviteComment(userType: String?, userId: String?) {
        if (userType != null && userType.isNotEmpty() && userId != null && userId.isNotEmpty()) {
            if (isWechatUser(userType)) {
                // This local channel shadows the presenter's channel and is only passed to
                // sendWeChatInviteComment.
                val channel = when {
                    userType.contains("mmp") -> "mmp"
                    userType.contains("spotlight") -> "spotlight"
                    userType.contains("yzWeapp") -> "yzWeapp"
                    userType.contains("weixin") -> "weixin"
                    else -> ""
                }
                sendWeChatInviteComment(getApplication<Application>(), channel, userId, conversationId)
            } else {
                sendNormalInviteComment(getApplication<Application>(), userId, conversationId)
            }
        }
    }

    /**
     * Each call gets a fresh requestId unless one is passed in. The requestId is what later ties
     * the server reply and any failure back to the on-screen entity.
     */
    fun sendTextMessage(content: String, requestId: String = UniqueIdProvider.generateUniqueId()) {
        sendMessage(content, "text", requestId)
    }

    fun evaluationRecords(recordList: List<Long>): Observable<Response<EvaluationRecordListResponse>> =
            evaluationAPI.getRecordList(gson.toJson(recordList))

    /**
     * Queues messages in the inclusive range [fromIndex, toIndex] for the mark-read loop. Both
     * indices must lie inside the list, and fromIndex must not exceed toIndex or subList throws.
     * Own messages, ones already queued or read, and ones already acknowledged are skipped. For
     * example, with 10 messages, indices 2 to 4 consider items 2, 3 and 4.
     */
    fun markRangeRead(fromIndex: Int, toIndex: Int) {
        Log.i("admin", "fromIndex: $fromIndex, toIndex: $toIndex")
        val size = getDataSource()?.getMessages()?.size ?: 0
        if (fromIndex >= 0 && toIndex >= 0 && fromIndex < size && toIndex < size) {
            getDataSource()?.getMessages()
                    ?.subList(fromIndex, toIndex + 1)
                    ?.filter { !it.message.isSelf }
                    ?.filter { !unreadMessageList.toList().contains(it) }
                    ?.filter { it.message.isRead != true }
                    ?.filter { entity ->
                        readMessageList.find { it.message.msgId == entity.message.msgId } == null
                    }
                    ?.forEach { enqueueUnread(it) }
        }
    }

    fun getEvaluationConfig(userId: String, conversationId: String): Observable<Response<EvaluationConfigResponse>> =
            evaluationAPI.getQuestionConfig(userId, conversationId)

    /**
     * Returns false when any whitelisted id, as a string, is a substring of conversationId. For
     * example, id 12 matches "a123". Otherwise it returns true on side C, and on the other side it
     * uses the label's showUnread.
     */
    fun canInviteComment(userType: String): Boolean {
        val matchedId = DkfLifecycleRegisty.getUnreadWhiteList().map { it.toString() }.find {
            conversationId.contains(it)
        }
        return if (matchedId == null) {
            if (api.fromSideC()) true else resolveLabel(userType).showUnread
        } else {
            false
        }
    }

    /**
     * Does nothing without attachments. Otherwise it reports the claimed coupon's id and
     * attachment source and id as a coupon event for the current kdtId, ignoring the result.
     */
    private fun sendCouponSuccessPersistNotice(coupon: CouponItem) {
        val couponAttach = coupon.attachments ?: return
        val attachJson = JsonObject()
        attachJson.addProperty("coupon_id", coupon.id.toString())
        attachJson.addProperty("source", couponAttach.source)
        attachJson.addProperty("id", couponAttach.id)

        socketApi.sendCouponEvent(channel, conversationId, DkfConversationArguments.kdtId, attachJson).subscribe({ }, { })
    }

    /**
     * Sends optimistically. msgId stays 0 until the server assigns one, and requestId is the key
     * that links the placeholder to the reply or the failure.
     */
    fun sendMessage(content: String, messageType: String, requestId: String = UniqueIdProvider.generateUniqueId()) {
        val message = Message(
                msgId = 0L,
                messageType = messageType,
                content = content,
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
                isSelf = true,
                conversationId = conversationId,
                userType = userType,
                avatar = senderAvatar,
                requestId = requestId,
                isRead = false,
                speakerId = AdminIdStore.adminId
        )
        // The entity is added on subscribe, before the network call, so the message shows at once.
        // Success broadcasts delivery_state 1 and failure broadcasts 2 for the list screen.
        socketApi.sendMessage(message, channel).doOnSubscribe {
            getDataSource()?.addMessage(MessageEntity(message))
        }.doOnNext {
            val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
            intent.putExtra("message_entity", message)
            intent.putExtra("delivery_state", 1)
            broadcastManager.sendBroadcast(intent)
        }.doOnError {
            val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
            intent.putExtra("message_entity", message)
            intent.putExtra("delivery_state", 2)
            broadcastManager.sendBroadcast(intent)
        }.subscribe(SendMessageConsumer(this, messageType, content, message), Consumer {
            doOnError(it, requestId)
        })
    }

    /**
     * Holds the send until the next history page loads, instead of sending at once.
     */
    fun sendPendingMessage(content: String, messageType: String, requestId: String = UniqueIdProvider.generateUniqueId()) {
        pendingActions.add {
            sendMessage(content, messageType, requestId)
        }
    }

    /**
     * Returns true for a type starting with mmp, spotlight or yzWeapp, or containing weixin
     * anywhere. For example, "mmp_x" and "a_weixin" give true, while null, an empty string and
     * "x_mmp" give false.
     */
    fun isWechatUser(miniServer: String?) = when {
        miniServer == null || miniServer.isEmpty() -> {
            false
        }
        miniServer.startsWith("mmp") || miniServer.startsWith("spotlight") || miniServer.startsWith("yzWeapp") || miniServer.contains("weixin") -> {
            true
        }
        else -> {
            false
        }
    }

    private fun enqueueUnread(entity: MessageEntity) {
        unreadMessageList.offer(entity)
    }

    /**
     * Called for each pushed message of this conversation. It clears the send restriction, marks
     * the conversation read on the server, appends the message with the avatar suffix applied, and
     * broadcasts MarkRead.
     */
    fun receiveMessage(message: Message) {
        if (message.messageType == "persistnotice" && "系统结束会话" == message.content) {
            summarySettings.value?.let {
                if (it.consultSummarizeEnabled) {
                    addPendingAction {}
                }
            }

        }

        sendRestricted.postValue(false)
        socketApi.markRead(conversationId, channel).subscribe({

        }, {

        })

        val source = getDataSource()
        // With no data source yet the message is not stored, but the read call and broadcast still
        // happen.
        if (source != null) {
            val entity = MessageEntity(message)
            if (message.avatar != null && !message.avatar!!.contains("imageView2/2/w/80/h/80")) {
                message.avatar = "${message.avatar}?imageView2/2/w/80/h/80"
            }
            if (message.targetAvatar != null && !message.targetAvatar!!.contains("imageView2/2/w/80/h/80")) {
                message.targetAvatar = "${message.targetAvatar}?imageView2/2/w/80/h/80"
            }
            source.addMessage(entity)
        }

        val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.MarkRead")
        intent.putExtra("conversationId", conversationId)
        broadcastManager.sendBroadcast(intent)
    }

    /**
     * Shared failure path for sends. Known MessageException codes also update sendErrorMessage or
     * sendRestricted. Every failure shows a toast, is reported, and sets deliveryState 2 on the
     * entity with this requestId. When no entity has that requestId, nothing in the list changes.
     */
    fun doOnError(throwable: Throwable, requestId: String) {
        if (throwable is MessageException) {
            when (throwable.code) {
                RemoteProtocol.StatusCode.messageRejected -> {
                    sendErrorMessage.postValue(throwable.message)
                }
                RemoteProtocol.StatusCode.conversationClosed -> {
                    sendRestricted.postValue(true)
                }
            }
        }

        toast("发送失败" + ": " + throwable.message)

        throwable.printStackTrace()
        bugCollectConfig?.reportException(throwable)
        getDataSource()?.updateMessage({
            it.message.requestId == requestId
        }, {
            it.deliveryState = 2
        })
    }

    /**
     * Sends the chosen FAQ entry to this conversation and leaves subscribing to the caller.
     */
    fun sendFaq(entity: MessageFAQ.FAQEntity): Observable<Any> = socketApi.sendFaq(entity, conversationId)

    /**
     * The API takes channel before conversationId, unlike this method's own parameter order.
     */
    fun getWechatEvaluation(userId: String, conversationId: String, channel: String): Observable<Response<EvalutaionWechatResponse>> =
            evaluationAPI.getWechatInviteConfig(userId, channel, conversationId)

    /**
     * Serializes the evaluation config response to JSON and sends it as an "evaluation" message.
     * Errors show a toast only when a context was given.
     */
    fun sendNormalInviteComment(context: Context?, userId: String, conversationId: String) {
        getEvaluationConfig(userId, conversationId).compose(RemoteTransformer(context)).subscribe({
            val s = Factory.getInstance().gson.toJson(it.response)
            sendMessage(s, "evaluation")
        }, {
            context?.let { ctx -> Toast.makeText(ctx, it.message, Toast.LENGTH_SHORT).show() }
        })
    }

    /**
     * The mini-program channels mmp, spotlight and yzWeapp get the response as an
     * evaluation_miniprogrampage message, and all others get it as plain text.
     */
    fun sendWeChatInviteComment(context: Context?, channel: String, userId: String, conversationId: String) {
        getWechatEvaluation(userId, conversationId, channel).compose(RemoteTransformer(context)).subscribe(
                {
                    if (channel == "mmp" || channel == "spotlight" || channel == "yzWeapp") {
                        sendMiniProgramEvaluation(it.response)
                    } else {
                        sendMessage(it.response, "text")
                    }
                }, {
            context?.let { ctx -> Toast.makeText(ctx, it.message, Toast.LENGTH_SHORT).show() }
        })
    }

    /**
     * Sends a sticker as an image message pointing at its remote picUrl. Unlike sendMessage, the
     * entity is added only after the server accepts it, already with deliveryState 1, so a failed
     * sticker never appears in the list.
     */
    fun sendSticker(sticker: Sticker, requestId: String = UniqueIdProvider.generateUniqueId()) {
        val message = Message(
                msgId = 0L,
                messageType = "image",
                content = sticker.picUrl,
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
                isSelf = true,
                conversationId = conversationId,
                userType = userType,
                avatar = senderAvatar,
                requestId = requestId,
                isRead = false
        )

        // just plus flatMap leaves the socket call to run at subscription time.
        Observable.just(message).flatMap {
            socketApi.sendMessage(it, channel)
        }.doOnNext {
            val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
            intent.putExtra("message_entity", message)
            intent.putExtra("delivery_state", 1)
            broadcastManager.sendBroadcast(intent)
        }.doOnError {
            val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
            intent.putExtra("message_entity", message)
            intent.putExtra("delivery_state", 2)
            broadcastManager.sendBroadcast(intent)
        }.subscribe({
            getDataSource()?.addMessage(MessageEntity(message, deliveryState = 1))
            sendAnalyticsEvent(app, Analysis.messageSendClickEvent, buildTrackParams("msgtype", "image"))
            sendAnalyticsEvent(getApplication<Application>(), Analysis.messageSendClickEvent, mapOf(kdtIdPair(), userIdPair(), "id" to sticker.id))
        }, {
            it.printStackTrace()
            doOnError(it, requestId)
            bugCollectConfig?.reportException(it)
        })
    }

    /**
     * 加入待执行的后置请求
     */
    fun addPendingAction(action: () -> Unit) {
        pendingActions.add(action)
    }

    /**
     * Loads the admins on io with results on the main thread, wrapping the request in the loading
     * callbacks. TransferCustomerCheck fails unless exactly one admin is found, and the error text
     * is shown as a toast. Otherwise the transfer screen opens with request code 4.
     */
    fun transferCustomer(activity: Activity, type: String?, showLoading: () -> Unit, dismissLoading: () -> Unit) {
        socketApi.getAdmins(channel, conversationId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe {
                    showLoading()
                }.doOnNext {
                    TransferCustomerCheck.accept(it)
                }.doOnTerminate {
                    dismissLoading()
                }.subscribe({
                    val intent = Intent(app, TransferCustomerActivity::class.java)
                    intent.putExtra("channel", channel)
                    intent.putExtra("conversationId", conversationId)
                    intent.putExtra("user_type", type)
                    activity.startActivityForResult(intent, 0x04)
                }, {
                    Toast.makeText(getApplication<Application>(), it.message, Toast.LENGTH_SHORT).show()
                })
    }

    /**
     * Adds the entity holding localUri and meta on subscribe, uploads with progress, then sends
     * the remote URL through afterMediaUploadOk. An upload result without mediaUploadArgs is
     * turned into FileNotFoundException.
     */
    fun sendMediaMessage(uri: Uri, messageType: String, meta: Map<String, Any>, requestId: String = UniqueIdProvider.generateUniqueId()) {
        val message = Message(
                msgId = 0L,
                messageType = messageType,
                content = uri.toString(),
                localUri = uri,
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
                isSelf = true,
                conversationId = conversationId,
                userType = userType,
                avatar = senderAvatar,
                requestId = requestId,
                isRead = false
        )
        // Progress is written onto the first entity with this requestId as a fresh copy.
        val updateProgress: (Int) -> Unit = { progress ->
            getDataSource()?.replaceFirstMessage({ it.message.requestId == requestId }, { it.copy(deliveryProgress = progress) })
        }
        // Progress is a whole percentage, for example 512 of 2048 bytes gives 25. A total of zero
        // or less reports 0 rather than dividing by zero.
        MediaUploader(mediaUploadTokenFetcher(messageType), { wrote, total -> updateProgress(if (total > 0) (wrote * 100 / total).toInt() else 0) }).uploadMedia(getApplication<Application>(), uri, messageType, meta).doOnSubscribe {
            getDataSource()?.addMessage(MessageEntity(message, meta = meta.toMutableMap()))
        }.flatMap {
            if (it.mediaUploadArgs == null) {
                Observable.error(FileNotFoundException("文件找不到"))
            } else {
                Log.d("sendMediaMessage", "flatMap")
                afterMediaUploadOk(it, uri, messageType, it.mediaUploadArgs, message)
            }
        }.doOnNext {
            Log.d("sendMediaMessage", "doOnNext " + Factory.getInstance().gson.toJson(it))
            val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
            intent.putExtra("message_entity", message)
            intent.putExtra("delivery_state", 1)
            broadcastManager.sendBroadcast(intent)
        }.doOnError {
            Log.d("sendMediaMessage", "doOnError")
            val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
            intent.putExtra("message_entity", message)
            intent.putExtra("delivery_state", 2)
            broadcastManager.sendBroadcast(intent)
        }.subscribe({
            // Marks delivery success once the message send after upload completes.
            getDataSource()?.updateMessage({ it.message.requestId == requestId }, { it.deliveryState = 1 })
            sendAnalyticsEvent(app, Analysis.messageSendClickEvent, buildTrackParams("msgtype", messageType))
        }, {
            Log.d("sendMediaMessage", it.message ?: "sendMediaMessage unknown error")
            it.printStackTrace()
            doOnError(it, requestId)
        })
    }

    /**
     * Builds the final message content from the upload result for each media type. Any unknown
     * type yields an error.
     */
    private fun afterMediaUploadOk(data: UploadResponse.Data, uri: Uri, messageType: String, mediaArgs: MediaUploadArgument?, message: Message): Observable<Message> {
        return when (messageType) {
            "voice" -> {
                val remoteUrl = data.attachmentFullUrl
                val metaData = gson.fromJson<Map<String, Any>>(data.meta, object : TypeToken<Map<String, Any>>() {}.type)
                // Gson reads meta numbers as Double, so a 3-second clip becomes the fragment
                // duration=3.0, giving remoteUrl#duration=3.0.
                val params = "duration=${(metaData["audio"] as Map<*, *>)["duration"]}"

                val parse = Uri.parse(remoteUrl)

                val voiceFileUri = parse.toBuilder().fragment(params).build()

                val voiceUrl = voiceFileUri.toString()
                socketApi.sendMessage(message.copy(content = voiceUrl), channel)
            }
            "image" -> {
                val remoteUrl = data.attachmentFullUrl
                val map = gson.fromJson<Map<String, Any>>(data.meta, object : TypeToken<Map<String, Any>>() {}.type)
                // Width and height arrive as Double and are cast, for example 640.0 and 480.0 give
                // the fragment width=640&height=480.
                val width = (map["width"] as Double).toInt()
                val height = (map["height"] as Double).toInt()
                val params = "width=$width&height=$height"

                val parse = Uri.parse(remoteUrl)

                val imageFileUri = parse.toBuilder().fragment(params).build()

                val imageUrl = imageFileUri.toString()
                // localUri is cleared so the sent copy refers only to the remote image.
                socketApi.sendMessage(message.copy(content = imageUrl, localUri = null), channel)
            }
            "video" -> {
                val remoteUrl = data.attachmentFullUrl
                val map = gson.fromJson<Map<String, Any>>(data.meta, object : TypeToken<Map<String, Any>>() {}.type)
                // Both the cover URL and the upload arguments are required, and a missing one ends
                // the send with an error.
                val coverUrl = data.videoCoverUri ?: return Observable.error(Throwable("cover url null"))
                val mediaArgsNonNull = mediaArgs ?: return Observable.error(Throwable("mediaUploadArgs null"))

                val filePath = uri.encodedPath
                // Records the local file path against the remote URL through DownloadUtils.
                DownloadUtils.cacheVideo(filePath, remoteUrl!!)
                val content: String

                val config = membershipConfig.value

                val expireTime = memberExpireTime

                // The duration string goes through DownloadUtils.parseDuration and must then parse
                // as an integer, or this throws.
                val length = Integer.parseInt(DownloadUtils.parseDuration((map["video"] as Map<String, Any>)["duration"] as String))

                val sizeInKB = mediaArgsNonNull.mediaUrlMessage.sourceSize / 1024
                sendAnalyticsEvent(getApplication<Application>(), Analysis.videoMessageSendAlbumEvent, mapOf(kdtIdPair(), userIdPair(), devicePair(), "size" to sizeInKB))
                val sizeInKBDouble = sizeInKB.toDouble()

                val extraData = mapOf("CONTENT_DATA" to MessageVideo(remoteUrl, coverUrl, sizeInKBDouble, length)).toMutableMap()
                // The video description is put into the entity's meta under CONTENT_DATA before
                // the send, so the list can render it right away.
                getDataSource()?.updateMessage({ it.message.requestId == message.requestId }, {
                    it.meta.putAll(extraData)
                })

                content = gson.toJson(MessageVideo(remoteUrl, coverUrl, sizeInKBDouble, length))

                socketApi.sendMessage(message.copy(content = content), channel)
            }
            else -> {
                Observable.error(Throwable("token fetcher: unknown type"))
            }
        }
    }

    /**
     * Loads the consult for this conversation, publishes its id and endMode, then on io fetches
     * the summary and builds a Bundle with the remark, the selected category ids and their path
     * names. The bundle is posted once through consultBundle, and any error in the chain goes to
     * e.
     */
    fun fetchConsultInfo(e: (Throwable) -> Unit) {
        val application = getApplication<Application>()
        summaryAPI.fetchConsultByConversationId(conversationId).compose(RemoteTransformer(application))
                .doOnNext {
                    consultIdLiveData.setValue(it.consult.consultId)
                    consultNameLiveData.setValue(it.consult.endMode)
                }.observeOn(Schedulers.io()).flatMap {
                    summaryAPI.fetchSummaryInfo(it.consult.consultId)
                }.compose(RemoteTransformer(application)).map {
                    it.response
                }.map { response ->
                    val s = response.remark
                    val bundle = Bundle()
                    bundle.putString("remark", s)

                    val paint = TextPaint()
                    val selectedIds: MutableList<Long> = mutableListOf()
                    val selectedNames: MutableList<String> = mutableListOf()
                    // Each group yields its leaf id and a path name, ellipsized per node to 40
                    // pixels and joined root-first. For example, Root, Sub and Leaf give "Root /
                    // Sub / Leaf".
                    response.categoryList?.forEach { categories ->
                        val category = findLeafCategory(categories)
                        selectedIds.add(category.id)
                        var currentNode: Category? = category
                        val tempNameList = mutableListOf<String>()
                        while (currentNode != null) {
                            tempNameList.add(TextUtils.ellipsize(currentNode.title, paint, 40.toFloat(), TextUtils.TruncateAt.END).toString())

                            // The name is built when the walk reaches the node without a parent,
                            // after reversing the list collected from the leaf upward.
                            if (currentNode.parent == null) {
                                tempNameList.reverse()
                                val name = TextUtils.join(" / ", tempNameList)
                                selectedNames.add(name)
                            }
                            currentNode = currentNode.parent
                        }
                    }
                    bundle.putLongArray("selectedIds", selectedIds.toLongArray())
                    bundle.putStringArrayList("selectedNames", ArrayList(selectedNames))

                    bundle
                }.subscribe({
                    consultBundleEvent.postValue(it)
                }, {
                    e(it)
                })
    }

    /**
     * Fails at once on side C, for a null type, or for spotlight and yzWeapp types. Otherwise, if
     * the entrance is disabled the stream completes without emitting. If it is enabled and the
     * question response is non-null, it emits true.
     */
    fun fetchAutoCommentInfoObservable(userTypeSource: String?): Observable<Boolean> = if (api.fromSideC() || userTypeSource == null) {
        Observable.error(Throwable("api.fromSideC() || userType == null"))
    } else if (userTypeSource.contains("spotlight") || userTypeSource.contains("yzWeapp")) {
        Observable.error(Throwable("auserType.contains(\"spotlight\") || userType.contains(\"yzWeapp\")"))
    } else evaluationAPI.getEvaluateEntrance().compose(RemoteTransformer(getApplication<Application>()))
            .filter {
                it.enabled
            }
            .flatMap {
                evaluationAPI.getQuestion().compose(RemoteTransformer(getApplication<Application>()))
            }
            .filter {
                it.response != null
            }
            .filter {
                it.response != null
            }
            .filter {
                it.response != null
            }
            .map {
                true
            }


    /**
     * Ignores items with an empty type. Otherwise it asks the server to handle the menu action for
     * this conversation, and failures go to err.
     */
    fun selfServiceMenu(menuItem: MenuBarItem) {
        if (TextUtils.isEmpty(menuItem.type)) {
            return
        }


        socketApi.sendMenuMessage(channel, menuItem.type!!, conversationId).subscribe({ }, { err(it) })
    }

    /**
     * Does nothing when coupon is null. With no activity ids it sends a fixed notice and stops.
     * Otherwise it queries the activities for kdtId, using 0 when kdtId is not numeric, and
     * forwards the response's toString() as the menu payload.
     */
    fun getCouponList(coupon: MenuBarCoupon?, menuItem: MenuBarItem) {
        val couponObj = coupon ?: return
        val couponIdList = couponObj.getActivityIds()

        if (couponIdList == null || couponIdList.isEmpty()) {
            sendFansPersistNotice("[\"暂无可领取的优惠券，先\",{\"type\":\"VisitShop\"},\"吧\"]")
            return
        }
        CarmenServiceFactory.createService(CouponAPI::class.java)
                .queryActivities(DkfConversationArguments.kdtId.toLongOrNull()
                        ?: 0L, gson.toJson(couponIdList))
                .compose(RemoteTransformer(app))
                .subscribe({
                    Log.d("getCouponList", "getCouponList success")
                    socketApi.sendMenuMessage(channel, menuItem.type!!, conversationId, it.response.toString())
                            .subscribe({}, { err(it) })
                }, {
                    it.printStackTrace()
                    Log.e("getCouponList", it.message ?: "")
                    if (!TextUtils.isEmpty(it.message)) {
                        Toast.makeText(app, it.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Claims a coupon for the current admin and needs an adminId. Success sends the coupon event
     * and a success notice. Any failure sends a notice with either the server message or the
     * default text.
     */
    fun receiverCoupon(coupon: CouponItem) {
        if (AdminIdStore.adminId == null) {
            return
        }
        val defaultErrorTips = "[\"领取失败，先\",{\"type\":\"VisitShop\"},\"吧\"]"
        val errorCodes = listOf(161201037, 161201033, 161201035, 161201036, 161201051)
        sendAnalyticsEvent(app, Analysis.recommendCouponClickEvent)
        CarmenServiceFactory.createService(CouponAPI::class.java)
                .receiveCoupon(coupon.id, AdminIdStore.adminId?.toLong() ?: 0L, DkfConversationArguments.kdtId.toLongOrNull() ?: 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { response ->
                    if ((response.errorResponse?.code ?: 0) != 0) {
                        // A non-zero code in errorCodes uses the server's msg, and any other code
                        // uses defaultErrorTips. When the listed code comes with a null msg, the
                        // exception has no message and the handler below falls back to the default
                        // as well.
                        throw RuntimeException(if ((response.errorResponse?.code ?: 0) in errorCodes) response.errorResponse?.msg else defaultErrorTips)
                    }
                }
                .subscribe({
                    Log.d("receiverCoupon", "receiverCoupon success")
                    sendCouponSuccessPersistNotice(coupon)
                    sendFansPersistNotice("[\"领取成功，立即\",{\"type\":\"VisitShop\"}]")


                }, {
                    it.printStackTrace()
                    val errorTips = it.message
                    Log.e("receiverCoupon", errorTips ?: defaultErrorTips)
                    // Only a RuntimeException with a message shows its own text, so network errors
                    // get the default tips.
                    val showErrorTips = if (it is java.lang.RuntimeException && errorTips != null) {
                        errorTips
                    } else {
                        defaultErrorTips
                    }

                    sendFansPersistNotice(showErrorTips)
                })
    }

    /**
     * Builds a Category for each response and links each node to its parent by pid, where a pid of
     * 0 marks a root. It returns the first category whose children list is empty, and !! fails
     * when no category qualifies.
     */
    fun findLeafCategory(list: List<CategoryResponse>): Category {
        val categoryList = list.map {
            Category(it.name, it.id)
        }

        list.forEach { categoryResponse: CategoryResponse ->
            if (categoryResponse.pid != 0L) {
                val category = categoryList.find {
                    categoryResponse.id == it.id
                }
                category?.let {
                    val parentCategory = categoryList.find {
                        categoryResponse.pid == it.id
                    }
                    parentCategory?.let { parent ->
                        category.parent = parent
                    }
                }

            }
        }


        return categoryList.find {
            it.children.isEmpty()
        }!!
    }


    /**
     * Handles the server's reply to a send. It logs analytics and replaces the placeholder found
     * by requestId with the local message carrying the server's msgId, extra and riskRejected, at
     * deliveryState 1. A risk-rejected reply also sends an extra event with its content and
     * userId.
     */
    internal class SendMessageConsumer(
            private val presenter: DkfConversationPresenter,
            private val msgType: String,
            private val msgText: String,
            private val original: Message) : Consumer<Message> {
        override fun accept(incoming: Message) {
            sendAnalyticsEvent(presenter.app, Analysis.messageSendClickEvent, buildTrackParams("msgtype", msgType))
            presenter.getDataSource()?.replaceFirstMessage(SendMessageMatcher(original.requestId)
            ) { oldMessage ->
                if (incoming.riskRejected == true) {
                    sendAnalyticsEvent(presenter.app, "ZIM_SEND_RISK_REJECTED_MESSAGE", mapOf("content" to incoming.content, "userid" to incoming.userId.toString()))
                }
                oldMessage.copy(message = original.copy(msgId = incoming.msgId, extra = incoming.extra, riskRejected = incoming.riskRejected), deliveryState = 1)
            }
        }

    }

    /**
     * Maps a QR response to its URL, throwing IllegalArgumentException when the URL is empty.
     */
    internal object SendQrCodeMapper : Function<CarmenResponse<QrCode>, String> {
        override fun apply(it: CarmenResponse<QrCode>): String? {
            if (TextUtils.isEmpty(it.response.qrCode)) {
                throw IllegalArgumentException("公众号已解绑")
            } else {
                return it.response.qrCode
            }
        }

    }

    /**
     * Downloads the file at the given URL.
     */
    internal class SendQrCodeDownload(private val api: DownloadAPI) : Function<String, Observable<ResponseBody>> {
        override fun apply(it: String): Observable<ResponseBody> {
            return api.downloadFile(it)
        }

    }

    /**
     * Creates the directory and file, then returns whatever DownloadUtils.saveStream reports for
     * writing the body.
     */
    internal class SendQrCodeSaver(private val dirPath: String,
                                   private val filePath: String) : Function<ResponseBody, Boolean> {
        override fun apply(it: ResponseBody): Boolean {
            File(dirPath).mkdirs()
            File(filePath).createNewFile()
            return DownloadUtils.saveStream(filePath, it.byteStream())
        }

    }

    /**
     * Shows the error message as a short toast.
     */
    internal class SendQrCodeErrorHandler(private val presenter: DkfConversationPresenter) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            // the error may arrive off the main thread, so the toast is posted to it
            presenter.app.runOnUiThread {
                Toast.makeText(presenter.app, e.message, Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Shows the error message as a long toast.
     */
    private class SendWeChatInviteCommentError(private val context: Context) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
        }
    }

    private class SendNormalInviteCommentError(private val context: Context) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Runs the callback when the stream is subscribed.
     */
    internal class TransferCustomerStart(private val callback: () -> Unit) : Consumer<Disposable> {
        override fun accept(t: Disposable) {
            callback()
        }

    }

    /**
     * Runs the callback when the stream terminates.
     */
    internal class TransferCustomerComplete(private val callback: () -> Unit) : Action {
        override fun run() {
            callback()
        }

    }

    /**
     * Passes only a list with exactly one admin. An empty list and a list with several admins each
     * throw with their own message, which transferCustomer shows as a toast.
     */
    internal object TransferCustomerCheck : Consumer<List<Admin>> {
        override fun accept(t: List<Admin>) {
            if (t.isEmpty()) {
                throw Throwable("你当前没有接待该客户，无法转接")
            } else if (t.size != 1) {
                throw Throwable("该客户被多人接待，无法转接")
            }
        }

    }

    /**
     * Returns "" when the avatar URL is empty or null, otherwise the URL with the resize suffix
     * appended without checking for an existing one.
     */
    private val SenderAvatarProvider = {
        if (TextUtils.isEmpty(ZanIMManager.imConfig.userConfig.avatarUrl)) {
            ""
        } else {
            ZanIMManager.imConfig.userConfig.avatarUrl + "?imageView2/2/w/80/h/80"
        }
    }

    /**
     * Unwraps the response body, which may be null.
     */
    private object UpdateMembershipMapper : Function<Response<UpdateResponse>, UpdateResponse?> {
        override fun apply(t: Response<UpdateResponse>): UpdateResponse? {
            return t.body()
        }


    }

    /**
     * Extracts the settings from the response.
     */
    internal object SummarySettingMapper : Function<SummarySettingResponse, SummarySettingResponse.Settings> {
        override fun apply(it: SummarySettingResponse): SummarySettingResponse.Settings {
            return it.settings
        }
    }

    /**
     * Logs the error message under the tag token.
     */
    private object UpdateMembershipError : Consumer<Throwable?> {
        override fun accept(e: Throwable?) {
            Log.e("token", e!!.message)
        }
    }
}
