/*
 * Gathers the order actions as functions on a stateless singleton: closing an order, changing its
 * price, verification, group and fan order searches, a delivery-cycle page, and cancelling,
 * re-calling or tipping a city delivery. Most flows first check a nullable argument or a
 * permission. They then call a remote service built by CarmenServiceFactory, and in onNext either
 * open a RoundCommonActionSheet holding an input view or show a result toast. Two-step flows chain
 * through the internal helpers: reasons are fetched before a close, a cancel check runs before the
 * reason sheet, and a tip list comes before adding a tip. Changes that succeed post a
 * RefreshOrderItemEvent carrying the order number, so any EventBus subscriber can reload that
 * order.
 */
package com.dornevik.kdt.wsc.order.action

import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.constant.WEEX_EXTRA_DATA
import com.dornevik.kdt.wsc.order.constant.WEEX_EXTRA_H5_URL
import com.dornevik.kdt.wsc.order.constant.WEEX_URI_TYPE
import com.dornevik.kdt.wsc.order.detail.IOrderActionCallback
import com.dornevik.kdt.wsc.order.entity.SerializableParamMap
import com.dornevik.kdt.wsc.order.entity.TradeGoodsItem
import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.enum_.OrderOperateBtnEnum
import com.dornevik.kdt.wsc.order.enum_.OrderRefreshEventTypeEnum
import com.dornevik.kdt.wsc.order.enum_.OrderSearchKeywordTypeEnum
import com.dornevik.kdt.wsc.order.event.RefreshOrderItemEvent
import com.dornevik.kdt.wsc.order.remote.response.AddTipResponse
import com.dornevik.kdt.wsc.order.remote.response.CancelDeliveryResponse
import com.dornevik.kdt.wsc.order.remote.response.CloseReasonData
import com.dornevik.kdt.wsc.order.remote.response.DeliveryCancelCheckResponse
import com.dornevik.kdt.wsc.order.remote.response.DeliveryCancelReason
import com.dornevik.kdt.wsc.order.remote.response.DeliveryTipInfoResponse
import com.dornevik.kdt.wsc.order.remote.response.OrderCloseReasonsResponse
import com.dornevik.kdt.wsc.order.remote.response.OrderCloseResponse
import com.dornevik.kdt.wsc.order.remote.response.OrderTuanIdResponse
import com.dornevik.kdt.wsc.order.remote.response.ReCallDeliveryResponse
import com.dornevik.kdt.wsc.order.remote.service.OrderDeliveryService
import com.dornevik.kdt.wsc.order.remote.service.OrderOperateService
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.RemoteTransformerRx2
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.ToastObserver
import com.dornevik.kdt.wsc.order.ui.widget.RoundCommonActionSheet
import com.dornevik.kdt.wsc.order.ui.widget.RoundCommonActionSheet.CloseClickListener
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.OnDeliveryCancelClickListener
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.OnDeliveryTipClickListener
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.OnOrderCloseClickListener
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.OrderCloseView
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.OrderDeliveryCancelView
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.OrderDeliveryTipListView
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.OrderModifyPriceView
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.OrderModifyPriceView.OnModifyPriceClickListener
import com.dornevik.kdt.wsc.order.utils.OrderCheckUtils
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.widget.YzDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Holds no state of its own. Permissions, configData, the kdt id and the application context are
 * all read from OrderCenterConfig.instance at the moment each call runs.
 */
object OrderAction {

    /**
     * Returns silently when either argument is null. Without the close permission it only toasts;
     * otherwise it starts the reason-picking flow for the order number.
     */
    fun cancelOrder(context: Context?, tradeItem: TradeItem?) {
        context?.let { ctx ->
            tradeItem?.let { trade ->
                if (!OrderCenterConfig.instance.permissionData.hasClosePermission()) {
                    OrderToastUtils.show(ctx, ctx.getString(R.string.wsc_order_no_close_order_permission));
                } else {
                    doCloseOrderAction(ctx, trade.orderNo);
                }
            }
        }
    }

    /**
     * Opens a sheet for editing the order's price, unless the change-price permission is missing.
     * The context must be a FragmentActivity, because the cast below throws for any other Context.
     */
    fun orderModifyPrice(context: Context?, tradeItem: TradeItem?) {
        context?.let { ctx ->
            tradeItem?.let { trade ->
                if (!OrderCenterConfig.instance.permissionData.hasChangePricePermission()) {
                    OrderToastUtils.show(ctx, ctx.getString(R.string.wsc_order_no_change_price_permission));
                } else {
                    val tag = "RoundCommonActionSheet"
                    // Any DialogFragment already registered under this tag means this sheet is
                    // open, so a repeated tap returns early instead of stacking a second sheet.
                    // The check works only because show below uses the same tag.
                    val fragment = (ctx as FragmentActivity).supportFragmentManager.findFragmentByTag(tag)
                    if (fragment is DialogFragment) {
                        return
                    }
                    val modifyPriceView = OrderModifyPriceView(ctx)
                    val actionSheet = RoundCommonActionSheet.newInstance()
                    modifyPriceView.setData(trade)
                    // A successful price change does three things in order: it posts a
                    // PRICE_MODIFY refresh event for this order, notifies the host if it
                    // implements IOrderActionCallback, and closes the sheet.
                    modifyPriceView.listener = object : OnModifyPriceClickListener {
                        override fun onSuccess() {
                            EventBus.getDefault().post(RefreshOrderItemEvent(OrderRefreshEventTypeEnum.PRICE_MODIFY.type, trade.orderNo))
                            (ctx as? IOrderActionCallback)?.onOrderModifyPriceFinish()
                            actionSheet.dismiss()
                        }
                    }
                    actionSheet.setTitle(ctx.getString(R.string.wsc_order_modify_price))
                            .setListener(object : CloseClickListener {
                                // The sheet's close button only dismisses it; no request is sent
                                // and no event is posted.
                                override fun onClickClose(dialogFragment: DialogFragment) {
                                    dialogFragment.dismiss()
                                }
                            }).setAddView(modifyPriceView).show(ctx.supportFragmentManager, tag)
                }
            }
        }
    }

    /**
     * Loads the close reasons before building any UI, so nothing is shown until the request
     * returns. If the response's resp is null, onNext shows nothing at all.
     */
    private fun doCloseOrderAction(context: Context, orderNo: String) {
        CarmenServiceFactory.createService(OrderOperateService::class.java)
                .getTradeCloseReasons()
                .compose(RemoteTransformer(context))
                .subscribe(object : ToastObserver<OrderCloseReasonsResponse>(context) {
                    override fun onNext(value: OrderCloseReasonsResponse) {
                        super.onNext(value)
                        val resp = value.resp
                        resp?.let {
                            val closeView = OrderCloseView(context)
                            // The reasons list from the server is handed to the view unchanged;
                            // the view decides what a choice looks like and reports it through
                            // onEnsureClick.
                            closeView.setData(resp.reasons)
                            val actionSheet = RoundCommonActionSheet.newInstance()
                            closeView.listener = object : OnOrderCloseClickListener {
                                override fun onCancelClick() {
                                    actionSheet.dismiss()
                                }

                                // With no reason selected, a fixed prompt toast appears and no
                                // close request is sent. In both branches the sheet is then
                                // dismissed, so the user has to reopen it to pick again.
                                override fun onEnsureClick(selected: CloseReasonData?) {
                                    if (selected == null) {
                                        OrderToastUtils.show(context, "请选择取消订单理由")
                                    } else {
                                        doCloseOrder(context, orderNo, selected.id)
                                    }
                                    actionSheet.dismiss()
                                }
                            }
                            // The sheet is shown under the CANCEL_ORDER button type as its tag.
                            // Unlike orderModifyPrice, this flow does not check for an existing
                            // sheet first.
                            actionSheet.setTitle(context.getString(R.string.wsc_order_please_choose_cancel_order_reason))
                                    .setListener(object : CloseClickListener {
                                        override fun onClickClose(dialogFragment: DialogFragment) {
                                            dialogFragment.dismiss()
                                        }
                                    })
                                    .setAddView(closeView).show((context as FragmentActivity).supportFragmentManager, OrderOperateBtnEnum.CANCEL_ORDER.type)
                        }
                    }
                })
    }

    /**
     * Sends the close request with the chosen reason id. A response of true toasts success and
     * posts a CLOSE refresh event for the order; false only toasts the failure text.
     */
    internal fun doCloseOrder(context: Context, orderNo: String, reasonId: Int) {
        CarmenServiceFactory.createService(OrderOperateService::class.java)
                .closeOrder(orderNo, reasonId)
                .compose(RemoteTransformer(context))
                .subscribe(object : ToastObserver<OrderCloseResponse>(context) {
                    override fun onNext(value: OrderCloseResponse) {
                        super.onNext(value)
                        if (value.response) {
                            OrderToastUtils.show(context, context.getString(R.string.wsc_order_close_order_success))
                            EventBus.getDefault().post(RefreshOrderItemEvent(OrderRefreshEventTypeEnum.CLOSE.type, orderNo))
                        } else {
                            OrderToastUtils.show(context, context.getString(R.string.wsc_order_close_order_fail))
                        }
                    }
                })
    }

    /**
     * Once the verify permission passes, the scan screen is opened through configData. When
     * configData is null, the safe call makes this do nothing and no message appears.
     */
    fun orderVerify(context: Context?) {
        context?.let {
            if (!OrderCenterConfig.instance.permissionData.hasVerifyPermission()) {
                OrderToastUtils.show(context, context.getString(R.string.wsc_order_no_verfy_permission));
            } else {
                OrderCenterConfig.instance.configData?.goToScanVerify(context)
            }
        }
    }

    fun showGroupOrders(context: Context?, tradeItem: TradeItem?) {
        context?.let { ctx ->
            tradeItem?.let { trade ->
                if (!TextUtils.isEmpty(trade.tuanId) || trade.activityType == null) {
                    gotoTuanOrders(ctx, trade.tuanId);
                } else {
                    CarmenServiceFactory.createService(OrderOperateService::class.java)
                            .getOrderTuanId(trade.orderNo, trade.activityType)
                            .compose(RemoteTransformer(ctx))
                            .subscribe(object : ToastObserver<OrderTuanIdResponse>(ctx) {
                                override fun onNext(value: OrderTuanIdResponse) {
                                    super.onNext(value)
                                    // The fetched tuanId and the context go to
                                    // OrderCheckUtils.notNull together with a lambda that
                                    // navigates. Handling of a null id is left to that helper.
                                    OrderCheckUtils.notNull(ctx, value.response?.tuanId) { context: Context, tuanId: String -> gotoTuanOrders(context, tuanId) }
                                }
                            })
                }
            }
        }
    }

    /**
     * Opens the order search screen filtered by group id. The criteria travel as a
     * SerializableParamMap under order_param_key: keywordType is set to the TUAN_ID type and
     * keyword is set to the id. ORDER_TYPE_KEY gets 2, the same value gotoFansOrders sends.
     */
    internal fun gotoTuanOrders(context: Context, tuanId: String?) {
        if (TextUtils.isEmpty(tuanId)) {
            OrderToastUtils.show(context, context.getString(R.string.wsc_order_cant_get_order_tun_id));
        } else {
            val map = LinkedHashMap<String, String>()
            map.put("keywordType", OrderSearchKeywordTypeEnum.TUAN_ID.type);
            // The elvis fallback is never reached here, because the isEmpty check above already
            // routed null and empty ids to the toast branch; it only satisfies the String type.
            map.put("keyword", tuanId ?: "");
            val bundle = SerializableParamMap()
            bundle.map.putAll(map);
            ZanURLRouter.from(context)
                    .withAction("android.intent.action.VIEW")
                    .putExtra("ORDER_TYPE_KEY", 2)
                    .putExtra("order_param_key", bundle)
                    .withUri("wsc://order/search")
                    .navigate()
        }
    }

    /**
     * Each filter is added only when it is positive. For example, buyerId 0 with fansType 3 sends
     * just fansType=3. When both are zero or negative, the search opens with an empty criteria
     * map.
     */
    fun gotoFansOrders(context: Context, buyerId: Long, fansType: Long) {
        val map = LinkedHashMap<String, String>()
        val bundle = SerializableParamMap()
        if (buyerId > 0L) {
            map.put("buyerId", buyerId.toString())
        }
        if (fansType > 0L) {
            map.put("fansType", fansType.toString())
        }
        bundle.map.putAll(map)
        ZanURLRouter.from(context)
                .withAction("android.intent.action.VIEW")
                .putExtra("ORDER_TYPE_KEY", 2)
                .putExtra("order_param_key", bundle)
                .withUri("wsc://order/search")
                .navigate()
    }

    /**
     * Requires at least one goods line, since goodsList[0] is cast to TradeGoodsItem to read its
     * itemId. Navigation happens only when isWeexPage returns a non-null value, and that value is
     * passed on as WEEX_URI_TYPE.
     */
    fun deliveryCycle(context: Context?, tradeItem: TradeItem?) {
        context?.let { ctx ->
            tradeItem?.let { trade ->
                OrderCenterConfig.instance.configData?.isWeexPage("https://weex.shop.example/mobile/ebiz-weex/delivery-cycle.html")?.also {
                    // The page receives a JSON string holding exactly two fields, itemId and
                    // orderNo, under WEEX_EXTRA_DATA.
                    val objectItem = JSONObject()
                    val goodsData = (trade.goodsList[0] as TradeGoodsItem)
                    objectItem["itemId"] = goodsData.itemId
                    objectItem["orderNo"] = trade.orderNo
                    ZanURLRouter.from(ctx)
                            .withUri("wsc://weex")
                            .putExtra(WEEX_URI_TYPE, it)
                            .putExtra(WEEX_EXTRA_H5_URL, "https://weex.shop.example/mobile/ebiz-weex/delivery-cycle.html")
                            .putExtra(WEEX_EXTRA_DATA, JSON.toJSONString(objectItem))
                            .navigate()
                }
            }
        }
    }

    /**
     * First asks the server whether cancelling the deliverer needs a warning, then shows a confirm
     * dialog; confirming opens the reason sheet. Null ids are sent as empty strings, so the
     * request always has all four keys.
     */
    fun cancelCallCityDelivery(context: Context?, orderNo: String?, deliveryChannel: String?, packId: String?, deliveryStateCode: String?) {
        context?.let { ctx ->
            val map = HashMap<String, String>()
            map["order_no"] = orderNo ?: ""
            map["delivery_channel"] = deliveryChannel ?: ""
            map["pack_id"] = packId ?: ""
            map["kdt_id"] = OrderCenterConfig.instance.configData?.getKdtId().toString()
            CarmenServiceFactory.createService(OrderDeliveryService::class.java)
                    .cancelDeliveryCheck(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RemoteTransformerRx2(OrderCenterConfig.instance.application))
                    .subscribe(object : ToastObserver<DeliveryCancelCheckResponse>(OrderCenterConfig.instance.application) {
                        override fun onNext(value: DeliveryCancelCheckResponse) {
                            super.onNext(value)
                            // When the check sets showTip to true, the server's tipContent is
                            // shown, or an empty message if that is null. Otherwise the local
                            // confirm text is used.
                            val msg = if (value.response?.showTip == true) {
                                value.response?.tipContent ?: ""
                            } else {
                                (ctx as? FragmentActivity)?.getString(R.string.wsc_order_comfirm_cancel_deliverer)
                            }
                            // The dialog gets an empty title and casts ctx to FragmentActivity, so
                            // this step needs an activity context.
                            YzDialog.showMsgDialog(ctx as FragmentActivity, "", msg, ctx.getString(R.string.wsc_order_ensure), object : OnYzDialogButtonClickListener {
                                override fun onClick(dialog: YzBaseDialog?, v: View?): Boolean {
                                    // The reasons come from the same check response, captured by
                                    // this closure, so confirming sends no second request. Null
                                    // ids are again replaced by empty strings before being handed
                                    // on.
                                    val list = value.response?.reasons
                                    showCancelReason(ctx, list, orderNo ?: "", packId ?: "", deliveryStateCode ?: "")
                                    return false
                                }
                            })
                        }
                    }
                    )
        }
    }

    /**
     * Lists the delivery cancel reasons in a sheet tagged cancel_reason. Ensure sends the cancel
     * request and closes the sheet, while cancel only closes it. Unlike the order-close sheet,
     * this listener always receives a non-null reason.
     */
    internal fun showCancelReason(context: Context, list: List<DeliveryCancelReason>?, orderNo: String, packId: String, stateCode: String) {
        val cancelView = OrderDeliveryCancelView(context)
        cancelView.setData(list)
        val actionSheet = RoundCommonActionSheet.newInstance()
        cancelView.setListener(object : OnDeliveryCancelClickListener {
            override fun onCancelClick() {
                actionSheet.dismiss()
            }

            override fun onEnsureClick(selected: DeliveryCancelReason) {
                doCancelCall(selected, orderNo, packId, stateCode)
                actionSheet.dismiss()
            }
        })
        val fm = (context as FragmentActivity).supportFragmentManager
        actionSheet.setTitle(context.getString(R.string.wsc_order_please_choose_cancel_order_reason))
                .setListener(object : CloseClickListener {
                    override fun onClickClose(dialogFragment: DialogFragment) {
                        dialogFragment.dismiss()
                    }
                }).setAddView(cancelView).show(fm, "cancel_reason")
    }

    /**
     * Builds the cancel request: the order number goes under tid, the delivery state code under
     * order_status, and both the reason's id and its text are sent. Only isSuccess true toasts
     * success and posts a CANCEL_CALL refresh event; false or a null response toasts the failure
     * text.
     */
    internal fun doCancelCall(selected: DeliveryCancelReason, orderNo: String, packId: String, stateCode: String) {
        val map = HashMap<String, String>()
        map["tid"] = orderNo
        map["source"] = "wsc_app"
        map["pack_id"] = packId
        map["kdt_id"] = OrderCenterConfig.instance.configData?.getKdtId().toString()
        map["order_status"] = stateCode
        map["reason_id"] = selected.id.toString()
        map["reason"] = selected.reason.toString()
        CarmenServiceFactory.createService(OrderDeliveryService::class.java)
                .cancelDeliverer(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2(OrderCenterConfig.instance.application))
                .subscribe(object : ToastObserver<CancelDeliveryResponse>(OrderCenterConfig.instance.application) {
                    override fun onNext(value: CancelDeliveryResponse) {
                        super.onNext(value)
                        if (value.response?.isSuccess == true) {
                            OrderToastUtils.show(context, context!!.getString(R.string.wsc_order_cancel_call_delivery_success))
                            EventBus.getDefault().post(RefreshOrderItemEvent(OrderRefreshEventTypeEnum.CANCEL_CALL.type, orderNo))
                        } else {
                            OrderToastUtils.show(context, context!!.getString(R.string.wsc_order_cancel_call_delivery_fail))
                        }
                    }
                })
    }

    /**
     * Asks which tips the delivery channel supports. appId is added only when deliveryAppId is
     * non-empty, so for example null or "" sends deliveryChannel alone.
     */
    fun getTipListForDelivery(fragmentActivity: FragmentActivity?, orderNo: String?, deliveryChannel: String?, deliveryAppId: String?, packId: String?) {
        fragmentActivity?.let { ctx ->
            val map = HashMap<String, String>()
            map["deliveryChannel"] = deliveryChannel ?: ""
            if (!TextUtils.isEmpty(deliveryAppId)) {
                map["appId"] = deliveryAppId ?: ""
            }
            CarmenServiceFactory.createService(OrderDeliveryService::class.java)
                    .deliveryTipInfo(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RemoteTransformerRx2(OrderCenterConfig.instance.application))
                    .subscribe(object : ToastObserver<DeliveryTipInfoResponse>(OrderCenterConfig.instance.application) {
                        override fun onNext(value: DeliveryTipInfoResponse) {
                            super.onNext(value)
                            // isSupport true opens the tip list sheet on the given activity. False
                            // or a null response shows the not-supported toast through the
                            // application context instead.
                            if (value.response?.isSupport == true) {
                                val tipListView = OrderDeliveryTipListView(ctx)
                                tipListView.setData(value.response?.tips)
                                val actionSheet = RoundCommonActionSheet.newInstance()
                                tipListView.setListener(object : OnDeliveryTipClickListener {
                                    // selected is the chosen tip as a Long. It is passed unchanged
                                    // together with the order number and pack id, and
                                    // doAddTipToDelivery turns it into a string.
                                    override fun onEnsureClick(selected: Long) {
                                        doAddTipToDelivery(orderNo, packId, selected)
                                        actionSheet.dismiss()
                                    }
                                })
                                actionSheet.setTitle(ctx.getString(R.string.wsc_order_please_choose_tip))
                                        .setListener(object : com.dornevik.kdt.wsc.order.ui.widget.RoundCommonActionSheet.CloseClickListener {
                                            override fun onClickClose(dialogFragment: DialogFragment) {
                                                dialogFragment.dismiss()
                                            }
                                        })
                                        .setAddView(tipListView).show(ctx.supportFragmentManager, "tip_list")
                            } else {
                                OrderToastUtils.show(OrderCenterConfig.instance.application, OrderCenterConfig.instance.application.getString(R.string.wsc_order_not_support_add_tip))
                            }
                        }

                        // Non-remote errors go through the default toast handling
                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        // onComplete only delegates to the base observer; it adds no behavior of
                        // its own.
                        override fun onComplete() {
                            super.onComplete()
                        }
                    }
                    )
        }
    }

    /**
     * Sends the chosen tip for the order's pack, with source set to weapp, whereas the cancel and
     * recall requests send wsc_app. Toasts and the context used for them all come from the
     * application, so this needs no activity.
     */
    internal fun doAddTipToDelivery(orderNo: String?, packId: String?, selected: Long) {
        val map = HashMap<String, String>()
        map["source"] = "weapp"
        map["tid"] = orderNo ?: ""
        map["kdt_id"] = OrderCenterConfig.instance.configData?.getKdtId().toString()
        map["pack_id"] = packId ?: ""
        map["tips"] = selected.toString()
        CarmenServiceFactory.createService(OrderDeliveryService::class.java)
                .addFee(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2(OrderCenterConfig.instance.application))
                .subscribe(object : ToastObserver<AddTipResponse>(OrderCenterConfig.instance.application) {
                    override fun onNext(value: AddTipResponse) {
                        super.onNext(value)
                        // Only isSuccess true counts as success and posts an ADD_TIP refresh
                        // event, using an empty string when orderNo is null. False or a null
                        // response toasts the failure text.
                        if (value.response?.isSuccess == true) {
                            OrderToastUtils.show(OrderCenterConfig.instance.application, OrderCenterConfig.instance.application.getString(R.string.wsc_order_add_tip_success))
                            EventBus.getDefault().post(RefreshOrderItemEvent(OrderRefreshEventTypeEnum.ADD_TIP.type, orderNo ?: ""))
                        } else {
                            OrderToastUtils.show(OrderCenterConfig.instance.application, OrderCenterConfig.instance.application.getString(R.string.wsc_order_add_tip_fail))
                        }
                    }


                    // This override and the ErrorResponseException overload below both defer
                    // straight to ToastObserver, so all error handling stays in the base class.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun onComplete() {
                        super.onComplete()
                    }

                    override fun onError(e: ErrorResponseException) {
                        super.onError(e)
                    }
                })
    }

    /**
     * Asks for a new deliverer for the same pack, with source wsc_app. The transformer gets the
     * caller's context while the observer gets the application context. isSuccess true toasts
     * success and posts a RECALL refresh event; false or a null response toasts the failure text.
     */
    fun doReCallDelivery(context: Context?, orderNo: String?, packId: String?) {
        context?.let { ctx ->
            val map = HashMap<String, String>()
            map["tid"] = orderNo ?: ""
            map["source"] = "wsc_app"
            map["pack_id"] = packId ?: ""
            map["kdt_id"] = OrderCenterConfig.instance.configData?.getKdtId().toString()
            CarmenServiceFactory.createService(OrderDeliveryService::class.java)
                    .reCallDeliverer(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RemoteTransformerRx2(ctx))
                    .subscribe(object : ToastObserver<ReCallDeliveryResponse>(OrderCenterConfig.instance.application) {
                        override fun onNext(value: ReCallDeliveryResponse) {
                            super.onNext(value)
                            if (value.response?.isSuccess == true) {
                                OrderToastUtils.show(ctx, ctx.getString(R.string.wsc_order_recall_delivery_success))
                                EventBus.getDefault().post(RefreshOrderItemEvent(OrderRefreshEventTypeEnum.RECALL.type, orderNo ?: ""))
                            } else {
                                OrderToastUtils.show(ctx, ctx.getString(R.string.wsc_order_recall_delivery_fail))
                            }
                        }
                    }
                    )
        }
    }
}
