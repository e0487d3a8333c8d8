/*
 * Base class for printers: it holds the paper type, the command protocol (COMMON until set), the
 * IoT device id and the callback for IoT add/remove results. Its defaults report a disconnected
 * state, no cache info and a failed print, so subclasses override the parts they support. A
 * subclass sets remoteDeviceId after registering the printer with PrinterStateReporter.
 * removePrinterFromIot then uses that id, clears it on success and reports every outcome through
 * printerOperationCallback.
 */
package com.youzan.device.printer

import com.youzan.device.core.DeviceException
import com.youzan.device.core.IDevice
import com.youzan.device.core.manager.BaseCacheDeviceInfo
import com.youzan.device.core.utils.DLogger
import com.youzan.device.printer.cloudinfo.PrinterStateReporter
import io.reactivex.functions.Consumer

/**
 * 打印机抽象类
 */
abstract class AbsPrinter constructor(private var pagerTypeValue: IPrinter.PagerType) : IPrinter {
    /**
     * Log tag for the DLogger calls in removePrinterFromIot.
     */
    private val TAG = AbsPrinter::class.java.simpleName

    /**
     * Stays COMMON until setProtocol is called; BaseBTPrinter switches it to ESC in its init
     * block.
     */
    private var protocolValue: IPrinter.Protocol = IPrinter.Protocol.COMMON

    /** The command set the printer speaks; [setProtocol] changes it. */
    val protocol: IPrinter.Protocol
        get() = protocolValue

    /** Hears the result of adding the printer to, or removing it from, the IoT service. */
    var printerOperationCallback: PrinterOperationCallback? = null

    /**
     * Read-only view of printerOperationCallback; the result handlers read it when a response
     * arrives, so they use the callback set at that moment, not at request time.
     */
    val printerOperationCallbackValue: PrinterOperationCallback?
        get() = printerOperationCallback

    /** The printer's id at the IoT service, once it was added there. */
    var remoteDeviceId: Long? = null

    /**
     * Always DISCONNECTED here, whatever the connection does; subclasses that track a link
     * override it.
     */
    override fun getState(): Int = IDevice.State.DISCONNECTED

    /**
     * Null means no default id; BaseBTPrinter overrides this and also falls back to its own id
     * when binding.
     */
    open fun getDefaultDeviceId(): Long? = null

    override fun getPagerType(): IPrinter.PagerType {
        return pagerTypeValue
    }

    override fun getTag(): String {
        return "Printer"
    }

    /**
     * Delegates to createCacheInfo on every call, so each caller gets whatever that method builds
     * at that moment.
     */
    override fun getCacheInfo(): BaseCacheDeviceInfo? {
        return createCacheInfo()
    }

    /**
     * The details to keep for this printer so that it is found again after a restart; null for a
     * printer that is not kept.
     */
    open fun createCacheInfo(): BaseCacheDeviceInfo? = null

    /**
     * The base class cannot send bytes, so it returns a response carrying an ERROR-state
     * DeviceException.
     */
    override fun print(content: ByteArray, time: String?): PrinterResponse {
        return PrinterResponse(DeviceException(IDevice.State.ERROR, "设备错误"))
    }

    /**
     * paramMap is ignored and the call goes to the time overload, so a subclass that overrides
     * only that overload handles both print entry points.
     */
    override fun print(content: ByteArray, paramMap: Map<String, String>?): PrinterResponse {
        return print(content, "")
    }

    /**
     * Multi-line summary for logs; it calls the overridable getters, so the values come from the
     * concrete subclass.
     */
    override fun toString(): String {
        return "model: ${getDeviceModel()},\n" +
                "id: ${getName()}, \n" +
                "connectionType: ${getConnectType()},\n" +
                "protocol: $protocol, \n" +
                "pagerType: $pagerTypeValue,\n" +
                "tag: ${getTag()},\n" +
                "state: ${getState()}, \n"
    }

    /**
     * 移除物联
     */
    fun removePrinterFromIot() {
        // Does nothing, and fires no callback, when the printer was never added or was already
        // removed.
        if (remoteDeviceId != null) {
            PrinterStateReporter
                    .removeDevice(remoteDeviceId!!)
                    .subscribe(Consumer {
                        // The response is a nullable Boolean: true is success, false is a refusal
                        // from the service, and null is an empty reply.
                        if (it != null) {
                            if (it) {
                                // The id is cleared only on success, so after a failure a later
                                // call retries with the same id.
                                remoteDeviceId = null
                                DLogger.info(TAG, "remove printer to IOT succeed.")
                                printerOperationCallbackValue?.onResult(PrinterOperationResult(PrinterOperationResult.Operation.REMOVE_PRINTER, true))
                            } else {
                                DLogger.error(TAG, "remove printer to IOT failed for $it")
                                printerOperationCallbackValue?.onResult(PrinterOperationResult(PrinterOperationResult.Operation.REMOVE_PRINTER, false, "接口返回结果为false"))
                            }
                        } else {
                            DLogger.error(TAG, "remove printer to IOT failed for resp is null.")
                            printerOperationCallbackValue?.onResult(PrinterOperationResult(PrinterOperationResult.Operation.REMOVE_PRINTER, false, "返回结果为空"))
                        }
                    }, Consumer<Throwable> {
                        // Request errors go to this error consumer and are reported to the
                        // callback rather than left unhandled in the stream.
                        DLogger.error(TAG, "remove printer to IOT failed for error: ${it.message}")
                        printerOperationCallbackValue?.onResult(PrinterOperationResult(PrinterOperationResult.Operation.REMOVE_PRINTER, false, "请求异常[${it.message}]"))
                    })
        }
    }

    /**
     * Replaces the paper type given to the constructor; getPagerType returns the new value from
     * then on.
     */
    fun setPagerType(pager: IPrinter.PagerType) {
        pagerTypeValue = pager
    }

    fun setProtocol(protocol: IPrinter.Protocol) {
        this.protocolValue = protocol
    }

}
