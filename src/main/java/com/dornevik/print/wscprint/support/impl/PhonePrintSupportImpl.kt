/*
 * Provides the phone version of PrintSupport: it reports the PHONE device type, lists only
 * available Bluetooth printers, and owns its own 100-entry LRU cache. Printing, printer checks,
 * status updates and the skip check go straight to the interface defaults, which read this device
 * list and cache through the overridden properties. The POS-only print entry point is refused here
 * with a logged error instead of a print.
 */
package com.dornevik.print.wscprint.support.impl

import android.content.Context
import com.dornevik.print.wscprint.cache.LRUCache
import com.dornevik.print.wscprint.enums.DeviceConnectTypeEnum
import com.dornevik.print.wscprint.enums.DeviceType
import com.dornevik.print.wscprint.enums.OrderPrintStatus
import com.dornevik.print.wscprint.enums.PrintBizType
import com.dornevik.print.wscprint.support.PrintSupport
import com.dornevik.print.wscprint.utils.logError
import com.youzan.device.core.DeviceInfo
import com.youzan.device.core.IDevice
import com.youzan.device.printer.PrintTaskCallback
import com.youzan.device.printer.PrinterManager

class PhonePrintSupportImpl : PrintSupport {

    override val deviceType: DeviceType
        get() = DeviceType.PHONE
    /**
     * This cache is a separate instance from the POS one even though both hold 100 entries, so
     * entries recorded on the phone path stay apart.
     */
    private var cache: LRUCache<String, Long> = LRUCache.newInstance(100)


    override fun shouldSkipPrint(orderNo: String, extraKey: String?): Boolean {
        return super.shouldSkipPrint(orderNo, extraKey)
    }

    override val deviceList: List<DeviceInfo>
        get() {
        val tempPrinters = ArrayList<DeviceInfo>()
        PrinterManager.getInstance().printers?.forEach {
            // Only Bluetooth connections pass, so locally attached printers are excluded, and a
            // null printer list gives an empty result.
            if (it.isAvailable && it.device.getConnectType() == IDevice.DeviceConnectType.BT) {
                tempPrinters.add(it)
            }
        }
        return tempPrinters
    }

    override val printCache: LRUCache<String, Long>
        get() {
        return cache
    }

    override fun printOrderOrVerify(context: Context, printMainData: String, biz: PrintBizType, verify: Boolean, enableConnectTypeList: List<DeviceConnectTypeEnum>, extraKey: String?, extraInfo: MutableMap<String, String>) {
        super.printOrderOrVerify(context, printMainData, biz, verify, enableConnectTypeList, extraKey, extraInfo)
    }

    override fun checkPrinter(printer: IDevice, callback: PrintTaskCallback?) {
        super.checkPrinter(printer, callback)
    }


    override fun updateOrderPrintStatus(orderNo: List<String>, extraKey: String?, orderPrintStatus: OrderPrintStatus) {
        super.updateOrderPrintStatus(orderNo, extraKey, orderPrintStatus)
    }


    /**
     * Callers get no feedback beyond the log, because nothing is thrown and no print callback
     * runs.
     */
    override fun printOrderOnlyPOS(context: Context, orderNo: String, biz: PrintBizType, verify: Boolean, extraKey: String?, extraInfo: MutableMap<String, String>) {
        // phones do not print here, only report the misuse
        logError("phone调用了pos机专属打印方法，请检查")
    }
}
