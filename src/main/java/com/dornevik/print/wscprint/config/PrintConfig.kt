package com.dornevik.print.wscprint.config

import android.app.Application
import android.content.Context
import com.dornevik.print.wscprint.enums.DeviceConnectTypeEnum
import com.dornevik.print.wscprint.enums.DeviceType
import com.dornevik.print.wscprint.enums.OrderPrintStatus
import com.dornevik.print.wscprint.enums.PrintBizType
import com.dornevik.print.wscprint.remote.PrintDataUtils
import com.dornevik.print.wscprint.support.PrintSupport
import com.dornevik.print.wscprint.support.impl.POSPrintSupportImpl
import com.dornevik.print.wscprint.support.impl.PhonePrintSupportImpl
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The receipt-printing module's settings and entry points. The app calls [init] once with its
 * application, the device kind (phone or POS) and the getters for shop data; after that the
 * print calls go through [getPrintManager] / [printOrderController] to the matching
 * [PrintSupport]. Which printing the shop may use (new print, print plan, authorisation) is
 * what the shop data says; nothing here grants it.
 */
class PrintConfig private constructor() {

    /** Shop-wide data the print module reads from the app. */
    interface GlobalDataGetter {
        val kdtId: Long
        val shopName: String?
        fun isQrCodeEnabled(): Boolean
        fun getQrCode(): String?
        fun getLocalPrintCopies(): Int
    }

    /** The store (branch) the user works in, for multi-store shops. */
    interface StoreGetter {
        val storeId: String?
    }

    /** Told when the shop's print upgrade status has been fetched (or failed to be). */
    interface UpgradeStatusListener {
        fun onUpgradeStatusChanged()
    }

    /** Prints or re-marks orders through the current [PrintSupport]. */
    inner class PrintManager {
        fun print(
            context: Context,
            orderNo: String,
            biz: PrintBizType,
            isAutoPrint: Boolean,
            connectTypes: List<DeviceConnectTypeEnum>,
            storeId: String?,
            extraInfo: MutableMap<String, String>
        ) {
            printSupport.printOrderOrVerify(context, orderNo, biz, isAutoPrint, connectTypes, storeId, extraInfo)
        }

        fun updatePrintStatus(orderNos: List<String>, storeId: String?, status: OrderPrintStatus) {
            printSupport.updateOrderPrintStatus(orderNos, storeId, status)
        }
    }

    /** Prints a business document (order, verification) by its id, as a push asks. */
    inner class PrintOrderController {
        fun printArgs(
            context: Context,
            bizId: String,
            bizType: PrintBizType,
            isUseLocalData: Boolean,
            merchantId: String?,
            extra: MutableMap<String, String>
        ) {
            // A job pushed by the server is printed on the printers known locally, with no
            // user at the screen: an automatic print.
            printSupport.printOrderOrVerify(context, bizId, bizType, true, mutableListOf(), merchantId, extra)
        }
    }

    lateinit var application: Application
        private set
    lateinit var context: Context
        private set
    var deviceType: DeviceType = DeviceType.UNKNOWN
        private set
    var globalDataGetter: GlobalDataGetter? = null
    var storeGetter: StoreGetter? = null
    /** The source the print server knows this app by (its retail_source). */
    var requestParams: String = "wsc"
    /** The shop id sent with print requests. */
    val shopId: String
        get() = globalDataGetter?.kdtId?.toString() ?: ""

    private var support: PrintSupport? = null
    private val manager = PrintManager()
    val printOrderController = PrintOrderController()
    private val upgradeListeners = CopyOnWriteArrayList<UpgradeStatusListener>()

    internal val printSupport: PrintSupport
        @JvmName("printSupportValue") get() {
            var s = support
            if (s == null || s.deviceType != deviceType) {
                s = if (deviceType == DeviceType.POS) POSPrintSupportImpl() else PhonePrintSupportImpl()
                support = s
            }
            return s
        }

    fun init(application: Application, deviceType: DeviceType, globalDataGetter: GlobalDataGetter?, storeGetter: StoreGetter?) {
        this.application = application
        this.context = application.applicationContext
        this.deviceType = deviceType
        this.globalDataGetter = globalDataGetter
        this.storeGetter = storeGetter
        // a shop chosen in an earlier session: its upgrade status as the print server has it now
        if ((globalDataGetter?.kdtId ?: 0L) > 0) PrintDataUtils.getShopUpgradeStatus()
    }

    internal fun getPrintSupport(): PrintSupport = printSupport

    fun getPrintManager(): PrintManager = manager

    /** Set up by the app (init was called). */
    fun isOpen(): Boolean = this::context.isInitialized

    /** The shop prints by the print service's plan: the print server has it upgraded. */
    val isAuth: Boolean
        get() = isNewPrintEnabled()

    val isDefaultExpress: Boolean
        get() = isNewPrintEnabled()

    fun hasPrintPlan(): Boolean = isNewPrintEnabled()

    fun isPrintPlanEnabled(): Boolean = hasPrintPlan()

    /** The shop has moved to the new print service (its upgrade status is 1). */
    fun isNewPrintEnabled(): Boolean {
        val kdtId = globalDataGetter?.kdtId ?: return false
        return isOpen() && getShopUpgradeStatus(kdtId) == 1
    }

    /** Print instructions come from the cloud print service. */
    fun isCloudPrintEnabled(): Boolean = isNewPrintEnabled()

    fun getShopUpgradeStatus(kdtId: Long): Int =
        if (isOpen()) context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_UPGRADE + kdtId, 0) else 0

    fun saveShopUpgradeStatus(kdtId: Long, status: Int) {
        if (isOpen()) {
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_UPGRADE + kdtId, status).apply()
        }
    }

    fun addUpgradeStatusListener(listener: UpgradeStatusListener) {
        upgradeListeners.addIfAbsent(listener)
    }

    fun removeUpgradeStatusListener(listener: UpgradeStatusListener) {
        upgradeListeners.remove(listener)
    }

    fun notifyUpgradeStatusChanged() {
        upgradeListeners.forEach { it.onUpgradeStatusChanged() }
    }

    companion object {
        private const val PREF_NAME = "wsc_print_config"
        private const val KEY_UPGRADE = "shop_upgrade_status_"

        @get:JvmName("instanceValue")
        @JvmStatic
        val instance: PrintConfig by lazy { PrintConfig() }

        @JvmStatic
        fun getInstance(): PrintConfig = instance

        @JvmStatic
        fun instance(): PrintConfig = instance
    }
}
