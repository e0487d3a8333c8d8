package com.youzan.mobile.mercury.connection

import com.youzan.mobile.mercury.connection.result.Result
import io.reactivex.Observable

/**
 * The io core under [MercuryConnection]: opens, feeds and closes one websocket.
 */
interface IMercuryWebsocket {
    fun init()

    fun addListener(listener: MercuryWebsocketListener)

    /** Opens the socket to [url]; emits once it is open, fails when it cannot open. */
    fun connect(url: String): Observable<Result>

    /** Closes the socket; emits once it is closed. */
    fun getResults(): Observable<Result>

    fun sendMessage(data: String): Boolean
}
