/*
 * Runs one OkHttp websocket at a time: init builds the client with a 30-second ping, and connect
 * cancels any previous socket and opens a new one. Every socket event is forwarded to the added
 * listeners, and the open or a failure also ends the Observable that connect returned. getResults
 * closes and forgets the current socket, and sendMessage writes to it. webSocket is volatile
 * because it is replaced in connect and getResults and read by sendMessage, which may run on other
 * threads.
 */
package com.youzan.mobile.mercury.impl

import com.youzan.mobile.mercury.connection.IMercuryWebsocket
import com.youzan.mobile.mercury.connection.MercuryWebsocketListener
import com.youzan.mobile.mercury.connection.result.FailResult
import com.youzan.mobile.mercury.connection.result.Result
import com.youzan.mobile.mercury.connection.result.SuccessResult
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * [IMercuryWebsocket] on an OkHttp websocket; every socket event goes to the added listeners.
 */
class IMercuryOkhttpImpl : IMercuryWebsocket {

    /**
     * A copy-on-write list lets OkHttp's callback thread iterate while addListener adds.
     */
    private val listeners = CopyOnWriteArrayList<MercuryWebsocketListener>()

    private var client: OkHttpClient? = null

    @Volatile
    private var webSocket: WebSocket? = null

    override fun init() {
        // Does nothing once the client exists; connect calls it, so calling init first is
        // optional.
        if (client == null) {
            client = OkHttpClient.Builder()
                    .pingInterval(30, TimeUnit.SECONDS)
                    .build()
        }
    }

    override fun addListener(listener: MercuryWebsocketListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun connect(url: String): Observable<Result> {
        // Nothing connects until subscription, and each subscription opens a new socket in place
        // of the last.
        return Observable.create<Result> { emitter ->
            init()
            // Drops the old socket at once, without a close handshake.
            webSocket?.cancel()
            val request = Request.Builder().url(url).build()
            webSocket = client!!.newWebSocket(request, object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    listeners.forEach { it.onOpen() }
                    // A subscriber that has left gets nothing, but the listeners still hear the
                    // open.
                    if (!emitter.isDisposed) {
                        emitter.onNext(SuccessResult())
                        emitter.onComplete()
                    }
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    listeners.forEach { it.onMessage(text) }
                }

                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    listeners.forEach { it.onClosing(code, reason) }
                    // Answering the peer's close completes the handshake, after which OkHttp calls
                    // onClosed.
                    webSocket.close(code, reason)
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    listeners.forEach { it.onClosed(code, reason) }
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    listeners.forEach { it.onFailure(t) }
                    if (!emitter.isDisposed) {
                        // After onOpen has completed the emitter, a later failure makes tryOnError
                        // return false instead of raising an undeliverable error.
                        emitter.tryOnError(t)
                    }
                }
            })
        }
    }

    override fun getResults(): Observable<Result> {
        return Observable.fromCallable<Result> {
            val socket = webSocket
            // Cleared first, so sendMessage stops writing to the socket being closed.
            webSocket = null
            if (socket == null) {
                FailResult("not connected")
            } else if (socket.close(NORMAL_CLOSURE, "disconnect")) {
                SuccessResult()
            } else {
                socket.cancel()
                SuccessResult("cancelled")
            }
        }
    }

    /**
     * false when there is no socket or OkHttp refuses the message.
     */
    override fun sendMessage(data: String): Boolean = webSocket?.send(data) ?: false

    companion object {
        /**
         * The websocket protocol's normal-closure status code.
         */
        private const val NORMAL_CLOSURE = 1000
    }
}
