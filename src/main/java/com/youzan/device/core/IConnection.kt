package com.youzan.device.core

import com.youzan.device.core.manager.IReconnectPolicy

import io.reactivex.Observable

/**
 * 连接协议
 */
interface IConnection {
    /**
     * 重连策略
     */
    fun getReconnectPolicy(): IReconnectPolicy?

    /**
     * 开始连接
     */
    fun connect(): Observable<*>

    /**
     * 断开连接
     */
    fun disconnect()

    /**
     * 判断是否连接成功
     */
    fun isConnected(): Boolean
}
