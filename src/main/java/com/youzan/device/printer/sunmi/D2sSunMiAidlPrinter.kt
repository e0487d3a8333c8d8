/*
 * A SunMi AIDL printer that overrides only the model string and the cloud key (usb58Name),
 * inheriting printing and state handling.
 */
package com.youzan.device.printer.sunmi

import com.youzan.device.core.AidlConnection
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant

class D2sSunMiAidlPrinter(pagerType: IPrinter.PagerType, connection: AidlConnection) : SunMiAidlPrinter(pagerType, connection) {
    override fun getDeviceModel(): String = "SunMi-D2s"

    override fun getCloudKey(): String = JsDeviceNameConstant.usb58Name
}
