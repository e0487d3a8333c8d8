/*
 * Printer reached through an AidlConnection: connect, disconnect and isConnected forward to that
 * connection. Its name and model come from the Android Build fields of the device the app runs on.
 * It reports a LOCAL connection, no online check, no cloud key, no reconnect policy and no
 * caching.
 */
package com.youzan.device.printer

import android.annotation.SuppressLint
import android.os.Build
import com.youzan.device.core.AidlConnection
import com.youzan.device.core.IConnection
import com.youzan.device.core.IDevice
import com.youzan.device.core.manager.IReconnectPolicy
import com.youzan.device.core.utils.DLogger
import io.reactivex.Observable

/**
 * AIDL延伸出的打印基类
 */
open class BaseAidlPrinter constructor(pagerType: IPrinter.PagerType, protected val connection: AidlConnection) : AbsPrinter(pagerType), IConnection {

    private val TAG = BaseAidlPrinter::class.java.simpleName
    override fun connect(): Observable<*> {
        DLogger.info(TAG, "connect")
        return connection.connect()
    }

    override fun disconnect() {
        DLogger.info(TAG, "disconnect")
        connection.disconnect()
    }

    override fun getConnectType(): IDevice.DeviceConnectType {
        return IDevice.DeviceConnectType.LOCAL
    }

    /**
     * Build.SERIAL is a hardware identifier, hence the lint suppression; every instance on one
     * device reports the same name.
     */
    @SuppressLint("HardwareIds")
    override fun getName(): String {
        return Build.SERIAL
    }

    /**
     * Fixed default id for this printer kind, returned instead of AbsPrinter's null.
     */
    override fun getDefaultDeviceId(): Long? {
        return 1005005L
    }

    override fun getDeviceModel(): String {
        return Build.MODEL
    }

    /**
     * Reflects only the AIDL connection's own state.
     */
    override fun isConnected(): Boolean {
        return connection.isConnected()
    }

    override fun isOnlineCheckSupported(): Boolean {
        return false
    }

    override fun getCloudKey(): String {
        return ""
    }


    override fun getReconnectPolicy(): IReconnectPolicy? {
        return null
    }

    override fun isCache(): Boolean {
        return false
    }

}
