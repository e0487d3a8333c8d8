/*
 * Runs the app-side end of an IM connection, talking to the bound CoreService through two
 * Messengers: commands go out through serviceMessenger, and replies come back on clientMessenger's
 * main-thread ResponseHandler. Every outgoing command passes through queueOrSend. It waits in
 * serviceConnectPendingQueue until the binding exists and, if it needs auth, in
 * remoteAuthPendingQueue until a type 7 auth reply succeeds; flushPending replays both queues.
 * Incoming what 1 messages drive connection-state flags, Rx subjects and delayed reconnects, while
 * what 2 messages carry server JSON that handleResponse routes to request-id callbacks or
 * subjects. The expected order is startUp to bind, connect to open the socket, then
 * connectWithToken to authenticate; shutdown resets everything and unbinds.
 */
package com.youzan.mobile.zanim

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.MalformedJsonException
import com.youzan.mobile.core.R
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.zanim.api.ApiFactory
import com.youzan.mobile.zanim.internal.PendingParameter
import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.internal.network.Callback
import com.youzan.mobile.zanim.internal.network.ConnectionCode
import com.youzan.mobile.zanim.model.EventPush
import com.youzan.mobile.zanim.state.AdminIdStore
import com.youzan.mobile.zanim.util.NetworkUtil

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import org.json.JSONException
import org.json.JSONObject

import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 收发消息客户端
 * 并负责和consumer端服务进程通信
 */

open class CoreClient @JvmOverloads constructor(
        private val appContext: Context,
        private val host: String,
        private val port: Int,
        private val gson: Gson = Gson()
) : ServiceConnection, HeartbeatDial {

    /**
     * Guards startUp and shutdown so bind and unbind each run once per cycle; shutdown before
     * startUp does nothing.
     */
    private var started = false
    /**
     * Invoked only after a successful auth reply, and only when both ids in AdminIdStore are
     * non-null.
     */
    private var onConnectedListener: ((Context, adminId: String, kdtId: String) -> Unit)? = null
    /**
     * 主线程handler
     * 负责延迟执行重连
     */
    private val mainHandler: Handler

    /**
     * With a 3000 ms delay, 30 counted retries means roughly 90 s of reconnecting on a working
     * network before scheduleReconnect gives up.
     */
    private val maxRetryTimes = 30
    private val reconnectDelay = 3 * 1000L

    /**
     * Saved by connectWithToken so reconnect can re-send auth; reconnect re-authenticates only
     * when both token and channelTypes are non-null.
     */
    private var token: String? = null
    private var channelTypes: String? = null
    private var extra: String? = null

    /**
     * 这里是同时从多个线程put和delete的，用MAP线程不安全
     */
    private val pendingCallbacks = ConcurrentHashMap<String, Callback>()
    /**
     * 用户登陆鉴权是否成功
     */
    var isRemoteAuthorized: Boolean = false
        private set
    /**
     * Built with this client as its HeartbeatDial, so it calls back into sendPing and
     * onPingTimeout.
     */
    val heartbeat: Heartbeat
    /**
     * Last state passed to updateState, kept only to detect transitions; starts as DISCONNECTED.
     */
    private var state: Int

    init {
        heartbeat = Heartbeat(this)
        state = State.DISCONNECTED

        // Posts delayed reconnects on the same main thread that ResponseHandler uses, so both
        // touch the flags from one thread.
        mainHandler = Handler(Looper.getMainLooper())
    }
    
    /**
     * Clears pending callbacks without invoking them, so in-flight requests get neither success
     * nor error. Both queues are emptied and the retry count returns to 0. Exceptions are
     * swallowed so shutdown still reaches unbindService.
     */
    private fun resetState() {
        try {
            serviceMessenger = null
            isRemoteAuthorized = false
            connectedToRemote = false
            connectedToService = false
            pendingCallbacks.clear()
            serviceConnectPendingQueue.clear()
            remoteAuthPendingQueue.clear()
            retryConnectTimes = 0
            heartbeat.stop()
            state = State.DISCONNECTED
        } catch (e:Exception) {
            
        }
    }

    /**
     * connect queues a type 2 socket request before the auth request; both use needAuth false, so
     * they keep this order in the queues and on the way to the service.
     */
    private fun reconnect() {
        connect()
        token?.let { it ->
            channelTypes?.let { types ->
                sendConnectRequest(it, types, extra)
            }
        }
    }

    /**
     * 对需要回调的消息生成UUID
     */
    fun generateRequestId(): String {
        // Used as the key in pendingCallbacks and matched against Response.requestId when the
        // reply arrives.
        return UUID.randomUUID().toString()
    }

    /**
     * True once the binding and the remote socket are both up; it does not mean the user is
     * authorized.
     */
    fun isConnected(): Boolean = connectedToRemote && connectedToService

    /*
    * 需要重置状态信息
    * */
    fun shutdown() {
        if (!started) {
            return
        }
        Log.i("ZanIM", "shutdown")
        resetState()
        started = false
        // Runs after resetState, so the flags are already cleared before the binding goes away.
        appContext.unbindService(this@CoreClient)
    }

    /**
     * 发起bind service请求
     */
    fun startUp() {
        if (started) {
            return
        }
        started = true
        Log.d(ApiFactory.TAG, "CoreClient startUp")
        // BIND_AUTO_CREATE creates the service if needed; the result arrives later through
        // onServiceConnected on the main thread.
        appContext.bindService(Intent(appContext, CoreService::class.java), this@CoreClient, Context.BIND_AUTO_CREATE)
    }

    override fun onBindingDied(name: ComponentName?) {
        // shutdown unbinds and clears started, so nothing reconnects until startUp is called
        // again.
        shutdown()
    }

    /**
     * 处理响应service返回的ServiceMessenger消息
     * 主线程中调用
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        Log.d(ApiFactory.TAG, "onServiceConnected")
        val messenger = Messenger(service)
        this@CoreClient.serviceMessenger = messenger
        //已连接使用stub，进程间通信可用
        connectedToService = true
        //向服务端发送clientMessenger
        try {
            // what 5 gives the service clientMessenger so it can push back; it is sent directly,
            // not queued. connectedToService is already true, so the flush that follows sends
            // queued commands on, or moves needAuth ones into the auth queue.
            val msg = Message.obtain()
            msg.what = 5
            msg.data.putParcelable("DATA", clientMessenger)
            messenger.send(msg)
        } catch (e: Exception) {
            Log.e("CoreClient", "onServiceConnected", e)
        }
        //清空掉所有早期在Client收到命令而Service还未就绪的命令
        flushPending(serviceConnectPendingQueue)
    }

    /**
     * Called when a connection to the Service has been lost.  This typically
     * happens when the process hosting the service has crashed or been killed.
     * This does <em>not</em> remove the ServiceConnection itself -- this
     * binding to the service will remain active, and you will receive a call
     * to [.onServiceConnected] when the Service is next running.
     *
     * @param name The concrete component name of the service whose
     * connection has been lost.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        // The binding stays active, so a later onServiceConnected re-sends the client messenger;
        // commands queued before this reset are gone.
        Log.d(ApiFactory.TAG, "onServiceDisconnected")
        //服务奔溃，连接断开
        //清空掉service的stub，连接没有建立，进程间通信不可用
        resetState()
    }

    /**
     * Reads "admin_id" from the auth reply body. A missing key keeps the previous value, and
     * unparsable JSON sets it to "".
     */
    private fun parseAdminId(message: String) {
        try {
            val jsonObject = JSONObject(message)
            if (jsonObject.has("admin_id")) {
                AdminIdStore.adminId = jsonObject.getString("admin_id") ?: ""
            }
        } catch (e: Exception) {
            AdminIdStore.adminId = ""
        }
        Log.d("parseUserId", AdminIdStore.adminId)
    }
    private fun removeCallback(requestId: String?): Callback? {
        // An empty or null id returns null without touching the map; remove makes each callback
        // fire at most once.
        return if (TextUtils.isEmpty(requestId)) null else pendingCallbacks.remove(requestId!!)
    }

    /**
     * 连接服务器
     */
    fun connect() {
        Log.i("ZanIM", "connect")
        // Set before sending, so a later DISCONNECTED state from the service triggers
        // scheduleReconnect.
        preferToReconnect = true
        Log.i("ZanIM", "connectedToRemote = $connectedToRemote, connectedToService = $connectedToService")
        // needAuth is false because the socket must exist before auth; if connectedToRemote is
        // already true, nothing is sent.
        if (!connectedToRemote) {
            val reqId = generateRequestId()
            val bundle = Bundle()
            bundle.putString("HOST", host)
            bundle.putInt("PORT", port)
            // 2: 连接服务器
            queueOrSend(2, reqId, bundle, false)
        }
    }

    /**
     * 传递需要连接的Token给服务端
     */
    private fun sendConnectRequest(token: String, channelTypes: String, extra: String?) {
        // Builds a type 7 Request whose body is JSON with platform, token and loginBiz; loginBiz
        // becomes "normal" when extra is null or empty. No callback is registered, because the
        // reply is handled by the type 7 branch of handleResponse.
        val reqId: String = generateRequestId()

        val requestObj = Request(
                RemoteProtocol.protocolVersion,
                7,
                reqId,
                channelTypes,
                gson.toJson(mapOf(RemoteProtocol.endpoint to RemoteProtocol.platform,
                        RemoteProtocol.token to token,
                        RemoteProtocol.loginBiz to (if (TextUtils.isEmpty(extra)) "normal" else extra!!))))
        val msgBundle = Bundle()
        msgBundle.putString("DATA", gson.toJson(requestObj))
        // needAuth false lets the auth request skip the auth queue it would otherwise wait in.
        queueOrSend(4, reqId, msgBundle, false)
    }

    /**
     * Same rules as parseAdminId for "kdt_id": a missing key keeps the old value, and a parse
     * failure sets "".
     */
    private fun parseKdtId(message: String) {
        try {
            val jsonObject = JSONObject(message)
            if (jsonObject.has("kdt_id")) {
                AdminIdStore.kdtId = jsonObject.getString("kdt_id") ?: ""
                Log.d("parseKdtId", AdminIdStore.kdtId)
            }
        } catch (e: Exception) {
            Log.d("parseKdtId Exception", AdminIdStore.kdtId)
            AdminIdStore.kdtId = ""
        }
    }

    fun connectWithToken(token: String, channelTypes: String, extra: String?) {
        // Stored before sending so that scheduleReconnect can re-authenticate later with the same
        // values.
        this.token = token
        this.channelTypes = channelTypes
        this.extra = extra
        sendConnectRequest(token, channelTypes, extra)
    }

    /**
     * 断开连接
     */
    fun disconnect(preferToReconnect: Boolean = false) {
        // Defaults to false, so the DISCONNECTED state that follows does not schedule a reconnect;
        // onPingTimeout passes true. The request is sent only while connectedToRemote.
        this.preferToReconnect = preferToReconnect
        if (connectedToRemote) {
            // 3: 断开服务器
            queueOrSend(3, generateRequestId(), Bundle.EMPTY, false)
        }
    }

    open fun sendRequest(what:Int,reqId: String, args: Bundle, callback: Callback) {
        // Registered before queueing so a reply can always find its callback; the default needAuth
        // of true holds the request until auth succeeds.
        putCallback(reqId, callback)
        queueOrSend(what, reqId, args)
    }

    /**
     * bundle参数并不能保证是immutable
     */
    @SuppressLint("MissingPermission", "ShowToast", "Recycle")
    private fun queueOrSend(what: Int, reqId: String, args: Bundle? = Bundle.EMPTY, needAuth: Boolean = true) {
        // Read only for the log lines below.
        val data = args?.get("DATA")
        val action = when (what) {
            2 -> {
                "REQUEST_CONNECT_SERVER"
            }
            3 -> {
                "REQUEST_DISCONNECT_SERVER"
            }
            4 -> {
                "REQUEST_MSG"
            }
            else -> {
                "ELSE"
            }
        }
        // Checked first, whatever needAuth is. When the queue is replayed, the item re-enters this
        // method and may then move on to the auth queue.
        if (!connectedToService) {
            //stub没准备好
            Log.i("ZanIM", "enter serviceConnectPendingQueue, what = $what")
            serviceConnectPendingQueue.add(PendingParameter(what, reqId, needAuth, args))
            Log.d(ApiFactory.TAG, "$action: from client into service queue, data = $data")
            return
        }

        //needAuth = true && 用户认证标示为false
        if (!isRemoteAuthorized && needAuth) {
            //认证没有完成
            //todo 不同的对象需要外层创建一次bundle
            Log.i("ZanIM", "enter remoteAuthPendingQueue, what = $what")
            // Locked so this add cannot interleave with the snapshot-and-clear in handleResponse,
            // flushPending or cancelRequest.
            synchronized(remoteAuthPendingQueue) {
                remoteAuthPendingQueue.add(PendingParameter(what, reqId, needAuth, args))
            }
            Log.d(ApiFactory.TAG, "$action: from client into auth queue, data = $data")
            return
        }

        //已认证或无需鉴权
        sendToService(what, args)
    }

    /**
     * 处理服务端返回的响应
     */
    private fun handleResponse(message: String) {
        // Malformed JSON throws from here; the ResponseHandler catches and ignores it.
        val response: Response = gson.fromJson(message, Response::class.java)
        when (response.type) {
            // 心跳回应
            1 -> heartbeat.receivePong()
            // 鉴权结果
            7 -> {
                // Only statusCode webAuth counts as success. The flag is set, AUTHED is emitted
                // and the heartbeat starts before the ids are parsed and reported.
                if (response.statusCode == RemoteProtocol.StatusCode.webAuth) {
                    isRemoteAuthorized = true
                    connectionStateSubject.onNext(State.AUTHED)
                    heartbeat.start()
                    val message = response.body
                    parseAdminId(message)
                    parseKdtId(message)
                    AnalyticsAPI.getInstance(appContext)
                            .buildEvent(AnalysisInternal.activeUserEvent)
                            .params(mapOf(
                                    "roleType" to (IMFactory.get().zanIM.role?.type
                                            ?: "未知"),
                                    "userid" to ((AdminIdStore.adminId)
                                            ?: "未知"),
                                    "sourceType" to "ZIMSDK",
                                    "kdtid" to ((AdminIdStore.kdtId)
                                            ?: "未知")
                            ))
                            .track()
                    if (AdminIdStore.adminId != null && AdminIdStore.kdtId != null)
                        onConnectedListener?.invoke(appContext, AdminIdStore.adminId!!, AdminIdStore.kdtId!!)

                    // Runs last, after isRemoteAuthorized is true, so replayed needAuth items pass
                    // the gate instead of re-entering this queue.
                    flushPending(remoteAuthPendingQueue)
                } else {
                    isRemoteAuthorized = false
                    connectionStateSubject.onNext(State.UNAUTHED)
                    // Snapshots and clears under the lock, then fails each queued request with the
                    // server status. Queued items with no callback, such as pings, are simply
                    // dropped.
                    val dropped = synchronized(remoteAuthPendingQueue) {
                        val parameters = remoteAuthPendingQueue.toTypedArray()
                        remoteAuthPendingQueue.clear()
                        parameters
                    }
                    for (parameter in dropped) {
                        removeCallback(parameter.reqId)?.onError(MessageException(response.statusCode))
                    }
                }
            }
            // 消息回执
            11 -> {
                // Receipts go to the responses stream and are never matched to a callback.
                responseSubject.onNext(response)
            }
            // 服务端推送
            100 -> {
                try {
                    // Body decode failures are ignored, so a bad push emits nothing.
                    eventPushSubject.onNext(gson.fromJson<EventPush>(response.body, object : TypeToken<EventPush>() {}.type))
                } catch (e: Exception) {
                }
            }
            // 服务端断开
            9 -> {
                // disconnect() uses its default of false, so a server-side disconnect is not
                // followed by an automatic reconnect.
                connectionStateSubject.onNext(State.FORCE_DISCONNECT)
                heartbeat.stop()
                disconnect()
            }
            else -> {
                // Replies whose requestId has no callback, because it was cancelled, reset or
                // never registered, are dropped here.
                val callback: Callback = removeCallback(response.requestId) ?: return
                val statusCode: Int = response.statusCode
                try {
                    // Any status other than webAuth is an error. When the body is empty,
                    // JSONObject throws a JSONException, which is reported to the callback with
                    // the status code alone.
                    if (statusCode != RemoteProtocol.StatusCode.webAuth) {
                        if (!TextUtils.isEmpty(response.body)) {
                            if (statusCode == RemoteProtocol.StatusCode.kickOffline || statusCode == RemoteProtocol.StatusCode.serverKickOffline) {
                                //被踢下线时透传服务端消息
                                val jsonObject = JSONObject(response.body)
                                // For the two kick-offline codes, the server's "msg" text is
                                // passed through to the callback.
                                val str = (if (jsonObject.has("msg")) jsonObject.get("msg") else "") as String
                                throw MessageException(statusCode, str)
                            }
                        }
                        val jsonObject = JSONObject(response.body)
                        val str = (if (jsonObject.has("msg")) jsonObject.get("msg") else "")
                        throw MessageException(statusCode, str as String)

                    } else {
                        //成功
                        val typeAdapter: TypeAdapter<*> = gson.getAdapter(callback.type)
                        if (TextUtils.isEmpty(response.body)) {
                            throw MessageException(RemoteProtocol.StatusCode.emptyResponse,
                                    RemoteProtocol.StatusMapper.getMessage(RemoteProtocol.StatusCode.emptyResponse))
                        } else {
                            //解析成功
                            val bodyData = typeAdapter.fromJson(response.body)
                            callback.onSuccess(bodyData)
                        }
                    }
                } catch (e: MessageException) {
                    callback.onError(e)
                } catch (e: JSONException) {
                    callback.onError(MessageException(statusCode))
                } catch (e: MalformedJsonException) {
                    // Gson decoding problems are all reported as ioError and logged.
                    callback.onError(MessageException(RemoteProtocol.StatusCode.ioError))
                    Log.e(ApiFactory.TAG, "gson convert produce MalformedJsonException", e)
                } catch (e: IllegalStateException) {
                    callback.onError(MessageException(RemoteProtocol.StatusCode.ioError))
                    Log.e(ApiFactory.TAG, "gson convert produce IllegalStateException", e)
                } catch (e: IOException) {
                    callback.onError(MessageException(RemoteProtocol.StatusCode.ioError))
                    Log.e(ApiFactory.TAG, "gson convert produce IOException", e)
                }
            }
        }
    }

    /**
     * 真正调用远端方法
     */
    private fun sendToService(what: Int, bundle: Bundle?) {
        // The action name is used only in the log line.
        @SuppressLint("Recycle") val action = when (what) {
            2 -> {
                "REQUEST_CONNECT_SERVER"
            }
            3 -> {
                "REQUEST_DISCONNECT_SERVER"
            }
            4 -> {
                "REQUEST_MSG"
            }
            5 -> {
                "REQUEST_CLIENT_MESSENGER"
            }
            else -> {
                "ELSE"
            }
        }
        val data = bundle?.get("DATA")
        val message = Message.obtain()
        message.what = what
        // replyTo lets the service answer on the main-thread ResponseHandler. If serviceMessenger
        // is null, the message is only logged.
        message.replyTo = clientMessenger
        message.data = bundle
        try {
            Log.d(ApiFactory.TAG, "$action: from client, send to server, data = $data")
            if (serviceMessenger == null) Log.i("ZanIM", "serviceMessenger == null")

            serviceMessenger?.send(message)
        } catch (e: RemoteException) {
            Log.e(ApiFactory.TAG, "send to server onError", e)
        }
    }

    /**
     * 对于那些需要callback方法的消息
     */
    private fun putCallback(requestId: String, callback: Callback) {
        pendingCallbacks.put(requestId, callback)
    }

    /**
     * 取消某次请求
     */
    fun cancelRequest(requestId: String) {
        // Removes the callback and the first queued auth-pending item with this id; items in
        // serviceConnectPendingQueue are not removed. Exceptions are swallowed.
        try {
            removeCallback(requestId)
            synchronized(remoteAuthPendingQueue) {
                val parameterItem = remoteAuthPendingQueue.filter { it.reqId == requestId }.firstOrNull()
                if (parameterItem != null) {
                    remoteAuthPendingQueue.remove(parameterItem)
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * 将消息实时分发出去，并记录当前的状态
     */
    @SuppressLint("ShowToast", "MissingPermission")
    private fun updateState(newState: Int) {

        // Every new state is emitted, but a StateChange is emitted only for the four transitions
        // below. For example, CONNECTING to CONNECTED emits CONNECTING_TO_CONNECTED, while
        // CONNECTED to CONNECTING emits nothing.
        val oldState: Int = state
        state = newState
        connectionStateSubject.onNext(newState)

        if (oldState == State.CONNECTING && newState == State.CONNECTED) {
            stateChangeSubject.onNext(StateChange.CONNECTING_TO_CONNECTED)
        } else if (oldState == State.CONNECTED && newState == State.DISCONNECTED) {
            stateChangeSubject.onNext(StateChange.CONNECTED_TO_DISCONNECTED)
        } else if (oldState == State.DISCONNECTED && newState == State.CONNECTING) {
            stateChangeSubject.onNext(StateChange.DISCONNECTED_TO_CONNECTING)
        } else if (oldState == State.CONNECTING && newState == State.DISCONNECTED) {
            stateChangeSubject.onNext(StateChange.CONNECTING_TO_DISCONNECTED)
        }
    }

    /**
     * process all pending messages
     */
    private fun flushPending(list: CopyOnWriteArrayList<PendingParameter>) {
        // The list is copied and cleared before replay, so items that queueOrSend queues again are
        // not replayed in the same loop. The lock is reentrant, so re-adding to the same list
        // inside it does not block.
        try {
            synchronized(list) {
                val parameters = list.toTypedArray()
                list.clear()
                for (parameter in parameters) {
                    queueOrSend(parameter.what, parameter.reqId, parameter.args, parameter.needAuth)
                }
            }
        } catch (e: RemoteException) {
            Log.e(ApiFactory.TAG, "call remote produces exception", e)
        }
    }

    /**
     * 电商通-连接成功回执
     * @param callIn
     */

    fun setOnConnectedListener(callIn: ((Context, adminId: String, kdtId: String) -> Unit)?) {
        // Passing null removes the listener.
        onConnectedListener = callIn
    }

    /**
     * 远端通信模块所使用到的handler
     * 用于接收来自service端发来的消息
     */
    private inner class ResponseHandler(looper: Looper) : Handler(looper) {
        /**
         * Runs on the main looper, the same thread as mainHandler's reconnects.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val data: Bundle = msg.data
            when (msg.what) {
                // 连接状态变化
                1 -> {
                    // As the branches below read it, 2 means disconnected, 1 means connected, and
                    // any other value means connecting.
                    val connectState = data.getInt("CONNECTION_STATE")
                    val message = data.getString("CONNECTION_MESSAGE") ?: "none message"
                    val connectionCode = data.getInt("CONNECTION_CODE")
                    // Subscribers see the new state before the flags below change.
                    updateState(connectState)
                    when (connectState) {
                        // 已断开
                        2 -> {
                            Log.d(ZanIM.TAG, "Change To DISCONNECTED: $message, " +
                                    "preferToReconnect = $preferToReconnect, " +
                                    "retryConnectTimes = $retryConnectTimes")

                            // Auth is cleared, so needAuth requests wait in the auth queue until
                            // the next successful auth.
                            isRemoteAuthorized = false
                            connectedToRemote = false
                            heartbeat.stop()
                            if (preferToReconnect) {
                                // A token error still schedules a reconnect, but that attempt does
                                // not count toward the retry limit.
                                val needRefreshToken = (connectionCode == ConnectionCode.TOKEN_ERROR)
                                scheduleReconnect(needRefreshToken)
                            }
                        }
                        // 已连接
                        1 -> {
                            Log.d(ZanIM.TAG, "Change To CONNECTED: $message, " +
                                    " retryConnectTimes = $retryConnectTimes")
                            // A successful connection resets the retry count to zero.
                            connectedToRemote = true
                            retryConnectTimes = 0
                        }
                        else -> {
                            Log.d(ZanIM.TAG, "Change To CONNECTING: $message, " +
                                    "retryConnectTimes = $retryConnectTimes")
                        }
                    }
                }
                // 服务端消息
                2 -> {
                    val dataJson = data.getString("DATA")
                    try {
                        // Any exception from parsing or a callback is swallowed, so one bad
                        // message does not break later handling.
                        handleResponse(dataJson)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    private fun scheduleReconnect(needRefreshToken: Boolean) {
        // For example, at retryConnectTimes 30 with ignoreRetryLimit false, it emits
        // IM_SERVER_INVALID, shows a toast and stops retrying.
        if (retryConnectTimes >= maxRetryTimes && !ignoreRetryLimit) {
            connectionStateSubject.onNext(State.IM_SERVER_INVALID)
            Log.e("ZanIM", "IM_SERVER_INVALID")
            Toast.makeText(appContext, R.string.zanim_connect_im_server_failed, Toast.LENGTH_LONG).show()
            return
        }
        // Attempts are counted only while the network is up and no token refresh is needed, so
        // offline periods do not use up the limit.
        if (NetworkUtil.isNetworkConnected(appContext) && !needRefreshToken) {
            retryConnectTimes++
        }
        mainHandler.postDelayed({
            Log.i("ZanIM", "try to reconnect")
            reconnect()
        }, reconnectDelay)
    }

    /**
     * Publish subjects replay nothing, so subscribers see only pushes that arrive after they
     * subscribe.
     */
    private val eventPushSubject: PublishSubject<EventPush> = PublishSubject.create()
    //tcp连接状态，初始为断开
    private val connectionStateSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(2)
    private val responseSubject: PublishSubject<Response> = PublishSubject.create()
    private val stateChangeSubject: PublishSubject<StateChange> = PublishSubject.create()
    /**
     * Read-only views of the subjects; connectionState replays the latest state to new subscribers
     * and starts at 2.
     */
    val connectionState: Observable<Int> = connectionStateSubject
    val responses: Observable<Response> = responseSubject
    val stateChanges: Observable<StateChange> = stateChangeSubject
    val eventPushes: Observable<EventPush> = eventPushSubject

    /**
     * 心跳回调
     */
    override fun onPingTimeout() {
        Log.i("ZanIM", "heart beat breakdown")
        // Passes true so the resulting DISCONNECTED state schedules a reconnect.
        disconnect(true)
    }

    /**
     * 心跳包
     */
    override fun sendPing() {
        // msgId keys the queue entry, while the Request carries its own id. The pong is matched by
        // type 1, not by id, and pings sent before auth wait in the auth queue.
        val msgId: String = this@CoreClient.generateRequestId()
        val request = Request(
                RemoteProtocol.protocolVersion,
                1,
                generateRequestId())
        val msgBundle = Bundle()
        msgBundle.putString("DATA", gson.toJson(request))
        queueOrSend(4, msgId, msgBundle)
    }

    /**
     * Changed only on the main thread by scheduleReconnect and ResponseHandler, and zeroed by
     * resetState.
     */
    private var retryConnectTimes = 0

    /**
     * 向主线程发送消息的handler
     */
    private val clientMessenger = Messenger(ResponseHandler(Looper.getMainLooper()))//handle message from core service, show in main thread
    /**
     * Null until onServiceConnected and again after resetState; sendToService does nothing while
     * it is null.
     */
    private var serviceMessenger: Messenger? = null
    /**
     * Holds commands issued before the binding exists; cleared by resetState.
     */
    private val serviceConnectPendingQueue = CopyOnWriteArrayList<PendingParameter>()
    /**
     * Holds needAuth commands until a successful type 7 reply; all access to it is synchronized on
     * the list.
     */
    private val remoteAuthPendingQueue = CopyOnWriteArrayList<PendingParameter>()

    /**
     * 是否连接到CoreService上
     */
    private var connectedToService = false
    /**
     * Set true only when the service reports state 1, and false on state 2 or reset.
     */
    private var connectedToRemote = false
    /**
     * Written by connect and disconnect, which may run on any caller's thread, and read on the
     * main thread.
     */
    @Volatile
    private var preferToReconnect = false
    @Volatile
    private var ignoreRetryLimit: Boolean = false
}
