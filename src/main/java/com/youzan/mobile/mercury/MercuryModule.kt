/*
 * Holds the single Mercury connection, its lifecycle and a flag that gates connecting. connect and
 * disconnect set the flag and then act through the lifecycle. getConnectState answers at once when
 * already authenticated, and otherwise waits on the lifecycle's state observable.
 */
package com.youzan.mobile.mercury

import com.youzan.mobile.mercury.connection.MercuryConnection
import com.youzan.mobile.mercury.impl.IMercuryOkhttpImpl
import io.reactivex.Observable

/**
 *
 * Mercury业务通信连接初始化，连接，断开以及认证操作
 *
 * 构造时会初始化[connection]
 */
object MercuryModule {
    private var connectEnabled = false
    val connection = MercuryConnection(IMercuryOkhttpImpl())
    val lifecycle = MercuryLifecycle(connection)

    /** mercury是否已连接，已认证 */
    val isAuthenticated: Boolean
        get() = lifecycle.isAuthed

    /** 允许连接 */
    fun connect() {
        // The flag is set before connecting, so the lifecycle's reconnect and background callbacks
        // also connect from now on.
        connectEnabled = true
        lifecycle.connectAndAuth()
    }

    /** 断开连接 */
    fun disconnect() {
        connectEnabled = false
        lifecycle.onImStop()
    }

    /** 连接认证状态，已认证时直接返回true */
    fun getConnectState(): Observable<Boolean> {
        return if (lifecycle.isAuthed) {
            Observable.just(true)
        } else {
            lifecycle.connectStateObservable
        }
    }

    fun isConnectEnabled(): Boolean {
        return connectEnabled
    }

}
