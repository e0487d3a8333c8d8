/*
 * Receives the loaded printer list once it is available; the list may be null.
 */
package com.youzan.device.printer

import com.youzan.device.core.DeviceInfo

/**
 * Desc: 获取连接打印机回调
 */

interface OnGetPrintersCallback {
    fun onPrintersLoaded(printers: List<DeviceInfo>?)
}
