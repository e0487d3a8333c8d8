/*
 * Works out the hardware from Build.SERIAL, Build.BRAND and Build.MODEL and builds the matching
 * IPrinter. createPrinter tries an ordered chain of these checks and wraps a vendor service Intent
 * in an AidlConnection, or builds a vendor printer directly. createUsbPrinter instead scans
 * attached USB devices by printer type. The model checks overlap, so the order of the branches
 * decides which printer is picked when several match. findUsbDevice is shared by every USB branch
 * and may ask for USB permission as a side effect.
 */
package com.youzan.device.printer.util

import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.youzan.device.core.AidlConnection
import com.youzan.device.core.utils.DLogger
import com.youzan.device.core.utils.UsbUtil
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.UsbPrinterConstant
import com.youzan.device.printer.gprinter.UsbGPrinter58Printer
import com.youzan.device.printer.hisense.HK716AidlPrinter
import com.youzan.device.printer.vellerel.VelleRelC9Printer
import com.youzan.device.printer.otherprinter.UsbOtherPrinter
import com.youzan.device.printer.printer365.Usb365Printer58Printer
import com.youzan.device.printer.printer365.Usb365Printer80Printer
import com.youzan.device.printer.sunmi.D2sSunMiAidlPrinter
import com.youzan.device.printer.sunmi.K1Printer
import com.youzan.device.printer.sunmi.SunMiAidlPrinter
import com.youzan.device.printer.usb.UsbConnection
import com.youzan.device.printer.wangpos.WangPosPrinter
import com.youzan.device.printer.wintec.UsbWintecPrinter58Printer
import com.youzan.device.printer.ym.UsbYmPrinter58Printer

class PrinterUtil {
    companion object {
        private val TAG = PrinterUtil::class.java.simpleName

        fun isTSeriesSerial(): Boolean {
            val serialNo = android.os.Build.SERIAL
            if (TextUtils.isEmpty(serialNo)) {
                return false
            }
            // coerceAtMost keeps substring in range for serials shorter than four characters; for
            // example "T10" gives the prefix "T10", which matches nothing.
            val prefix = serialNo.substring(0, serialNo.length.coerceAtMost(4))
            return when (prefix) {
                "T101" -> true
                "T103" -> true
                "T104" -> true
                "T105" -> true
                "T107" -> true
                "T108" -> true
                "T110" -> true
                "T111" -> true
                else -> false
            }
        }

        /**
         * Because the else branch falls back to isTSeriesSerial, this also returns true for every
         * T-series serial, such as "T1050001".
         */
        fun isMSeriesSerial(): Boolean {
            val serialNo = android.os.Build.SERIAL
            if (TextUtils.isEmpty(serialNo)) {
                return false
            }
            val prefix = serialNo.substring(0, serialNo.length.coerceAtMost(4))
            return when (prefix) {
                "V101" -> true
                "V102" -> true
                "V103" -> true
                "V105" -> true
                "P101" -> true
                "M102" -> true
                "M101" -> true
                else -> {
                    isTSeriesSerial()
                }
            }
        }

        fun isSunmiBrand(): Boolean {
            val brand = android.os.Build.BRAND
            DLogger.info(TAG, "brand is $brand")
            return if (!TextUtils.isEmpty(brand)) {
                // This is a substring test on the upper-cased brand, so "sunmi" and "SUNMI" both
                // match; sunmiBrand therefore has to stay upper-case.
                brand.toUpperCase().contains(sunmiBrand)
            } else {
                false
            }
        }

        /**
         * Matches a V anywhere in the upper-cased model, not only at the start; createPrinter only
         * uses it together with isSunmiBrand.
         */
        fun isVModel(): Boolean {
            val model = Build.MODEL
            DLogger.info(TAG, "model is $model")
            return if (!TextUtils.isEmpty(model)) {
                model.toUpperCase().contains("V")
            } else {
                false
            }
        }

        fun isTModel(): Boolean {
            val model = Build.MODEL
            DLogger.info(TAG, "model is $model")
            return if (!TextUtils.isEmpty(model)) {
                // Any T in the model counts except the exact name "T2LITE"; for example "T2mini"
                // gives true and "t2lite" gives false.
                model.toUpperCase().contains("T") && model.toUpperCase() != "T2LITE"
            } else {
                false
            }
        }

        /**
         * Like isVModel, this is a bare substring test on P and is only used alongside the brand
         * check.
         */
        fun isPModel(): Boolean {
            val model = Build.MODEL
            DLogger.info(TAG, "model is $model")
            return if (!TextUtils.isEmpty(model)) {
                model.toUpperCase().contains("P")
            } else {
                false
            }
        }

        fun isSunmiS2Device(): Boolean {
            return isSunmiBrand() && isS2Model()
        }

        fun isSunmiTDevice(): Boolean {
            return isSunmiBrand() && isTModel()
        }

        /**
         * Sunmi devices whose model has a P or V end up in createPrinter's 58 mm branch, unless
         * they already matched the 80 mm branch.
         */
        fun isSunmi58Device(): Boolean {
            return isSunmiBrand() && (isPModel() || isVModel())
        }

        /**
         * Needs an exact match after upper-casing, so "S2 Pro" would not count.
         */
        fun isS2Model(): Boolean {
            val model = Build.MODEL
            DLogger.info(TAG, "model is $model")
            return if (!TextUtils.isEmpty(model)) {
                model.toUpperCase() == "S2"
            } else {
                false
            }
        }

        /**
         * Case-insensitive substring test, and a null model gives false, so "d2s" and "D2s Lite"
         * both match.
         */
        fun isD2sModel(): Boolean {
            val model = Build.MODEL
            return model?.contains("D2s", true) ?: false
        }

        private fun isK1Model(): Boolean {
            return false
        }

        fun isWposModel(): Boolean {
            val model = Build.MODEL
            if (!TextUtils.isEmpty(model)) {
                // The WPOS test is case-sensitive, and any model that also contains "TAB" is
                // rejected; for example "WPOS-3" gives true and "WPOS-TAB" gives false.
                if (model.contains("WPOS")) {
                    val name = model.trim { it <= ' ' }
                    if (!name.contains("TAB")) {
                        return true
                    }
                }
            }
            return false
        }

        private fun isHk716Model(): Boolean {
            val model = Build.MODEL
            DLogger.info(TAG, "model is $model")
            return if (!TextUtils.isEmpty(model)) {
                model.toUpperCase() == "HK716"
            } else {
                false
            }
        }

        /**
         * Needs the exact, case-sensitive model string "AECR C9".
         */
        fun isVelleRelC9Model(): Boolean {
            val model = Build.MODEL
            return model != null && model == "AECR C9"
        }

        fun createPrinter(context: Context): IPrinter? {
            // The first matching branch wins, and the result is null when none match. For example,
            // a Sunmi device with model "T2" takes the first, 80 mm branch, while a Sunmi device
            // with model "V2" falls through to the 58 mm branch. A device with a T-series serial
            // always gets 80 mm, even though isMSeriesSerial would also accept it.
            return when {
                /**
                 * s2 an t serial printers
                 */
                isSunmiS2Device() || isSunmiTDevice() || isTSeriesSerial() -> {
                    // The Intent carries both the Sunmi service action and its package. The same
                    // pair is reused by the 58 mm and D2s branches.
                    val actionIntent = Intent(sunmiServiceAction)
                    actionIntent.`package` = sunmiServicePackage
                    SunMiAidlPrinter(
                        IPrinter.PagerType.PAGER_WIDTH_80,
                        AidlConnection(context, actionIntent)
                    )
                }

                /**
                 * vellerel printer.
                 */
                isVelleRelC9Model() -> {
                    val actionIntent = Intent(vellerelServiceAction)
                    actionIntent.`package` = vellerelServicePackage
                    // This return leaves createPrinter directly; the result is the same as the
                    // when expression yielding the printer.
                    return VelleRelC9Printer(AidlConnection(context, actionIntent))
                }

                /**
                 * sunmi P and M series printers.
                 */
                isSunmi58Device() || isMSeriesSerial() -> {
                    val actionIntent = Intent(sunmiServiceAction)
                    actionIntent.`package` = sunmiServicePackage
                    SunMiAidlPrinter(
                        IPrinter.PagerType.PAGER_WIDTH_58,
                        AidlConnection(context, actionIntent)
                    )
                }

                /**
                 * D2s
                 */
                isD2sModel() -> {
                    // D2s devices get their own printer class even though they share the Sunmi
                    // service Intent. They are only reached when neither Sunmi brand branch
                    // matched first.
                    val actionIntent = Intent(sunmiServiceAction)
                    actionIntent.`package` = sunmiServicePackage
                    D2sSunMiAidlPrinter(
                        IPrinter.PagerType.PAGER_WIDTH_58,
                        AidlConnection(context, actionIntent)
                    )
                }

                /**
                 * wpos wangpose printer.
                 */
                isWposModel() -> {
                    // WangPosPrinter is built from the Context alone, with no AidlConnection.
                    WangPosPrinter(context)
                }

                /**
                 * K1
                 */
                isK1Model() -> {
                    val actionIntent = Intent()
                    actionIntent.`package` = k1PrinterPackage
                    actionIntent.action = k1PrinterAction
                    K1Printer(
                        IPrinter.PagerType.PAGER_WIDTH_80,
                        AidlConnection(context, actionIntent)
                    )
                }

                /**
                 * Hisense hk716 printer.
                 */
                isHk716Model() -> {
                    // This Intent names only the package and sets no action, unlike the Sunmi and
                    // VelleRel branches.
                    val actionIntent = Intent()
                    actionIntent.`package` = hisensePackage
                    HK716AidlPrinter(
                        IPrinter.PagerType.PAGER_WIDTH_80,
                        AidlConnection(context, actionIntent)
                    )
                }

                else -> {
                    null
                }
            }
        }

        /**
         * Looks for each USB printer type in a fixed order and returns the first one attached.
         * Each findUsbDevice call scans the device list again, so when nothing is attached the
         * list is scanned six times before null is returned.
         */
        fun createUsbPrinter(context: Context): IPrinter? {
            val device =
                findUsbDevice(
                    context,
                    UsbPrinterConstant.gprinter58pType,
                    UsbPrinterConstant.gprinter58pPermission
                )
            if (null != device) {
                return UsbGPrinter58Printer(UsbConnection(context, device))
            }
            val device365_58pDevice =
                findUsbDevice(
                    context,
                    UsbPrinterConstant.type365Printer58,
                    UsbPrinterConstant.type365Printer58Permission
                )
            if (null != device365_58pDevice) {
                return Usb365Printer58Printer(UsbConnection(context, device365_58pDevice))
            }
            val device365_80pDevice =
                findUsbDevice(
                    context,
                    UsbPrinterConstant.type365Printer80,
                    UsbPrinterConstant.type365Printer80Permission
                )
            if (null != device365_80pDevice) {
                return Usb365Printer80Printer(UsbConnection(context, device365_80pDevice))
            }

            val ym58PrinterDevice =
                findUsbDevice(
                    context,
                    UsbPrinterConstant.typeYmPrinter58,
                    UsbPrinterConstant.ymPrinter58Permission
                )
            if (null != ym58PrinterDevice) {
                return UsbYmPrinter58Printer(UsbConnection(context, ym58PrinterDevice))
            }

            val wintec58PrinterDevice =
                findUsbDevice(
                    context,
                    UsbPrinterConstant.typeWintecPrinter58,
                    UsbPrinterConstant.wintecPrinter58Permission
                )
            if (null != wintec58PrinterDevice) {
                return UsbWintecPrinter58Printer(UsbConnection(context, wintec58PrinterDevice))
            }

            // The generic type is checked last, so a device that one of the specific types claims
            // never becomes a UsbOtherPrinter.
            val otherPrinterDevice =
                findUsbDevice(
                    context,
                    UsbPrinterConstant.typeOtherPrinter58,
                    UsbPrinterConstant.otherPrinter58Permission
                )
            if (null != otherPrinterDevice) {
                return UsbOtherPrinter(UsbConnection(context, otherPrinterDevice))
            }
            return null
        }

        /**
         * Returns the first attached device whose detected type equals type. If the app lacks
         * permission for it, a request is made with permissionAction. The device is then returned
         * straight away without checking whether permission was granted, so the printer built from
         * it may not be usable yet.
         */
        fun findUsbDevice(
            context: Context,
            type: Int,
            permissionAction: String
        ): UsbDevice? {
            val mUsbManager: UsbManager =
                context.getSystemService(Context.USB_SERVICE) as UsbManager
            try {
                // forEach is inline, so the return inside the lambda leaves findUsbDevice, and the
                // scan stops at the first match.
                mUsbManager.deviceList.values.forEach {
                    if (UsbPrinterConstant.detectPrinterType(it) == type) {
                        if (!UsbUtil.hasPermission(it, context)) {
                            UsbUtil.requestPermission(it, context, permissionAction)
                        }
                        return it
                    }
                }
            } catch (e: Exception) {
                // An exception while scanning is only logged and ends in the same null result as
                // finding no device. The elvis operator keeps Log.e from getting a null message.
                Log.e(TAG, e.message ?: "")
            }
            return null
        }

        /**
         * Must stay upper-case, because isSunmiBrand compares it against the upper-cased brand.
         */
        private var sunmiBrand = "SUNMI"

        private const val k1PrinterPackage = "com.sunmi.extprinterservice"

        private const val k1PrinterAction = "com.sunmi.extprinterservice.PrinterService"

        /**
         * The VelleRel action and package together make up the Intent for the C9 branch.
         */
        private var vellerelServiceAction = "com.vellerel.print.service.escprinterservice"

        private var vellerelServicePackage = "com.vellerel.print.service"

        /**
         * The Sunmi service package, which is shared by the 80 mm, 58 mm and D2s branches of
         * createPrinter.
         */
        private var sunmiServicePackage =
            "woyou.aidlservice.jiuiv5"

        private var sunmiServiceAction =
            "woyou.aidlservice.jiuiv5.IWoyouService"

        /**
         * This package is the only target set on the HK716 Intent.
         */
        private var hisensePackage =
            "com.zalmevik.hk716api"
    }
}
