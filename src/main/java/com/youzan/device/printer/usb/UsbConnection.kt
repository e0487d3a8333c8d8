package com.youzan.device.printer.usb

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.support.annotation.WorkerThread

import com.youzan.device.core.IConnection
import com.youzan.device.core.manager.IReconnectPolicy
import com.youzan.device.core.utils.DLogger

import io.reactivex.Observable

import java.util.Vector

/**
 * Usb 连接管理
 */
class UsbConnection(context: Context, private var usbDevice: UsbDevice?) : IConnection {

  private val tag = UsbConnection::class.java.simpleName

  private val usbManager: UsbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
  private val timeoutMs = 500

  private var connection: UsbDeviceConnection? = null
  private var usbInterface: UsbInterface? = null
  private var inEndpoint: UsbEndpoint? = null
  private var outEndpoint: UsbEndpoint? = null
  private var connected = false
  private var reconnectPolicy: IReconnectPolicy? = null

  /**
   * Connects to any usb data interface that can print.
   */
  override fun connect(): Observable<*> {
    return Observable.fromCallable {
      DLogger.info(tag, "UsbConnection connect()")
      // Locks the same monitor as sendBytes, so a connect never overlaps a transfer.
      synchronized(this, {
        // if the port does not answer, look for the first USB device we find.
        connected = true
        // The probe writes a three-byte status request. If it fails, the first device in the
        // system list is picked; it becomes the usbDevice field only when no device was given.
        val usbDevice = if (queryStatus()) {
          null
        } else {
          usbManager.deviceList.values.firstOrNull()
        }

        usbDevice?.run {
          if (this@UsbConnection.usbDevice == null) {
            this@UsbConnection.usbDevice = this
          }
        }
        // Releases any previous interface first, so openPort3 does not claim it a second time.
        closePort3()

        if (openPort3()) {
          DLogger.info(tag, "usb open port succeed.")
        } else {
          closePort3()
          connected = false
        }
      })
    }
  }

  /**
   * Disconnects from the USB device.
   */
  override fun disconnect() {
    DLogger.info(tag, "UsbConnection disconnect()")
    connected = false
    synchronized(this, {
      closePort3()
    })
  }

  /**
   * Returns if this UsbConnection is connected.
   *
   * @return true if connected; false otherwise.
   */
  override fun isConnected(): Boolean {
    // Each call sends a status request over USB, so it costs a bulk transfer.
    return connected && queryStatus()
  }


  /**
   * 查询打印机实时状态
   *
   * @return true:查询成功，返回硬件状态；false：查询失败
   */
  @WorkerThread
  private fun queryStatus(): Boolean {
    // Success means every byte was written. Nothing is read back from inEndpoint.
    return sendBytes(byteArrayOf(0x10, 0x04, 0x02))
  }

  private fun closePort3() {
    DLogger.info(tag, "UsbConnection closePort()")
    usbInterface?.let { usbInterface ->
      connection?.let { usbDeviceConnection ->
        usbDeviceConnection.releaseInterface(usbInterface)
        usbDeviceConnection.close()
        connection = null
      }
    }
  }

  private fun openPort3(): Boolean {
    DLogger.info(tag, "UsbConnection openPort()")
    usbDevice?.apply {
      // Without permission, openDevice cannot be used, so the method returns false and leaves the
      // port closed.
      if (!usbManager.hasPermission(this)) {
        DLogger.error(tag, "USB has not permission")
      } else {
        openUsbPort3()
        // Returns true if either bulk endpoint was found.
        return inEndpoint != null || outEndpoint != null
      }
    }
    return false
  }


  private fun openUsbPort3() {
    DLogger.info(tag, "UsbConnection openUsbPort()")
    usbDevice?.apply {
      // Use the first interface of the device.
      var usbInterface: UsbInterface? = null
      // Only interface 0 is tried. A device with no interfaces leaves the port unopened.
      if (interfaceCount > 0) {
        usbInterface = getInterface(0)?.apply {
          interfaceClass
        }
      }

      usbInterface?.let {
        this@UsbConnection.usbInterface = it

        connection = usbManager.openDevice(this)
        // Claims the interface with force=true, which detaches any kernel driver bound to it.
        if (null != connection && connection?.claimInterface(it, true) == true) {
          (0 until it.endpointCount).forEach { i ->
            val endpoint = it.getEndpoint(i)
            // Only bulk endpoints are kept. When several share a direction, the last one found
            // wins.
            if (endpoint.type == UsbConstants.USB_ENDPOINT_XFER_BULK) {
              if (endpoint.direction == UsbConstants.USB_DIR_OUT) {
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

  /**
   * Sends a byte array to the USB endpoint.
   *
   * 注意需要在IO过程中进行，避免打印不完整或是不全
   * @param data the data to be sent.
   *
   * @return true if successful; false otherwise.
   */
  @WorkerThread
  fun sendBytes(data: ByteArray): Boolean {
    synchronized(this, {
      try {
        val buffer = Vector<Byte>()
        data.forEach {
          buffer.add(it)
        }
        val chunk = Vector<Byte>()
        var amountSent = 0

        // Sends in chunks of 100 bytes. For example, 250 bytes go as 100, 100 and 50. A chunk is
        // flushed only when the next byte arrives, so the tail is sent after the loop.
        for (b in buffer) {
          if (chunk.size >= 100) {
            // bulkTransfer returns -1 on failure. That keeps amountSent from matching and the
            // method returns false. If the connection is null, the !! throws, which is caught
            // below.
            amountSent += connection!!.bulkTransfer(outEndpoint, chunk.toByteArray(), chunk.size, timeoutMs)
            chunk.clear()
          }
          chunk.add(b)
        }

        if (chunk.size > 0) {
          amountSent += connection!!.bulkTransfer(outEndpoint, chunk.toByteArray(), chunk.size, timeoutMs)
        }

        // Counts the total only. A short chunk followed by an extra byte elsewhere cannot make up
        // the gap, because each chunk is at most its own size.
        if (amountSent == buffer.size) {
          return true
        }
      } catch (e: Exception) {
        DLogger.error(tag, "Exception occurred while sending data immediately: " + e.message)
      }
      return false
    })
  }

  /**
   * Unboxes each Byte into a primitive array so it can be passed to bulkTransfer.
   */
  private fun Vector<Byte>.toByteArray(): ByteArray {
    val bytes = ByteArray(this.size)
    if (this.size > 0) {
      (0 until size).forEach {
        bytes[it] = this[it]
      }
    }
    return bytes
  }

  /**
   * Gets the reconnect policy.
   *
   * @return The reconnect policy.
   */
  override fun getReconnectPolicy(): IReconnectPolicy? = reconnectPolicy

}
