package com.youzan.device.core

/**
 * 操作能力管理器
 */
interface IManager {

    /** Looks for the devices present (built-in, attached, cached) and starts watching them. */
    fun startDeviceDetection()

    fun addPrinter(device: IDevice)

    fun removePrinter(device: IDevice)
}
