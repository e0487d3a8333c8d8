/*
 * Receives BTHunter results: each found device and the end of a scan.
 */
package com.youzan.device.printer.bluetooth

interface OnScanBle {
    fun onScanFinished()

    fun onDeviceFound(device: BTDeviceWrap)
}
