/*
 * Provides the POS version of PrintSupport: it reports the POS device type, lists only available
 * printers on a local connection, and owns a 100-entry LRU cache. The interface defaults behind
 * printOrderOrVerify, checkPrinter, updateOrderPrintStatus and shouldSkipPrint are called
 * unchanged, so they see this device list and cache through the overridden properties.
 * printOrderOnlyPOS is the one method that sets its own arguments before printing.
 */
package com.dornevik.print.wscprint.support.impl

import android.content.Context
import com.dornevik.print.wscprint.cache.LRUCache
import com.dornevik.print.wscprint.enums.DeviceConnectTypeEnum
import com.dornevik.print.wscprint.enums.DeviceType
import com.dornevik.print.wscprint.enums.OrderPrintStatus
import com.dornevik.print.wscprint.enums.PrintBizType
import com.dornevik.print.wscprint.support.PrintSupport
import com.youzan.device.core.DeviceInfo
import com.youzan.device.core.IDevice
import com.youzan.device.printer.PrintTaskCallback
import com.youzan.device.printer.PrinterManager

class POSPrintSupportImpl : PrintSupport {


    override val deviceType: DeviceType
        get() = DeviceType.POS
    /**
     * Each instance creates its own cache with capacity 100, so entries here are never shared with
     * the phone implementation.
     */
    private var cache: LRUCache<String, Long> = LRUCache.newInstance(100)


    override fun shouldSkipPrint(orderNo: String, extraKey: String?): Boolean {
        return super.shouldSkipPrint(orderNo, extraKey)
    }

    override val deviceList: List<DeviceInfo>
        get() {
        val tempPrinters = ArrayList<DeviceInfo>()
        // A null printer list gives an empty result, and a new list is built on every read, so
        // each caller gets a separate snapshot.
        PrinterManager.getInstance().printers?.forEach {
            if (it.isAvailable && it.device.getConnectType() == IDevice.DeviceConnectType.LOCAL) {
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
     * Replaces any caller choice of connection types with a list holding only LOCAL before handing
     * off to printOrderOrVerify.
     */
    override fun printOrderOnlyPOS(context: Context, orderNo: String, biz: PrintBizType, verify: Boolean, extraKey: String?, extraInfo: MutableMap<String, String>) {
        printOrderOrVerify(context, orderNo, biz, verify, mutableListOf(DeviceConnectTypeEnum.LOCAL) , extraKey , extraInfo)
    }
}
