/*
 * Receives USB broadcasts and hands each one to the optional processor, along with the device read
 * from the intent extras. Attach and detach go to their own callbacks, and every other action goes
 * to onUsbAction with its permission flag.
 */
package com.youzan.device.printer.usb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager

class UsbDeviceReceiver(private val processor: IUsbDeviceActionProcessor? = null) : BroadcastReceiver() {

  override fun onReceive(context: Context?, intent: Intent?) {
    // Dropping null context or intent lets the callbacks take a non-null Context.
    if (context == null || intent == null) return
    when (intent.action) {
      UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
        val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
        processor?.onDeviceAttached(context, device)
      }
      UsbManager.ACTION_USB_DEVICE_DETACHED -> {
        val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
        processor?.onDeviceDetached(context, device)
      }
      else -> {
        // False when the extra is absent, as for actions that carry no permission result.
        val permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
        val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
        processor?.onUsbAction(context, intent.action, permission, device)
      }
    }
  }
}
