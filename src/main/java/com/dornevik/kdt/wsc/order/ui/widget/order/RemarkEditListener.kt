/*
 * After a remark edit succeeds, posts a REMARK_MODIFY refresh event carrying the trade item's
 * order number on the default EventBus, then dismisses the sheet stored in the Ref.ObjectRef. The
 * holder must have its element set before onSuccess runs, and the secondary constructor fills it
 * from a sheet the caller already has.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.enum_.OrderRefreshEventTypeEnum
import com.dornevik.kdt.wsc.order.event.RefreshOrderItemEvent
import com.dornevik.kdt.wsc.order.ui.widget.RoundCommonActionSheet
import com.dornevik.kdt.wsc.order.ui.widget.order.operate.OrderRemarkView
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

/**
 *修改订单备注成功后的回调
 */
class RemarkEditListener(private val tradeItem: TradeItem,
                         private val actionSheet: Ref.ObjectRef<RoundCommonActionSheet>) : OrderRemarkView.OnEditRemarkClickListener {

    /** The view's caller holds the sheet itself, not a reference to it. */
    constructor(tradeItem: TradeItem, actionSheet: RoundCommonActionSheet) :
            this(tradeItem, Ref.ObjectRef<RoundCommonActionSheet>().also { it.element = actionSheet })

    override fun onSuccess() {
        EventBus.getDefault().post(
                RefreshOrderItemEvent(OrderRefreshEventTypeEnum.REMARK_MODIFY.type, tradeItem.orderNo)
        )
        actionSheet.element.dismiss()
    }
}
