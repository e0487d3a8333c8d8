/*
 * Checks and requests USB device permission through the system UsbManager.
 */
package com.youzan.device.core.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager

class UsbUtil {
    companion object {
        fun hasPermission(device: UsbDevice, context: Context): Boolean {
            val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            return usbManager != null && usbManager.hasPermission(device)
        }

        fun requestPermission(device: UsbDevice, context: Context, action: String) {
            val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            // The user's choice arrives as a broadcast Intent carrying the given action, so only a
            // receiver registered for that action sees it; request code and flags are both 0.
            val mRequestPermissionIntent = PendingIntent.getBroadcast(context, 0,
                    Intent(action), 0)
            usbManager?.requestPermission(device, mRequestPermissionIntent)
        }
    }
}
