/*
 * Wraps a prepared request stream as a connection: connect logs any error and applies the shared
 * transformer. It reports no reconnect policy and is never counted as connected.
 */
package com.youzan.device.core

import com.youzan.device.core.manager.IReconnectPolicy
import com.youzan.device.core.rx.RxUtil
import com.youzan.device.core.utils.DLogger

import io.reactivex.Observable

class HttpConnection : IConnection {

    private val tag: String = HttpConnection::class.java.simpleName

    private lateinit var requestObservable: Observable<*>

    override fun getReconnectPolicy(): IReconnectPolicy? = null

    override fun connect(): Observable<*> {
        // doOnError only logs the error, and the subscriber still receives it.
        return requestObservable
                .doOnError { DLogger.debug(tag, "Http 连接异常 ${it.message}") }
                .compose(RxUtil.createTransformer())
    }

    override fun disconnect() {

    }

    override fun isConnected() = false
}
