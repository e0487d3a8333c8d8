package com.youzan.device.core

import com.youzan.device.core.manager.BaseCacheDeviceInfo

import java.io.Serializable

/**
 * 设备抽象接口。
 */
interface IDevice : Serializable {
    /**
     * 获取设备状态
     * @return [STATE_UNKNOWN]、[STATE_CLOSED] 或 [STATE_OPEN]
     */
    fun getState(): Int

    fun getTag(): String

    /**
     * 获取设备名称
     */
    fun getName(): String

    /**
     * 获取设备型号
     */
    fun getDeviceModel(): String

    /**
     * 获取设备连接类型
     */
    fun getConnectType(): DeviceConnectType

    /**
     * When true, getCacheInfo() is expected to supply the cached details.
     */
    fun isCache(): Boolean

    fun getCacheInfo(): BaseCacheDeviceInfo?

    /** The states a device reports, by name. */
    object State {
        val CONNECTED: Int
            get() = STATE_CONNECTED
        val DISCONNECTED: Int
            get() = STATE_DISCONNECTED
        /** A device in an error state reports no known state. */
        val ERROR: Int
            get() = STATE_UNKNOWN
    }

    enum class DeviceConnectType {
        LOCAL, BT, HTTP
    }

    /**
     * STATE_UNKNOWN and STATE_OPEN can be read from outside but only reassigned inside this
     * companion.
     */
    companion object {
        /**
         * 缺省设备状态，表明尚未建立设备通信连接或不支持状态检测
         */
        var STATE_UNKNOWN = -1
            private set

        /**
         * 关闭设备状态
         */
        val STATE_CLOSED = 0

        /**
         * 打开设备状态
         */
        var STATE_OPEN = 1
            private set

        /** A device that can be used: its connection is open. */
        val STATE_CONNECTED: Int
            get() = STATE_OPEN

        /** A device whose connection is closed. */
        val STATE_DISCONNECTED: Int
            get() = STATE_CLOSED

        fun connectedState(): Int = STATE_CONNECTED

        fun disconnectedState(): Int = STATE_DISCONNECTED
    }
}
