/*
 * Serves as the single entry point for printer management. It wraps DeviceCoreManager, narrows
 * that registry to IPrinter entries, and adds printer-specific steps: rebuilding printers from
 * cached entries, reporting enable and rename changes through PrinterStateReporter, and syncing
 * cloud printers from a remote query. startDeviceDetection has to run first, because it
 * initialises DeviceCoreManager and then, on a worker thread, registers detected, USB and cached
 * printers before it starts listening for USB broadcasts. The print methods read the registry's
 * connected printers, convert content per printer cloud key and collect PrinterResponse objects.
 * Those methods are synchronized on the manager, so only one print batch runs at a time.
 */
package com.youzan.device.printer

import android.content.IntentFilter
import android.support.annotation.WorkerThread
import android.support.v7.app.AppCompatActivity
import android.util.Log
import com.youzan.device.core.BTConnection
import com.youzan.device.core.DeviceInfo
import com.youzan.device.core.IConnection
import com.youzan.device.core.IDevice
import com.youzan.device.core.IManager
import com.youzan.device.core.manager.BaseCacheDeviceInfo
import com.youzan.device.core.manager.DeviceCoreManager
import com.youzan.device.core.manager.DeviceFlag
import com.youzan.device.core.manager.DeviceThreadManager
import com.youzan.device.core.manager.IDeviceStateListener
import com.youzan.device.core.rx.RxUtil
import com.youzan.device.core.utils.DLogger
import com.youzan.device.core.utils.DLoggerCallback
import com.youzan.device.printer.bluetooth.BTHunter
import com.youzan.device.printer.bluetooth.OnScanBle
import com.youzan.device.printer.cloudinfo.PrinterStateReporter
import com.youzan.device.printer.cloudinfo.QueryDeviceItem
import com.youzan.device.printer.cloudinfo.QueryDevicesResult
import com.youzan.device.printer.cloudinfo.ZanServiceCenter
import com.youzan.device.printer.feie.FeieCloud58Printer
import com.youzan.device.printer.gprinter.GPrinter58BTPrinter
import com.youzan.device.printer.mock.MockPrintDataCenter
import com.youzan.device.printer.otherprinter.BTOtherPrinter
import com.youzan.device.printer.otherprinter.OtherBTPrinterCacheInfo
import com.youzan.device.printer.sprt.Sprt58Printer
import com.youzan.device.printer.sprt.Sprt80Printer
import com.youzan.device.printer.sprt.SprtTL21Printer
import com.youzan.device.printer.sunmi.SunMiBTPrinter
import com.youzan.device.printer.tsf.S1Printer
import com.youzan.device.printer.tsf.S2Printer
import com.youzan.device.printer.usb.UsbDeviceReceiver
import com.youzan.device.printer.util.ByteUtil
import com.youzan.device.printer.util.ContextProvider
import com.youzan.device.printer.util.JsonUtils
import com.youzan.device.printer.util.PrinterUtil
import com.youzan.device.printer.yilian.YiLianCloud58Printer
import com.youzan.device.printer.ym.YmCloud58Printer

/**
 * Printer Module's API Center
 * Handle Printer's Action Works
 * <p/>
 * 1. Add Printer
 * 2. Remove Printer
 * 3. Get Printers
 * 4. Enable or Disable Printer
 * 5. Update Printer Names
 * 6. Print
 * 7. Handle Usb Plug in or out
 * <p/>
 */
@Suppress("unused", "unused_parameter")
class PrinterManager private constructor() : IManager {

    /**
     * Read from DeviceCoreManager on every access, so it reflects adds and removes made by any
     * caller; it can be null when the registry returns null.
     */
    val printers: List<DeviceInfo>?
        get() = DeviceCoreManager.getInstance().getDevices(IPrinter::class.java)

    //获取token的监听
    var tokenListener: OnGetTokenListener? = null
        set(value) {
            // The backing field is stored before the gateway type is pushed, so the listener is
            // already in place once ZanServiceCenter learns the new type.
            field = value
            // Clearing the listener with null also passes a null gateway type to ZanServiceCenter.
            ZanServiceCenter.setGatewayType(value?.gatewayType)
        }

    /**
     * Holds the lazily built singleton; the constructor is private, so every instance comes from
     * getInstance.
     */
    companion object {

        /**
         * Assigned once under the class lock and never reset, so the same manager lives for the
         * whole process.
         */
        private var sInstance: PrinterManager? = null

        /** The singleton, as [getInstance] gives it. */
        val instance: PrinterManager
            /**
             * Without the JvmName, this property's getter and getInstance() would both compile to
             * getInstance on the JVM and clash.
             */
            @JvmName("instanceValue") get() = getInstance()

        /**
         * JvmStatic lets Java callers write PrinterManager.getInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun getInstance(): PrinterManager {
            // The null check and the creation are both locked on the class object, so two threads
            // making the first call together still build only one manager.
            synchronized(PrinterManager::class.java) {
                if (sInstance == null) {
                    sInstance = PrinterManager()
                }
            }
            // Cannot be null here, because the locked block assigns the field whenever it was
            // empty.
            return sInstance!!
        }
    }

    /**
     * Log tag used by both DLogger and android.util.Log calls below.
     */
    private val TAG = PrinterManager::class.java.simpleName

    /**
     * Called from startDeviceDetection's background job after the initial scans, so live plug and
     * permission events are handled only from then on.
     */
    private fun registerUsbReceiver() {

        // USB attach, detach and permission results are handed to UsbPrinterActionProcessor
        // through this receiver.
        val usbReceiver = UsbDeviceReceiver(UsbPrinterActionProcessor())

        // The filter holds the two system attach and detach actions plus one permission action per
        // USB printer type; a permission broadcast whose action is not added here never reaches
        // the receiver.
        val filter = IntentFilter()
        //USB插入广播
        filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED")
        //USB拔出广播
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED")
        //注册USB授权Action广播
        filter.addAction(UsbPrinterConstant.gprinter58pPermission)
        // Each printer type has its own permission action, so adding a USB printer type means
        // adding its constant here as well.
        filter.addAction(UsbPrinterConstant.type365Printer58Permission)
        filter.addAction(UsbPrinterConstant.type365Printer80Permission)
        filter.addAction(UsbPrinterConstant.ymPrinter58Permission)
        filter.addAction(UsbPrinterConstant.wintecPrinter58Permission)
        filter.addAction(UsbPrinterConstant.otherPrinter58Permission)

        // Registered on the global application context rather than on an activity, so delivery is
        // not tied to any screen's lifecycle.
        ContextProvider.getGlobalContext().registerReceiver(usbReceiver, filter)
    }

    /**
     * Overrides IManager; DeviceCoreManager is initialised synchronously on the caller's thread
     * before any detection work is queued, so the registry exists when the background job adds to
     * it.
     */
    override fun startDeviceDetection() {
        DeviceCoreManager.getInstance().init(ContextProvider.getGlobalContext())

        // The detection runs in a fixed order on the DeviceThreadManager executor: built-in
        // printer, then an already attached USB printer, then cached printers, then the USB
        // receiver.
        DeviceThreadManager.proxy.execute {
            //检测打印机
            val printerInfo = PrinterUtil.createPrinter(ContextProvider.getGlobalContext())
            // createPrinter returning null means no built-in printer was found, and nothing is
            // added.
            if (printerInfo != null) {
                DLogger.info(TAG, "detect printer " + printerInfo.getDeviceModel())
                DeviceCoreManager.getInstance().addDevice(printerInfo)
            }

            //检测已连接的USB设备
            val usbPrinterInfo = PrinterUtil.createUsbPrinter(ContextProvider.getGlobalContext())
            // Covers a USB printer that was attached before the receiver existed, since no attach
            // broadcast would arrive for it.
            if (usbPrinterInfo != null) {
                DLogger.info(TAG,
                        "detect usb printer " + usbPrinterInfo.getDeviceModel())
                DeviceCoreManager.getInstance().addDevice(usbPrinterInfo)
            }

            //检测缓存的打印机
            val cacheInfos = DeviceCoreManager.getInstance().getDeviceInfos()
            // Cached entries are read from DeviceCoreManager after it was initialised above; a
            // null or empty list skips this step.
            if (cacheInfos != null && cacheInfos.isNotEmpty()) {

                for (item in cacheInfos) {
                    // An entry with an unknown key, a class mismatch or JSON that parses to null
                    // yields null and is skipped without stopping the loop.
                    val cachePrinter = createPrinterFromCache(item)
                    if (cachePrinter != null) {
                        DLogger.info(TAG,
                                "detect cache printer " + cachePrinter.getDeviceModel())
                        DeviceCoreManager.getInstance().addDevice(cachePrinter)
                    }
                }
            }

            // 注册 Usb广播
            registerUsbReceiver()
        }
    }

    /**
     * Disconnects every registered printer that implements IConnection and removes those that are
     * BaseHttpPrinter. A printer that is only a connection stays registered but disconnected.
     */
    fun resetPrinters() {
        DLogger.info(TAG, "reset ")
        val printers = getPrintersByFilter(PrinterFilter.ALL_PRINTERS)
        // No registry entries means there is nothing to reset.
        if (printers == null || printers.isEmpty()) {
            return
        }

        for (device in printers) {
            // Both checks are independent, so a device that is an IConnection and a
            // BaseHttpPrinter is first disconnected and then removed.
            if (device.device is IConnection) {
                (device.device as IConnection).disconnect()
            }

            if (device.device is BaseHttpPrinter) {
                // Goes through removePrinter, so an AbsPrinter is also removed from the IoT side,
                // not only from the local registry.
                this.removePrinter(device.device)
            }
        }
    }

    /**
     * Same as removePrinter, except an AbsPrinter first receives the callback so the IoT removal
     * can report through it; for other devices the callback is dropped.
     */
    fun removePrinterWithCallback(device: IDevice, callback: PrinterOperationCallback?) {
        DLogger.info(TAG, "remove printer with callback " + device.getDeviceModel())
        if (device is AbsPrinter) {
            // Assigned before removePrinterFromIot so that call already sees the callback.
            device.printerOperationCallback = callback

            device.removePrinterFromIot()
        }

        // Local removal follows the IoT call at once and does not depend on its result.
        DeviceCoreManager.getInstance().removeDevice(device)
    }

    /**
     * Remove or Delete the Cache Printer
     *
     * @param  device the cache printer
     */
    override fun removePrinter(device: IDevice) {
        // Overrides IManager; the log and registry removal apply to any IDevice, while the IoT
        // step applies only to AbsPrinter.
        DLogger.info(TAG, "remove printer " + device.getDeviceModel())
        if (device is AbsPrinter) {
            device.removePrinterFromIot()
        }

        DeviceCoreManager.getInstance().removeDevice(device)
    }

    /**
     * Maps a cached entry's cacheKey to a printer class. Bluetooth keys read an address from the
     * entry's extraJsonData and wrap it in a BTConnection. Cloud keys read a device number and
     * key. Null input, an unknown key, a failed class check or JSON that parses to null all give
     * null.
     */
    private fun createPrinterFromCache(basePrinterInfo: BaseCacheDeviceInfo?): IPrinter? {
        if (basePrinterInfo == null) {
            return null
        }

        // Keys are compared with ==, which is string equality in Kotlin, so only an exact key
        // match selects a branch.
        if (basePrinterInfo.cacheKey == PrinterCacheKey.btGprinter58Key) {
            // isAssignableFrom passes when the entry's runtime class is BTPrinterCacheInfo itself
            // or one of its supertypes; otherwise this branch falls through to null.
            if (basePrinterInfo.javaClass.isAssignableFrom(BTPrinterCacheInfo::class.java)) {
                val info = JsonUtils.fromJson4(basePrinterInfo.extraJsonData,
                        BTPrinterCacheInfo::class.java)
                if (info != null) {
                    var connection: IConnection?
                    val address = info.address ?: ""
                    connection = BTConnection(address)
                    return GPrinter58BTPrinter(connection)
                }
            }
        } else if (basePrinterInfo.cacheKey == PrinterCacheKey.usbGprinter58Key) {
            if (basePrinterInfo.javaClass.isAssignableFrom(CloudPrinterCacheInfo::class.java)) {
                val info = JsonUtils.fromJson4(basePrinterInfo.extraJsonData,
                        CloudPrinterCacheInfo::class.java)
                if (info != null) {
                    val deviceNo = info.deviceNo ?: ""
                    val deviceKey = info.deviceKey ?: ""

                    // Both values are already non-null after the elvis defaults above, so the !!
                    // assertions cannot throw.
                    return YmCloud58Printer(deviceNo!!, deviceKey!!)
                }
            }
        } else if (basePrinterInfo.cacheKey == PrinterCacheKey.btSprt58Key) {
            if (basePrinterInfo.javaClass.isAssignableFrom(BTPrinterCacheInfo::class.java)) {
                val info = JsonUtils.fromJson4(basePrinterInfo.extraJsonData,
                        BTPrinterCacheInfo::class.java)
                if (info != null) {
                    var connection: IConnection?
                    val address = info.address ?: ""
                    connection = BTConnection(address)
                    // Same address-to-BTConnection pattern as the first Bluetooth branch, with a
                    // different printer class.
                    return Sprt58Printer(connection)
                }
            }
        } else if (basePrinterInfo.cacheKey == PrinterCacheKey.btSprt80Key) {
            if (basePrinterInfo.javaClass.isAssignableFrom(BTPrinterCacheInfo::class.java)) {
                val info = JsonUtils.fromJson4(basePrinterInfo.extraJsonData,
                        BTPrinterCacheInfo::class.java)
                if (info != null) {
                    var connection: IConnection?
                    val address = info.address ?: ""
                    connection = BTConnection(address)
                    return Sprt80Printer(connection)
                }
            }
        } else if (basePrinterInfo.cacheKey == PrinterCacheKey.btSprtTl21Key) {
            if (basePrinterInfo.javaClass.isAssignableFrom(BTPrinterCacheInfo::class.java)) {
                val info = JsonUtils.fromJson4(basePrinterInfo.extraJsonData,
                        BTPrinterCacheInfo::class.java)
                if (info != null) {
                    var connection: IConnection?
                    val address = info.address ?: ""
                    connection = BTConnection(address)
                    return SprtTL21Printer(connection)
                }
            }
        } else if (basePrinterInfo.cacheKey == PrinterCacheKey.btSunmiKey) {
            if (basePrinterInfo.javaClass.isAssignableFrom(SunMiBTPrinterCacheInfo::class.java)) {
                val info = JsonUtils.fromJson4(basePrinterInfo.extraJsonData,
                        SunMiBTPrinterCacheInfo::class.java)
                if (info != null) {
                    var connection: IConnection?
                    val pageType = info.pagerType!!
                    val address = info.address ?: ""
                    connection = BTConnection(address)
                    // Unlike the other Bluetooth printers, this class also takes the paper type as
                    // well as the connection.
                    return SunMiBTPrinter(pageType, connection)
                }
            }
        } else if (basePrinterInfo.cacheKey == PrinterCacheKey.btOtherKey) {
            if (basePrinterInfo.javaClass.isAssignableFrom(OtherBTPrinterCacheInfo::class.java)) {
                val info = JsonUtils.fromJson4(basePrinterInfo.extraJsonData,
                        OtherBTPrinterCacheInfo::class.java)
                if (info != null) {
                    var connection: IConnection?
                    val pageType = info.pagerType!!
                    val address = info.address ?: ""
                    connection = BTConnection(address)
                    return BTOtherPrinter(pageType, connection)
                }
            }
        } else if (basePrinterInfo.cacheKey == PrinterCacheKey.cloud365S1Key) {
            if (basePrinterInfo.javaClass.isAssignableFrom(CloudPrinterCacheInfo::class.java)) {
                val info = JsonUtils.fromJson4(basePrinterInfo.extraJsonData,
                        CloudPrinterCacheInfo::class.java)
                if (info != null) {
                    val deviceNo = info.deviceNo ?: ""
                    val deviceKey = info.deviceKey ?: ""

                    // Missing number or key fields become empty strings, so a cloud printer is
                    // still created from an incomplete cache entry.
                    return S1Printer(deviceNo, deviceKey)
                }
            }
        } else if (basePrinterInfo.cacheKey == PrinterCacheKey.cloud365S2Key) {
            if (basePrinterInfo.javaClass.isAssignableFrom(CloudPrinterCacheInfo::class.java)) {
                val info = JsonUtils.fromJson4(basePrinterInfo.extraJsonData,
                        CloudPrinterCacheInfo::class.java)
                if (info != null) {
                    val deviceNo = info.deviceNo ?: ""
                    val deviceKey = info.deviceKey ?: ""

                    return S2Printer(deviceNo, deviceKey)
                }
            }
        } else if (basePrinterInfo.cacheKey == PrinterCacheKey.cloudFeie58Key) {
            if (basePrinterInfo.javaClass.isAssignableFrom(CloudPrinterCacheInfo::class.java)) {
                val info = JsonUtils.fromJson4(basePrinterInfo.extraJsonData,
                        CloudPrinterCacheInfo::class.java)
                if (info != null) {
                    val deviceNo = info.deviceNo ?: ""
                    val deviceKey = info.deviceKey ?: ""

                    return FeieCloud58Printer(deviceNo, deviceKey)
                }
            }
        } else if (basePrinterInfo.cacheKey == PrinterCacheKey.cloudYilian58Key) {
            if (basePrinterInfo.javaClass.isAssignableFrom(CloudPrinterCacheInfo::class.java)) {
                val info = JsonUtils.fromJson4(basePrinterInfo.extraJsonData,
                        CloudPrinterCacheInfo::class.java)
                if (info != null) {
                    val deviceNo = info.deviceNo ?: ""
                    val deviceKey = info.deviceKey ?: ""

                    return YiLianCloud58Printer(deviceNo, deviceKey)
                }
            }
        } else {
            // An unrecognised key is logged and then falls through to the shared null return.
            DLogger.info(TAG, "no such cache key")
        }

        return null
    }

    ///////Device Plugin's Interface Getters Begin////////////

    /**

     * Get Printer's ID
     *
     * @param  printer IPrinter Interface' Objects
     * @return Long the Printer ID's value(If != null). Otherwise return null if aren't the printer
     */
    fun getPrinterId(printer: IDevice): Long? {
        // Only AbsPrinter exposes a default device id; any other IDevice gives null.
        if (printer is AbsPrinter) {
            return printer.getDefaultDeviceId()
        }
        return null
    }

    ///////Device Plugin's Interface Getters End////////////

    ///////Login Printer Logger Care Block//////////////
    /**
     * 设置日志回调
     * @param logger 日志回调, 可为 null
     */

    fun setLoggerCallback(logger: DLoggerCallback?) {
        // The logger is forwarded to DLogger unchanged; this manager keeps no reference of its
        // own.
        DLogger.setCallback(logger)
    }


    /**
     * Add the printer
     *
     * @param  device the printer model object
     */
    override fun addPrinter(device: IDevice) {
        // Only registers the device, with no IoT call or state report, unlike enablePrinter and
        // renamePrinter.
        DLogger.info(TAG, "add printer " + device.getDeviceModel())
        DeviceCoreManager.getInstance().addDevice(device)
    }

    fun addPrinterWithCallback(device: IDevice, callback: PrinterOperationCallback?) {
        DLogger.info(TAG, "add printer with callback " + device.getDeviceModel())
        // Non-AbsPrinter devices are registered without the callback, which is then ignored.
        if (device is AbsPrinter) {
            device.printerOperationCallback = callback
        }
        // Registration happens whether or not a callback was attached.
        DeviceCoreManager.getInstance().addDevice(device)
    }

    ///////Device Plugin's Interface Operation Begin////////////

    /**
     * Enable the Printer
     * Enable true : the printer will be opened and can work when printer's command invoked
     * Enable false: the printer will be closed and can't work
     *
     * @param  enable the device's activity state changed choice value, ture or false
     * @param  device the device's model object
     * @return boolean if true that device's activity state changed successfully, otherwise false
     */
    fun enablePrinter(enable: Boolean, device: IDevice): Boolean {
        // The log records both the model and the target state before the registry call.
        DLogger.info(TAG, "enable printer " + device.getDeviceModel() + " to " + enable + " ")
        // The registry decides success; PrinterStateReporter hears about the change only when this
        // returns true, so a rejected change is never reported remotely.
        val ret = DeviceCoreManager.getInstance().setDeviceEnabled(enable, device)

        if (ret) {
            DLogger.info(TAG, "enable printer report: " + enable)
            PrinterStateReporter.onDeviceStatusChanged(enable, device)
        }

        return ret
    }

    /**
     * Update Printer's Name
     *
     * @param  newName the name value for the device will set to
     * @param  device the device's model object
     * @return boolean if true that device's name changed successfully, otherwise failed
     */
    fun renamePrinter(newName: String, device: IDevice): Boolean {
        DLogger.info(TAG, "rename printer " + device.getDeviceModel() + " to " + newName)
        // Local rename first; the remote update below runs only if the registry accepted the new
        // name.
        val ret = DeviceCoreManager.getInstance().renameDevice(newName, device)

        if (ret) {
            DLogger.info(TAG, "rename printer report: " + newName)

            // Only cloud printers carry a device key; every other device is reported with a null
            // key.
            var key: String? = null
            if (device is BaseCloudPrinter) {
                key = device.deviceKey
            }
            PrinterStateReporter.updateDeviceInfo(newName, key, device)
        }

        return ret
    }

    ///////Device Plugin's Interface Operation End////////////

    ///////Device Plugin's Interface Getters Begin////////////

    /**
     * Get the printers that has certain flag
     *
     * @param identifications The flag value for device identification
     * @return the printer list, may be null or empty
     */
    fun getPrintersByFlag(identifications: Int): List<DeviceInfo>? {
        // The flag is matched by DeviceCoreManager; the print methods here pass
        // DeviceFlag.connected.
        DLogger.info(TAG, "get printers by flag " + identifications)
        return DeviceCoreManager.getInstance().getDevicesWithFlag(IPrinter::class.java, identifications)
    }

    fun addDeviceStateListener(listener: IDeviceStateListener) {
        // The listener goes straight to DeviceCoreManager, so it hears state changes for every
        // device type, not only printers.
        DeviceCoreManager.getInstance().addStateListener(listener)
    }

    ///////Device Plugin's Interface Getters End////////////

    ///////Print BEGIN//////////////

    /**
     * Print Certain Contents on every flagged printer
     * Thread Safe
     *
     * @param bytesContent the object who implemented the IBytesContent interface
     * @param counts the need to output pager num
     * @param extraInfo the extra data for printer
     * @return List<PrinterResponse> one result for every print attempt
     */
    @Synchronized fun syncPrint(bytesContent: IBytesContent?, counts: Int, extraInfo: String?): List<PrinterResponse> {
        // Because the method is synchronized, asyncPrint's background job and any other print
        // method wait for the running call to finish.
        DLogger.info(TAG, "sync print begin")
        if (bytesContent == null) {
            DLogger.info(TAG, "syncPrint content is null")
            // Early failures return a single response with an empty key rather than one response
            // per printer.
            val result = PrinterResponse("", PrinterResultCode.PRINT_FAILED, "打印内容为空")
            return listOf(result)
        }

        // Zero and negative counts are both rejected before any printer is queried.
        if (counts <= 0) {
            DLogger.info(TAG, "syncPrint pager count illegal : $counts")
            val result = PrinterResponse("", PrinterResultCode.PRINT_FAILED, "打印张数不大于0")
            return listOf(result)
        }

        // Only printers in the connected state (DeviceFlag.connected) are printed to. Printers that
        // are not connected are skipped here.
        val items = getPrintersByFlag(DeviceFlag.connected)
        // A null or empty connected list gives one failure response and no print attempts.
        if (items == null || items.isEmpty()) {
            DLogger.info(TAG, "syncPrint no printers")
            val result = PrinterResponse("", PrinterResultCode.PRINT_FAILED, "无打印设备")
            return listOf(result)
        }

        // Example: two connected printers that support online checks with counts = 3 give six
        // responses; a third printer without that support adds one failure, for seven in total.
        val list = ArrayList<PrinterResponse>()
        for (device in items) {
            // The registry was queried by IPrinter class, so this cast relies on every returned
            // entry wrapping an IPrinter.
            val printer = device.device as IPrinter
            if (printer.isOnlineCheckSupported()) {
                // Bytes are requested per printer by cloud key, so each printer gets content in
                // its own format from the same IBytesContent.
                val content = bytesContent.getBytes(printer.getCloudKey())

                // Only null content is rejected here; an empty array would still be sent, unlike
                // in syncPrintTasks.
                if (content != null) {
                    var j = 0
                    while (j < counts) {
                        // Every copy is a separate print call, and a failed copy does not stop
                        // later copies or printers.
                        val response = printer.print(content, extraInfo)
                        if (printer is AbsPrinter) {
                            // Only AbsPrinter responses carry the id and name; other printers
                            // return the response as print produced it.
                            response.printerInfo = OutPrinterInfo(printer.getDefaultDeviceId(), printer.getName())
                        }
                        DLogger.info(TAG, "syncPrint result: " + response.state + " , count " + (j + 1) + " ,printer name: " + response.deviceName)
                        list.add(response)
                        j++
                    }
                } else {
                    list.add(PrinterResponse(printer.getCloudKey(), PrinterResultCode.PRINT_FAILED, "获取的打印内容为空"))
                }
            } else {
                DLogger.info(TAG, "syncPrint printer don't support js: " + printer.getDeviceModel())
                list.add(PrinterResponse(printer.getCloudKey(), PrinterResultCode.PRINT_FAILED, "不支持JS翻译指令"))
            }
        }
        return list
    }

    /**
     * 同步批量打印任务
     * @param printTasks
     *
     * @return List<PrinterResponse> 每个打印任务对应一个打印结果
     */
    @WorkerThread
    @Synchronized fun syncPrintTasks(printTasks: List<PrintTask>?): List<PrinterResponse> {
        // Handles a batch in which each task names its own printer. Each task adds exactly one
        // entry to the result list: either its rejection or the response from its last copy.
        DLogger.info(TAG, "syncPrint printTasks " + (printTasks?.size))
        // A null or empty batch gives one failure response and no callbacks.
        if (printTasks == null || printTasks.isEmpty()) {
            DLogger.info(TAG, "there is no print tasks.")
            val result = PrinterResponse("", PrinterResultCode.PRINT_FAILED, "无打印任务")
            return listOf(result)
        }

        val resultList = ArrayList<PrinterResponse>()
        // The connected list is fetched once before the loop, so connection changes during the
        // batch are not seen.
        val printers = getPrintersByFlag(DeviceFlag.connected)
        for (task in printTasks!!) {
            // A task with no content is answered through its own callback as well as the result
            // list, and processing moves on to the next task.
            if (task.iBytesContent == null) {
                DLogger.info(TAG, "iBytesContent is null")
                val result = PrinterResponse("", PrinterResultCode.PRINT_FAILED, "打印内容iBytesContent为空")
                resultList.add(result)
                if (task.printCallback != null) {
                    task.printCallback.onResponse(result)
                }
                continue
            }

            // Zero or negative copies are rejected per task; the remaining tasks still run.
            if (task.copies <= 0) {
                DLogger.info(TAG, "syncPrint pager copies illegal : " + task.copies)
                val result = PrinterResponse("", PrinterResultCode.PRINT_FAILED, "打印张数不大于0")
                resultList.add(result)
                if (task.printCallback != null) {
                    task.printCallback.onResponse(result)
                }
                continue
            }

            // After this check the compiler smart-casts task.printer to IPrinter for the rest of
            // the iteration.
            if (task.printer !is IPrinter) {
                DLogger.info(TAG, "device type illegal, not printer : " + task.printer.javaClass.simpleName)
                val result = PrinterResponse("", PrinterResultCode.PRINT_FAILED, "设备类型不是打印机")
                resultList.add(result)
                if (task.printCallback != null) {
                    task.printCallback.onResponse(result)
                }
                continue
            }

            //判断打印机是否可用
            if (!isPrinterAvailable(task.printer, printers)) {
                DLogger.info(TAG, "printer not available: " + task.printer.javaClass.simpleName)
                // This failure is keyed by device model rather than cloud key, unlike the content
                // failures below.
                val result = PrinterResponse(task.printer.getDeviceModel(), PrinterResultCode.PRINT_FAILED, "打印机状态为不可用[" + task.printer.getDeviceModel() + "]")
                resultList.add(result)
                if (task.printCallback != null) {
                    task.printCallback.onResponse(result)
                }
                continue
            }

            if (task.printer.isOnlineCheckSupported()) {
                val content = task.iBytesContent.getBytes(task.printer.getCloudKey())
                // Unlike syncPrint, an empty byte array is rejected here in the same way as null.
                if (content == null || content.isEmpty()) {
                    DLogger.info(TAG, "content is null or empty : " + task.printer.javaClass.simpleName)
                    val result = PrinterResponse(task.printer.getCloudKey(), PrinterResultCode.PRINT_FAILED, "打印内容为空")
                    resultList.add(result)
                    if (task.printCallback != null) {
                        task.printCallback.onResponse(result)
                    }
                    continue
                }
                // A placeholder; copies is already known to be at least 1, so the loop always
                // replaces it.
                var printResponse = PrinterResponse(task.printer.getCloudKey(), PrinterResultCode.PRINT_FAILED, "打印开始")
                for (j in 0 until task.copies) {
                    printResponse = task.printer.print(content, task.extraInfo)
                    if (task.printer is AbsPrinter) {
                        printResponse.printerInfo = OutPrinterInfo(task.printer.getDefaultDeviceId(), task.printer.getName())
                    }
                    DLogger.info(TAG, "syncPrint result: " + printResponse.state + " , count " + (j + 1) + " ,printer name: " + printResponse.deviceName)
                    // The callback fires once per copy, while resultList gets only the last one:
                    // with copies = 3 the callback runs three times and one response is stored.
                    if (task.printCallback != null) {
                        task.printCallback.onResponse(printResponse)
                    }
                }
                resultList.add(printResponse)
            } else {
                DLogger.info(TAG, "not support js device: " + task.printer.javaClass.simpleName)
                // The message carries the printer's cloud key so the unsupported printer can be
                // identified.
                val result = PrinterResponse(task.printer.getCloudKey(), PrinterResultCode.PRINT_FAILED, "不支持JS翻译指令, jsDeviceName[" + task.printer.getCloudKey() + "]")
                resultList.add(result)
                if (task.printCallback != null) {
                    task.printCallback.onResponse(result)
                }
            }
        }
        return resultList
    }


    @WorkerThread
    @Synchronized fun syncIotPrint(printTask: IotPrintTask?): List<PrinterResponse> {
        // No local checks are made; validation and result building belong to PrinterStateReporter,
        // and synchronized keeps this call from overlapping other print methods.
        return PrinterStateReporter.printIotTask(printTask)
    }


    /**
     * 压测打印接口
     * @param printTask
     *
     * @return List<PrinterResponse> 打印结果
     */
    @WorkerThread
    @Synchronized fun checkPrint(printTask: CheckPrintTask?): List<PrinterResponse> {
        // Prints one mock document for a single printer, taken from MockPrintDataCenter and
        // converted with convertToBytes for that printer's cloud key; each failure path returns a
        // one-element list.
        DLogger.info(TAG, "checkPrint printTasks " + printTask)
        if (printTask == null) {
            DLogger.info(TAG, "there is no print tasks.")
            val result = PrinterResponse("", PrinterResultCode.PRINT_FAILED, "无打印任务")
            return listOf(result)
        }

        val resultList = ArrayList<PrinterResponse>()
        // Fetched before the type check, so it is used only by the availability test below.
        val printers = getPrintersByFlag(DeviceFlag.connected)
        if (printTask.printer !is IPrinter) {
            DLogger.info(TAG, "device type illegal, not printer : " + printTask.printer.javaClass.simpleName)
            val result = PrinterResponse("", PrinterResultCode.PRINT_FAILED, "设备类型不是打印机")
            resultList.add(result)
            if (printTask.printCallback != null) {
                printTask.printCallback.onResponse(result)
            }
            // Early exits return a new single-element list rather than resultList, with the same
            // content.
            return listOf(result)
        }

        //判断打印机是否可用
        if (!isPrinterAvailable(printTask.printer, printers)) {
            DLogger.info(TAG, "printer not available: " + printTask.printer.javaClass.simpleName)
            val result = PrinterResponse(printTask.printer.getDeviceModel(), PrinterResultCode.PRINT_FAILED, "打印机状态为不可用[" + printTask.printer.getDeviceModel() + "]")
            resultList.add(result)
            if (printTask.printCallback != null) {
                printTask.printCallback.onResponse(result)
            }
            return listOf(result)
        }

        // The mock text's conversion depends on the cloud key: GB2312 text, UTF-8 text or hex
        // parsing, as convertToBytes chooses.
        val content = convertToBytes(printTask.printer.getCloudKey(), MockPrintDataCenter.getMockDataForPrinter(printTask.printer))
        if (content == null || content.isEmpty()) {
            DLogger.info(TAG, "content is null or empty : " + printTask.printer.javaClass.simpleName)
            val result = PrinterResponse(printTask.printer.getCloudKey(), PrinterResultCode.PRINT_FAILED, "打印内容为空")
            resultList.add(result)
            if (printTask.printCallback != null) {
                printTask.printCallback.onResponse(result)
            }
            return listOf(result)
        }
        // Uses the print overload that takes a map, passing no extra entries, and prints exactly
        // one copy.
        val printResponse = printTask.printer.print(content, emptyMap<String, String>())
        if (printTask.printer is AbsPrinter) {
            printResponse.printerInfo = OutPrinterInfo(printTask.printer.getDefaultDeviceId(), printTask.printer.getName())
        }
        DLogger.info(TAG, "checkPrint result: " + printResponse.state + ", printer name: " + printResponse.deviceName)
        if (printTask.printCallback != null) {
            printTask.printCallback.onResponse(printResponse)
        }
        resultList.add(printResponse)


        return resultList
    }

    /**
     * Print Content in background, the work is done by syncPrint
     *
     * @param bytesContent the object who implemented the IBytesContent interface
     * @param counts the need to output pager num
     * @param extraInfo the extra data for printer
     */
    fun asyncPrint(bytesContent: IBytesContent, counts: Int, extraInfo: String) {
        // The response list is discarded, so callers get no result from here; the job also waits
        // on the manager lock when another print method is running.
        DeviceThreadManager.proxy.execute { syncPrint(bytesContent, counts, extraInfo) }
    }

    ///////Print END//////////////

    ///////Printer State Block Start//////////////

    /**
     * test the printer is available
     * @param printer
     * @param printers
     */
    private fun isPrinterAvailable(printer: IPrinter, printers: List<DeviceInfo>?): Boolean {
        // A null or empty connected list means no printer can be available.
        if (printers == null || printers.isEmpty()) {
            Log.i(TAG, "no available printers")
            return false
        }

        val matchPrinters = ArrayList<DeviceInfo>()
        for (p in printers) {
            // Every entry is tested even after a match, but only whether the list ends up
            // non-empty matters.
            if (p.matchesDevice(printer)) {
                matchPrinters.add(p)
            }
        }
        Log.i(TAG, "result printer list size : " + matchPrinters.size)
        return matchPrinters.isNotEmpty()
    }

    /**
     * Scan bluetooth devices
     *
     * @param hunter the callback that will handle the bt device
     */
    fun startBluetoothScan(activityContext: AppCompatActivity, hunter: OnScanBle?) {
        // Scanning is delegated to the BTHunter singleton with the caller's activity; found
        // devices go to the given hunter.
        BTHunter.getInstance().startHunt(activityContext, hunter)
    }

    fun stopBluetoothScan(activityContext: AppCompatActivity) {
        // Stopping goes through the global context; the activity argument is not passed on.
        BTHunter.getInstance().stopHunt(ContextProvider.getGlobalContext())
    }


    ///////Printer State Block Ended//////////////

    //============================ 同步云端打印机列表 ================================//

    fun getPrintersByFilter(filter: PrinterFilter): List<DeviceInfo>? {
        // BLUETOOTH and WIFI filters keep entries whose connect type is BT or HTTP; the else
        // branch gives null, and a null registry result stays null for every filter.
        val allPrinters = DeviceCoreManager.getInstance().getDevices(IPrinter::class.java)

        return when (filter) {
            PrinterFilter.ALL_PRINTERS -> {
                allPrinters
            }
            PrinterFilter.BLUETOOTH_PRINTERS -> {
                allPrinters?.filter { u -> u.device.getConnectType() == IDevice.DeviceConnectType.BT }
            }
            PrinterFilter.WIFI_PRINTERS -> {
                allPrinters?.filter { u -> u.device.getConnectType() == IDevice.DeviceConnectType.HTTP }
            }
            else -> null
        }
    }

    /**
     * 从服务中心获取打印机
     *
     * 注意使用 RxUtil schedulers
     */
    fun fetchPrintersFromRemote(callback: OnGetPrintersCallback?) {
        // On success, local cloud printers missing from the remote result are pruned first, and
        // then one printer is added per remote item of known type. On success and on error alike,
        // the callback receives the full local list, so it cannot tell the two outcomes apart.
        DLogger.info(TAG, "getPrintersWithRemote")
        PrinterStateReporter.queryDevices()
                .compose(RxUtil.SchedulerTransformer())
                .subscribe({ result ->
                    DLogger.info(TAG, "getPrintersWithRemote succeed")
                    Log.i(TAG, "getPrintersWithRemote succeed")

                    //删除云端已不存在的本地云打印机
                    this.pruneRemotePrinters(result)

                    val items = result?.items
                    // An empty remote list adds nothing, but the pruning above has already run
                    // against it.
                    if (items != null && items.isNotEmpty()) {
                        DLogger.info(TAG, "remote printers is not empty[" + items.size + "].")
                        Log.i(TAG, "remote printers is not empty[" + items.size + "].")

                        for (item in items) {
                            // Null items in the remote list are skipped instead of aborting the
                            // loop.
                            if (item == null) {
                                continue
                            }

                            // Unknown type ids yield null and are skipped, so only the five mapped
                            // types are ever added.
                            val printer = generateRemotePrinter(item.name, item.equipmentNumber, item.equipmentKey, item.equipmentTypeId, item.remoteDeviceId)
                            if (printer != null) {
                                addPrinter(printer)
                            }
                        }
                    } else {
                        DLogger.info(TAG, "remote printers is empty.")
                        Log.i(TAG, "remote printers is empty.")
                    }

                    if (callback != null) {
                        // Delivers the local registry after the pruning and adding, not the raw
                        // remote result.
                        callback.onPrintersLoaded(this.getPrintersByFilter(PrinterFilter.ALL_PRINTERS))
                    }
                },
                        { e ->
                            DLogger.info(TAG, "getPrintersWithRemote failed for [" + e.message + "]")
                            Log.i(TAG, "getPrintersWithRemote failed for [" + e.message + "]")

                            if (callback != null) {
                                // Even on error the callback fires, with whatever the local
                                // registry currently holds.
                                callback.onPrintersLoaded(this.getPrintersByFilter(PrinterFilter.ALL_PRINTERS))
                            }
                        })
    }

    /**
     * Only BaseCloudPrinter entries are checked; Bluetooth and USB printers are never pruned. A
     * null result prunes nothing, but a non-null result with null or empty items removes every
     * local cloud printer, because no printer matches an empty list.
     */
    private fun pruneRemotePrinters(queryResult: QueryDevicesResult?) {
        if (queryResult == null) {
            return
        }

        val localPrinters = this.getPrintersByFilter(PrinterFilter.ALL_PRINTERS)

        if (localPrinters == null || localPrinters.isEmpty()) {
            return
        }

        val remotePrinterItems = queryResult.items

        for (item in localPrinters) {
            val printer = item.device

            if (printer is BaseCloudPrinter) {
                if (!this.isPrinterInRemoteList(printer, remotePrinterItems)) {
                    // removePrinter also removes an AbsPrinter from the IoT side, not only from
                    // the local registry.
                    this.removePrinter(printer)
                }
            }
        }
    }

    /**
     * A local printer counts as present only when a remote item has both the same equipment number
     * and the same key; a match on just one of them is not enough.
     */
    private fun isPrinterInRemoteList(printer: BaseCloudPrinter, remotePrinterItems: List<QueryDeviceItem>?): Boolean {

        if (remotePrinterItems == null || remotePrinterItems.isEmpty()) {
            return false
        }

        for (item in remotePrinterItems) {
            if (item.equipmentNumber == printer.deviceNo && item.equipmentKey == printer.deviceKey) {
                DLogger.info(TAG, "local hit remote[" + item.equipmentNumber + "]")
                return true
            }
        }

        return false
    }

    /**
     * Null number or key become empty strings. The type id picks one of five cloud printer
     * classes, and any other id, including null, logs a warning and gives null.
     */
    private fun generateRemotePrinter(name: String?, deviceNo: String?, deviceKey: String?, equipmentTypeId: Long?, remoteDeviceId: Long?): IPrinter? {
        val usableDeviceNo = deviceNo ?: ""
        val usableDeviceKey = deviceKey ?: ""

        DLogger.info(TAG, "generateRemotePrinter [" + equipmentTypeId + ", " + usableDeviceNo + "]")

        var printer: BaseCloudPrinter? = null

        // 云端设备类型 id 对应的打印机
        when (equipmentTypeId) {
            // The numeric ids are the remote service's equipment type ids and are matched exactly.
            1005003L -> printer = S1Printer(usableDeviceNo, usableDeviceKey)
            1005004L -> printer = S2Printer(usableDeviceNo, usableDeviceKey)
            1005001L -> printer = YmCloud58Printer(usableDeviceNo, usableDeviceKey)
            1005008L -> printer = FeieCloud58Printer(usableDeviceNo, usableDeviceKey)
            1005007L -> printer = YiLianCloud58Printer(usableDeviceNo, usableDeviceKey)
            else -> DLogger.warn(TAG, "generateRemotePrinter, unknown printers ")
        }

        // Safe calls skip these lines when no class matched; remoteDeviceId may itself be null.
        printer?.remoteDeviceId = remoteDeviceId
        // The remote name is applied after construction and overrides any name the printer class
        // set by default.
        printer?.setDeviceName(name)
        DLogger.info(TAG, "generateRemotePrinter_$printer")

        return printer
    }

    /**
     * 根据云端打印机名称来转换不同类型的指令
     *
     * @param jsDeviceName 云端打印机名称
     * @param content    打印内容
     *
     * @return 转换后的字节码
     *
     */
    fun convertToBytes(jsDeviceName: String?, content: String?): ByteArray? {
        // Four JS device names encode the text as GB2312, the custom name uses Kotlin's default
        // UTF-8, and every other name, including null, treats content as a hex string for
        // ByteUtil. Null content gives null in all three branches.
        var result: ByteArray? = null
        if (jsDeviceName == JsDeviceNameConstant.wifi365S1Name ||
                jsDeviceName == JsDeviceNameConstant.wifi365Name
                || jsDeviceName == JsDeviceNameConstant.feie58Name
                || jsDeviceName == JsDeviceNameConstant.yilian58Name) {
            if (content != null) {
                // charset() throws if the runtime does not support GB2312.
                result = content.toByteArray(charset("GB2312"))
            }
        } else if (jsDeviceName == JsDeviceNameConstant.yingmeiCustomName) {
            if (content != null) {
                result = content.toByteArray()
            }
        } else {
            result = if (content == null) null else ByteUtil.hexStringToBytes(content)
        }
        return result
    }

}
