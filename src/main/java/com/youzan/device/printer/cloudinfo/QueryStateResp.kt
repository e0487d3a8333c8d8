/*
 * Fixes BaseCloudPrinterResp's type parameter to PrinterState, so Gson can resolve the payload
 * type.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

@Keep
class QueryStateResp:BaseCloudPrinterResp<PrinterState>() {

}
