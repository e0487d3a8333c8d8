/*
 * Runs a Mercury websocket session: connect, authenticate with credentials fetched over HTTP, then
 * send requests and match their replies. connectAndAuth chains connectSocket and
 * createAuthRequest. The auth request is sent with force, and dispatchMessage recognises its reply
 * by authRequestId, sets authed, flushes pendingMessages and completes authEmitter. Until authed
 * is true, sendData queues outgoing text instead of sending it. Close or failure clears authed
 * and, while autoReconnect holds, posts a delayed connectAndAuth on the main-thread handler.
 */
package com.youzan.mobile.mercury.connection

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.mercury.MercuryUserStore
import com.youzan.mobile.mercury.api.PanamaApi
import com.youzan.mobile.mercury.connection.api.PanamaTokenApi
import com.youzan.mobile.mercury.connection.model.MercuryAuthRequestArgs
import com.youzan.mobile.mercury.connection.model.MercuryAuthResponseArgs
import com.youzan.mobile.mercury.connection.model.MercuryRequest
import com.youzan.mobile.mercury.connection.model.MercuryResponse
import com.youzan.mobile.mercury.connection.result.Result
import com.youzan.mobile.mercury.connection.result.SuccessResult
import com.youzan.mobile.remote.ApiServiceFactory
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.api.TimeoutTransformer
import com.youzan.mobile.zanim.util.NetworkUtil
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Mercury协议交互层
 * 负责统一登陆态的控制 而io细节则统一封装在[IMercuryWebsocket]中
 */
@SuppressLint("CheckResult")
class MercuryConnection(connectionImpl: IMercuryWebsocket) {
    //线上链接
    private val primaryUrl = "wss://im-mercury-ws.example:443"

    // 调试链接
    private val debugUrl = "ws://10.9.157.107:5050"

    private val backupUrl = "ws://mercury-ws.example"

    //auth的requestId (若accept的messageId为authRequest的requestId 则为auth的返回)
    private var authRequestId: String? = null

    //mercury认证结果的订阅者
    private var authEmitter: Emitter<Result>? = null

    // 真正的io核心
    private val websocket: IMercuryWebsocket = connectionImpl

    private val mercuryInfoApi: PanamaTokenApi = ApiServiceFactory.createService(PanamaTokenApi::class.java)

    // 认证完成前缓存的待发送消息
    private val pendingMessages: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()

    //是否自动重连(在被动登出或断开连接时变为false)
    var autoReconnect = true

    //是否已经认证
    private var authed = false


    /**
     * Once reconnectCount reaches 30, scheduleReconnect stops posting attempts; only a successful
     * auth resets the count to 0.
     */
    private val maxReconnectCount = 30

    /**
     * Milliseconds to wait before each posted reconnect attempt.
     */
    private val reconnectDelay = 3000L

    /**
     * Counts only attempts made while the network is reported connected, so retries during an
     * outage leave the 30-attempt budget untouched.
     */
    private var reconnectCount = 0

    private val gson = Gson()


    //超时限制
    private val timeoutSeconds = 60L

    /**
     * Starts as DISCONNECTED and, as a BehaviorSubject, hands the latest state to each new
     * subscriber; moves to CONNECTED on open and to AUTH_OK or AUTH_FAIL on the auth reply.
     */
    val lifecycleSubject = BehaviorSubject.createDefault<MercuryConnLifecycle>(MercuryConnLifecycle.DISCONNECTED)

    // 以requestId为key 等待返回的请求
    private val pendingRequests: MutableMap<String, Emitter<Boolean>> = ConcurrentHashMap()

    // 处理websocket的各类事件
    private val wsListener: MercuryWebsocketListener = object : MercuryWebsocketListener {
        override fun onOpen() {
            lifecycleSubject.onNext(MercuryConnLifecycle.CONNECTED)
        }

        override fun onClosed(code: Int, reason: String?) {
            // With authed cleared, later sendData calls queue in pendingMessages until the next
            // auth succeeds.
            authed = false
            lifecycleSubject.onNext(MercuryConnLifecycle.DISCONNECTED)
            if (autoReconnect) {
                scheduleReconnect()
            }

            Log.i("MercuryConnection", "onClosed: $reason")
        }

        override fun onMessage(message: String?) {
            Log.i("MercuryConnection", "onMessage: $message")
            // Null or empty frames are dropped before any parsing.
            if (TextUtils.isEmpty(message)) return
            message?.let {
                dispatchMessage(it)
                return
            }
        }

        override fun onClosing(code: Int, reason: String?) {
            authed = false
        }

        override fun onFailure(e: Throwable?) {
            // message is set on the shared enum constant, so later DISCONNECTED emissions carry
            // the same text until it is reassigned.
            lifecycleSubject.onNext(MercuryConnLifecycle.DISCONNECTED.apply { message = "连接失败：${e?.message}" })
            authed = false
            if (autoReconnect) {
                scheduleReconnect()
            }
            Log.e("MercuryConnection", "onFailure: ${e?.message}", e)
        }

    }

    // 仅连接
    private fun connectSocket(): Observable<Result> {
        // Only primaryUrl is dialled, with the stream bounded by the 60-second timeoutSeconds.
        return websocket.connect(primaryUrl)
                .subscribeOn(Schedulers.io())
                .compose(TimeoutTransformer(timeoutSeconds, TimeUnit.SECONDS, "connect timeout"))
    }

    //通过http获取用户信息 并组装auth请求
    private val authRequestObservable = mercuryInfoApi.fetchAssistStatus()
            .doOnNext {
                val assistStatus = it.body()?.response
                // Only a response of exactly 2 lets the chain go on to fetchCustomer; null or any
                // other value throws and errors the whole auth stream.
                if (assistStatus == null || assistStatus != 2) {
                    throw Throwable("巴拿马未激活")
                }
            }.flatMap { mercuryInfoApi.fetchCustomer() }
            .map {
                // A missing body or response fails the stream, with the serialized errorResponse
                // in the text, or "{}" when that is absent too.
                val pair = it.body()?.response ?: throw Throwable("mercury fetch user info failed: ${gson.toJson(it.body()?.errorResponse ?: Any())}")
                // The store is updated first so the request below reads the fresh token and
                // mercuryId.
                MercuryUserStore.updateFrom(pair)
                MercuryRequest(
                        "0", "1", "1", "1"
                        , UUID.randomUUID().toString()
                        , MercuryAuthRequestArgs(MercuryUserStore.token, "mobile", MercuryUserStore.mercuryId, "single")
                )
            }
            .subscribeOn(Schedulers.io())


    //发送auth请求并等待认证结果
    private fun createAuthRequest(): Observable<Result> {
        // The inner emitter is left open here; dispatchMessage completes or errors it when the
        // reply carrying authRequestId arrives, otherwise the timeout ends the stream.
        return authRequestObservable
                .flatMap { request: MercuryRequest<*> ->
                    Observable.create<Result> { emitter ->
                        authEmitter = emitter
                        authRequestId = request.requestId
                        val data = gson.toJson(request)
                        // force sends while authed is still false; without it the auth request
                        // itself would sit in pendingMessages and never go out.
                        sendData(data, true)
                    }
                }.subscribeOn(Schedulers.io())
                .compose(TimeoutTransformer(timeoutSeconds, TimeUnit.SECONDS, "auth timeout"))
    }

    //重连
    private fun scheduleReconnect() {

        // Past 30 counted attempts, close and failure events stop scheduling retries until a
        // successful auth resets reconnectCount.
        if (reconnectCount >= maxReconnectCount) {
            Log.e("ZanIM", "MERCURY_SERVER_INVALID")
            return
        }
        val factory = Factory.getInstance()
        val context: Context = factory.getContext()
        // Without network the attempt is still posted but not counted, e.g. ten offline retries
        // leave reconnectCount unchanged.
        if (NetworkUtil.isNetworkConnected(context)) {
            reconnectCount++
            Log.i("ZanIM", "++")
        }
        // The retry runs 3000 ms later on the main looper, and errors from that attempt are only
        // printed.
        handler.postDelayed({
            Log.i("ZanIM", "try to reconnect")
            connectAndAuth().subscribe({

            }, {
                it.printStackTrace()
            })
        }, reconnectDelay)
    }

    /**
     * Property initializers and init blocks run in declaration order, so the handler exists before
     * the init block below registers the listener that calls scheduleReconnect.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        websocket.addListener(wsListener)
        websocket.init()
    }

    //组装整个流程 connect 及 create auth及其处理
    fun connectAndAuth(): Observable<Result> {
        // A call while already authed errors at once instead of opening another connection.
        return if (authed) {
            Observable.error(Throwable("already connectedAndAuthed"))
        } else {
            Log.i("Mercury", "开始连接")
            // Each successful auth result turns autoReconnect back on after a passive logout or
            // disconnect had turned it off.
            connectSocket()
                    .flatMap { createAuthRequest() }
                    .subscribeOn(Schedulers.io())
                    .doOnNext { autoReconnect = true }
                    .doOnNext { pendingMessages.clear() }
        }
    }

    /**
     * On each result from websocket.getResults(), authed and autoReconnect are cleared, so a close
     * seen afterwards does not schedule a reconnect.
     */
    fun disconnect(): Observable<Result> {
        return websocket.getResults()
                .doOnNext { authed = false }
                .doOnNext { autoReconnect = false }
                .subscribeOn(Schedulers.io())
                .compose(TimeoutTransformer(timeoutSeconds, TimeUnit.SECONDS, "disconnect timeout"))

    }


    fun sendRequest(request: MercuryRequest<*>): Observable<Boolean> {
        val data = gson.toJson(request)
        // The subscriber is registered under requestId before the data is sent, and the entry is
        // removed when the stream ends or is disposed.
        return Observable.create<Boolean> {
            pendingRequests[request.requestId] = it
            it.setCancellable { pendingRequests.remove(request.requestId) }
            // Before auth this text is only queued, while the timeout already runs, so a request
            // that waits too long in the queue errors even if it is sent later.
            sendData(data)
        }.subscribeOn(Schedulers.io())
                .compose(TimeoutTransformer(timeoutSeconds, TimeUnit.SECONDS, "mercury request: $request timeout"))

    }

    //对于消息的分发 包括登录返回结果 被动登出 及其他消息转发
    fun dispatchMessage(message: String) {
        try {
            val response: MercuryResponse<*> = gson.fromJson(message, object : TypeToken<MercuryResponse<*>>() {}.type)
            // Frames with an empty reqId are server pushes: a passivityLogout command, or anything
            // else handed to PanamaApi.
            if (TextUtils.isEmpty(response.reqId)) {
                // With a wildcard type Gson parses args as a LinkedTreeMap, so cmd can be read by
                // key; args of any other shape fails the cast and lands in the catch.
                val args = response.args as LinkedTreeMap<String, *>
                if (args["cmd"] == "passivityLogout") {
                    handler.post {
                        val toast = Toast.makeText(Factory.getInstance().getContext(), "Error: 被动登出", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                    // With autoReconnect off, the next close or failure ends the session instead
                    // of reconnecting.
                    autoReconnect = false
                } else {
                    PanamaApi.dispatchMessage(message)
                }
            } else if (response.reqId == authRequestId) {
                // Parsed a second time with the concrete args type to read code and msg; only code
                // 200 counts as success.
                val authResponse: MercuryResponse<MercuryAuthResponseArgs> = gson.fromJson(message, object : TypeToken<MercuryResponse<MercuryAuthResponseArgs>>() {}.type)
                if (authResponse.args?.code?.toInt() == 200) {
                    // authed is set before the loop so the flushed messages go straight to the
                    // websocket instead of back into pendingMessages.
                    authed = true
                    reconnectCount = 0
                    for (data in pendingMessages) {
                        sendData(data)
                    }
                    pendingMessages.clear()
                    authEmitter?.onNext(SuccessResult())
                    authEmitter?.onComplete()
                    authEmitter = null
                    lifecycleSubject.onNext(MercuryConnLifecycle.AUTH_OK)
                } else {
                    authEmitter?.onError(Throwable("Auth Fail: ${authResponse.args?.msg
                            ?: message}"))
                    authEmitter = null
                    lifecycleSubject.onNext(MercuryConnLifecycle.AUTH_FAIL)
                    Log.i("MercuryConnection", "Auth Fail: ${authResponse.args?.msg
                            ?: message}")
                    // On failure the queued messages are discarded, not kept for a later auth.
                    pendingMessages.clear()
                    authed = false
                }
            } else {
                // Any other reqId completes its sendRequest emitter with true, whatever the
                // response says; an unknown reqId is ignored.
                pendingRequests[response.reqId]?.onNext(true)
                pendingRequests[response.reqId]?.onComplete()
                pendingRequests.remove(response.reqId)
            }
        } catch (e: Exception) {
            // Malformed JSON or an unexpected args shape is logged and the frame dropped.
            Log.e("MercuryConnection", "gson fail", e)
        }
    }

    private fun sendData(data: String, force: Boolean = false) {
        if (authed || force) {
            // Forced sends, which here means the auth request, skip this log line.
            if (!force) Log.i("MercuryConnection", "send Data: $data")
            websocket.sendMessage(data)
        } else {
            pendingMessages.add(data)
        }
    }

}
