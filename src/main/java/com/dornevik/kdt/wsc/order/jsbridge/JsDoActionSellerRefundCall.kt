/*
 * Opens the seller refund action sheet from a web order page. The itemId in the JS payload selects
 * the matching goods of the provider's trade, and the sheet is shown on the hosting activity's
 * support fragment manager.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import android.support.v7.app.AppCompatActivity
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.dornevik.kdt.wsc.order.entity.TradeGoodsItem
import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.ui.widget.order.sellerrefund.OrderSellerRefundActionSheet
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

class JsDoActionSellerRefundCall : BaseOrderDetailJsCall() {

    /**
     * Returns the first goods whose itemId equals the given one; a null trade, a null or empty
     * itemId, or no match gives null.
     */
    private fun getRefundGoods(trade: TradeItem?, itemId: String?): TradeGoodsItem? {
        if (trade == null) return null
        if (itemId.isNullOrEmpty()) return null
        return trade.goodsList.firstOrNull { it.itemId == itemId }
    }

    override fun onOrderAction(webView: IWebViewHolder, orderNo: String?, dataProvider: IOrderJsActionDataProvider?,
                               jsMethodData: IJsMethod?) {
        val context = webView.context
        // Only an AppCompatActivity context can host the sheet; any other context, or missing JS
        // data, ends the call silently.
        val activity: AppCompatActivity = context as? AppCompatActivity ?: return
        val methodData = jsMethodData ?: return
        val itemId = methodData.getPayloadValue("itemId")
        val refundGoods = getRefundGoods(dataProvider?.tradeItem, itemId)
        // The sheet still opens when no goods matched, with null goods.
        OrderSellerRefundActionSheet.newInstance(orderNo, itemId, refundGoods)
                .show(activity.supportFragmentManager, "seller_refund_action_sheet")
    }

    override fun actionPage(): String? {
        return "trade_seller_refund"
    }
}
