/*
 * Shows one order as a card: the layout is inflated into this LinearLayout, and setData fills
 * every child widget from a single TradeItem. Child widgets are reached through the layout's
 * synthetic properties, so setData only works after init has inflated the layout. Each setData
 * call rebuilds the delivery rows and replaces the card's click handler, so the card can be bound
 * again to another TradeItem. A tap on the card logs an analytics event and then opens the order's
 * detail page.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.detail.OrderDetailRouter
import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.ui.widget.callback.OnOrderTagViewClickListener
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import kotlinx.android.synthetic.main.wsc_order_item_view.view.*

class OrderItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {


    private var orderClickListener: OnOrderTagViewClickListener? = null

    private lateinit var orderTopBarView: OrderTopBarView

    init {
        initView(context)
    }


    private fun initView(context: Context) {
        // Passing attachToRoot = true makes the inflated children direct children of this view,
        // which the synthetic properties and findViewById below depend on.
        LayoutInflater.from(context).inflate(R.layout.wsc_order_item_view, this, true)

        orderTopBarView = findViewById<OrderTopBarView>(R.id.top_bar)
    }

    fun setData(tradeItem: TradeItem) {
        //订单topBar数据的填充
        top_bar.setData(tradeItem)
        goods_list.setData(tradeItem.goodsList)
        order_fee.setData(tradeItem)
        operate_list.setData(tradeItem)
        customer.setData(tradeItem)
        delivery_state.setData(tradeItem)
        // TextUtils.isEmpty covers both null and "", so the buyer-message row is shown only when
        // there is real text.
        if (TextUtils.isEmpty(tradeItem.buyerMsg)) {
            buyer_msg.visibility = View.GONE
        } else {
            buyer_msg.setData("buyer_msg", context.getString(R.string.wsc_order_buyer_leave_word), tradeItem.buyerMsg ?: "")
            buyer_msg.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(tradeItem.orderRemark)) {
            order_remark.visibility = View.GONE
        } else {
            order_remark.setData("order_remark", context.getString(R.string.wsc_order_seller_remark), tradeItem.orderRemark ?: "")
            order_remark.visibility = View.VISIBLE
        }
        // Rows from an earlier bind are cleared first; without this, binding the same card again
        // would append duplicate delivery rows.
        local_delivery_list.removeAllViews()
        // One OrderLocalDeliveryView is added per delivery item, in list order; a null or empty
        // list adds none.
        if (null != tradeItem.deliveryList && tradeItem.deliveryList!!.isNotEmpty()) {
            tradeItem.deliveryList!!.forEach {
                val view = OrderLocalDeliveryView(context)
                view.setData(it)
                local_delivery_list.addView(view)
            }
        }
        // The auto-call bar goes after all delivery rows, and only when the item exists and
        // isShowAutoBar is true.
        tradeItem.deliveryAutoThirdCall?.let {
            if (it.isShowAutoBar) {
                val view = OrderAutoCallDeliveryView(context)
                view.setData(it,tradeItem.orderNo)
                local_delivery_list.addView(view)
            }
        }


        // The listener is replaced on every bind and captures the current tradeItem, so a tap
        // opens the most recently bound order; the kdtId argument is null when the config data is
        // null.
        total_layout.setOnClickListener {
            AutoTrackHelper.trackViewOnClick(it)
            AnalyticsAPI.with(context)
                    .eventId("click_OrderCard")
                    .eventName("订单卡片点击")
                    .properties(HashMap<String, Any>())
                    .pageType("PendingOrder")
                    .eventType("click")
                    .track()
            OrderDetailRouter.gotoOrderDetailPage(context, tradeItem, OrderCenterConfig.instance.configData?.getKdtId())
        }
    }

    // This overload takes a different parameter type from View.setOnClickListener and only stores
    // the listener.
    fun setOnClickListener(clickListener: OnOrderTagViewClickListener?) {
        this.orderClickListener = clickListener
    }


}
