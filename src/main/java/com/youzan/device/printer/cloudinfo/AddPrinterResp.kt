/*
 * Response returned when a printer is added; `data` holds an Int payload.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

@Keep
class AddPrinterResp : BaseCloudPrinterResp<Int>() {
}
