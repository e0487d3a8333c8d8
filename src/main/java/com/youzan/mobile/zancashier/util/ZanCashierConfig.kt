package com.youzan.mobile.zancashier.util

/** Options of the scan-to-collect cashier. */
class ZanCashierConfig(private val qrcodePreviewEnabled: Boolean = false) {
    /** Whether the scan page shows the shop's own collection QR code for the buyer to scan. */
    fun isQrcodePreviewEnabled(): Boolean = qrcodePreviewEnabled
}
