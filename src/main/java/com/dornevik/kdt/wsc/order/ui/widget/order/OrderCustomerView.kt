/*
 * Fills a list row's buyer line with the buyer name and a second label, for either a regular trade
 * or a refund record. Each setData overload sets the two text views. Each also replaces the
 * nickname's click handler with one that passes that record's buyer and customer identifiers to
 * the configured goToCustomerDetail. If configData is null, a click does nothing. Only the refund
 * overload recolors the label, choosing the color by refund state.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.entity.TradeRefundItem
import com.dornevik.kdt.wsc.order.enum_.RefundOrderStatusEnum
import com.dornevik.kdt.wsc.order.ui.widget.callback.OnOrderTagViewClickListener
import com.youzan.yzimg.YzImgView

import kotlinx.android.synthetic.main.wsc_order_customer_view.view.*

class OrderCustomerView : LinearLayout {
    private var orderClickListener: OnOrderTagViewClickListener? = null
    // Assigned in initView during construction, so it is initialized before any setData call.
    private lateinit var userAvatar: YzImgView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.wsc_order_customer_view, this, true)
        userAvatar = findViewById<YzImgView>(R.id.user_avatar)

    }

    fun setData(tradeItem: TradeItem) {
        nick_name.text = tradeItem.buyerName
        order_type.text = tradeItem.orderTypeText
        // Setting a new lambda replaces the handler from any earlier bind, so a click always opens
        // the item bound most recently.
        nick_name.setOnClickListener {
            OrderCenterConfig.instance.configData
                    ?.goToCustomerDetail(context,
                            tradeItem.buyerId,
                            tradeItem.customerId,
                            tradeItem.customerType,
                            tradeItem.userType,
                            tradeItem.buyerName)
        }
    }


    // This overload takes an OnOrderTagViewClickListener, not a View.OnClickListener, so it does
    // not replace View.setOnClickListener. It only stores the listener and registers no click
    // handler on the view.
    fun setOnClickListener(clickListener: OnOrderTagViewClickListener?) {
        this.orderClickListener = clickListener
    }

    // For refunds the label shows refundDemandText instead of an order type.
    fun setData(tradeRefundItem: TradeRefundItem) {
        nick_name.text = tradeRefundItem.buyerName
        order_type.text = tradeRefundItem.refundDemandText

        // The refundState is mapped to RefundOrderStatusEnum. CLOSE and SUCCESS get the n6 color,
        // and every other result, whatever getByState returns, gets cy4.
        when (RefundOrderStatusEnum.getByState(tradeRefundItem.refundState)) {
            RefundOrderStatusEnum.CLOSE, RefundOrderStatusEnum.SUCCESS -> {
                order_type.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n6))
            }
            else -> {
                order_type.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_cy4))
            }
        }


        nick_name.setOnClickListener {
            OrderCenterConfig.instance.configData
                    ?.goToCustomerDetail(
                            context,
                            tradeRefundItem.buyerId,
                            tradeRefundItem.customerId,
                            tradeRefundItem.customerType,
                            tradeRefundItem.userType,
                            tradeRefundItem.buyerName
                    )
        }
    }
}
