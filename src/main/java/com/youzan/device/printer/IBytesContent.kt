/*
 * Supplies a byte payload chosen by device name; the result may be null.
 */
package com.youzan.device.printer

interface IBytesContent {

    fun getBytes(jsDeviceName: String): ByteArray?
}
