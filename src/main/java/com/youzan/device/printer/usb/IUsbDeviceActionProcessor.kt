/*
 * Callbacks that UsbDeviceReceiver forwards USB broadcasts to: attach, detach, and any other
 * action with its permission flag.
 */
package com.youzan.device.printer.usb

import android.content.Context
import android.hardware.usb.UsbDevice

interface IUsbDeviceActionProcessor {
  fun onDeviceAttached(context: Context, device: UsbDevice?)
  fun onUsbAction(context: Context, action: String?, permission: Boolean, device: UsbDevice?)
  fun onDeviceDetached(context: Context, device: UsbDevice?)
}
