/*
 * Print response: BaseCloudPrinterResp carrying a nullable String payload.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

@Keep
class PrintResp: BaseCloudPrinterResp<String?>()
