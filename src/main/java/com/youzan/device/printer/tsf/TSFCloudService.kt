/*
 * Holds only a private base address for the cloud service and declares no calls.
 */
package com.youzan.device.printer.tsf

interface TSFCloudService {
  companion object {
    /**
     * 正式地址
     */
    private const val baseUrl = "http://open.printcenter.cn:8080/"
  }
}
