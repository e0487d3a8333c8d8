/*
 * Wires the order screens' web pages to native code when the module is created. onCreate looks up
 * the IWebSupport service through CoreSupport and registers nineteen JS bridge call handlers from
 * the jsbridge package, one new instance of each. The handlers cover actions such as price
 * changes, refunds, shipping, delivery, verification, printing and navigation to native order
 * pages. This class keeps no state of its own; after registration, the web support service holds
 * the handlers.
 */
package com.dornevik.kdt.wsc.order

import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionBsideRefundRecordsCall
import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionCancelOrderCall
import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionChangeLogisticsCall
import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionContactBuyerCall
import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionDeliveryAddTipsCall
import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionDeliveryCancelCall
import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionDeliveryCycleCall
import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionDeliveryRecallCall
import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionEduSignUpCall
import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionModifyPriceCall
import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionOrderPrintCall
import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionSellerRefundCall
import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionSendGoodsCall
import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionTradeConfirmCall
import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionTradeVerifyCall
import com.dornevik.kdt.wsc.order.jsbridge.JsDoActionViewGroupOrderCall
import com.dornevik.kdt.wsc.order.jsbridge.JsGotoNativeOrderDetailCall
import com.dornevik.kdt.wsc.order.jsbridge.JsGotoNativeRefundOrderDetailCall
import com.dornevik.kdt.wsc.order.jsbridge.JsGotoNativeTradeUserCall
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.modular.BaseModule

class WscOrderModuleV2 : BaseModule() {
    override fun onCreate() {
        // The base module's own setup runs first, then the handlers are registered.
        super.onCreate()
        // The safe call skips all registration if no IWebSupport implementation is found, so in
        // that case the bridge calls are simply never added.
        CoreSupport.getSupport(IWebSupport::class.java)?.also {
            // Each registration creates a fresh handler object, so a handler is never shared
            // between registrations.
            it.registerJsBridgeCall(JsDoActionModifyPriceCall())
            it.registerJsBridgeCall(JsDoActionSellerRefundCall())
            it.registerJsBridgeCall(JsDoActionSendGoodsCall())
            it.registerJsBridgeCall(JsDoActionTradeVerifyCall())
            it.registerJsBridgeCall(JsDoActionViewGroupOrderCall())
            it.registerJsBridgeCall(JsDoActionBsideRefundRecordsCall())
            it.registerJsBridgeCall(JsGotoNativeTradeUserCall())
            it.registerJsBridgeCall(JsDoActionCancelOrderCall())
            it.registerJsBridgeCall(JsDoActionChangeLogisticsCall())
            it.registerJsBridgeCall(JsDoActionContactBuyerCall())
            it.registerJsBridgeCall(JsGotoNativeRefundOrderDetailCall())
            it.registerJsBridgeCall(JsDoActionDeliveryCancelCall())
            it.registerJsBridgeCall(JsDoActionDeliveryRecallCall())
            it.registerJsBridgeCall(JsDoActionDeliveryAddTipsCall())
            it.registerJsBridgeCall(JsDoActionTradeConfirmCall())
            it.registerJsBridgeCall(JsDoActionDeliveryCycleCall())
            it.registerJsBridgeCall(JsDoActionEduSignUpCall())
            it.registerJsBridgeCall(JsDoActionOrderPrintCall())
            it.registerJsBridgeCall(JsGotoNativeOrderDetailCall())
        }
    }
}
