/*
 * A Bluetooth printer that starts at 58mm and changes its protocol and paper width from what the
 * device sends back. connect() attaches a listener to the connection's data stream and then
 * delegates to the base connect. disconnect() disposes that listener before the base disconnect.
 * Each received chunk sets protocol and pager type together while holding lock, then notifies the
 * lock. The cache record, default id and cloud key are fixed values.
 */
package com.youzan.device.printer.sprt

import com.youzan.device.core.BTConnection
import com.youzan.device.core.manager.BaseCacheDeviceInfo
import com.youzan.device.core.rx.RxUtil
import com.youzan.device.core.utils.DLogger
import com.youzan.device.printer.BTPrinterCacheInfo
import com.youzan.device.printer.BaseBTPrinter
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterCacheKey
import com.youzan.device.printer.util.JsonUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * SP-TL21 打印机
 *
 * 内置两种Protocol，既支持ESC/POS，也支持TSPL
 *
 * 连接设备后监听返回数据：
 * - 返回0x01，采用 TSPL 打印，纸宽48
 * - 返回非0x01，采用 ESC/POS 打印，纸宽58
 */
class SprtTL21Printer(connection: BTConnection) : BaseBTPrinter(IPrinter.PagerType.PAGER_WIDTH_58, connection) {
    override fun getTag(): String {
        return "SP-TL21"
    }

    override fun getDeviceModel(): String {
        return "SP-TL21"
    }

    /**
     * Unlike the SPRT 58mm and 80mm classes, this one reports online checks as unsupported.
     */
    override fun isOnlineCheckSupported(): Boolean {
        return false
    }

    override fun getCacheInfo(): BaseCacheDeviceInfo? {
        val info = BTPrinterCacheInfo()
        info.cacheKey = PrinterCacheKey.btSprtTl21Key
        info.name = getDeviceModel()
        info.deviceID = getName()
        info.address = connection.address
        info.extraJsonData = JsonUtils.toJson3(info)
        return info
    }

    override fun getDefaultDeviceId(): Long? {
        return 1005006L
    }

    override fun getCloudKey(): String = JsDeviceNameConstant.sprtTl21Name

    @Transient
    private var statusSubscription: Disposable? = null
    private val TAG = SprtTL21Printer::class.java.simpleName
    private val lock = Object()

    override fun connect(): Observable<*> {
        DLogger.info(TAG, "connect")
        // The listener is attached before super.connect() builds the observable that the caller
        // will subscribe to.
        subscribeStatus()
        return super.connect()
    }

    override fun disconnect() {
        DLogger.info(TAG, "disconnect")
        // Disposing here lets the next subscribeStatus() call see a disposed subscription and
        // create a fresh one.
        if (statusSubscription != null) statusSubscription!!.dispose()
        super.disconnect()
    }

    private fun subscribeStatus() {
        // A new subscription is made only when none exists or the previous one was disposed, so
        // repeated connect() calls do not stack listeners.
        if (statusSubscription == null || statusSubscription!!.isDisposed)
            statusSubscription = connection.dataStream.compose<ByteArray>(RxUtil.createTransformer())
                    .subscribe { bytes ->
                        synchronized(lock) {
                            // Only a chunk of exactly one byte equal to 0x01 selects TSPL. A null
                            // chunk, or a two-byte chunk such as [0x01, 0x00], takes the ESC/POS
                            // branch.
                            if (bytes == null || bytes.size != 1 || bytes[0] != 0x01.toByte()) {
                                // esc/pos
                                this@SprtTL21Printer.setProtocol(IPrinter.Protocol.ESC)
                                this@SprtTL21Printer.setPagerType(IPrinter.PagerType.PAGER_WIDTH_58)
                            } else {
                                // tspl
                                this@SprtTL21Printer.setProtocol(IPrinter.Protocol.TSPL)
                                this@SprtTL21Printer.setPagerType(IPrinter.PagerType.PAGER_WIDTH_48)
                            }
                            // Wakes one thread waiting on lock, if there is one, after both
                            // settings are updated. notify needs the monitor, which the
                            // synchronized block holds.
                            lock.notify()
                        }
                    }
    }


}
