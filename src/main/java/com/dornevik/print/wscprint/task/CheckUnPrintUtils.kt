/*
 * Fetches the orders from the last thirty minutes that were not printed, and sends each one to
 * Bluetooth printers as a shopping receipt. checkUnPrint needs a configured device. It builds the
 * time window from the two helpers, chooses the single-store or multi-store query by whether a
 * store id is set, and subscribes one shared observer. Failed requests are retried every ten
 * seconds.
 */
package com.dornevik.print.wscprint.task

import com.google.gson.Gson
import com.dornevik.print.wscprint.config.PrintConfig
import com.dornevik.print.wscprint.enums.DeviceConnectTypeEnum
import com.dornevik.print.wscprint.enums.PrintBizType
import com.dornevik.print.wscprint.remote.base.RemoteTransformerRx2
import com.dornevik.print.wscprint.remote.response.UnPrintResponse
import com.dornevik.print.wscprint.remote.service.PrinterService
import com.dornevik.print.wscprint.utils.PrintLogger
import com.dornevik.print.wscprint.utils.logMessage
import com.youzan.mobile.remote.CarmenServiceFactory
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

object CheckUnPrintUtils : PrintLogger {
    /**
     * Both window bounds use this pattern, so the query gets them as local-time text to the
     * second.
     */
    private const val dateFormatPattern = "yyyy-MM-dd HH:mm:ss"


    val printerService: PrinterService by lazy { CarmenServiceFactory.createService(PrinterService::class.java) }

    /**
     * 自动补单：查询最近三十分钟内未打印的订单，并交给蓝牙打印机打印
     */
    fun checkUnPrint() {

        // With no devices nothing could print the orders, so the query is skipped and the empty
        // list is logged.
        if (PrintConfig.instance.printSupport.deviceList.isEmpty()) {
            logMessage(this, "无可用蓝牙打印机,当前打印机列表:${Gson().toJson(PrintConfig.instance.printSupport.deviceList)}")
            return
        }
        logMessage(this, "开始获取待打印订单:" + getCurrentTime())

        val startTime = getTimeThirtyMinutesAgo()
        val serviceApi: Observable<Response<UnPrintResponse>>

        val observer = object : Observer<UnPrintResponse> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            // A null response or order list prints nothing. Otherwise each order number is
            // auto-printed with only Bluetooth connections allowed.
            override fun onNext(t: UnPrintResponse) {
                val orderList = t.response?.orderEntityList
                orderList?.forEach {
                    PrintConfig.instance.printSupport.printOrderOrVerify(
                        context = PrintConfig.instance.application,
                        printMainData = it.mainOrderInfo.orderNo,
                        biz = PrintBizType.SHOPPING_RECEIPT,
                        isAutoPrint = true,
                        enbaleConnectTypeList = listOf(DeviceConnectTypeEnum.BT),
                        storeId = PrintConfig.instance.storeGetter?.storeId,
                        extraInfo = mutableMapOf()
                    )
                }
            }

            override fun onError(e: Throwable) {
            }
        }
        var shopId = PrintConfig.instance.storeGetter?.storeId
        // A null or empty store id selects the query without a store. Any other id goes to the
        // multi-store query.
        if (shopId.isNullOrEmpty()) {
            serviceApi = printerService.searchCompensateOrders(startTime, getCurrentTime(), 0, 1, 20)
            // Each error becomes a ten-second timer whose tick resubscribes. The request repeats
            // with no limit and always sends the same window, because both times were computed
            // once before the call.
            serviceApi.retryWhen {
                it.flatMap {
                    // 10秒后重试
                    Observable.timer(10, TimeUnit.SECONDS)
                }
            }.compose(RemoteTransformerRx2(PrintConfig.instance.application))
                .subscribe(observer)

        } else {
            serviceApi = printerService.searchMultiStoreCompensateOrders(startTime, getCurrentTime(), 0, shopId, 1, 20)
            serviceApi.retryWhen {
                it.flatMap {
                    // 10秒后重试
                    Observable.timer(10, TimeUnit.SECONDS)
                }
            }.compose(RemoteTransformerRx2(PrintConfig.instance.application))
                .subscribe(observer)
        }

    }

    /**
     * 获取当前时间
     */
    private fun getCurrentTime(): String {
        // A new formatter per call means no SimpleDateFormat instance, which is not thread-safe,
        // is shared.
        val dateFormat = SimpleDateFormat(dateFormatPattern)
        val currentTime = Date(System.currentTimeMillis())
        return dateFormat.format(currentTime)
    }

    /**
     * 获取三十分钟前的时间
     */
    private fun getTimeThirtyMinutesAgo(): String {
        val dateFormat = SimpleDateFormat(dateFormatPattern)
        // 30 * 60 * 1000 is 1,800,000 ms, so a call at 12:40:00 returns 12:10:00.
        val currentTime = Date(System.currentTimeMillis() - 30 * 60 * 1000)
        return dateFormat.format(currentTime)
    }


}
