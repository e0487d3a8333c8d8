/*
 * Backs one conversation screen as an AndroidViewModel: it pages history through a
 * MessageDataSource into pagedMessages, appends pushed messages, and sends text and media
 * messages. History pages and pushed messages both mark the conversation read on the server and
 * send a local MarkRead broadcast carrying the conversation id. Outgoing messages are tracked by
 * requestId. When the send is subscribed, the message is added to the bound MessageView with
 * deliveryState 0, then moved to 1 on success or 2 on failure, and a SendMessage broadcast reports
 * the same state. Media sends first get an upload token and the file data (images re-encoded to
 * JPEG), upload the file, then send the resulting URL. The view handle arrives only through
 * bindView, so list updates before that call do nothing.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rxjava.transformer.ResponseTransformer
import com.youzan.mobile.zanim.ImException
import com.youzan.mobile.zanim.SdkFactory
import com.youzan.mobile.zanim.frontend.conversation.datasource.MessageDataSource
import com.youzan.mobile.zanim.frontend.conversation.datasource.MessageView
import com.youzan.mobile.zanim.frontend.conversation.item.MessageItem
import com.youzan.mobile.zanim.frontend.conversation.remote.TokenService
import com.youzan.mobile.zanim.frontend.conversation.remote.UploadService
import com.youzan.mobile.zanim.frontend.conversation.remote.response.TokenResponse
import com.youzan.mobile.zanim.frontend.settings.SettingsStore
import com.youzan.mobile.zanim.internal.errors.ErrorCodes
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.entity.EntityPayload
import com.youzan.mobile.biz.wsc.ui.video.ProgressRequestBody
import com.youzan.mobile.zanim.remote.response.UploadResponse
import com.youzan.mobile.zanim.util.UriUtils
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

/**
 * Presenter of a single conversation.
 *
 * @param conversationId The id of conversation.
 * @param goodsToSend Messages handed to the message data source.
 * @param err Error callback handed to the message data source.
 */
class ConversationPresenter(app: Application,
                            private val conversationId: String,
                            private val channel: String,
                            private val userId: String?,
                            private val goodsToSend: List<Message>,
                            private var tag: String? = null,
                            private var draftText: String? = null,
                            private val err: (error: Throwable) -> Unit)
    : AndroidViewModel(app),
        MessageDataSource.Listener {

    /**
     * Assigned only in bindView; every list change goes through it with ?., so adds and updates
     * are silently skipped while it is null.
     */
    private var dataSourceRef: MessageView? = null

    /**
     * True from subscription to termination of a history page request; each change is mirrored
     * into loadingState.
     */
    private var loading = false

    private val broadcastManager = LocalBroadcastManager.getInstance(app)

    private val items = mutableListOf<MessageItem>()

    private val factory = SdkFactory.get()

    private val api = factory.chatApi

    private val gson = factory.gson

    /**
     * Used as both the page size and the initial load hint, so the first load asks for 20 items
     * just like later pages.
     */
    private val pageSize = 20

    private val noId = -1

    /**
     * Provides the two token endpoints; requestUploadToken picks one by channel.
     */
    private val tokenService = ServiceFactory.createService<TokenService>(TokenService::class.java)

    /**
     * Separate Retrofit instance for the upload host, with both RxJava 1 and RxJava 2 call
     * adapters registered so UploadService methods can return either family's types.
     */
    private val retrofit = Retrofit.Builder()
            .baseUrl("https://up.qbox.me")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    private val uploadService = retrofit.create(UploadService::class.java)

    /**
     * A mutable [LiveData] object that emits whether there are errors.
     */
    val errorVisible = MutableLiveData<Boolean>()

    /**
     * A mutable [LiveData] object that emits whether history messages are being loaded.
     */
    val loadingState = MutableLiveData<Boolean>()

    /**
     * A mutable [LiveData] object that emits current notice context.
     */
    val noticeText = MutableLiveData<String>()

    /**
     * A mutable [LiveData] object that emits error messages of failed sends.
     */
    val errorMessage = MutableLiveData<String>()

    /**
     * Subscribes as soon as the presenter is built. Each push payload is parsed into a Message and
     * kept only if it belongs to this conversation and is not of type notice. retry() resubscribes
     * after every upstream error once doOnError has logged it. Messages pushed before bindView
     * reach receiveMessage but are not added to any list.
     */
    private val subscription = api.pushObservable()
            .map { gson.fromJson<Message>(it.data, object : TypeToken<Message>() {}.type) }
            .filter {
                it.conversationId == conversationId && it.type != "notice"
            }
            .doOnError { Log.e("ZanIM", "Error Occur in ${this.javaClass.simpleName}", it) }
            .retry()
            .subscribe({ receiveMessage(it) }, PushErrorConsumer)

    /**
     * A [LiveData] object that emits a [PagedList] of [MessageItem].
     */
    val pagedMessages: LiveData<PagedList<MessageItem>>

    /**
     * Inverse of the recalled-messages display setting; when true, recalled messages are dropped
     * from each history page.
     */
    private val filterRecalled: Boolean

    /**
     * Inverse of the deleted-messages display setting; when true, deleted messages are dropped
     * from each history page.
     */
    private val filterDeleted: Boolean

    /**
     * Pages history through the loader lambda built in init and reports its MessageView back
     * through bindView.
     */
    private val source: MessageDataSource

    init {
        val settings = SettingsStore(app)
        val showRecalled = settings.showRecalled()
        val showDeleted = settings.showDeleted()

        filterRecalled = !showRecalled
        filterDeleted = !showDeleted

        // The data source calls this loader with an offset and limit for each page. Every page
        // received also marks the conversation read and broadcasts MarkRead. In the filter, with
        // filterRecalled true and filterDeleted false, a recalled message is removed and a deleted
        // but not recalled one is kept.
        source = MessageDataSource({ offset, limit ->
            api.historyMessage(conversationId, offset, limit, channel)
                    .doOnSubscribe {
                        // postValue, unlike setValue, may be called from any thread, so this is
                        // fine wherever the request is subscribed.
                        loading = true
                        loadingState.postValue(loading)
                    }
                    .doOnTerminate {
                        loading = false
                        loadingState.postValue(loading)
                    }
                    .doOnNext {
                        // The markRead result and any error are both discarded, so a failed
                        // mark-read never affects the page.
                        api.markRead(conversationId, channel)
                                .subscribe(ResultIgnorer, ErrorIgnorer)
                        val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.MarkRead")
                        intent.putExtra("conversationId", conversationId)
                        broadcastManager.sendBroadcast(intent)
                    }
                    .map { messages ->
                        messages.filter { message ->
                            !(filterRecalled && message.isRecalled || filterDeleted && message.isDeleted)
                        }
                    }
        }, goodsToSend, err)
        // Registered before the paged list is built, so the data source can hand its view back
        // through bindView.
        source.setListener(this)

        // Placeholders are off, so the paged list holds only messages that have actually loaded.
        val pagedListConfig = PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setInitialLoadSizeHint(pageSize)
                .setEnablePlaceholders(false)
                .build()

        pagedMessages = LivePagedListBuilder(source, pagedListConfig).build()
    }

    /**
     * Handles one pushed message: hides the error indicator, marks the conversation read (result
     * and error ignored), appends the message and tells the message list it was read.
     */
    private fun receiveMessage(message: Message) {
        errorVisible.postValue(false)
        api.markRead(conversationId, channel)
                .subscribe(MapResultConsumer, MarkReadErrorConsumer)
        dataSourceRef?.addMessage(MessageItem(message))
        val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.MarkRead")
        intent.putExtra("conversationId", conversationId)
        broadcastManager.sendBroadcast(intent)
    }

    /**
     * Send a message.
     *
     * @param content Message content text.
     * @param messageType The type of the message.
     * @param requestId Request id, generated when not given.
     */
    fun sendMessage(content: String, messageType: String,
                    requestId: String = api.generateRequestId()) {

        // A new local message has msgId 0 and both timestamps set to now. On success only
        // deliveryState changes; the id is not written back here.
        val message = Message(msgId = 0L, messageType = messageType, content = content,
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(), isSelf = true, conversationId = conversationId,
                requestId = requestId, userId = userId)
        api.send(message, channel)
                .doOnSubscribe {
                    // For a resend with a requestId already in the list, that item is reset to
                    // state 0 instead of being duplicated. A new pending item is appended only
                    // when nothing matched or no view is bound.
                    val updated = dataSourceRef?.updateMessage({ it.message.requestId == requestId }, ResetStateUpdater)
                    if (updated != true) {
                        val messageItem = MessageItem(message)
                        messageItem.deliveryState = 0
                        dataSourceRef?.addMessage(messageItem)
                    }
                }
                .doOnNext {
                    // Tells the message list the send succeeded (delivery_state 1), sending the
                    // locally built message rather than the server's result.
                    val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                    intent.putExtra("message_entity", message)
                    intent.putExtra("delivery_state", 1)
                    broadcastManager.sendBroadcast(intent)
                }
                .doOnError {
                    val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                    intent.putExtra("message_entity", message)
                    intent.putExtra("delivery_state", 2)
                    broadcastManager.sendBroadcast(intent)
                }
                .subscribe({
                    dataSourceRef?.updateMessage({ it.message.requestId == requestId }, SuccessStateUpdater)
                }, {
                    // An ImException with messageErrorCode posts its text to errorMessage; one
                    // with visibleErrorCode posts true to errorVisible, in both cases only if the
                    // message is not the empty string. Any other error only marks the item failed
                    // below.
                    when (it) {
                        is ImException -> {
                            val code = it.code
                            if(code == ErrorCodes.messageErrorCode){
                                if("" != it.message){
                                    errorMessage.postValue(it.message)
                                }
                            }else if(code == ErrorCodes.visibleErrorCode){
                                if("" != it.message){
                                    errorVisible.postValue(true)
                                }
                            }
                        }
                    }
                    // Marks the item failed (state 2), whatever the error type.
                    dataSourceRef?.updateMessage(RequestIdFilter(requestId), FailedStateUpdater)
                })
    }

    /**
     * Same as sendMessage with type text; a new requestId is generated unless one is given for a
     * resend.
     */
    fun sendTextMessage(content: String, requestId: String = api.generateRequestId()) {
        sendMessage(content, "text", requestId)
    }

    /**
     * Reads the file size and display name from the content resolver, then runs token fetch and
     * file preparation in parallel. It uploads the file, sends a message pointing at the uploaded
     * URL, and updates the list item through pending, progress and final states.
     */
    fun sendMediaMessage(uri: Uri, messageType: String,
                         meta: Map<String, Any> = emptyMap(),
                         requestId: String = api.generateRequestId()) {
        val app = getApplication<Application>()
        val context = app.contentResolver
        var length = 0L
        var fileName = ""
        val fileType = context.getType(uri)
        // If the query returns null, length stays 0 and fileName stays empty; the cursor is closed
        // by use.
        context.query(uri, null, null, null, null)?.use {
            it.moveToFirst()
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            length = it.getLong(sizeIndex)
            fileName = it.getString(nameIndex)
        }
        // The pending item holds the local URI as its content; only the copy sent after upload
        // carries the remote URL.
        val uriString = uri.toString()
        val message = Message(msgId = 0L, messageType = messageType, content = uriString,
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(), isSelf = true, conversationId = conversationId,
                requestId = requestId, userId = userId)
        // Called during upload; UploadProgressUpdater turns it into a percentage on the item with
        // this requestId.
        val updateProgress: (Long, Long) -> Unit = { current: Long, total: Long ->
            dataSourceRef?.updateMessage(
                    { it.message.requestId == requestId },
                    UploadProgressUpdater(current, total))
        }
        // Opened here and closed by StreamCloser when the pipeline terminates.
        val stream = context.openInputStream(uri)
        // Image re-encoding runs on the computation scheduler, in parallel with the token request
        // on io.
        val compressStream = Observable.just<InputStream>(stream)
                .map(ImageCompressor(messageType, length))
                .subscribeOn(Schedulers.computation())
        // Subscribing to the token request is what adds or resets the pending item, as in
        // sendMessage.
        val tokenObservable = requestUploadToken(channel, messageType)
                .doOnSubscribe {
                    val updated = dataSourceRef?.updateMessage({ it.message.requestId == requestId }, PendingStateReset)
                    if (updated != true) {
                        val messageItem = MessageItem(message, meta = meta.toMutableMap())
                        messageItem.deliveryState = 0
                        dataSourceRef?.addMessage(messageItem)
                    }
                }
        // Runs in doOnTerminate, so the opened stream is closed after either completion or error.
        val closeStream = StreamCloser(stream)
        // zip waits for both the token and the prepared data, and TokenDataCombiner merges them
        // into one map with the keys token, data and size.
        Observable.zip<String?, Map<String, Any>, Map<String, Any?>>(tokenObservable
                .compose(ResponseTransformer<TokenResponse>(app))
                .map(TokenExtractor)
                .subscribeOn(Schedulers.io()),
                compressStream,
                TokenDataCombiner)
                .observeOn(Schedulers.io())
                .flatMap { combinedData: Map<String, Any?> ->
                    val token = combinedData["token"] as String
                    // For images this is the re-encoded JPEG stream, not the original file.
                    val data = combinedData["data"] as InputStream
                    // For images this is the JPEG byte count; for other types it is the size read
                    // from the cursor.
                    val size = combinedData["size"] as Long
                    // MediaType.parse returns null for a type it cannot read, and !! then throws,
                    // which makes the send go to the failure path.
                    val mediaType = MediaType.parse(fileType)!!
                    // Given the updateProgress callback, so progress is reported against the size
                    // from the prepared data.
                    val filePartBody = ProgressRequestBody(mediaType, size, updateProgress, data)
                    // Token and file go as multipart form fields named token and file; the file
                    // field uses the display name read earlier.
                    val tokenPart = MultipartBody.Part.createFormData("token", token)
                    val dataPart = MultipartBody.Part.createFormData("file", fileName, filePartBody)
                    uploadService.upload(tokenPart, dataPart)
                            .compose(ResponseTransformer<UploadResponse>(app))
                }
                .map(UploadDataExtractor)
                .flatMap { uploadResponse ->
                    val url = uploadResponse.url
                    // Gson reads JSON numbers into a Map<String, Any> as Double, so the image
                    // sizes are cast to Double and then truncated, for example 1080.0 and 1920.0
                    // give width=1080&height=1920.
                    val map: Map<String, Any> = gson.fromJson(uploadResponse.metadata, object : TypeToken<Map<String, Any>>() {}.type)
                    // Images get width and height and voice gets the duration from the nested
                    // audio object; any other type gets an empty fragment.
                    val fragment = when (messageType) {
                        "image" -> {
                            val width = (map["width"] as Double).toInt()
                            val height = (map["height"] as Double).toInt()
                            "width=$width&height=$height"
                        }
                        "voice" -> "duration=${(map["audio"] as Map<*, *>)["duration"]}"
                        else -> ""
                    }
                    val uri = Uri.parse(url)
                    // The fragment is attached to the uploaded URL, so the sent content ends in,
                    // for example, #width=1080&height=1920.
                    val content = UriUtils.toBuilder(uri)
                            .fragment(fragment)
                            .build()
                            .toString()
                    // Only content changes; requestId and the rest match the pending item, which
                    // lets the updates below find it.
                    api.send(message.copy(content = content), channel)
                }
                .doOnNext {
                    // Reports success with the original message, whose content is still the local
                    // URI. Unlike sendMessage, the success handler below also copies the server id
                    // from the sent result into the item.
                    val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                    intent.putExtra("message_entity", message)
                    intent.putExtra("delivery_state", 1)
                    broadcastManager.sendBroadcast(intent)
                }
                .doOnError {
                    val intent = Intent("com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage")
                    intent.putExtra("message_entity", message)
                    intent.putExtra("delivery_state", 2)
                    broadcastManager.sendBroadcast(intent)
                }
                .doOnTerminate { closeStream() }
                .subscribe({ sent ->
                    dataSourceRef?.updateMessage({ it.message.requestId == requestId }) { oldMessage ->
                        oldMessage.copy(message = message.copy(id = sent.id), deliveryState = 1)
                    }
                }, {
                    // Same error mapping as sendMessage: messageErrorCode text goes to
                    // errorMessage, visibleErrorCode shows the error indicator.
                    when (it) {
                        is ImException -> {
                            val code = it.code
                            if(code == ErrorCodes.messageErrorCode){
                                if("" != it.message){
                                    errorMessage.postValue(it.message)
                                }
                            }else if(code == ErrorCodes.visibleErrorCode){
                                if("" != it.message){
                                    errorVisible.postValue(true)
                                }
                            }
                        }
                    }
                    // Marks the item failed (state 2) for any error, including token, compression
                    // and upload failures.
                    dataSourceRef?.updateMessage({ message1 -> message1.message.requestId == requestId }, FailedStateUpdater)
                })
    }

    /**
     * Channel wsc uses the wscToken endpoint; every other channel uses token.
     */
    private fun requestUploadToken(channel: String, type: String): Observable<retrofit2.Response<TokenResponse>>
            = if (channel == "wsc") tokenService.wscToken(type) else tokenService.token(type)

    /**
     * Posts the notice text for this conversation; errors are ignored, so noticeText keeps its
     * last value.
     */
    fun fetchNotice() {
        api.getNotice(conversationId, channel)
                .subscribe({
                    noticeText.postValue(it.text)
                }, NoticeErrorConsumer)
    }

    /**
     * Returns the API observable without subscribing to it or touching the message list.
     */
    fun sendEntity(entity: EntityPayload.Entity): Observable<Any> {
        return api.sendEntity(entity, conversationId)
    }

    /**
     * Disposes the push subscription created at construction, so no more pushes reach
     * receiveMessage.
     */
    override fun onCleared() {
        subscription.dispose()
        super.onCleared()
    }

    /**
     * The data source's listener callback; from now on the presenter's adds and updates reach the
     * visible list.
     */
    override fun bindView(dataSource: MessageView) {
        dataSourceRef = dataSource
    }

    /**
     * Terminal error handler of the push stream; it discards the error through a no-op extension.
     */
    object PushErrorConsumer : Consumer<Throwable> {
        fun Throwable.ignoreError() {}

        override fun accept(t: Throwable) = t.ignoreError()
    }

    /**
     * Drops the markRead result for history pages.
     */
    object ResultIgnorer : Consumer<Map<String, Any>> {

        fun Map<String, Any>.ignoreResult() {}

        override fun accept(t: Map<String, Any>) = t.ignoreResult()
    }

    /**
     * Drops markRead errors for history pages.
     */
    object ErrorIgnorer : Consumer<Throwable> {
        fun Throwable.ignoreError() {}

        override fun accept(t: Throwable) = t.ignoreError()
    }

    /**
     * Matches items by requestId, the same test as the inline lambdas used elsewhere.
     */
    class RequestIdFilter(private val requestId: String) : (MessageItem) -> Boolean {

        override fun invoke(it: MessageItem): Boolean
                = it.message.requestId == requestId
    }

    /**
     * Sets deliveryState 2, the failed state also reported in the SendMessage broadcast.
     */
    object FailedStateUpdater : (MessageItem) -> MessageItem {

        override fun invoke(oldMessage: MessageItem): MessageItem
                = oldMessage.copy(deliveryState = 2)
    }

    /**
     * Discards fetchNotice errors.
     */
    object NoticeErrorConsumer : Consumer<Throwable> {
        fun Throwable.ignoreError() {}

        override fun accept(t: Throwable) = t.ignoreError()
    }

    /**
     * Drops the markRead result for pushed messages.
     */
    object MapResultConsumer : Consumer<Map<String, Any>> {
        fun Map<String, Any>.ignoreResult() {}

        override fun accept(t: Map<String, Any>) = t.ignoreResult()
    }

    /**
     * Drops markRead errors for pushed messages.
     */
    object MarkReadErrorConsumer : Consumer<Throwable> {

        fun Throwable.ignoreError() {}

        override fun accept(t: Throwable) = t.ignoreError()
    }

    /**
     * zip combiner: copies data and size from the ImageCompressor map next to the token, producing
     * the map the upload step reads.
     */
    object TokenDataCombiner : BiFunction<String?, Map<String, Any>, Map<String, Any?>> {

        fun combineTokenData(token: String?, compressData: Map<String, Any>): Map<String, Any?> {
            val stream1 = compressData["data"] as InputStream
            val size1 = compressData["size"] as Long
            return mapOf<String, Any?>("token" to token, "data" to stream1, "size" to size1)
        }

        override fun apply(t1: String?, t2: Map<String, Any>): Map<String, Any?>
                = combineTokenData(t1, t2)
    }

    /**
     * Turns the opened stream into a map with data and size. Images are decoded to a bitmap and
     * re-encoded as JPEG; other types pass through unchanged.
     */
    class ImageCompressor(private val messageType: String,
                          private val size: Long) : Function<InputStream, Map<String, Any>> {

        fun compressIfNeeded(it: InputStream): Map<String, Any> {
            val stream1: InputStream
            val size1: Long
            if (messageType == "image") {
                val baos = ByteArrayOutputStream()
                val bitmap = BitmapFactory.decodeStream(it)
                var quality = 100
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                // Re-encode with lower quality until the image fits in 3 MB.
                while (baos.size() > 3 * 1024 * 1024) {
                    baos.reset()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    // Quality drops by 10 after each pass, so the next pass encodes at a lower
                    // quality; the limit is 3 * 1024 * 1024 = 3,145,728 bytes.
                    quality -= 10
                }
                stream1 = ByteArrayInputStream(baos.toByteArray())
                // The reported size is the encoded byte count, which the upload body uses as its
                // length.
                size1 = baos.size().toLong()
            } else {
                // Non-image streams are passed on as they are, with the size taken from the
                // cursor.
                stream1 = it
                size1 = size
            }
            return mapOf<String, Any>("data" to stream1, "size" to size1)
        }

        override fun apply(t: InputStream): Map<String, Any>
                = compressIfNeeded(t)
    }

    /**
     * Wraps the stream as a function so it can be passed to doOnTerminate.
     */
    class StreamCloser(private val stream: InputStream) : () -> Unit {

        fun closeStream() {
            stream.close()
        }

        override fun invoke() {
            closeStream()
        }
    }

    /**
     * Unwraps the data part of the upload response, which holds the URL and the metadata JSON.
     */
    object UploadDataExtractor : Function<UploadResponse, UploadResponse.Data> {

        fun extractData(it: UploadResponse): UploadResponse.Data
                = it.data

        override fun apply(t: UploadResponse): UploadResponse.Data
                = extractData(t)
    }

    /**
     * Resets a resent text message to the pending state 0.
     */
    object ResetStateUpdater : (MessageItem) -> MessageItem {

        override fun invoke(oldMessage: MessageItem): MessageItem
                = oldMessage.copy(deliveryState = 0)
    }

    /**
     * Sets deliveryState 1 after a text send succeeds.
     */
    object SuccessStateUpdater : (MessageItem) -> MessageItem {

        override fun invoke(oldMessage: MessageItem): MessageItem
                = oldMessage.copy(deliveryState = 1)
    }

    /**
     * Percentage of bytes sent, truncated: current 512 of total 2048 gives 25.
     */
    class UploadProgressUpdater(private val current: Long,
                                private val total: Long) : (MessageItem) -> MessageItem {

        override fun invoke(oldMessage: MessageItem): MessageItem
                = oldMessage.copy(uploadProgress = (current * 100.0 / total).toInt())
    }

    /**
     * Resets a resent media message to the pending state 0 when its token request starts.
     */
    object PendingStateReset : (MessageItem) -> MessageItem {
        override fun invoke(oldMessage: MessageItem): MessageItem
                = oldMessage.copy(deliveryState = 0)
    }

    /**
     * Pulls the token string out of the token response for the zip.
     */
    object TokenExtractor : Function<TokenResponse, String?> {

        fun extractToken(it: TokenResponse): String? = it.token

        override fun apply(t: TokenResponse): String?
                = extractToken(t)
    }
}
