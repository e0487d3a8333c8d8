/*
 * Handles order pushes, including payment-received notices. It parses the JSON params, picks a
 * notification channel from the sound file name, and splits cashier pushes (order_type 6) from all
 * other orders. Each branch builds a deep-link intent, logs a receive event, and then acts on the
 * message type. For noneCode it shows a notification only while the app is in the background, then
 * prints and broadcasts. For secondaryCode it opens the intent at once, and for primaryCode it
 * prints and vibrates. Printing goes through newOrderPrint, which acts only on sunmi or weipos
 * terminals that have the auto-print preference switched on.
 */
package com.dornevik.kdt.business.trade.push

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.dornevik.kdt.business.trade.R
import com.dornevik.kdt.business.trade.entity.OrderDetailConfigEntity
import com.dornevik.kdt.business.trade.remote.TradeService
import com.dornevik.kdt.business.trade.task.TradeTask
import com.dornevik.kdt.medium.biz.trades.TradesItem
import com.dornevik.kdt.medium.http.BaseTaskCallback
import com.dornevik.kdt.medium.notification.NotificationTrackUtils
import com.dornevik.kdt.medium.pos.printer.POSBase
import com.dornevik.kdt.medium.pos.printer.POSPrinterBuilder
import com.dornevik.kdt.medium.pos.utils.PosUtils
import com.dornevik.kdt.medium.remote.url.WapUrls
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.PrefUtils
import com.dornevik.kdt.medium.utils.TrackUtils
import com.dornevik.print.wscprint.config.PrintConfig
import com.dornevik.print.wscprint.enums.PrintBizType
import com.youzan.mobile.analytics.MapBuilder
import com.youzan.mobile.analytics.ZanAnalytics
import com.youzan.mobile.app.lifecycle.AppLifecycleManager
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.notification.CashierHumanVoiceChannel
import com.youzan.mobile.notification.DefaultChannel
import com.youzan.mobile.notification.NotificationUtil
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam
import com.youzan.mobile.notification.PushType
import com.youzan.mobile.notification.TradeHumanVoiceChannel
import com.youzan.mobile.notification.WSCNotificationChannel
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer

/**
 * Action of the broadcast that cashier pushes send first, before any notification, print or
 * activity start, so listeners can refresh right away.
 */
val cashNoticeAction = "com.dornevik.kdt.activity.cashDesk.action_cash_notice_status_changed"
/*
 * 收到订单推送之后的处理逻辑（支付到账信息 属于订单推送）
 */
class OrderPushProcessor : PushMessageProcessor() {

    /**
     * newOrderPrint checks this before each POS print and prints only while it is null; nothing in
     * this class assigns it.
     */
    val posBase: POSBase? = null

    /**
     * The same name is put in the KEY_TPYE intent extra and used as the label of the receive
     * analytics event.
     */
    override fun getProcessorName(): String {
        return PushType.orderNotice
    }

    /**
     * Created on first use, which happens only on the white-list print path of newOrderPrint.
     */
    val tradeService: TradeService by lazy {
        CarmenServiceFactory.createService(TradeService::class.java)
    }

    @Suppress("LongMethod")
    override fun process(pushParam: PushParam) {
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundFile = pushParam.soundType

        // params must be a JSON object string, otherwise asJsonObject throws. A missing order_type
        // becomes 0, which routes the push to the non-cashier branch.
        val paramObj = JsonParser().parse(params).asJsonObject
        val tradeOrderType = if (paramObj.get("order_type") != null) {
            paramObj.get("order_type").asInt
        } else {
            0
        }
        // order_no must be present, because get returns null for a missing key and asString is
        // then called on it.
        val orderId = paramObj.get("order_no").asString
        // Only these two exact file names get a human voice channel. Any other value, including
        // null, falls back to DefaultChannel.
        val soundChannel: WSCNotificationChannel = when (soundFile) {
            "trade_human_voice.mp3" -> {
                TradeHumanVoiceChannel(pushParam.context)
            }
            "cashier_human_voice.mp3" -> {
                CashierHumanVoiceChannel(pushParam.context)
            }
            else -> {
                DefaultChannel()
            }
        }
        // order_type 为 6 的是收银台（cashier）消息
        if (6 != tradeOrderType) {
            // CLEAR_TOP with NEW_TASK lets startActivity work from the processor's context, which
            // need not be an activity; the order id travels in extra_order_id.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/detail"))
            intent.putExtra("KEY_TPYE", getProcessorName())
            intent.putExtra("KEY_MSG", pushParam.content)
            intent.putExtra("extra_order_id", orderId)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            // Logged for every message type in this branch, before the type-specific handling
            // runs.
            ZanAnalytics.getInstance().onEventWithParams(
                pushParam.context,
                "push.message.receive",
                getProcessorName(),
                MapBuilder.of(
                    "content",
                    pushParam.content as Any
                )
            )
            // For noneCode the notification appears only while the app is in the background, but
            // printing and the ORDER_CHANGE broadcast run in the foreground too.
            if (messageType == PushMessageProcessor.noneCode) {
                if (AppLifecycleManager.getInstance().isInBackground) {
                    val notificationUtil = NotificationUtil.getInstance(pushParam.context)
                    // The notification is shown with the order detail intent when the builder is
                    // given it.
                    val builder = NotificationUtil.getInstance(notificationUtil.getContext()).Builder()
                    builder.setTicker2(pushParam.content)
                    builder.setContent(pushParam.content)
                    builder.setTitle(pushParam.context.getString(R.string.app_name))
                    builder.setSoundFile(soundFile)
                    builder.setChannel(soundChannel)
                    builder.show(intent)
                }
                newOrderPrint(pushParam.context, orderId, tradeOrderType)
                pushParam.context.sendBroadcast(Intent("com.dornevik.kdt.business.push.ORDER_CHANGE"))
            } else if (messageType == PushMessageProcessor.secondaryCode) {
                // secondaryCode attaches the tracking bundle under track_extra and opens the
                // detail screen directly, with no notification and no print.
                TrackUtils.putTrackExtras(
                    intent,
                    "track_extra",
                    NotificationTrackUtils.getNotifyBundle(params)
                )
                pushParam.context.startActivity(intent)
            } else if (messageType == PushMessageProcessor.primaryCode) {
                // primaryCode prints and vibrates without showing a notification.
                newOrderPrint(pushParam.context, orderId, tradeOrderType)
                NotificationUtil.getInstance(pushParam.context).vibrate2()
            }
        } else {
            // 收银台消息先发送广播主动刷新
            pushParam.context.sendBroadcast(Intent(cashNoticeAction))
            // Opens a web view on the QR pay URL rather than the order detail. setPackage limits
            // resolution to this app's own package.
            val cashierIntent = Intent(Intent.ACTION_VIEW, Uri.parse("wsc://cashier/accountbookwebview"))
            cashierIntent.putExtra("webview_link_url", WapUrls.getQrPayUrl())
            cashierIntent.putExtra("KEY_TPYE", getProcessorName())
            cashierIntent.putExtra("KEY_MSG", pushParam.content)
            cashierIntent.setPackage(pushParam.context.packageName)
            cashierIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            val packageManager = pushParam.context.packageManager
            cashierIntent.resolveActivity(packageManager)
            ZanAnalytics.getInstance().onEventWithParams(
                pushParam.context,
                "push.message.receive",
                getProcessorName(),
                MapBuilder.of(
                    "content",
                    pushParam.content as Any
                )
            )
            if (messageType == PushMessageProcessor.noneCode) {
                if (AppLifecycleManager.getInstance().isInBackground) {
                    val notificationUtil = NotificationUtil.getInstance(pushParam.context)
                    val builder = NotificationUtil.getInstance(notificationUtil.getContext()).Builder()
                    builder.setTicker2(pushParam.content)
                    builder.setContent(pushParam.content)
                    builder.setTitle(pushParam.context.getString(R.string.app_name))
                    builder.setSoundFile(soundFile)
                    // Unlike the order branch, the cashier notification carries the tracking
                    // bundle through setTrackExtras.
                    builder.setTrackExtras(NotificationTrackUtils.getNotifyBundle(params))
                    builder.setChannel(soundChannel)
                    builder.show(cashierIntent)
                }
                // Cashier pushes also go through newOrderPrint, which prints a single copy.
                newOrderPrint(pushParam.context, orderId, tradeOrderType)
                // Cashier pushes broadcast CASH_INFO, where the order branch broadcasts
                // ORDER_CHANGE.
                pushParam.context.sendBroadcast(Intent("com.dornevik.kdt.business.push.CASH_INFO"))
            } else if (messageType == PushMessageProcessor.primaryCode) {
                newOrderPrint(pushParam.context, orderId, tradeOrderType)
                NotificationUtil.getInstance(pushParam.context).vibrate2()
            } else if (messageType == PushMessageProcessor.secondaryCode) {
                TrackUtils.putTrackExtras(
                    cashierIntent,
                    "track_extra",
                    NotificationTrackUtils.getNotifyBundle(params)
                )
                pushParam.context.startActivity(cashierIntent)
            }
        }
    }

    /**
     * @param orderId     订单号
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun newOrderPrint(context: Context, orderId: String, posPrintNum: Int) {
        //region 检测商米&维普POS机自动打印订单开关是否是开的状态
        if (((PosUtils.mode == "sunmi") || (PosUtils.mode == "weipos")) &&
            PrefUtils.getApp().getBoolean("possunmi_value_input_order_push_switch", false)
        ) {
            // Only weipos terminals take a wake lock. ACQUIRE_CAUSES_WAKEUP turns the screen on as
            // the lock is acquired.
            if (PosUtils.mode == "weipos") {
                val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                val mWakelock = pm.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP
                            or PowerManager.SCREEN_DIM_WAKE_LOCK, "StartupReceiver"
                )
                mWakelock.acquire()
            }
            // When the print config is open, the order goes to the shared print controller as a
            // shopping receipt with local data and the store id. Otherwise the order detail is
            // fetched and printed here.
            if (PrintConfig.getInstance().isOpen()) {
                val analyticsEvent = HashMap<String, String>()
                analyticsEvent["print_data"] = orderId
                // The order id is sent in the event params under print_data.
                AnalyticsAPI.getInstance(context)
                    .buildEvent("push_print")
                    .setLabel("\u63a8\u9001\u6253\u5370\u4efb\u52a1\u6267\u884c")
                    .params(analyticsEvent)
                    .eventType("click")
                    .track()
                PrintConfig.getInstance().printOrderController.printArgs(
                    context = context,
                    bizId = orderId,
                    bizType = PrintBizType.SHOPPING_RECEIPT,
                    isUseLocalData = true,
                    merchantId = ShopManager.getStoreId(),
                    extra = LinkedHashMap()
                )
            } else {
                // The default JSON string is used when the config center holds no value for this
                // key under wsc-app.
                val orderDetailWhiteListStr: String =
                    ConfigCenter.get().getString(
                        "wsc-app",
                        "order_detail_white_list",
                        "{\"isAll\":false,\"list\":[]}"
                    )
                val orderDetailConfigEntity =
                    Gson().fromJson(orderDetailWhiteListStr, OrderDetailConfigEntity::class.java)
                // Shops whose kdt id passes isInWhiteList fetch the detail through TradeService;
                // all others use TradeTask. Both paths end in the same one-copy POS print.
                if (OrderDetailConfigEntity.isInWhiteList(orderDetailConfigEntity, ShopManager.getKdtId().toString())) {
                    // The response is unwrapped to its trade, and the filter stops null trades
                    // before they reach onNext.
                    tradeService.getOrderDetail(orderId, false)
                        .compose(RemoteTransformer(context))
                        .map { it.response.trade }
                        .filter {
                            it != null
                        }
                        .subscribe(object : ToastSubscriber<TradesItem>(context) {
                            override fun onNext(data: TradesItem?) {
                                if (data == null) {
                                    return
                                }
                                if (posBase == null) {
                                    // The printer is built with one copy, given the fetched trade,
                                    // and printed right away.
                                    val printer = POSPrinterBuilder(context, null).setCopies(1).build()
                                    printer.setData(data)
                                    printer.print()
                                }
                            }
                        })
                } else {
                    val tradeTask = TradeTask()
                    val map = HashMap<String, String>()
                    // On this path the order id is sent under the key tid.
                    map["tid"] = orderId
                    tradeTask.getTradeDetail(context, map, object : BaseTaskCallback<TradesItem>() {
                        // errorStatus is not checked; a non-null data is enough to print.
                        override fun onSuccess(data: TradesItem?, errorStatus: Int) {
                            if (data == null) {
                                return
                            }
                            if (posBase == null) {
                                val printer = POSPrinterBuilder(context, null).setCopies(1).build()
                                printer.setData(data)
                                printer.print()
                            }
                        }
                    })
                }
            }
        }
    }


}
