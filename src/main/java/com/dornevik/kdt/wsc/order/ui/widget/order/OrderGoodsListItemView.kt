/*
 * Renders one purchased-goods row from a TradeGoodsItem: image, title, price, quantity, merged SKU
 * text, a tax line chosen by tariffTag, and optional delivery-status, refund-status and
 * goods-number lines. The layout is inflated once in the constructors. setData then overwrites
 * every field and sets visibility on both sides of each condition, so one instance can be rebound
 * to another item. OrderGoodsListView builds one of these per shown item and calls setData right
 * after construction.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.entity.TradeGoodsItem
import com.dornevik.kdt.wsc.order.ui.widget.callback.OnOrderTagViewClickListener
import com.dornevik.kdt.wsc.order.utils.OrderMoneyUtils.Companion.getMoneyLongFromString
import com.dornevik.kdt.wsc.order.utils.OrderMoneyUtils.Companion.getStringFromMoneyLong
import kotlinx.android.synthetic.main.wsc_order_goods_list_item_view.view.*

class OrderGoodsListItemView : LinearLayout {

    private var orderClickListener: OnOrderTagViewClickListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.wsc_order_goods_list_item_view, this, true)
    }

    fun setData(t: TradeGoodsItem) {
        //商品信息
        this.goods_img.load(t.thumbnailUrl)
        this.title.text = t.title
        // The price string from the item is shown as given, with only the currency sign added in
        // front.
        val price = "￥" + t.price
        this.price.text = price
        val count = "x" + t.count
        this.goods_count.text = count
        //超过一件商品加油特殊处理
        if (t.count != 1) {
            this.goods_count.setTextColor(ContextCompat.getColor(context, R.color.wsc_order_order_goods_not_one))
        } else {
            this.goods_count.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n6))
        }
        //sku合并
        val realSku = t.skuValues.joinToString(";")
        val property = t.property
        var skuProperty = realSku
        // When both parts are non-empty they are joined with ";": "red;L" plus "gift" gives
        // "red;L;gift". Otherwise they are concatenated directly, so an empty SKU with "gift"
        // gives just "gift", and two empty parts give "".
        skuProperty = if (!TextUtils.isEmpty(property) && !TextUtils.isEmpty(skuProperty)) {
            "$skuProperty;$property"
        } else {
            realSku + property
        }
        this.sku.text = skuProperty
        //税费
        when (t.tariffTag) {
            1 -> {
                //运费税组成 不处理
                this.tax_info.visibility = View.GONE
            }
            2 -> {
                //含税
                val inlcudeTax = context.getString(R.string.wsc_order_goods_inclue_tax)
                this.tax_info.text = inlcudeTax
                this.tax_info.visibility = View.VISIBLE
            }
            3 -> {
                //进口税金
                val tariff = (getMoneyLongFromString(t.tariffPay)
                        ?: 0L) + (getMoneyLongFromString(t.tariffFreight) ?: 0L)
                val tariffTextHead = "进口税（含运费税款）："
                val tariffText = tariffTextHead + "￥" + getStringFromMoneyLong(tariff)
                this.tax_info.text = tariffText
                this.tax_info.visibility = View.VISIBLE
            }
            else -> {
                //不展示
                this.tax_info.visibility = View.GONE
            }
        }

        //发货状态
        if (TextUtils.isEmpty(t.deliveryStatusText)) {
            this.goods_delivery_state.visibility = View.GONE
        } else {
            this.goods_delivery_state.text = t.deliveryStatusText
            this.goods_delivery_state.visibility = View.VISIBLE
        }
        //退款状态
        if (TextUtils.isEmpty(t.refundStatusText)) {
            this.goods_refund_state.visibility = View.GONE
        } else {
            this.goods_refund_state.text = t.refundStatusText
            this.goods_refund_state.visibility = View.VISIBLE
        }
        //商品编码
        if (TextUtils.isEmpty(t.goodsNo)) {
            this.goods_no.visibility = View.GONE
        } else {
            val goodsNo = "规格编码：" + t.goodsNo
            this.goods_no.text = goodsNo
            this.goods_no.visibility = View.VISIBLE
        }
    }

    fun setOnClickListener(clickListener: OnOrderTagViewClickListener?) {
        orderClickListener = clickListener
    }
}
