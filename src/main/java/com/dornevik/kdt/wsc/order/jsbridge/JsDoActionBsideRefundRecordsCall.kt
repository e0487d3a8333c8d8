/*
 * Handles the "trade_bside_refund_records" page by showing a seller refund action sheet of refund
 * records for the order and the payload's "itemId". Nothing is shown unless the web view's context
 * is an AppCompatActivity and payload data is present, because the sheet is shown through that
 * activity's support fragment manager.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import android.support.v7.app.AppCompatActivity
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.dornevik.kdt.wsc.order.ui.widget.order.sellerrefund.OrderSellerRefundActionSheet
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

class JsDoActionBsideRefundRecordsCall : BaseOrderDetailJsCall() {
    override fun actionPage(): String? = "trade_bside_refund_records"

    override fun onOrderAction(webView: IWebViewHolder, orderNo: String?,
                               dataProvider: IOrderJsActionDataProvider?,
                               jsMethodData: IJsMethod?) {
        val context = webView.context
        if (context is AppCompatActivity && jsMethodData != null) {
            val refundId = jsMethodData.getPayloadValue("itemId")
            OrderSellerRefundActionSheet.newRefundRecordsInstance(orderNo, refundId)
                    .show(context.supportFragmentManager, "seller_refund_action_sheet")
        }
    }
}
