/*
 * Drives a 58 mm Bluetooth printer over a BTConnection. print splits the payload into chunks of at
 * most 1000 bytes and sends them in order through the inherited printBytes. createCacheInfo
 * records the connection address alongside the model and name, and no reconnect policy is
 * supplied.
 */
package com.youzan.device.printer.gprinter

import com.youzan.device.core.BTConnection
import com.youzan.device.core.manager.BaseCacheDeviceInfo
import com.youzan.device.core.manager.IReconnectPolicy
import com.youzan.device.core.utils.DLogger
import com.youzan.device.printer.BTPrinterCacheInfo
import com.youzan.device.printer.BaseBTPrinter
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterCacheKey
import com.youzan.device.printer.PrinterResponse
import com.youzan.device.printer.PrinterResultCode
import com.youzan.device.printer.util.JsonUtils
import java.util.Vector

class GPrinter58BTPrinter : BaseBTPrinter {


    private val TAG = GPrinter58BTPrinter::class.java.simpleName

    override fun getCloudKey(): String {
       return JsDeviceNameConstant.getBt58Name()
    }

    override fun isOnlineCheckSupported(): Boolean {
        return true
    }

    override fun getDeviceModel(): String {
        return "GPrinter 58mm"
    }

    override fun getTag(): String {
        return "GPrinter 58mm"
    }

    override fun getReconnectPolicy(): IReconnectPolicy? = null

    constructor(connection: BTConnection)
            : super(IPrinter.PagerType.PAGER_WIDTH_58, connection)


    override fun createCacheInfo(): BaseCacheDeviceInfo? {
        val info = BTPrinterCacheInfo()
        info.cacheKey = PrinterCacheKey.btGprinter58Key
        info.name = getDeviceModel()
        info.deviceID = getName()
        // The Bluetooth address is the only connection detail kept in the record.
        info.address = connection.address
        info.extraJsonData = JsonUtils.toJson3(info)
        return info
    }

    override fun print(content: ByteArray, imgPath: String?): PrinterResponse {
        val allBytes = ArrayList<ByteArray>()
        val mBuffer = Vector<Byte>()
        // Stays false for an empty content array, because no chunk is built and the send loop
        // never runs, so an empty print reports PRINT_FAILED.
        var hasSend = false
        //每隔1000byte发送数据
        for ((i, b) in content.withIndex()) {
            mBuffer.add(b)
            // Closes a chunk at every 1000th byte or at the last byte; for 2500 bytes this yields
            // chunks of 1000, 1000 and 500.
            if ((i + 1) % 1000 == 0 || i + 1 == content.size) {
                val sends = ByteArray(mBuffer.size)
                // This inner i shadows the loop index and only copies the boxed Vector bytes into
                // a primitive array.
                for (i in sends.indices)
                    sends[i] = mBuffer[i]
                allBytes.add(sends)
                mBuffer.clear()
            }
        }

        // Sending stops at the first chunk that fails, so the response reflects whether
        // every chunk was sent.
        for (buff in allBytes) {
            hasSend = super.printBytes(buff)
            if (!hasSend) break
        }
        // Logs the result of the last attempted chunk, which is false if any chunk failed.
        DLogger.info(TAG, "print bytes result: $hasSend")
        return PrinterResponse(getDeviceModel(), if (hasSend) PrinterResultCode.PRINT_SUCCEED else PrinterResultCode.PRINT_FAILED);
    }
}
