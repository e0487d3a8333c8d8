/*
 * Opens a USB device as a bulk channel and writes bytes to it. connect chooses a device, closes
 * the earlier port and opens the chosen device by claiming its first interface and recording its
 * bulk endpoints. sendBytes then writes through the output endpoint. A probe write serves as the
 * liveness check, so connect and isConnected both send data. The flag and connection fields are
 * guarded by this object's lock.
 */
package com.youzan.device.core

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.support.annotation.WorkerThread

import com.youzan.device.core.manager.IReconnectPolicy
import com.youzan.device.core.utils.DLogger

import io.reactivex.Observable

import java.util.Vector

/**
 * USB 协议连接
 */
class UsbConnection(context: Context) : IConnection {

    private val tag: String = UsbConnection::class.java.simpleName

    private val usbManager: UsbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager

    private var usbDevice: UsbDevice? = null

    private var usbInterface: UsbInterface? = null
    private var deviceConnection: UsbDeviceConnection? = null
    private var inEndpoint: UsbEndpoint? = null
    private var outEndpoint: UsbEndpoint? = null

    /**
     * Timeout in milliseconds for each bulkTransfer call.
     */
    private var timeout = 200
    private var opened = false


    /**
     * Nothing runs until the Observable is subscribed, and then the blocking USB work runs on the
     * subscriber's scheduler.
     */
    override fun connect(): Observable<*> {
        return Observable.fromCallable {
            DLogger.debug(tag, "UsbConnection connect()")
            var usbDevice: UsbDevice? = null
            synchronized(this) {
                opened = true
                // A failed probe, which includes having no open connection, picks the first device
                // in the system list. If the list is empty, the earlier device stays in use.
                if (!probeDevice()) {
                    for (device in usbManager.deviceList.values) {
                        // This assigns the local variable, which shadows the field; the field is
                        // set once the previous port has been closed.
                        usbDevice = device
                        break
                    }
                } else {
                    usbDevice = null
                }
                // A newly chosen device replaces the field only after the old port is released.
                if (usbDevice != null) {
                    closePort()
                    this.usbDevice = usbDevice
                }
                if (openPort()) {
                    DLogger.debug(tag, "usb open port succeed.")
                } else {
                    closePort()
                }
            }
        }
    }

    override fun disconnect() {
        DLogger.debug(tag, "UsbConnection disconnect()")
        synchronized(this) {
            opened = false
            closePort()
        }
    }

    /**
     * This sends probe bytes on every call, so it blocks.
     */
    override fun isConnected(): Boolean {
        return opened && probeDevice()
    }

    override fun getReconnectPolicy(): IReconnectPolicy? = null

    @WorkerThread
    private fun probeDevice(): Boolean {
        return sendBytes(byteArrayOf(0x10, 0x04, 0x02))
    }

    @WorkerThread
    fun sendBytes(byteArray: ByteArray): Boolean {
        synchronized(this) {
            var bytesSent = 0
            val buffer = Vector<Byte>()
            try {
                for (value in byteArray) {
                    buffer.add(value)
                }
                val count = buffer.size
                val tmpBuffer = Vector<Byte>()
                // 每次最多批量发送 100 字节
                for (index in 0 until count) {
                    if (tmpBuffer.size >= 100) {
                        bytesSent += deviceConnection?.bulkTransfer(outEndpoint, toByteArray(tmpBuffer), tmpBuffer.size, timeout) ?: throw NullPointerException()
                        tmpBuffer.clear()
                    }
                    tmpBuffer.add(buffer[index])
                }
                if (tmpBuffer.size > 0) {
                    bytesSent += deviceConnection?.bulkTransfer(outEndpoint, toByteArray(tmpBuffer), tmpBuffer.size, timeout) ?: throw NullPointerException()
                }
            } catch (error: Exception) {
                DLogger.error(tag, "Exception occurred while sending data immediately: ${error.message}")
                return false
            }
            // An empty array also gives true, because both counts are zero.
            return bytesSent == buffer.size
        }
    }

    private fun toByteArray(data: Vector<Byte>): ByteArray {
        val bytes = ByteArray(data.size)
        if (data.size > 0) {
            for (i in 0 until data.size) {
                bytes[i] = data[i]
            }
        }
        return bytes
    }

    private fun closePort() {
        DLogger.debug(tag, "UsbConnection closePort()")
        val iface = usbInterface
        val conn = deviceConnection
        // Only the connection is cleared here; the interface and endpoint fields keep their last
        // values.
        if (iface != null && conn != null) {
            conn.releaseInterface(iface)
            conn.close()
            deviceConnection = null
        }
    }

    private fun openPort(): Boolean {
        DLogger.debug(tag, "UsbConnection openPort()")
        // With no device, or no permission for it, nothing is opened.
        val device = usbDevice ?: return false
        return if (usbManager.hasPermission(device)) {
            openUsbPort()
            inEndpoint != null && outEndpoint != null
        } else {
            DLogger.error(tag, "USB has not permission")
            false
        }
    }

    private fun openUsbPort() {
        DLogger.debug(tag, "UsbConnection openUsbPort()")
        val device = usbDevice
        if (device != null) {
            var target: UsbInterface? = null
            if (device.interfaceCount > 0) {
                target = device.getInterface(0)
                // 读取接口类型，结果未使用
                target?.let { if (it.interfaceClass != UsbConstants.USB_CLASS_PRINTER) target else null }
            }

            if (target != null) {
                usbInterface = target
                deviceConnection = usbManager.openDevice(device)
                // Passing true lets Android detach a kernel driver from the interface. Endpoints
                // are recorded only if the claim succeeds.
                if (deviceConnection?.claimInterface(target, true) == true) {
                    for (i in 0 until target.endpointCount) {
                        val endpoint = target.getEndpoint(i)
                        if (endpoint.type == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            // Direction 0 is UsbConstants.USB_DIR_OUT. When several bulk endpoints
                            // share a direction, the last one found is kept.
                            if (endpoint.direction == 0) {
                                outEndpoint = endpoint
                            } else {
                                inEndpoint = endpoint
                            }
                        }
                    }
                }
            }
        }
    }

}
