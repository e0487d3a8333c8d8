/*
 * Reacts to a successful price edit by posting a PRICE_MODIFY refresh event for the trade item's
 * order, then dismissing the action sheet held in a Ref.ObjectRef. The holder lets the sheet be
 * supplied after the listener is built, while the secondary constructor wraps a sheet the caller
 * already has.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.enum_.OrderRefreshEventTypeEnum
import com.dornevik.kdt.wsc.order.event.RefreshOrderItemEvent
import com.dornevik.kdt.wsc.order.ui.widget.RoundCommonActionSheet
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.OrderModifyPriceView
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

/**
 *修改商品价格成功后的回调
 */
class ModifyPriceListener(private val tradeItem: TradeItem,
                          private val actionSheet: Ref.ObjectRef<RoundCommonActionSheet>) : OrderModifyPriceView.OnModifyPriceClickListener {

    /** The view's caller holds the sheet itself, not a reference to it. */
    constructor(tradeItem: TradeItem, actionSheet: RoundCommonActionSheet) :
            this(tradeItem, Ref.ObjectRef<RoundCommonActionSheet>().also { it.element = actionSheet })

    override fun onSuccess() {
        EventBus.getDefault().post(
                RefreshOrderItemEvent(OrderRefreshEventTypeEnum.PRICE_MODIFY.type, tradeItem.orderNo)
        )
        actionSheet.element.dismiss()
    }
}
