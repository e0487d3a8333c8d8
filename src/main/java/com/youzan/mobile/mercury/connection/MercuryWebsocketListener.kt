package com.youzan.mobile.mercury.connection

/**
 * Socket events that [IMercuryWebsocket] reports to [MercuryConnection].
 */
interface MercuryWebsocketListener {
    fun onOpen()

    fun onMessage(message: String?)

    fun onClosing(code: Int, reason: String?)

    fun onClosed(code: Int, reason: String?)

    fun onFailure(e: Throwable?)
}
