/*
 * Fetches the shop's printer upgrade status through a lazily created service and saves it per shop
 * id in PrintConfig, which also notifies listeners. Also reads and writes per-device address
 * numbers in printer preferences.
 */
package com.dornevik.print.wscprint.remote

import com.dornevik.print.wscprint.config.PrintConfig
import com.dornevik.print.wscprint.remote.base.RemoteTransformerRx2
import com.dornevik.print.wscprint.remote.response.PrintUpgradeStatusResponse
import com.dornevik.print.wscprint.remote.service.PrinterService
import com.dornevik.print.wscprint.utils.PrintLogUtils
import com.dornevik.print.wscprint.utils.PrinterPrefUtils
import com.youzan.mobile.remote.CarmenServiceFactory
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 打印工具类
 */

object PrintDataUtils {

    /**
     * Created on first access, then reused.
     */
    val printerService by lazy {
        CarmenServiceFactory.createService(PrinterService::class.java)
    }

    /**
     * 获取店铺打印机升级状态
     */
    fun getShopUpgradeStatus(isUseCache: Boolean = false) {
        // A missing getter yields 0, which later blocks saving the result.
        val kdtId = PrintConfig.instance.globalDataGetter?.kdtId ?: 0L
        printerService.queryPrintUpgradeStatus(PrintConfig.instance.requestParams)
                .compose(RemoteTransformerRx2(PrintConfig.instance.context))
                .subscribe(object : Observer<PrintUpgradeStatusResponse> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: PrintUpgradeStatusResponse) {
                        val response = t.response
                        // A null payload or a non-positive shop id saves nothing and notifies
                        // nobody.
                        if (response != null && kdtId > 0) {
                            PrintConfig.instance.saveShopUpgradeStatus(kdtId, response.status)

                            // Listeners hear of a successful save only when isUseCache is true.
                            if (isUseCache) {
                                PrintConfig.instance.notifyUpgradeStatusChanged()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Errors notify listeners whatever isUseCache is, then log under the shop
                        // name or an empty prefix.
                        PrintConfig.instance.notifyUpgradeStatusChanged()

                        PrintLogUtils.error("update_shop_status", "${PrintConfig.instance.globalDataGetter?.shopName ?: ""}获取店铺打印机升级状态失败", e)
                    }
                })
    }

    /**
     * Unset devices read as address 1; id abc is stored under device_address_abc.
     */
    fun getDeviceAddress(deviceId: String): Int = PrinterPrefUtils.getInt("device_address_$deviceId", 1)

    fun setDeviceAddress(deviceId: String, address: Int) {
        PrinterPrefUtils.putInt("device_address_$deviceId", address)
    }

}
