/*
 * Base for local printers with no connection to manage. It reports the LOCAL connect type, this
 * device's model and serial, a permanently disconnected state, no online check, and caching
 * enabled.
 */
package com.youzan.device.printer

import android.annotation.SuppressLint
import android.os.Build
import com.youzan.device.core.IDevice

/**
 * 无连接管理的打印机的基础实现
 */
open class BaseNoneConnectPrinter(pagerType: IPrinter.PagerType) : AbsPrinter(pagerType) {

    override fun getConnectType(): IDevice.DeviceConnectType = IDevice.DeviceConnectType.LOCAL

    override fun getDefaultDeviceId(): Long? {
        return 1005005L
    }

    override fun getDeviceModel(): String {
        return Build.MODEL
    }

    @SuppressLint("HardwareIds")
    override fun getName(): String {
        return Build.SERIAL
    }

    override fun getState(): Int {
        // No link is tracked, so the state is fixed rather than queried.
        return IDevice.STATE_DISCONNECTED
    }

    override fun isOnlineCheckSupported(): Boolean {
        return false
    }

    override fun getCloudKey(): String {
        return ""
    }

    override fun isCache(): Boolean {
        return true
    }
}
