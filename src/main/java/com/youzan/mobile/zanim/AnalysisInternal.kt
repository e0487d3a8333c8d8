/*
 * Event ids kept apart from Analysis; socketDisconnectEvent has the same string as
 * Analysis.socketDisconnectEvent.
 */
package com.youzan.mobile.zanim

object AnalysisInternal {
    @Suppress("unused")
    val activeUserEvent = "ZIM_ACTIVE_USER"
    @Suppress("unused")
    val socketDisconnectEvent = "ZIM_SOCKET_DISCONNECT"
}
