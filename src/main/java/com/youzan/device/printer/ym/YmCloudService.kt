/*
 * Holds the two gateway base addresses for this printer's API, one for print calls and one for
 * query calls.
 */
package com.youzan.device.printer.ym

interface YmCloudService {
    companion object {
        val printerUrl = "https://gateway.example/api/oauthentry/retail.peripheral.yingmei.printer/1.0.0/"
        val printerQueryUrl = "https://gateway.example/api/oauthentry/retail.peripheral.yingmei.printer.query/1.0.0/"
    }
}
