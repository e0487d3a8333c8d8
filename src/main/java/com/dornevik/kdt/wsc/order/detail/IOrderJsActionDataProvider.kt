package com.dornevik.kdt.wsc.order.detail

import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.entity.TradeRefundItem

/**
 * Implemented by an order (or refund) detail web page's host activity: the order-detail JS bridge
 * calls read the order the page shows from it. An order page holds [tradeItem], a refund page
 * [refundTradeItem]; the other one is null.
 */
interface IOrderJsActionDataProvider {
    val tradeItem: TradeItem?
    val refundTradeItem: TradeRefundItem?
}
