/*
 * Shows a delivery-type tag and a delivery description under an order, or collapses the whole
 * container when the trade says delivery should not be shown. When it is shown, every bind
 * reapplies the tag's mode, text color, text size and background. The content background and text
 * color switch between a disabled pair for cancelled or successful orders and an enabled pair for
 * every other status.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.enum_.OrderStatusEnum
import com.dornevik.kdt.wsc.order.ui.widget.callback.OnOrderTagViewClickListener
import com.youzan.wantui.widget.TagView

import kotlinx.android.synthetic.main.wsc_order_delivery_state_view.view.*

class OrderDeliveryStateView : RelativeLayout {
    // Only ever written by the setOnClickListener overload below.
    private var orderClickListener: OnOrderTagViewClickListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.wsc_order_delivery_state_view, this, true)
        // Set once at inflation, and setData does not change it afterwards.
        delivery_tag.isSelected = true
    }

    fun setData(tradeItem: TradeItem) {
        // If false, the container is set to GONE so it takes no layout space. If true, it is
        // filled and set VISIBLE again, which matters when a reused row was hidden by an earlier
        // bind.
        if (tradeItem.isDisplayDelivery) {
            delivery_tag.setContent(tradeItem.displayDeliveryType)
            delivery_content.text = tradeItem.displayDeliveryText
            delivery_state_container.visibility = View.VISIBLE

            delivery_tag.tagMode = TagView.TagMode.SPECIAL
            delivery_tag.setContentTextColor(R.color.yzwidget_base_wr4)
            // getDimensionPixelSize converts the sp_10 dimension into whole pixels, and that pixel
            // value is what is passed in.
            delivery_tag.setContentTextSize(resources.getDimensionPixelSize(R.dimen.sp_10))
            delivery_tag.setTagBackground(R.drawable.wsc_order_list_order_delivery_tag)

            // orderStatus is compared with the enum's status values. For example, a status equal
            // to OrderStatusEnum.CANCEL.status uses the disabled background and n7 text, and any
            // other value uses the enabled background and wr4 text.
            when (tradeItem.orderStatus) {
                OrderStatusEnum.CANCEL.status, OrderStatusEnum.SUCCESS.status -> {
                    content_bg.setBackgroundColor(ContextCompat.getColor(context,R.color.wsc_order_delivery_state_bg_disable))
                    delivery_content.setTextColor(ContextCompat.getColor(context,R.color.yzwidget_base_n7))
                }
                else -> {
                    content_bg.setBackgroundColor(ContextCompat.getColor(context,R.color.wsc_order_delivery_state_bg_enable))
                    delivery_content.setTextColor(ContextCompat.getColor(context,R.color.yzwidget_base_wr4))
                }
            }
        } else {
            delivery_state_container.visibility = View.GONE
        }
    }

    // This overload takes OnOrderTagViewClickListener rather than View.OnClickListener. It only
    // stores the listener and attaches nothing to the view.
    fun setOnClickListener(clickListener: OnOrderTagViewClickListener?) {
        this.orderClickListener = clickListener
    }
}
