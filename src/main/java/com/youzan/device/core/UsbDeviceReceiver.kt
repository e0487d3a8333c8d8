/*
 * Turns USB broadcasts into processor calls. Attach and detach go to their own callbacks with the
 * device from the intent extra. Every other action goes to onAction along with the permission
 * flag.
 */
package com.youzan.device.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager

/**
 *  USB 插拔以及权限请求回调
 * @property processor (IUsbDeviceActionProcessor?) USB 插拔监听回调 && 权限请求监听回调
 */
class UsbDeviceReceiver(private val processor: IUsbDeviceActionProcessor? = null) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent is ignored, and with no processor every broadcast is dropped.
        if (context == null || intent == null) {
            return
        }

        // The permission extra defaults to false, so actions other than a permission reply report
        // no permission.
        when (intent.action) {
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                processor?.onDeviceAttached(context, intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))
            }
            UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                processor?.onDeviceDetached(context, intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))
            }
            else -> {
                //requestPermission
                processor?.onAction(context, intent.action, intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false),
                        intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))
            }
        }
    }
}
