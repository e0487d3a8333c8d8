/*
 * Gives a printer its connection behaviour through an optional HttpConnection. connect, disconnect
 * and isConnected delegate to it, and getState derives connected or disconnected from isConnected.
 * Without a connection, connect returns an empty Observable and the printer always reports
 * disconnected. Subclasses may replace the displayed model name through setDeviceName.
 */
package com.youzan.device.printer

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import com.youzan.device.core.HttpConnection
import com.youzan.device.core.IConnection
import com.youzan.device.core.IDevice
import com.youzan.device.core.manager.IReconnectPolicy
import com.youzan.device.core.rx.RxUtil
import io.reactivex.Observable

open class BaseHttpPrinter constructor(pagerType: IPrinter.PagerType,
                                                private val connection: HttpConnection? = null)
    : AbsPrinter(pagerType), IConnection {
    protected var httpDeviceName: String = "Printer"

    init {
        // Property initializers and init blocks run in declaration order, so this overwrites
        // "Printer" and the name starts as "Wifi打印机".
        this.httpDeviceName = "Wifi打印机"
    }

    override fun getConnectType(): IDevice.DeviceConnectType = IDevice.DeviceConnectType.HTTP


    /**
     * 设置设备名称，为空时忽略
     */
    fun setDeviceName(deviceName: String?) {
        // A null or empty name is ignored, so the non-null assertion cannot fail.
        if (!TextUtils.isEmpty(deviceName)) {
            this.httpDeviceName = deviceName!!
        }
    }

    override fun connect(): Observable<*> {
        val result = connection?.connect()
        // With no connection the result is an empty Observable. In RxJava 2 null values are not
        // allowed, so nothing is emitted.
        return result?.compose(RxUtil.createTransformer()) ?: Observable.empty<Any>()
    }

    override fun disconnect() {
        connection?.disconnect()
    }

    @SuppressLint("HardwareIds")
    override fun getName(): String {
        return Build.SERIAL
    }

    override fun getDeviceModel(): String {
        return httpDeviceName
    }

    override fun getState(): Int {
        return if (isConnected()) IDevice.STATE_CONNECTED else IDevice.STATE_DISCONNECTED
    }

    override fun isConnected(): Boolean {
        return connection?.isConnected() ?: false
    }

    override fun isOnlineCheckSupported(): Boolean {
        return true
    }

    override fun getCloudKey(): String {
        return ""
    }

    /**
     * No reconnect policy is supplied, and reconnecting is left to callers.
     */
    override fun getReconnectPolicy(): IReconnectPolicy? {
        return null
    }

    override fun isCache(): Boolean {
        return false
    }
}
