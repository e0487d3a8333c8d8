package com.youzan.mobile.zanim

/**
 * The states of the IM connection, as CoreService reports them to CoreClient and as
 * ZanIM.countChanges emits them: the socket's state (connecting, connected, disconnected), the
 * result of the auth request, a disconnect forced by the server, and a server that cannot be used.
 */
object State {
    const val CONNECTING = 0
    const val CONNECTED = 1
    const val DISCONNECTED = 2
    const val AUTHED = 3
    const val UNAUTHED = 4
    const val FORCE_DISCONNECT = 5
    const val IM_SERVER_INVALID = 6
}
