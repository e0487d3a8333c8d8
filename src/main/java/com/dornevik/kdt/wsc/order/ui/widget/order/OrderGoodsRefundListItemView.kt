/*
 * Renders one refund-goods row from a TradeRefundGoodsItem, using the same layout as the regular
 * goods row. It fills the image, name, formatted paid amount, quantity, shipped text and SKU, and
 * it always hides the tax line. Unlike the regular row, the delivery-state text is set without
 * touching that view's visibility, and the price is built from a money value rather than shown as
 * a raw string.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.entity.TradeRefundGoodsItem
import com.dornevik.kdt.wsc.order.ui.widget.callback.OnOrderTagViewClickListener
import com.dornevik.kdt.wsc.order.utils.OrderMoneyUtils.Companion.getStringFromMoneyLong
import kotlinx.android.synthetic.main.wsc_order_goods_list_item_view.view.*

class OrderGoodsRefundListItemView : LinearLayout {

    private var orderClickListener: OnOrderTagViewClickListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.wsc_order_goods_list_item_view, this, true)
    }

    fun setData(t: TradeRefundGoodsItem) {
        //商品信息
        this.goods_img.load(t.imgUrl)
        this.title.text = t.goodsName
        // realPay is formatted by getStringFromMoneyLong and then prefixed with the currency sign.
        val price = "￥" + getStringFromMoneyLong(t.realPay)
        this.price.text = price
        // A quantity of zero or less shows no text. Because that quantity is not 1, the highlight
        // colour below is still applied.
        val count = if (t.num > 0) {
            "x" + t.num
        } else {
            ""
        }
        this.goods_count.text = count
        //超过一件商品加油特殊处理
        if (t.num != 1) {
            this.goods_count.setTextColor(ContextCompat.getColor(context, R.color.wsc_order_order_goods_not_one))
        } else {
            this.goods_count.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n6))
        }
        // The shipped flag chooses between two fixed labels, so this line always has text.
        this.goods_delivery_state.text = if (t.shipped) {
            "已发货"
        } else {
            "未发货"
        }
        this.sku.text = t.sku
        // The tax line is hidden on every call, whatever the item holds.
        this.tax_info.visibility = View.GONE
    }

    fun setOnClickListener(clickListener: OnOrderTagViewClickListener?) {
        orderClickListener = clickListener
    }
}
