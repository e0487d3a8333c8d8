/*
 * Registers a printer with the cloud service by device number and key, checks whether it is
 * online, and sends print jobs through that service instead of a local link. connect binds the
 * device and reports the outcome through printerOperationCallback. getState starts a background
 * query, returns the state cached from earlier queries, and limits how often it asks. disconnect
 * stops those queries until connect runs again. Every request carries the token, access token and
 * expireTime from PrinterManager's tokenListener, which become null, empty or zero when no
 * listener is set. print calls the service synchronously and turns any failure into a PRINT_FAILED
 * response.
 */
package com.youzan.device.printer

import com.youzan.device.core.DeviceException
import com.youzan.device.core.IDevice
import com.youzan.device.core.rx.RxUtil
import com.youzan.device.core.utils.DLogger
import com.youzan.device.printer.cloudinfo.BindDeviceReq
import com.youzan.device.printer.cloudinfo.CloudExtraInfo
import com.youzan.device.printer.cloudinfo.PrintExtraInfo
import com.youzan.device.printer.cloudinfo.PrintReq
import com.youzan.device.printer.cloudinfo.PrinterState
import com.youzan.device.printer.cloudinfo.QueryStateReq
import com.youzan.device.printer.cloudinfo.ZanServiceCenter
import com.youzan.device.printer.util.ByteUtil
import com.youzan.device.printer.util.JsonUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * deviceNo and deviceKey identify the printer to the cloud, and equipmentTypeId is sent in every
 * request and also returned as the default device id.
 */
abstract class BaseCloudPrinter constructor(pagerType: IPrinter.PagerType,
                                                     val deviceNo: String?,
                                                     val deviceKey: String?,
                                                     private val equipmentTypeId: Long)
    : BaseHttpPrinter(pagerType) {

    private val TAG = BaseCloudPrinter::class.java.simpleName

    /**
     * 是否已经连接
     */
    private var isRealConnected = false

    /**
     * 手动抽出连接后不再询问状态
     */
    private var manualDisconnect = false

    /**
     * 记录checkState的次数，为了节制请求量
     */
    private var checkStateSign = 0

    /**
     * 真实的状态
     */
    private var realState = IDevice.STATE_DISCONNECTED

    /**
     * Holds the state queries still in flight so that disconnect can cancel them all at once.
     */
    private val compositeDisposable = CompositeDisposable()


    /**
     * 添加打印机
     */
    private fun bindPrinter(): Observable<Int> {
        val req = BindDeviceReq().apply {
            connectionType = "WIFI"
            equipmentTypeId = this@BaseCloudPrinter.equipmentTypeId
            equipmentKey = this@BaseCloudPrinter.deviceKey
            equipmentNumber = this@BaseCloudPrinter.deviceNo
            extraInfo = null
            name = getDeviceModel()
            peripheralTypeId = 1005
            deviceKey = null
            retailSource = PrinterManager.instance.tokenListener?.token
            source = PrinterManager.instance.tokenListener?.token
            // secondaryUnitId is filled from the listener's expireTime and is 0 when no
            // tokenListener is set.
            secondaryUnitId = PrinterManager.instance.tokenListener?.expireTime ?: 0
        }

        val accessToken = PrinterManager.instance.tokenListener?.accessToken ?: ""

        return ZanServiceCenter.getServiceProxy()
                .bindDevice(req, accessToken)
                .map {
                    // The id returned by the bind call is kept in remoteDeviceId, and every
                    // successful bind maps to STATE_CONNECTED.
                    remoteDeviceId = it
                    IDevice.STATE_CONNECTED
                }
    }

    /**
     * 查询打印机状态
     */
    private fun queryPrinterState(): Observable<Int> {
        val req = QueryStateReq().apply {
            equipmentTypeId = this@BaseCloudPrinter.equipmentTypeId
            equipmentNumber = this@BaseCloudPrinter.deviceNo
            // Unlike bindPrinter, retailSource falls back to an empty string here rather than
            // null.
            retailSource = PrinterManager.instance.tokenListener?.token ?: ""
            source = PrinterManager.instance.tokenListener?.token
            secondaryUnitId = PrinterManager.instance.tokenListener?.expireTime ?: 0
        }
        val accessToken = PrinterManager.instance.tokenListener?.accessToken ?: ""
        return ZanServiceCenter.getServiceProxy()
                .queryState(req, accessToken)
                .map { convertPrinterState(it) }
                .compose<Int>(RxUtil.createTransformer())
    }

    override fun connect(): Observable<*> {
        DLogger.i(TAG, "connect")
        // Clearing the flags lets getState query again, and the throttle restarts in its phase of
        // querying on every call.
        manualDisconnect = false
        checkStateSign = 0
        return bindPrinter().flatMap { state ->
            setRealConnected(true)
            if (state == IDevice.STATE_CONNECTED) {
                printerOperationCallback?.onResult(
                        PrinterOperationResult(PrinterOperationResult.Operation.ADD_PRINTER, true))
                Observable.just(state)
            } else {
                printerOperationCallback?.onResult(
                        PrinterOperationResult(PrinterOperationResult.Operation.ADD_PRINTER, false, "添加返回非在线状态[$state]"))
                Observable.error<Int>(DeviceException("${TAG}connect failed[$state]"))
            }
        }.doOnError {
            setRealConnected(false)
            printerOperationCallback?.onResult(
                    PrinterOperationResult(PrinterOperationResult.Operation.ADD_PRINTER, false, "添加失败[${it.message}]"))
        }.compose(RxUtil.SchedulerTransformer())
    }

    override fun disconnect() {
        DLogger.i(TAG, "disconnect")
        isRealConnected = false
        manualDisconnect = true
        // clear cancels pending queries but leaves the container usable, so queries added after a
        // later connect are still tracked.
        compositeDisposable.clear()
    }

    /**
     * 异步查询云端状态，直接返回上次查询到的状态
     */
    override fun getState(): Int {
        // After a manual disconnect no query is made until connect resets the flag.
        if (manualDisconnect) return IDevice.STATE_DISCONNECTED
        // With the counter at 1 to 14 every call queries. Calls 15, 30, 45 and so on also query,
        // while calls 16 to 29 only return the cached state.
        checkStateSign++
        if (checkStateSign < 15 || checkStateSign % 15 == 0) {
            //前15次每次都查询，之后每15次查询一次
            var query: Disposable? = null
            // Each finished query removes itself from the composite, so the composite does not
            // grow with every call.
            val disposable = queryPrinterState().doFinally {
                query?.let { compositeDisposable.delete(it) }
            }.subscribe({
                setRealConnected(it == IDevice.STATE_CONNECTED)
                realState = it
            }) {
                DLogger.e(TAG, "getState throwable ${it.message}")
                setRealConnected(false)
                realState = IDevice.STATE_DISCONNECTED
                checkStateSign = 0
            }
            query = disposable
            // The query is added only while it is still running, because one that has already
            // finished needs no cancelling.
            if (!disposable.isDisposed) compositeDisposable.add(disposable)
        }
        // The result comes from an earlier query, not the one just started, so the very first call
        // returns STATE_DISCONNECTED.
        return realState
    }

    override fun isConnected(): Boolean {
        return isRealConnected
    }

    override fun getName(): String {
        return deviceNo ?: ""
    }


    /**
     * 设置真实的连接状态
     */
    fun setRealConnected(connected: Boolean) {
        isRealConnected = connected
    }

    override fun getDefaultDeviceId(): Long? {
        return equipmentTypeId
    }

    /** The cloud's equipment type id of this printer model. */
    open fun getEquipmentType(): Long? = equipmentTypeId

    private var printerTag: String? = null

    /** Sets the tag that names this printer (for example with its device number). */
    fun setTag(tag: String) {
        printerTag = tag
    }

    /** The tag set by [setTag], or the printer's default tag when none was set. */
    fun getPrinterTag(): String = printerTag ?: getTag()

    override fun print(content: ByteArray, extraInfo: String?): PrinterResponse {
        // The print bytes are decoded as GB2312 text, which is what the request sends as bizData.
        val data = ByteUtil.decodeGb2312(content)
        // extraInfo is parsed only to read biz and billNo, and the raw string is still forwarded
        // unchanged as the request's extraInfo.
        val cloudExtra = JsonUtils.fromJson4(extraInfo, CloudExtraInfo::class.java)
        try {
            val req = PrintReq().apply {
                biz = cloudExtra?.biz
                bizData = data
                // Each call prints exactly one copy.
                copies = 1
                equipmentTypeId = this@BaseCloudPrinter.equipmentTypeId
                equipmentNumber = this@BaseCloudPrinter.deviceNo
                PrintExtraInfo().apply {
                    billNo = cloudExtra?.billNo
                }
                this.extraInfo = extraInfo
                retailSource = PrinterManager.instance.tokenListener?.token
                source = PrinterManager.instance.tokenListener?.token
                secondaryUnitId = PrinterManager.instance.tokenListener?.expireTime ?: 0
            }

            val accessToken = PrinterManager.instance.tokenListener?.accessToken ?: ""

            // The service call blocks the caller until the response arrives.
            val resp = ZanServiceCenter.getServiceProxy().print(req, accessToken)
            if (resp.success) {
                DLogger.i(TAG, "print response succeed.")
                return PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_SUCCEED)
            } else {
                DLogger.i(TAG, "print response failed.")
                return PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_FAILED, resp.message
                        ?: "")
            }
        } catch (e: Exception) {
            // Any exception becomes PRINT_FAILED carrying the exception message, which may be
            // null.
            DLogger.i(TAG, "print response exception: ${e.message}.")
            return PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_FAILED, e.message)
        }
    }

    override fun print(content: ByteArray, params: Map<String, String>?): PrinterResponse {
        val data = ByteUtil.decodeGb2312(content)
        try {
            val req = PrintReq().apply {
                // A missing "biz" key sends an empty string, whereas the other overload sends null
                // when biz is absent.
                biz = params?.get("biz") ?: ""
                bizData = data
                copies = 1
                equipmentTypeId = this@BaseCloudPrinter.equipmentTypeId
                equipmentNumber = this@BaseCloudPrinter.deviceNo
                // The whole params map, including "biz", is serialized to JSON as extraInfo.
                extraInfo = JsonUtils.toJson3(params)
                retailSource = PrinterManager.instance.tokenListener?.token
                source = PrinterManager.instance.tokenListener?.token
                secondaryUnitId = PrinterManager.instance.tokenListener?.expireTime ?: 0
            }

            val accessToken = PrinterManager.instance.tokenListener?.accessToken ?: ""

            val resp = ZanServiceCenter.getServiceProxy().print(req, accessToken)
            if (resp.success) {
                DLogger.i(TAG, "print response succeed.")
                return PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_SUCCEED)
            } else {
                DLogger.i(TAG, "print response failed.")
                return PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_FAILED,
                        resp.message ?: "")
            }
        } catch (e: Exception) {
            DLogger.i(TAG, "print response exception: ${e.message}.")
            return PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_FAILED, e.message)
        }
    }

    private fun convertPrinterState(state: PrinterState?): Int {
        val connectState = IDevice.STATE_DISCONNECTED
        // A null state or a null statusCode returns disconnected at once. For example, code 1
        // gives STATE_CONNECTED, code 0 or 100 gives STATE_DISCONNECTED, and code 2 is logged and
        // treated as disconnected.
        when (state?.statusCode ?: return connectState) {
            0, 100 -> return IDevice.STATE_DISCONNECTED                 //离线
            1      -> return IDevice.STATE_CONNECTED //在线
            else   -> {
                DLogger.e(TAG, "should not be here for status code is : ${state.statusCode}")
                return connectState
            }
        }
    }
}
