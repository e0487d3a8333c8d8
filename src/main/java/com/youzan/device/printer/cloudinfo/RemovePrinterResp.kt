/*
 * Fixes BaseCloudPrinterResp's type parameter to Boolean, so Gson reads the payload as a boolean.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

@Keep
class RemovePrinterResp:BaseCloudPrinterResp<Boolean>() {

}
