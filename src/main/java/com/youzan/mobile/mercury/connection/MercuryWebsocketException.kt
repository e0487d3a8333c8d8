/*
 * Close reasons for the websocket, each pairing a numeric code with text.
 */
package com.youzan.mobile.mercury.connection

enum class MercuryWebsocketException(private val code: Int, private val reason: String) {
    USER_CLOSE(0, "user shut down websocket");
}
