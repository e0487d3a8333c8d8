/*
 * Sets up the trade module. On creation it installs the order module, registers JS bridge calls
 * and trade screens, and then, when an Application can be obtained, configures the order center
 * singleton. That configuration hands over two anonymous objects. One answers permission checks,
 * either through the permission system when the user is controlled by it or through role and
 * restriction flags otherwise. The other supplies shop, account and config-center values to the
 * order center and performs navigation, refunds, scanning, unprinted-order checks and printing for
 * it. Scanning in one POS mode goes through scanWeiposBarCode, whose nested callback and runnable
 * call back into it when a scan returns an empty code.
 */
package com.dornevik.kdt.business.trade

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.support.annotation.Keep
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.dornevik.kdt.business.print.service.UnPrintCheckCallback
import com.dornevik.kdt.business.print.service.WscPrintService
import com.dornevik.kdt.business.print.service.entity.NewOrderEntity
import com.dornevik.kdt.business.print.service.entity.PrintCallback
import com.dornevik.kdt.business.trade.entity.OrderDetailConfigEntity
import com.dornevik.kdt.business.trade.jsbridge.JsGotoNativeAcceptLocalOrderCall
import com.dornevik.kdt.business.trade.jsbridge.JsGotoNativeFeedbackCall
import com.dornevik.kdt.business.trade.jsbridge.JsGotoNativeRejectLocalOrderCall
import com.dornevik.kdt.business.trade.jsbridge.JsGotoNativeTradeChangePriceCall
import com.dornevik.kdt.business.trade.jsbridge.JsGotoNativeTradeCloseCall
import com.dornevik.kdt.business.trade.jsbridge.JsGotoNativeTradeEduSignUpCall
import com.dornevik.kdt.business.trade.jsbridge.JsGotoNativeTradeMemoCall
import com.dornevik.kdt.business.trade.jsbridge.JsGotoNativeTradeRefundCall
import com.dornevik.kdt.business.trade.jsbridge.JsGotoNativeTradeSendGoodsCall
import com.dornevik.kdt.business.trade.jsbridge.JsGotoNativeTradeUserCall
import com.dornevik.kdt.business.trade.jsbridge.JsPutDataOrderIdCall
import com.dornevik.kdt.business.trade.remote.InitiativeRefundService
import com.dornevik.kdt.business.trade.remote.TradeService
import com.dornevik.kdt.business.trade.remote.response.InitiativeRefundListResponse
import com.dornevik.kdt.business.trade.task.TradeTask
import com.dornevik.kdt.business.trade.ui.ChooseCloseReasonActivity
import com.dornevik.kdt.business.trade.ui.CloseOrderActivity
import com.dornevik.kdt.business.trade.ui.InitiativeRefundActivity
import com.dornevik.kdt.business.trade.ui.InitiativeRefundHistoryListActivity
import com.dornevik.kdt.business.trade.ui.InitiativeRefundListActivity
import com.dornevik.kdt.business.trade.ui.InitiativeRefundResultActivity
import com.dornevik.kdt.business.trade.ui.LogisticsCompanySearchActivity
import com.dornevik.kdt.business.trade.ui.ModifyPriceActivity
import com.dornevik.kdt.business.trade.ui.OrderDetailWebViewActivity
import com.dornevik.kdt.business.trade.ui.PrintOrderListActivity
import com.dornevik.kdt.business.trade.ui.SendGoodsActivity
import com.dornevik.kdt.business.trade.ui.TradeCommentEditActivity
import com.dornevik.kdt.business.trade.ui.TradeSearchActivity
import com.dornevik.kdt.business.trade.ui.TradeWebviewActivity
import com.dornevik.kdt.business.trade.ui.TradesListPagerContainerActivity
import com.dornevik.kdt.business.trade.ui.TradesLogisticsNotificationActivity
import com.dornevik.kdt.business.trade.ui.TradesStoreSearchResultActivity
import com.dornevik.kdt.business.trade.ui.UnpaidTradesAutoCancelActivity
import com.dornevik.kdt.business.trade.ui.UrgePayActivity
import com.dornevik.kdt.business.trade.ui.UserTradesListActivity
import com.dornevik.kdt.core.base.WscBaseModule
import com.dornevik.kdt.core.utils.DialogUtils
import com.dornevik.kdt.core.utils.ToastUtil
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.biz.trades.TradesItem
import com.dornevik.kdt.medium.biz.user.fans.FansInfo
import com.dornevik.kdt.medium.biz.user.fans.FansIntents
import com.dornevik.kdt.medium.http.BaseTaskCallback
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.permission.WscPermissions
import com.dornevik.kdt.medium.permission.store.ScanManagePermission
import com.dornevik.kdt.medium.pos.printer.POSPrinterBuilder
import com.dornevik.kdt.medium.pos.scaner.ScannerBuilder
import com.dornevik.kdt.medium.pos.scaner.ScannerCallback
import com.dornevik.kdt.medium.pos.utils.PosUtils
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.PrefUtils
import com.dornevik.kdt.wsc.order.WscOrderModuleV2
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.config.OrderConfigData
import com.dornevik.kdt.wsc.order.config.OrderPermissionData
import com.dornevik.kdt.wsc.order.event.UnPrintHintEvent
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.dornevik.print.wscprint.config.PrintConfig
import com.dornevik.print.wscprint.enums.DeviceConnectTypeEnum
import com.dornevik.print.wscprint.enums.PrintBizType
import com.youzan.app.core.modular.ModuleManager
import com.youzan.mobile.app.lifecycle.AppLifecycleManager
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.modular.ModularManage
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanrouter.ZanURLRouter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import rx.Subscriber
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.LinkedHashMap

@Keep
class WscTradeModule : WscBaseModule() {

    /**
     * Hands the application, the permission adapter and the POS flag to the order center's init,
     * and only then assigns configData. The order center therefore has both pieces only after this
     * method returns.
     */
    private fun initOrderSDK(application: Application) {
        val permissionData = object : OrderPermissionData {
            // Each simple check has two paths. When the user is under the permission system, it
            // asks WscPermissions about a single numeric id. Otherwise it falls back to a
            // restriction flag on the user's full permission data.
            override fun hasClosePermission(): Boolean {
                return if (UserPermissionManage.getUserPermissionManage().isPermissionControlled) {
                    WscPermissions.hasPermission(107101103L)
                } else {
                    // Close, change-price and send-goods all fall back to the same
                    // order-permission restriction flag. A user outside the permission system
                    // therefore gets all three of these or none of them.
                    !UserPermissionManage.getUserPermissionManage().fullPermission.storeTabPermission.orderPermission.isRestricted
                }
            }

            override fun hasMarkPermission(): Boolean {
                return if (UserPermissionManage.getUserPermissionManage().isPermissionControlled) {
                    WscPermissions.hasPermission(107101104L)
                } else {
                    // Marking uses its own mark-restriction flag rather than the order-permission
                    // flag shared by close, change-price and send-goods.
                    !UserPermissionManage.getUserPermissionManage().isMarkRestricted
                }
            }

            override fun hasChangePricePermission(): Boolean {
                return if (UserPermissionManage.getUserPermissionManage().isPermissionControlled) {
                    WscPermissions.hasPermission(107101102L)
                } else {
                    !UserPermissionManage.getUserPermissionManage().fullPermission.storeTabPermission.orderPermission.isRestricted
                }
            }

            override fun hasSendGoodsPermission(): Boolean {
                return if (UserPermissionManage.getUserPermissionManage().isPermissionControlled) {
                    WscPermissions.hasPermission(107101105L)
                } else {
                    !UserPermissionManage.getUserPermissionManage().fullPermission.storeTabPermission.orderPermission.isRestricted
                }
            }

            // Under the permission system, every passed id is forwarded to WscPermissions.
            // Otherwise the role sets seven local flags, and the answer is picked from them by the
            // first id alone.
            override fun hasCustomerPermission(vararg ids: Long): Boolean {
                if (UserPermissionManage.getUserPermissionManage().isPermissionControlled) {
                    return WscPermissions.hasPermission(*ids)
                }
                // Every flag starts false, so a role that matches no branch below (the empty else)
                // gets false for each id listed in the final lookup.
                var hasActiveRefund = false
                var hasCheckPermission = false
                var hasEditOrder = false
                var hasEditLogistics = false
                var hasRefundAgree = false
                var hasRefundSendGoods = false
                var hasPrintOrder = false
                // 未受权限系统控制时按角色决定各项权限
                when {
                    // Roles 1, 0 and 8 share one branch and receive all seven flags.
                    UserPermissionManage.getUserPermissionManage().role == 1
                            || UserPermissionManage.getUserPermissionManage().role == 0
                            || UserPermissionManage.getUserPermissionManage().role == 8 -> {
                        hasActiveRefund = true
                        hasCheckPermission = true
                        hasEditOrder = true
                        hasEditLogistics = true
                        hasRefundAgree = true
                        hasRefundSendGoods = true
                        hasPrintOrder = true
                    }
                    // Role 2 receives everything except active refund.
                    UserPermissionManage.getUserPermissionManage().role == 2 -> {
                        hasCheckPermission = true
                        hasEditOrder = true
                        hasEditLogistics = true
                        hasRefundAgree = true
                        hasRefundSendGoods = true
                        hasPrintOrder = true
                    }
                    // Role 6 receives everything except order printing.
                    UserPermissionManage.getUserPermissionManage().role == 6 -> {
                        hasActiveRefund = true
                        hasCheckPermission = true
                        hasEditOrder = true
                        hasEditLogistics = true
                        hasRefundAgree = true
                        hasRefundSendGoods = true
                    }
                    // Role 4 receives the same full set as roles 1, 0 and 8.
                    UserPermissionManage.getUserPermissionManage().role == 4 -> {
                        hasActiveRefund = true
                        hasCheckPermission = true
                        hasEditOrder = true
                        hasEditLogistics = true
                        hasRefundAgree = true
                        hasRefundSendGoods = true
                        hasPrintOrder = true
                    }
                    // For role 7, checking and editing orders depend on the shop not being a chain
                    // shop. In a chain shop both are false, logistics and the two refund flags are
                    // true, and active refund and printing stay false.
                    UserPermissionManage.getUserPermissionManage().role == 7 -> {
                        hasCheckPermission = !ShopManager.isChainShop()
                        hasEditOrder = hasCheckPermission
                        hasEditLogistics = true
                        hasRefundAgree = true
                        hasRefundSendGoods = true
                    }
                    // Role 10 receives only logistics editing.
                    UserPermissionManage.getUserPermissionManage().role == 10 -> {
                        hasEditLogistics = true
                    }
                    else -> {
                    }
                }
                // Only ids[0] is looked at, so any further ids are ignored here. Id 107101108L and
                // every unlisted id return true regardless of role. For example, role 10 asking
                // for 107101106L gets false, and asking for 107101112L gets true.
                return when (ids[0]) {
                    107101106L -> hasActiveRefund
                    107101108L -> true
                    107101109L -> hasCheckPermission
                    107101110L -> hasEditOrder
                    107101112L -> hasEditLogistics
                    107101113L -> hasRefundAgree
                    107101114L -> hasRefundSendGoods
                    107101116L -> hasPrintOrder
                    else -> true
                }
            }

            // This check and the next two grant access to anyone outside the permission system and
            // consult one id otherwise. They never look at the restriction flags.
            override fun hasActvieRefundPermission(): Boolean {
                return !UserPermissionManage.getUserPermissionManage().isPermissionControlled || WscPermissions.hasPermission(107101106L)
            }

            override fun hasPrintPermission(): Boolean {
                return !UserPermissionManage.getUserPermissionManage().isPermissionControlled || WscPermissions.hasPermission(107101107L)
            }

            override fun hasSeeLogisticsPermission(): Boolean {
                return !UserPermissionManage.getUserPermissionManage().isPermissionControlled || WscPermissions.hasPermission(107101101L)
            }

            // Verification is delegated to ScanManagePermission without checking whether the user
            // is permission-controlled.
            override fun hasVerifyPermission(): Boolean {
                return ScanManagePermission.hasVerifyPermission()
            }
        }
        // The POS flag is read once here and passed into the order center at initialisation.
        OrderCenterConfig.instance.init(application, permissionData, PosUtils.isEnable)

        // Adapter through which the order center reads shop, account and configuration data and
        // asks the app to navigate, refund, scan and print.
        OrderCenterConfig.instance.configData = object : OrderConfigData {
            // Reads the trial-mode order-limit texts from the config center. If no value is
            // stored, the inline JSON default is returned. Its message templates contain %s
            // placeholders that the caller fills with the limit and remaining counts, plus an
            // action descriptor for each store kind.
            override fun getOrderLimitJson(): String {
                return ConfigCenter.get().getString(
                        "wsc-app",
                        "trial-mode-order-limit-text",
                        "{\"order-within-limit\":\"试用期最多可试用%s笔订单，当前剩余%s单，为不影响正常经营，请尽快订购。\",\"order-reach-limit\":\"试用期最多可试用%s笔订单，当前买家已无法下单，请尽快订购。\",\"single-store-order-action\":{\"title\":\"立即订购\",\"action-type\":\"weex\",\"action-url\":\"https://h5.shop.example/vip/index\"},\"chain-store-order-action\":{\"title\":\"订购热线:0000-00000000\",\"action-type\":\"tel\",\"action-url\":\"000000000000\"},\"edu-store-order-action\":{\"title\":\"立即订购\",\"action-type\":\"alert\",\"alert-message\":\"需要去 PC 端上完成示例学堂的订购，App 上暂不支持续费\"}}"
                )
            }

            // Config-center namespace that the order center uses for its own settings, separate
            // from the app namespace returned below.
            override fun getOrderConfigCenterKey(): String {
                return "com.youzan.wsc.grayscale"
            }

            // Same namespace string that the other config-center reads in this object use
            // directly.
            override fun getWscAppConfigCenterKey(): String {
                return "wsc-app"
            }


            // The head id comes from the parent shop, while getKdtId returns the current shop's
            // own id.
            override fun getHeadKdtId(): Long {
                return ShopManager.getParentKdtId()
            }

            override fun getKdtId(): Long {
                return ShopManager.getKdtId()
            }


            // Looks up the buyer's conversation and opens the chat screen. The lookup runs on an
            // IO thread, and the result is handled on the main thread.
            override fun gotoConversation(
                    context: Context,
                    buyerId: Long?,
                    customerId: Long?,
                    customerType: Int,
                    userType: String,
                    userName: String
            ) {
                // Only the part before the first underscore is sent with the request. For example,
                // "abc_1" becomes "abc", and a value without an underscore passes through
                // unchanged.
                var requestUserType = userType
                if (!TextUtils.isEmpty(userType) && userType.contains("_")) {
                    requestUserType = userType.substring(0, userType.indexOf("_"))
                }
                // The socket API supplies the fans-detail request used to find the conversation.
                val fansSharedModuleApi = Factory.get().getSocketApi()
                // The customer id is preferred when it is positive, and a null customer id counts
                // as 0. For example, a null customerId with buyerId 42 sends "42", and customerId
                // 7 sends "7".
                fansSharedModuleApi.getFansDetail((if ((customerId ?: 0L) > 0L) customerId else buyerId).toString(), requestUserType, "dkf", true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ToastObserver<Map<String, Any>>(context) {
                            // super.onNext runs first so the ToastObserver base handles the value
                            // before this code reads conversation_id. A missing or empty id shows
                            // a message and stops.
                            override fun onNext(value: Map<String, Any>) {
                                super.onNext(value)
                                val conversationId = value["conversation_id"] as String?
                                if (TextUtils.isEmpty(conversationId)) {
                                    OrderToastUtils.show(getContext(), "未找到会话id")
                                    return
                                }
                                // The chat is opened only when the response also carries a
                                // conversation map. Without one, onNext returns without navigating
                                // or showing a message.
                                val conversation = value["conversation"] as Map<String, Any>?
                                if (conversation != null) {
                                    // The expiry flag and text are read from the conversation map
                                    // and passed to the chat screen as extras.
                                    val isExpired = conversation["is_expired"] as Boolean
                                    val expireInfo = conversation["expire_info"] as String?

                                    val fansInfo = FansInfo(customerId ?: 0L, buyerId ?: 0L, customerType, userType)
                                    // Opens the IM conversation route with the fan, title,
                                    // conversation id, expiry data and the same channel string
                                    // used in the lookup.
                                    ZanURLRouter.getInstance(getContext())
                                            .action(Intent.ACTION_VIEW)
                                            .putExtra("fansInfo", fansInfo)
                                            .putExtra("title", userName)
                                            .putExtra("conversationId", conversationId)
                                            .putExtra("expired", isExpired)
                                            .putExtra("expire_info", expireInfo)
                                            .putExtra("channel", "dkf")
                                            .build("youzan://im/conversation")
                                            .start()
                                }
                            }

                        })
            }

            // The order center gets the current account token on each call instead of caching it.
            override fun getAccessToken(): String {
                return AccountsManager.getAccessToken()
            }

            // Fetches the refundable items for the order and chooses a screen based on the
            // response.
            override fun doRefundAction(context: Context, orderNo: String) {
                CarmenServiceFactory.getProxy(InitiativeRefundService::class.java)
                        .getRefundableList(orderNo)
                        .compose(RemoteTransformer<InitiativeRefundListResponse>(context))
                        .subscribe(object : ToastSubscriber<InitiativeRefundListResponse>(context) {
                            // When the response body is null, nothing opens.
                            override fun onNext(initiativeRefundListResponse: InitiativeRefundListResponse) {
                                if (initiativeRefundListResponse.response != null) {
                                    // If refunds are allowed and the goods type is VIRTUAL_TICKET,
                                    // the single-refund screen opens directly with the pay way and
                                    // the first refundable item.
                                    if (initiativeRefundListResponse.response!!.isAllowRefund
                                            && "VIRTUAL_TICKET" == initiativeRefundListResponse.response!!.goodsType) {
                                        InitiativeRefundActivity.start(context, orderNo, initiativeRefundListResponse.response!!.payWay!!,
                                                initiativeRefundListResponse.response!!.list!![0], 9, true)
                                        return
                                    }
                                    // Every other non-null response opens the refundable-list
                                    // screen for the order.
                                    InitiativeRefundListActivity.start(context, orderNo, 9)
                                }
                            }
                        })
            }

            // Opens the scan route in verification mode. The result comes back through the calling
            // activity's result under request code 11.
            override fun goToScanVerify(context: Context) {
                ZanURLRouter.getInstance(context)
                        .action(Intent.ACTION_VIEW)
                        .putExtra("qrCodeMode", 2)
                        .putExtra("titleResId", R.string.verification)
                        .build("wsc://verify/scan")
                        .requestCode(11)
                        .start()
            }

            // Outside the weipos mode, the scan screen's result returns through onActivityResult
            // under the caller's requestCode. In that mode, the hardware scanner is used instead,
            // the code arrives through onScanCallback, and requestCode is unused.
            override fun goToScanLogisticsCode(context: Activity, requestCode: Int, onScanCallback: ((String) -> Unit)?) {
                if (PosUtils.POS_MODE != "weipos") {
                    ZanURLRouter.getInstance(context)
                            .action(Intent.ACTION_VIEW)
                            .putExtra("qrCodeMode", 0)
                            .putExtra("titleResId", R.string.qrcode_barcode)
                            .requestCode(requestCode)
                            .build("wsc://verify/scan")
                            .start()
                } else {
                    // A null onScanCallback still starts the scan, but the scanned code is
                    // dropped.
                    scanWeiposBarCode(context) { onScanCallback?.invoke(it) }
                }
            }

            // Returns silently if either id is null. This differs from gotoConversation, which
            // substitutes 0 for a missing id.
            override fun goToCustomerDetail(context: Context, buyerId: Long?, customerId: Long?, customerType: Int, userType: String, userName: String) {
                if (buyerId == null || customerId == null) return
                // The display name is set on the FansInfo before the detail screen opens, so that
                // screen receives it.
                val temp = FansInfo(customerId, buyerId, customerType, userType)
                temp.nickname = userName
                FansIntents.openDetail(context, temp)
            }

            override fun getShopName(): String {
                return ShopManager.getShopOrStoreName()
            }

            override fun getShopAvatar(): String {
                return ShopManager.getShopLogoUrl()
            }

            override fun getStoreId(): String? {
                return ShopManager.getStoreId()
            }

            // Parses the config JSON, or the inline default, with fastjson. Its JSONObject
            // implements Map, which is what the cast to a string-to-string map relies on.
            override fun getOldOrderTypeMap(): MutableMap<String, String> {
                val orderTypeOldStr = ConfigCenter.get().getString("wsc-app", "old_order_type_map", "{ \"GIFT\":\"type:gift\", \"SELF_FETCH\":\"expressType:selffetch\", \"GROUP\":\"type:tuan\", \"LOCAL_EXPRESS\":\"expressType:city\", \"PERIOD\":\"type:period\", \"PRESALE\":\"type:presale\" }")
                return JSON.parseObject(orderTypeOldStr) as MutableMap<String, String>
            }

            // The config-center key string must match the stored entry exactly. Otherwise the
            // inline default is used.
            override fun getOldOrderStatusMap(): MutableMap<String, String> {
                val orderStatusOldStr = ConfigCenter.get().getString("wsc-app", "old_older_status_map", "{ \"ALL_WAIT_PAY\":\"state:topay\", \"WAIT_GROUP\":\"state:totuan\", \"WAIT_SELLER_SEND_GOODS\":\"state:tosend\", \"WAIT_BUYER_CONFIRM_GOODS\":\"state:send\", \"TRADE_SUCCESS\":\"state:success\", \"FEEDBACK_SELLER_TODO\":\"refundStatus:WAIT_SELLER_TODO\", \"FEEDBACK_INVOLVE\":\"refundStatus:HAS_INVOLVED\", \"ALL_CLOSED\":\"state:cancel\" }")
                return JSON.parseObject(orderStatusOldStr) as MutableMap<String, String>
            }

            // Opens the unprinted-order list screen directly by class, not through the router.
            override fun gotoUnPrintList(context: Context) {
                val intent = Intent(context, PrintOrderListActivity::class.java)
                context.startActivity(intent)
            }

            // Skipped on POS devices and for accounts that are not main account, store admin or
            // assistant. The result reaches listeners only as an UnPrintHintEvent posted on the
            // default EventBus. Exceptions are printed and swallowed.
            override fun doCheckUnPrintOrders(context: Context) {
                try {
                    if (!PosUtils.isEnable) {
                        if (UserPermissionManage.getUserPermissionManage().isMainAccount || UserPermissionManage.getUserPermissionManage().isStoreAdmin || UserPermissionManage.getUserPermissionManage().isAssistant) {
                            //只有主账号、店铺管理员、店员才需要检查是否有未打印的订单
                            (ModuleManager.getInstance().getService("wsc_print_service") as WscPrintService).loadUnPrintOrders(object : UnPrintCheckCallback {
                                // A count of 3 posts a showing event with the hint formatted with
                                // 3. A count of 0 posts a hiding event, though the hint text is
                                // still formatted.
                                override fun onUnPrintCountLoaded(count: Int) {
                                    val content = context.resources.getString(R.string.unprint_list_hint, count)
                                    if (count > 0) EventBus.getDefault().post(UnPrintHintEvent(true, content))
                                    else EventBus.getDefault().post(UnPrintHintEvent(false, content))
                                }

                                // For the list variant, a non-empty list uses its size in the
                                // hint. An empty list posts a hiding event with an empty string.
                                override fun onUnPrintOrdersLoaded(list: List<NewOrderEntity>) {
                                    if (list.isNotEmpty()) {
                                        val content = context.resources.getString(R.string.unprint_list_hint, list.size)
                                        EventBus.getDefault().post(UnPrintHintEvent(true, content))
                                    } else {
                                        EventBus.getDefault().post(UnPrintHintEvent(false, ""))
                                    }
                                }
                            })
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The white list defaults to isAll false with an empty list when nothing is stored.
            // The current shop id is compared as a string.
            override fun isInOrderWhiteList(): Boolean {
                val listString = ConfigCenter.get().getString("wsc-app", "order_detail_white_list", "{\"isAll\":false,\"list\":[]}")
                val configEntity = Gson().fromJson(listString, OrderDetailConfigEntity::class.java)
                return OrderDetailConfigEntity.isInWhiteList(configEntity, ShopManager.getKdtId().toString())
            }

            // True only when the config flag, which defaults to true, is set and the shop is an
            // education shop.
            override fun orderLimitEducationEnable(): Boolean {
                return   ConfigCenter.get().getBoolean("wsc-app","educationDisable",true) && ShopManager.isEduTopic()
            }

            // Returns the String from WSCWeexManager unchanged.
            override fun isWeexPage(url: String): String {
                return WSCWeexManager.isWeexPage(url)
            }

            @SuppressLint("InvalidWakeLockTag")
            override fun getOrderDetailAndPrint(context: Context, orderNo: String) {
                try {
                    //开启打印
                    if (PosUtils.isEnable) {

                        //开启pos打印并且为sunmi或weipos设备
                        if (PosUtils.POS_MODE == "sunmi" || PosUtils.POS_MODE == "weipos") {
                            //判断是否开启了订单进单打印
                            if (PrefUtils.getApp().getBoolean("possunmi_value_input_order_push_switch", false)) {
                                // In the weipos mode, the screen is woken before anything else,
                                // including before the blank-order check that follows.
                                if (PosUtils.POS_MODE == "weipos") {
                                    //weipos设备点亮屏幕
                                    val pm: PowerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                                    val wakeLock: PowerManager.WakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK or
                                            PowerManager.ACQUIRE_CAUSES_WAKEUP, "StartupReceiver")
                                    wakeLock.acquire()
                                }
                                //订单号为空时不打印
                                if (orderNo.isBlank()) return
                                //优先使用云打印
                                if (PrintConfig.getInstance().isCloudPrintEnabled()) {
                                    //埋点
                                    val extraInfos = LinkedHashMap<String, String>().apply {
                                        this["print_data"] = orderNo
                                    }
                                    // Cloud printing takes priority. A click analytics event
                                    // carrying the order number is sent first, and then the order
                                    // is printed through the POS-only print support call with an
                                    // empty event map.
                                    AnalyticsAPI.eventBuilder(context).name("print_from_normal_orderlist")
                                            .desc("订单列表点击打印")
                                            .params(extraInfos)
                                            .eventType("click")
                                            .send()
                                    //POS打印
                                    val evevtParam = LinkedHashMap<String, String>()
                                    PrintConfig.getInstance().getPrintSupport().printOrderOnlyPOS(application, orderNo, PrintBizType.SHOPPING_RECEIPT, false, ShopManager.getStoreId(), evevtParam)
                                } else {
                                    // Without cloud printing, the same white list used by
                                    // isInOrderWhiteList picks how the order detail is fetched.
                                    // Shops on the list use TradeService, and the rest use
                                    // TradeTask. Both paths print one copy.
                                    val isUseNewDetailGroup = ConfigCenter.get().getString("wsc-app", "order_detail_white_list", "{\"isAll\":false,\"list\":[]}")
                                    val detailEntity = Gson().fromJson(isUseNewDetailGroup, OrderDetailConfigEntity::class.java)
                                    if (OrderDetailConfigEntity.isInWhiteList(detailEntity, ShopManager.getKdtId().toString())) {
                                        // This chain uses rx1 types, the rx1 RemoteTransformer and
                                        // rx.Subscriber, unlike the rx2 calls used for refunds and
                                        // conversations.
                                        CarmenServiceFactory.getProxy(TradeService::class.java)
                                                .getOrderDetail(orderNo, false)
                                                .compose(com.youzan.mobile.remote.rx.transformer.RemoteTransformer(application))
                                                .map {
                                                    // Mapping to the trade and filtering out nulls
                                                    // ensures that onNext receives only a non-null
                                                    // TradesItem.
                                                    it.response.trade
                                                }
                                                .filter {
                                                    it != null
                                                }
                                                .subscribe(object : Subscriber<TradesItem>() {
                                                    override fun onCompleted() {
                                                    }

                                                    override fun onError(e: Throwable?) {
                                                    }

                                                    override fun onNext(tradesItem: TradesItem) {
                                                        // This printer is built with the passed context,
                                                        // while the TradeTask branch below builds it with
                                                        // the application.
                                                        val posPrinter = POSPrinterBuilder(context, null)
                                                                .setCopies(1)
                                                                .build()
                                                        posPrinter.setData(tradesItem)
                                                        posPrinter.print()
                                                    }
                                                })
                                    } else {
                                        // The legacy detail request identifies the order by the
                                        // tid parameter.
                                        val tradeTask = TradeTask()
                                        val params = HashMap<String, String>()
                                        params["tid"] = orderNo
                                        tradeTask.getTradeDetail(application, params, object : BaseTaskCallback<TradesItem?>() {
                                            // A null trade ends the callback without printing.
                                            override fun onSuccess(tradesItem: TradesItem?, count: Int) {
                                                if (tradesItem == null) {
                                                    return
                                                }
                                                val posPrinter = POSPrinterBuilder(application, null)
                                                        .setCopies(1)
                                                        .build()
                                                posPrinter.setData(tradesItem)
                                                posPrinter.print()
                                            }
                                        })
                                    }
                                }
                            }
                        }
                    } else {
                        //非POS设备打印，需有前台页面
                        val top = AppLifecycleManager.getInstance().topActivity
                        // Without a top activity nothing is printed, because both print paths
                        // below are started from the foreground.
                        top?.let {
                            if (PrintConfig.getInstance().isCloudPrintEnabled()) {
                                //埋点
                                val extraInfos = LinkedHashMap<String, String>().apply {
                                    this["print_data"] = orderNo
                                }
                                AnalyticsAPI.eventBuilder(context).name("print_from_normal_orderlist")
                                        .desc("订单列表点击打印")
                                        .params(extraInfos)
                                        .eventType("click")
                                        .send()
                                // Cloud printing on a non-POS device may use Bluetooth or HTTP
                                // devices, passed as a mutable list, and an empty event map.
                                PrintConfig.getInstance().getPrintSupport().printOrderOrVerify(
                                        application,
                                        orderNo,
                                        PrintBizType.SHOPPING_RECEIPT,
                                        false,
                                        ArrayList(
                                                Arrays.asList(
                                                        DeviceConnectTypeEnum.BT,
                                                        DeviceConnectTypeEnum.HTTP
                                                )
                                        ), ShopManager.getStoreId(), LinkedHashMap())
                            } else {
                                (ModuleManager.getInstance().getService("wsc_print_service") as WscPrintService).printTicketWithFormat(it, orderNo, ShopManager.getStoreId(), object : PrintCallback {
                                    // Failure and success are reported with toasts on the
                                    // application context, because the print service gets the top
                                    // activity only for the print itself.
                                    override fun onFailure() {
                                        ToastUtil.showToastText(application, "打印失败")
                                    }

                                    override fun onSuccess() {
                                        ToastUtil.showToastText(application, "打印成功")
                                    }
                                })
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun isWSCWeexPage(url: String): Boolean {
                return WSCWeexManager.isWscUrl(url)
            }

            override fun isQIMAWeexPage(url: String): Boolean {
                return WSCWeexManager.isKdtUrl(url)
            }

            // A main chain shop is answered by ShopManager's role-one check.
            override fun isMainChainShop(): Boolean {
                return ShopManager.isShopRoleOne()
            }

            override fun isChainShop(): Boolean {
                return ShopManager.isChainShop()
            }

            override fun isStoreAdmin(): Boolean {
                return UserPermissionManage.getUserPermissionManage().isStoreAdmin
            }

            override fun isRetailLitChainShop(): Boolean {
                return ShopManager.isRetailLiteChainShop()
            }

            override fun getAdminId(): Long {
                return AccountsManager.getAdminId()
            }

            override fun multiStoreSwitchOpen(): Boolean {
                return ShopManager.isMultistoreEnabled()
            }

            // Wraps requestId in a JSON object and passes it as EXTRA_DATA to the weex
            // store-picker page. The picker can then echo it back to the caller.
            override fun goToMultiStoreSelectPage(context: Context, requestId: String) {
                val params = JSONObject()
                params["requestId"] = requestId
                ZanURLRouter
                        .getInstance(context)
                        .build("wsc://weex")
                        .putExtra("EXTRA_H5_URL", "https://weex.shop.example/mobile/ebiz-weex/multi-store-list-search.html")
                        .putExtra("URI_TYPE", "com.dornevik.kdt")
                        .putExtra("EXTRA_DATA", JSON.toJSONString(params))
                        .start()
            }
        }
    }


    /**
     * Holds the module, activity and callback, so that the result runnable can show dialogs on the
     * activity and restart a scan with the same callback.
     */
    private class ScanWeiposCallback(
            val module: WscTradeModule,
            val activity: Activity,
            val callback: (String) -> Unit
    ) : ScannerCallback {
        /**
         * The success flag is ignored, and only the scanned text decides the outcome. Handling is
         * posted to the activity's UI thread, where the dialog and the callback run.
         */
        override fun onScanResult(scanResult: String, success: Boolean) {
            activity.runOnUiThread(ScanResultRunnable().also {
                it.scannedCode = scanResult
                it.outer = this
            })
        }

        override fun onScanError() {}
    }

    /**
     * Both lateinit fields must be set before run. onScanResult sets them in the also block before
     * posting the runnable.
     */
    private class ScanResultRunnable : Runnable {
        lateinit var outer: ScanWeiposCallback
        lateinit var scannedCode: String
        override fun run() {
            // 扫码结果为空时提示重新扫描
            if ("" == scannedCode) {
                // An empty result shows a dialog with cancel and rescan. Choosing rescan calls
                // scanWeiposBarCode again with the same activity and callback, which builds a new
                // scanner. Cancel has no listener, so the callback is not invoked.
                DialogUtils.showResTwoListenersDialog(outer.activity, R.string.scan_failed, R.string.cancel, R.string.rescan, null,
                        object : DialogUtils.OnClickListener {
                            override fun onAction() {
                                outer.module.scanWeiposBarCode(outer.activity, outer.callback)
                            }
                        }, false
                )
            } else {
                // A non-empty code is passed to the caller's callback on the UI thread.
                outer.callback.invoke(scannedCode)
            }
        }
    }


    /**
     * 调用weiposScanner
     */
    internal fun scanWeiposBarCode(
            activity: Activity,
            callback: (String) -> Unit,
    ) {
        // Each call builds a new scanner and a new ScanWeiposCallback, so repeated rescans do not
        // share state.
        ScannerBuilder(activity)
                .setMode(2)
                .setCallback(ScanWeiposCallback(this@WscTradeModule, activity, callback))
                .build()
                .startScan()
    }

    /**
     * The order module is installed before anything else. JS bridge calls and screens are
     * registered next, and the order center is configured last.
     */
    override fun onCreate() {
        super.onCreate()
        //初始化订单module
        ModularManage.getInstance().installModule(WscOrderModuleV2::class.java)

        // If no web support is registered, none of the bridge calls are registered, and the rest
        // of onCreate still runs.
        CoreSupport.getSupport(IWebSupport::class.java)?.run {
            registerJsBridgeCall(JsGotoNativeFeedbackCall())
            registerJsBridgeCall(JsGotoNativeRejectLocalOrderCall())
            registerJsBridgeCall(JsGotoNativeTradeChangePriceCall())
            registerJsBridgeCall(JsGotoNativeTradeCloseCall())
            registerJsBridgeCall(JsGotoNativeAcceptLocalOrderCall())
            registerJsBridgeCall(JsGotoNativeTradeMemoCall())
            registerJsBridgeCall(JsGotoNativeTradeRefundCall())
            registerJsBridgeCall(JsGotoNativeTradeSendGoodsCall())
            registerJsBridgeCall(JsGotoNativeTradeUserCall())
            registerJsBridgeCall(JsGotoNativeTradeEduSignUpCall())
            registerJsBridgeCall(JsPutDataOrderIdCall())
        }

        // Registers each trade screen with the base module.
        registerComponent(TradesListPagerContainerActivity::class.java)
        registerComponent(OrderDetailWebViewActivity::class.java)
        registerComponent(UserTradesListActivity::class.java)
        registerComponent(TradeSearchActivity::class.java)
        registerComponent(TradesStoreSearchResultActivity::class.java)
        registerComponent(TradeCommentEditActivity::class.java)
        registerComponent(SendGoodsActivity::class.java)
        registerComponent(InitiativeRefundListActivity::class.java)
        registerComponent(InitiativeRefundActivity::class.java)
        registerComponent(InitiativeRefundResultActivity::class.java)
        registerComponent(InitiativeRefundHistoryListActivity::class.java) // 退款记录
        registerComponent(TradesLogisticsNotificationActivity::class.java)
        registerComponent(UnpaidTradesAutoCancelActivity::class.java)
        registerComponent(UrgePayActivity::class.java)
        registerComponent(LogisticsCompanySearchActivity::class.java)
        registerComponent(ModifyPriceActivity::class.java)
        registerComponent(ChooseCloseReasonActivity::class.java)
        registerComponent(CloseOrderActivity::class.java)
        registerComponent(TradeWebviewActivity::class.java)
        registerComponent(PrintOrderListActivity::class.java)
        // If either the application support or its Application is missing, initOrderSDK is skipped
        // and the order center stays uninitialised.
        CoreSupport.getSupport(IApplicationSupport::class.java)?.let {
            it.getApplication()?.let { application ->
                initOrderSDK(application)
            }
        }
    }

}
