/*
 * Takes a print request for an order or a verification and sends it to the printers that qualify.
 * It first checks that the configured device type matches this implementation's deviceType. It
 * then collects printer ids for the known devices and, when HTTP is enabled, submits an IoT task.
 * It next fetches print instructions from the remote service and turns them into PrintTask batches
 * for Bluetooth and local devices. Each result is reported through an EventBus PrintResultEvent, a
 * toast and an analytics event. shouldSkipPrint uses printCache, keyed by order number, to time
 * repeat successes and to report FINISH_PRINT status through updateOrderPrintStatus.
 */
package com.dornevik.print.wscprint.support

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.dornevik.print.wscprint.cache.LRUCache
import com.dornevik.print.wscprint.config.PrintConfig
import com.dornevik.print.wscprint.enums.DeviceConnectTypeEnum
import com.dornevik.print.wscprint.enums.DeviceType
import com.dornevik.print.wscprint.enums.OrderPrintStatus
import com.dornevik.print.wscprint.enums.PrintBizType
import com.dornevik.print.wscprint.event.PrintResultEvent
import com.dornevik.print.wscprint.remote.PrintDataUtils
import com.dornevik.print.wscprint.remote.base.RemoteTransformerRx2
import com.dornevik.print.wscprint.remote.response.PrintOrderResponse
import com.dornevik.print.wscprint.utils.EventBusUtils
import com.dornevik.print.wscprint.utils.PrintLogger
import com.dornevik.print.wscprint.utils.PrintSDKCheckUtils
import com.dornevik.print.wscprint.utils.PrintToastUtils
import com.dornevik.print.wscprint.utils.logError
import com.dornevik.print.wscprint.utils.logInfo
import com.youzan.device.core.DeviceInfo
import com.youzan.device.core.IDevice
import com.youzan.device.core.manager.DeviceThreadManager
import com.youzan.device.printer.CheckPrintTask
import com.youzan.device.printer.IBytesContent
import com.youzan.device.printer.IotPrintTask
import com.youzan.device.printer.PrintTask
import com.youzan.device.printer.PrintTaskCallback
import com.youzan.device.printer.PrinterManager
import com.youzan.device.printer.PrinterResponse
import com.youzan.device.printer.PrinterResultCode
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Implementers supply deviceList, printCache, deviceType and printOrderOnlyPOS; the default
 * methods below only read these members and never assign them.
 */
internal interface PrintSupport : PrintLogger{
    fun printOrderOnlyPOS(
        context: Context,
        printMainData:String,
        biz: PrintBizType,
        isAutoPrint:Boolean=false,
        storeId:String?,
        extraInfo:MutableMap<String,String> = mutableMapOf()
    )
    /**
     * Returns before any printing starts; every device call and every result callback runs later
     * on DeviceThreadManager.proxy or in the subscriber.
     */
    fun printOrderOrVerify(
        context: Context,
        printMainData:String,
        biz: PrintBizType,
        isAutoPrint:Boolean=false,
        enbaleConnectTypeList:List<DeviceConnectTypeEnum> = mutableListOf(),
        storeId:String?,
        extraInfo:MutableMap<String,String> = mutableMapOf()
    ){
        logInfo("收到打印请求----\n printMainData:$printMainData \n biz:$biz \n isAutoPrint:$isAutoPrint \n enbaleConnectTypeList:${Gson().toJson(enbaleConnectTypeList)} \n storeId:${storeId} \n extraInfo:${Gson().toJson(extraInfo)} \n")
        // A storeId that is null or not numeric becomes null here, so the remote calls then
        // receive a null store id.
        val storeIdLong=storeId?.toLongOrNull()
        // Requests reach the printers only when the globally configured device type equals this
        // implementation's deviceType; otherwise the else branch at the end applies.
        if (PrintConfig.instance.deviceType==deviceType){
            // The QR code is added only when extraInfo has no non-empty "qrCode" and the global
            // getter reports it enabled. This writes into the caller's map, which later goes to
            // both the IoT task and the remote request.
            if (TextUtils.isEmpty(extraInfo["qrCode"]) && PrintConfig.instance.globalDataGetter?.isQrCodeEnabled()==true){
                PrintConfig.instance.globalDataGetter?.getQrCode()?.let {
                    extraInfo["qrCode"] = it
                }
            }
            // A local copy, so the id lookup and the later subscriber callback both work on one
            // list.
            val deviceList=deviceList
            val deviceIds= mutableListOf<Long>()
            //记录已获取到打印机id的设备
            val deviceNameWithIds= mutableMapOf<String,Long>()
            // Devices for which PrinterManager returns no printer id are left out of both
            // collections. Two devices with the same name share one map entry, and the later id
            // wins.
            deviceList.forEach {
                val deviceId= PrinterManager.getInstance().getPrinterId(it.device)
                if (deviceId!=null){
                    deviceIds.add(deviceId)
                    deviceNameWithIds[it.device.getName()]=deviceId
                }
            }
            // The IoT path does not depend on deviceIds: with HTTP enabled it runs even when no
            // local printer has an id, and it can run alongside the instruction request below.
            if (enbaleConnectTypeList.contains(DeviceConnectTypeEnum.HTTP)){
                //IOT打印
                val iotTaskList= mutableListOf<IotPrintTask>()
                val iotTask = IotPrintTask(printMainData, biz.biz, extraInfo)
                iotTaskList.add(iotTask)
                // syncIotPrint is synchronous, so it runs on the device thread rather than on the
                // caller's thread.
                DeviceThreadManager.proxy.execute {
                    iotTaskList.forEach { task ->
                        for (res in PrinterManager.getInstance().syncIotPrint(task)) {
                            when(res.state){
                                PrinterResultCode.PRINT_SUCCEED -> {
                                    EventBusUtils.post(PrintResultEvent(biz,true,printMainData))
                                    // shouldSkipPrint is called for its side effects as well: it
                                    // refreshes printCache and can report FINISH_PRINT. The toast
                                    // and the analytics event appear only when it returns false.
                                    if (!shouldSkipPrint(printMainData,storeIdLong.toString())){
                                        // Auto prints succeed silently on this IoT path, while the
                                        // local path below shows the toast whatever isAutoPrint
                                        // is.
                                        if (!isAutoPrint) {
                                            PrintToastUtils.showMessage("打印任务提交成功")
                                        }
                                        //打印回调
                                        val properties= HashMap<String, Any>()
                                        properties["is_auto"]=if (isAutoPrint) 1 else 0
                                        properties["store_id"] = storeId ?: ""
                                        properties["print_data"] = printMainData
                                        properties["print_biz"] = biz.biz
                                        properties["is_success"]=1
                                        AnalyticsAPI.get(context).buildEvent("iot_print_callback").setEventName(
                                            "iot打印回调"
                                        ).setParams(properties).setEventType(
                                            "click"
                                        ).commit()
                                    }
                                }
                                // Failures are always toasted, showing the printer's extra text
                                // when present and the default message otherwise. They are not
                                // routed through shouldSkipPrint, so printCache is not touched.
                                PrinterResultCode.PRINT_FAILED -> {
                                    EventBusUtils.post(PrintResultEvent(biz,false,printMainData))
                                    PrintToastUtils.showMessage( if (TextUtils.isEmpty(res.extra)) "打印任务提交失败" else res.extra ?: "")
                                    val properties= HashMap<String, Any>()
                                    properties["is_auto"]=if (isAutoPrint) 1 else 0
                                    properties["store_id"] = storeId ?: ""
                                    properties["print_data"] = printMainData
                                    properties["print_biz"] = biz.biz
                                    properties["is_success"]=0
                                    // IoT failures are recorded under the "ble_print_callback"
                                    // event, while IoT successes go under "iot_print_callback".
                                    AnalyticsAPI.get(context).buildEvent("ble_print_callback").setEventName(
                                        "蓝牙打印回调"
                                    ).setParams(properties).setPageType(
                                        "undefined"
                                    ).setEventType(
                                        "click"
                                    ).commit()
                                }
                            }
                        }
                    }
                }
            }
            // One observer serves both the pull and the verify requests. onComplete and
            // onSubscribe do nothing, and an error is only logged.
            val subscriber = object :Observer<PrintOrderResponse>{
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    logError("获取打印指令失败",e)
                }

                override fun onNext(t: PrintOrderResponse) {
                    val tasks= mutableListOf<PrintTask>()
                    // The first lambda handles a response that PrintSDKCheckUtils accepts; the
                    // second only logs that no instructions were received.
                    PrintSDKCheckUtils.checkPrintResponse(t.response, {
                        val list=t.response?: mutableListOf()
                        if (list.isNullOrEmpty()){
                            logInfo("无有效打印指令,设备ids:${Gson().toJson(deviceIds)} printMainData：$printMainData ")
                        }else{
                            //找出对应设备SDK信息,
                            deviceList.forEach { result->
                                if (result.device.getConnectType()== IDevice.DeviceConnectType.BT || result.device.getConnectType()== IDevice.DeviceConnectType.LOCAL){
                                    list.forEach {printResult ->
                                        val devId= deviceNameWithIds[result.device.getName()]
                                        // An instruction belongs to a device when its
                                        // equipmentTypeId equals the printer id recorded for that
                                        // device's name. For example, a device named "P1" with id
                                        // 7 takes only instructions whose equipmentTypeId is 7.
                                        if (devId!=null && printResult.equipmentTypeId==devId){
                                            // Each content entry becomes its own PrintTask, so an
                                            // instruction with three contents queues three tasks
                                            // for the same device.
                                            printResult.printContents.forEach { content ->
                                                val task = PrintTask(
                                                    result.device,
                                                    object : IBytesContent {
                                                        // Content is converted lazily, using the device name
                                                        // that PrinterManager passes in when it asks for the
                                                        // bytes.
                                                        override fun getBytes(jsDeviceName: String): ByteArray? {
                                                            return PrinterManager.getInstance().convertToBytes(jsDeviceName,content)
                                                        }
                                                    },
                                                    getPrintCopies(result.device.getName(),result.device.getConnectType()),
                                                    extraInfo, object : PrintTaskCallback {
                                                        override fun onResponse(response: PrinterResponse) {
                                                            when(response.state){
                                                                PrinterResultCode.PRINT_SUCCEED -> {
                                                                    EventBusUtils.post(PrintResultEvent(biz,true,printMainData))
                                                                    // Local successes go through shouldSkipPrint in the
                                                                    // same way as IoT successes, so a success on several
                                                                    // devices for one order shares the same cache entry.
                                                                    if (!shouldSkipPrint(printMainData,storeIdLong.toString())){
                                                                        PrintToastUtils.showMessage("打印任务提交成功")
                                                                        //打印回调
                                                                        val properties= HashMap<String, Any>()
                                                                        properties["is_auto"]=if (isAutoPrint) 1 else 0
                                                                        properties["store_id"] = storeId ?: ""
                                                                        properties["print_data"] = printMainData
                                                                        properties["print_biz"] = biz.biz
                                                                        // The printer_type parameter is "bt" for Bluetooth
                                                                        // and "pos" otherwise; only LOCAL can reach that
                                                                        // other branch because of the earlier filter.
                                                                        if(result.device.getConnectType() == IDevice.DeviceConnectType.BT) {
                                                                            properties["printer_type"] = "bt"
                                                                        }else{//本地设备
                                                                            properties["printer_type"] = "pos"
                                                                        }
                                                                        properties["is_success"]=1
                                                                        AnalyticsAPI.get(context).buildEvent("local_print_callback").setEventName(
                                                                            "本地设备打印回调"
                                                                        ).setParams(properties).setEventType(
                                                                            "click"
                                                                        ).commit()
                                                                    }
                                                                }
                                                                PrinterResultCode.PRINT_FAILED -> {
                                                                    EventBusUtils.post(PrintResultEvent(biz,false,printMainData))
                                                                    PrintToastUtils.showMessage( if (TextUtils.isEmpty(response.extra)) "打印任务提交失败" else response.extra ?: "")
                                                                    val properties= HashMap<String, Any>()
                                                                    properties["is_auto"]=if (isAutoPrint) 1 else 0
                                                                    properties["store_id"] = storeId ?: ""
                                                                    properties["print_data"] = printMainData
                                                                    properties["print_biz"] = biz.biz
                                                                    if(result.device.getConnectType() == IDevice.DeviceConnectType.BT) {
                                                                        properties["printer_type"] = "bt"
                                                                    }else{//本地设备
                                                                        properties["printer_type"] = "pos"
                                                                    }
                                                                    properties["is_success"]=0
                                                                    AnalyticsAPI.get(context).buildEvent("local_print_callback").setEventName(
                                                                        "本地设备打印回调"
                                                                    ).setParams(properties).setEventType(
                                                                        "click"
                                                                    ).commit()
                                                                }
                                                            }
                                                        }
                                                    })
                                                tasks.add(task)
                                            }
                                        }
                                    }
                                }

                            }
                            // All tasks built from this response are handed over together, in one
                            // synchronous batch call on the device thread.
                            DeviceThreadManager.proxy.execute {
                                PrinterManager.getInstance().syncPrintTasks(tasks)
                            }
                        }
                    },{
                        logError("未获取到打印指令,设备ids:${Gson().toJson(deviceIds)} printMainData：$printMainData ")
                    })
                }

                override fun onSubscribe(d: Disposable) {
                }
            }
            // Without any printer id no instructions are requested at all. The "no printer" toast
            // is suppressed when HTTP is enabled, because the IoT path above already handled the
            // request.
            if(deviceIds.isNullOrEmpty()){
                logInfo("没有可用的非wifi设备，忽略${printMainData}的打印指令请求")
                val printers = PrinterManager.getInstance().printers
                printers?.forEach {
                    logInfo("${it.getName()}----状态:${it.isAvailable}")
                }
                if(!enbaleConnectTypeList.contains(DeviceConnectTypeEnum.HTTP)) {
                    PrintToastUtils.showMessage("没有可用打印机，请检查")
                }
            }else{
                // Receipts use the pull endpoint, and the three verification types use the verify
                // endpoint. Both send the device ids and extraInfo as JSON strings.
                when(biz){
                    PrintBizType.SHOPPING_RECEIPT->{
                        PrintDataUtils.printerService.pullPrintInstructions(PrintConfig.instance.shopId, printMainData,biz.biz, Gson().toJson(deviceIds), Gson().toJson(extraInfo),storeIdLong)
                            .compose(RemoteTransformerRx2(PrintConfig.instance.context)).subscribe(subscriber)
                    }
                    PrintBizType.COUPON_VERIFY,PrintBizType.CASHIER_VERIFY,PrintBizType.ELECTRONIC_COUPON_VERIFY->{
                        // Exactly one of the two codes is set. CASHIER_VERIFY with printMainData
                        // "A1" gives orderCode "A1" and verifyCode null; COUPON_VERIFY with "A1"
                        // gives the reverse.
                        var verifyCode:String?=null
                        var orderCode:String?=null
                        when(biz){
                            PrintBizType.CASHIER_VERIFY,PrintBizType.ELECTRONIC_COUPON_VERIFY->{
                                orderCode=printMainData
                            }
                            PrintBizType.COUPON_VERIFY->{
                                verifyCode=printMainData
                            }
                            // The outer branch has already excluded SHOPPING_RECEIPT, so this
                            // branch does nothing here.
                            PrintBizType.SHOPPING_RECEIPT -> {}
                        }
                        //核销打印
                        PrintDataUtils.printerService.verifyPrintInstructions(
                            PrintConfig.instance.shopId, orderCode, biz.biz, verifyCode, Gson().toJson(deviceIds), Gson().toJson(extraInfo),storeIdLong)
                            .compose(RemoteTransformerRx2(PrintConfig.instance.context)).subscribe(subscriber)
                    }
                }
            }
        }else{
            // When the device type does not match, an auto print fails with no message, and a
            // manual print shows the configured device type.
            if(!isAutoPrint) {
                PrintToastUtils.showMessage("打印失败，设备类型错误,当前设备类型为${PrintConfig.instance.deviceType}")
            }
        }
    }
    val deviceList:List<DeviceInfo>
    /**
     * Maps an order number to the System.currentTimeMillis() value of its last recorded successful
     * print.
     */
    val printCache:LRUCache<String,Long>
    /**
     * The check runs on the device thread; the callback, which may be null, receives the outcome
     * from PrinterManager.
     */
    fun checkPrinter(printer:IDevice,callback: PrintTaskCallback?) {
        DeviceThreadManager.proxy.execute { PrinterManager.getInstance().checkPrint(CheckPrintTask(printer,callback)) }
    }
    /**
     * Sends the status update and ignores the response; the observer leaves every event, errors
     * included, unhandled.
     */
    fun updateOrderPrintStatus(orderNo: List<String>, storeId: String?, orderPrintStatus: OrderPrintStatus){
        val storeIdLong=storeId?.toLongOrNull()
        val subscriber = object :Observer<PrintOrderResponse>{
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: PrintOrderResponse) {
            }

            override fun onSubscribe(d: Disposable) {
            }
        }
        // The order numbers are sent as one JSON array string, for example ["A1"], together with
        // the status value of the enum.
        PrintDataUtils.printerService.updatePrintJobState(PrintConfig.instance.shopId, Gson().toJson(orderNo),orderPrintStatus.status,storeIdLong)
            .compose(RemoteTransformerRx2(PrintConfig.instance.context)).subscribe(subscriber)
    }
    /**
     * 有缓存时,距上次缓存超过3秒返回true;无缓存时返回false。两种情况都会更新缓存并上报完成打印状态(有缓存且未超时时不上报)
     * @param orderNo String
     * @return Boolean
     */
    fun shouldSkipPrint(orderNo:String,storeId:String?):Boolean{
        // result stays false unless the first lambda sets it, so the method returns false if
        // neither lambda runs.
        var result=false
        var cacheEntry=printCache.get(orderNo)
        PrintSDKCheckUtils.checkPrintInterval(cacheEntry,{
            // The first lambda reads cacheEntry with !!, so it relies on a cached timestamp being
            // present. For example, with the entry at 1000 ms and now at 5000 ms, the gap of 4000
            // is more than 3000, so the result is true. With now at 2000 ms the gap is 1000, so
            // the result is false.
            result= System.currentTimeMillis()-cacheEntry!!>3*1000
            //更新缓存
            printCache.put(orderNo,System.currentTimeMillis())
            // The entry is refreshed in both cases, but FINISH_PRINT is reported only when more
            // than 3 seconds have passed since the previous entry.
            if (result){
                updateOrderPrintStatus(listOf(orderNo),storeId, OrderPrintStatus.FINISH_PRINT)
            }
        }, {
            // Without a cached time the order is recorded now, FINISH_PRINT is reported, and the
            // method returns false.
            result=false
            //更新缓存
            printCache.put(orderNo,System.currentTimeMillis())
            updateOrderPrintStatus(listOf(orderNo),storeId, OrderPrintStatus.FINISH_PRINT)
        })
        return result
    }
    /**
     * This is compared with PrintConfig.instance.deviceType before any printing is done.
     */
    val deviceType:DeviceType
    /**
     * 本地设备使用全局配置的打印份数(未配置时为1),其他设备按设备名获取
     * @param deviceName String
     * @return Int
     */
    private fun getPrintCopies(deviceName:String,deviceType:IDevice.DeviceConnectType):Int{
        // Other connect types use whatever PrintDataUtils.getDeviceAddress returns for the device
        // name as the copy count.
        return if (deviceType == IDevice.DeviceConnectType.LOCAL) {
            PrintConfig.instance.globalDataGetter?.getLocalPrintCopies() ?: 1
        } else {
            PrintDataUtils.getDeviceAddress(deviceName)
        }
    }
}
