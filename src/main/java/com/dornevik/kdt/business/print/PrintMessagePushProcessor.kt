/*
 * Handles the order-payment push by printing a receipt for the order number carried in the push
 * params. It parses params as JSON. Only when orderNo is non-empty does it track an analytics
 * event whose status says whether the legacy print service lists any device. It then prints
 * through PrintConfig's print manager when the new print flow is enabled, and otherwise through
 * WscPrintServiceImp.printTicket, whose callback tracks a second event with status failed or
 * success.
 */
package com.dornevik.kdt.business.print

import com.google.gson.JsonParser
import com.dornevik.kdt.business.print.service.entity.PrintCallback
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.core.utils.StringUtils
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.print.wscprint.config.PrintConfig
import com.dornevik.print.wscprint.enums.DeviceConnectTypeEnum
import com.dornevik.print.wscprint.enums.PrintBizType
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam

class PrintMessagePushProcessor : PushMessageProcessor() {
    /**
     * A fixed name that identifies this processor to the notification library's
     * PushMessageProcessor base.
     */
    override fun getProcessorName(): String = "order_pay_success_notice"

    /**
     * push消息自动打印
     */
    override fun process(pushParam: PushParam) {
        pushParam.run {
            // Inside run, these names resolve to pushParam's own properties.
            val context = context
            val pushTitle = title
            val pushContent = content
            val pushParams = params
            val pushMessageType = messageType
            val pushSoundType = soundType
            val pushObj = JsonParser().parse(pushParams)
            val orderNo = pushObj.asJsonObject.get("orderNo").asString
            if (StringUtils.isNotEmpty(orderNo)) {
                //有订单号再执行打印相关逻辑
                var hasNoPrint = WscPrintServiceImp.getInstance().deviceList.size == 0

                // 如果未找到打印机，也同样组装事件参数，但是status是printer_list_empty
                val printPushEventParams = createEventParams(if (hasNoPrint) {
                    "printer_list_empty"
                } else {
                    "printer_list_available"
                }, orderNo)

                val printEventId = "event_id"
                // The push may carry no context, so analytics falls back to the application
                // instance. The ?. chain skips tracking when getInstance returns null.
                val analyticsAPI = AnalyticsAPI.getInstance(context ?: BaseApplicationLike.appInstance())
                analyticsAPI?.buildEvent(printEventId)?.params(printPushEventParams)?.track()

                // The printer-list status above is always measured on the legacy service, even
                // when the new print manager is used below.
                if (PrintConfig.getInstance().isNewPrintEnabled()) {
                    val params = hashMapOf<String, String>()
                    params.put("print_data", orderNo)
                    AnalyticsAPI.getInstance(context).buildEvent("push_print").desc("推送打印任务执行").params(params).type("click").track()
                    // In the new flow, the print manager is asked for a shopping receipt for
                    // orderNo, limited to Bluetooth devices, for the current store id, with an
                    // empty extra map.
                    PrintConfig.getInstance().getPrintManager().print(context, orderNo, PrintBizType.SHOPPING_RECEIPT, true, arrayListOf(DeviceConnectTypeEnum.BT), ShopManager.getStoreId(), LinkedHashMap())
                } else {
                    //旧版本打印
                    WscPrintServiceImp.getInstance().printTicket(context, orderNo, object : PrintCallback {
                        // Failure and success each build their own event map from the same order
                        // number and differ only in status.
                        override fun onFailure() {
                            // 打印失败也是发送事件，状态是failed
                            val printSuccessEventParams = createEventParams("failed", orderNo)
                            val printSuccessEventId = "event_id"
                            val analyticsAPI = AnalyticsAPI.getInstance(context
                                    ?: BaseApplicationLike.appInstance())
                            analyticsAPI?.buildEvent(printSuccessEventId)?.params(printSuccessEventParams)?.track()
                        }

                        override fun onSuccess() {
                            // 需要额外的埋点在本地打印的入口创建成功回调的事件
                            val printSuccessEventParams = createEventParams("success", orderNo)
                            val printSuccessEventId = "event_id"
                            val analyticsAPI = AnalyticsAPI.getInstance(context
                                    ?: BaseApplicationLike.appInstance())
                            analyticsAPI?.buildEvent(printSuccessEventId)?.params(printSuccessEventParams)?.track()
                        }
                    })
                }
            }
        }

    }

    /**
     * Returns an insertion-ordered map of status, orderNo and a fixed evt tag. For example,
     * createEventParams("success", "123") yields {status=success, orderNo=123,
     * evt=order_local_print}.
     */
    private fun createEventParams(status: String, orderNo: String): Map<String, String> {
        val printSuccessEventParams = LinkedHashMap<String, String>()
        printSuccessEventParams["status"] = status
        printSuccessEventParams["orderNo"] = orderNo
        printSuccessEventParams["evt"] = "order_local_print"
        return printSuccessEventParams
    }
}
