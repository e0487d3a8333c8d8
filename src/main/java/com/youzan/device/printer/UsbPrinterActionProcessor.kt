/*
 * Turns USB events into printers registered with PrinterManager. When a device attaches, a task on
 * the shared executor checks permission and detects the device type, and it drops types that match
 * the default. With permission already held, it goes straight to detectPrinter; without it, it
 * requests permission using the type's permission string. An onUsbAction call with granted true
 * and a non-null type also reaches detectPrinter. detectPrinter maps the permission string to a
 * concrete printer class, builds that printer over a new UsbConnection, logs it and adds it to
 * PrinterManager.
 */
package com.youzan.device.printer

import android.content.Context
import android.hardware.usb.UsbDevice
import android.text.TextUtils

import com.youzan.device.core.IDevice
import com.youzan.device.core.manager.DeviceThreadManager
import com.youzan.device.core.utils.DLogger
import com.youzan.device.core.utils.UsbUtil
import com.youzan.device.printer.gprinter.UsbGPrinter58Printer
import com.youzan.device.printer.otherprinter.UsbOtherPrinter
import com.youzan.device.printer.printer365.Usb365Printer58Printer
import com.youzan.device.printer.printer365.Usb365Printer80Printer
import com.youzan.device.printer.usb.IUsbDeviceActionProcessor
import com.youzan.device.printer.usb.UsbConnection
import com.youzan.device.printer.wintec.UsbWintecPrinter58Printer
import com.youzan.device.printer.ym.UsbYmPrinter58Printer

class UsbPrinterActionProcessor : IUsbDeviceActionProcessor {
    private val tag = UsbPrinterActionProcessor::class.java.simpleName

    override fun onUsbAction(context: Context, type: String?, granted: Boolean, device: UsbDevice?) {
        // Denied or untyped actions are ignored. The type must be one of the permission strings
        // that detectPrinter matches on, otherwise no printer is created.
        if (granted && type != null) {
            detectPrinter(context, type, device)
        }
    }

    override fun onDeviceAttached(context: Context, device: UsbDevice?) {
        device?.let {
            DeviceThreadManager.proxy.executor().execute {
                val has = UsbUtil.hasPermission(device, context)
                val deviceType = UsbPrinterConstant.detectPrinterType(device)
                // Unrecognised devices stop here, before any permission request or detection.
                if (deviceType == UsbPrinterConstant.defaultType) {
                    return@execute
                }
                if (has) {
                    detectPrinter(context, UsbPrinterConstant.permissionByType[deviceType],
                            device)
                } else {
                    // Falls back to an empty string when permissionByType has no entry for the
                    // detected type.
                    UsbUtil.requestPermission(device, context, UsbPrinterConstant.permissionByType[deviceType]
                            ?: "")
                }
            }
        }
    }

    private fun detectPrinter(context: Context, type: String?, device: UsbDevice?) {
        // A null or empty type returns before any task is queued.
        if (TextUtils.isEmpty(type)) {
            return
        }
        DeviceThreadManager.proxy.executor().execute {
            // Each known permission string maps to exactly one printer class. Every instance gets
            // its own UsbConnection built from the context and device.
            val usbPrinter: IDevice? = when (type) {
                UsbPrinterConstant.gprinter58pPermission -> {
                    UsbGPrinter58Printer(UsbConnection(context, device))
                }
                UsbPrinterConstant.type365Printer58Permission -> {
                    Usb365Printer58Printer(UsbConnection(context, device))
                }
                UsbPrinterConstant.ymPrinter58Permission -> {
                    UsbYmPrinter58Printer(UsbConnection(context, device))
                }
                UsbPrinterConstant.type365Printer80Permission -> {
                    Usb365Printer80Printer(UsbConnection(context, device))
                }
                UsbPrinterConstant.wintecPrinter58Permission -> {
                    UsbWintecPrinter58Printer(UsbConnection(context, device))
                }
                UsbPrinterConstant.otherPrinter58Permission -> {
                    UsbOtherPrinter(UsbConnection(context, device))
                }
                else -> {
                    // Unmatched permission strings yield null, so nothing is logged or added.
                    null
                }
            }
            usbPrinter?.let {
                DLogger.info(tag, "detect usb printer ${usbPrinter.getDeviceModel()}")
                PrinterManager.instance.addPrinter(usbPrinter)
            }
        }
    }

    override fun onDeviceDetached(context: Context, device: UsbDevice?) {
    }

}
