/*
 * Printer contract on top of IDevice: raw-byte printing with either a name or a string map, paper
 * type, online-check support and a cloud key.
 */
package com.youzan.device.printer

import android.support.annotation.Keep
import com.youzan.device.core.IDevice

interface IPrinter : IDevice {
    fun print(content: ByteArray, name: String?): PrinterResponse

    fun print(content: ByteArray, map: Map<String, String>?): PrinterResponse

    fun getPagerType(): PagerType

    // 是否支持在线检查
    fun isOnlineCheckSupported(): Boolean
    //上云配置
    fun getCloudKey(): String

    @Keep
    enum class PagerType constructor(var textLength: Int) {
        PAGER_WIDTH_48(13),
        PAGER_WIDTH_58(16),
        PAGER_WIDTH_80(24)
    }

    /**
     * 打印机指令协议类型
     */
    @Keep
    enum class Protocol constructor(val flag: Int) {
        // 通用指令
        COMMON(0x01),
        // ESC 指令
        ESC(0x02),
        //TSPL 标签打印
        TSPL(0x04)
    }

    companion object {
        private var version = 2

        fun getVersion(): Int {
            return version
        }
    }
}
