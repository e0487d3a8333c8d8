/*
 * Fills an order fee summary from a TradeItem: the paid amount is split at its decimal point into
 * a whole part and a fractional part, and then come a goods-count hint, an optional points line
 * and optional buy-way text. The layout is inflated in every constructor, so the synthetic view
 * references exist before setData runs. Each optional view gets its visibility set in both
 * branches, so calling setData again on a reused view leaves no state from the previous item.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.ui.widget.callback.OnOrderTagViewClickListener
import kotlinx.android.synthetic.main.wsc_order_fee_view.view.*

class OrderFeeView : RelativeLayout {

    private var orderClickListener: OnOrderTagViewClickListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    // The shorter constructors chain into this one, so the layout is inflated exactly once
    // whichever constructor is used.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // With attachToRoot set to true, the layout's views become children of this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.wsc_order_fee_view, this, true)
    }

    fun setData(t: TradeItem) {
        val orderRealPay = t.orderRealPay
        if (TextUtils.isEmpty(orderRealPay)) {
            this.price_view.visibility = View.GONE
        } else {
            this.price_view.visibility = View.VISIBLE
            // Only the first dot is used. For example, "128.50" gives 128 as the whole part and
            // ".50" as the fraction, with the dot kept. "128" takes the else branch and shows
            // ".00".
            if (orderRealPay.contains(".")) {
                val orderFeeNum = orderRealPay.subSequence(0, orderRealPay.indexOf("."))
                val orderFeePercentNum = orderRealPay.subSequence(orderRealPay.indexOf("."), orderRealPay.length)
                this.tv_fee_yuan.text = orderFeeNum
                this.tv_fee_percent.text = orderFeePercentNum
            } else {
                this.tv_fee_yuan.text = orderRealPay
                this.tv_fee_percent.text = ".00"
            }
        }
        // With goodsCount 3 and payState "0" this builds "共3件商品，应收(含运费)：". Any other payState,
        // including null, picks the second label.
        val hintText = StringBuilder()
            .append('共')
            .append(t.goodsCount)
            .append("件商品，")
            .append(if (t.payState == "0") "应收" else "实收")
            .append("(含运费)：")
            .toString()
        this.tv_fee_hint.text = hintText
        // Only a strictly positive point amount shows the number and its hint. Zero hides both.
        if (t.realPointPay > 0) {
            this.tv_point_num.text = t.realPointPay.toString()
            this.tv_point_num.visibility = View.VISIBLE
            this.tv_point_hint.visibility = View.VISIBLE
        } else {
            this.tv_point_num.visibility = View.GONE
            this.tv_point_hint.visibility = View.GONE
        }
        // Both the flag and non-empty text are required. Otherwise the line is hidden.
        if (t.needShowBuyWayText && !TextUtils.isEmpty(t.buyWayText)) {
            this.buy_way_text.visibility = View.VISIBLE
            this.buy_way_text.text = t.buyWayText

        } else {
            this.buy_way_text.visibility = View.GONE
        }
    }

    // This takes a different parameter type from View.setOnClickListener, so it is an overload
    // that only stores the callback and registers nothing on the view.
    fun setOnClickListener(clickListener: OnOrderTagViewClickListener?) {
        orderClickListener = clickListener
    }

}
