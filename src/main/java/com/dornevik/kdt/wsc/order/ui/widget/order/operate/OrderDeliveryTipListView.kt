package com.dornevik.kdt.wsc.order.ui.widget.order.operate

import android.content.Context
import android.util.AttributeSet
import com.dornevik.kdt.wsc.order.utils.OrderMoneyUtils

/** Sheet body listing the tip amounts (cents) a courier can be given; a tap confirms that tip. */
class OrderDeliveryTipListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ReasonChooseView<Long>(context, attrs, defStyleAttr, false) {

    private var listener: OnDeliveryTipClickListener? = null

    fun setListener(listener: OnDeliveryTipClickListener?) {
        this.listener = listener
    }

    fun setData(tips: List<Long>?) = setItems(tips)

    override fun labelOf(item: Long): String = "￥" + OrderMoneyUtils.getStringFromMoneyLong(item)

    override fun onItemChosen(item: Long) {
        listener?.onEnsureClick(item)
    }
}
