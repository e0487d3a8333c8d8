/*
 * Fixes BaseCloudPrinterResp's type parameter to Long, so Gson reads the payload as a number.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

@Keep
class SaveOrUpdatePrinterResp:BaseCloudPrinterResp<Long>() {

}
