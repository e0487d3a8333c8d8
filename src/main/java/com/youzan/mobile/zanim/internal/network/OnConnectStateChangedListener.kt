/*
 * Receives channel state (1 connected, 2 error) with a ConnectionCode value and a message.
 */
package com.youzan.mobile.zanim.internal.network

interface OnConnectStateChangedListener {
    fun onConnectStateChanged(state: Int, code: Int, message: String)

    companion object
}
