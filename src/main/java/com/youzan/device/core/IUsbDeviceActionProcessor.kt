/*
 * Callbacks for USB attach and detach events and for any other USB broadcast, such as a permission
 * reply.
 */
package com.youzan.device.core

import android.content.Context
import android.hardware.usb.UsbDevice

interface IUsbDeviceActionProcessor {

    fun onDeviceAttached(context: Context, usbDevice: UsbDevice?)

    fun onAction(context: Context, action: String?, hasPermission: Boolean, device: UsbDevice?)

    fun onDeviceDetached(context: Context, usbDevice: UsbDevice?)
}
