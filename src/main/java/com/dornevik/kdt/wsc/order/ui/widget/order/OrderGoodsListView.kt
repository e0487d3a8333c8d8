/*
 * Shows an order's goods as a stack of OrderGoodsListItemView rows, folding lists longer than
 * five. setData copies the items into goodsList and calls refreshView, and a tap on
 * expand_good_list flips expand and calls refreshView again. refreshView empties goods_container
 * and builds new row views for the visible items each time. Only goodsList and expand carry state
 * between calls.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.entity.TradeGoodsItem
import com.dornevik.kdt.wsc.order.ui.widget.callback.OnOrderTagViewClickListener
import kotlinx.android.synthetic.main.wsc_order_goods_list_view.view.*

class OrderGoodsListView : LinearLayout {

    // setData does not reset this flag, so a list that was expanded stays expanded after new data
    // is bound.
    private var expand = false
    // This is a private copy, so later changes to the caller's list have no effect until setData
    // is called again.
    private val goodsList = mutableListOf<TradeGoodsItem>()
    private var orderClickListener: OnOrderTagViewClickListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.wsc_order_goods_list_view, this, true)

        this.expand_good_list.setOnClickListener {
            expand = !expand
            refreshView()
        }
    }

    private fun refreshView() {
        // Clearing first keeps rows from piling up, because every refresh adds a complete new set.
        this.goods_container.removeAllViews()
        if (expand) {
            val expandTextHead = context.getString(R.string.wsc_order_shrink_all_goods)
            this.tv_hint.text = expandTextHead
            val drawable = ContextCompat.getDrawable(context, R.drawable.wsc_order_arrow_down_up)
            // setCompoundDrawables uses the drawable's existing bounds, so they are set here.
            // Without bounds the arrow would be drawn at zero size.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            this.tv_hint.setCompoundDrawables(null, null, drawable, null)

        } else {
            val drawable = ContextCompat.getDrawable(context, R.drawable.wsc_order_ic_arrow_down)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            this.tv_hint.setCompoundDrawables(null, null, drawable, null)

            // With 8 goods the label reads "展开剩余3个商品  ". For five or fewer items the count can be
            // zero or negative, but the toggle is hidden in that case.
            val remainGoodsCount = "展开剩余" + (goodsList.size - 5) + "个商品  "
            this.tv_hint.text = remainGoodsCount
        }

        //分逻辑处理
        //1-5个直接平铺  >5 默认折叠
        //为0不展示
        when (goodsList.size) {
            0 -> this.total.visibility = View.GONE
            1,
            2,
            3,
            4,
            5 -> {
                this.total.visibility = View.VISIBLE
                this.expand_good_list.visibility = View.GONE
                goodsList.forEach {
                    val goodsItem = OrderGoodsListItemView(context)
                    goodsItem.setData(it)
                    this.goods_container.addView(goodsItem)
                }
            }
            else -> {
                this.total.visibility = View.VISIBLE
                this.expand_good_list.visibility = View.VISIBLE
                if (expand) {
                    goodsList.forEach {
                        val goodsItem = OrderGoodsListItemView(context)
                        goodsItem.setData(it)
                        this.goods_container.addView(goodsItem)
                    }
                } else {
                    (0 until 5).forEach {
                        val goodsItem = OrderGoodsListItemView(context)
                        goodsItem.setData(goodsList[it])
                        this.goods_container.addView(goodsItem)
                    }
                }
            }
        }
    }

    fun setData(goods: List<TradeGoodsItem>) {
        // The list is cleared before copying, so repeated calls replace the items rather than
        // adding to them.
        this.goodsList.clear()
        this.goodsList.addAll(goods)
        refreshView()
    }

    fun setOnClickListener(clickListener: OnOrderTagViewClickListener?) {
        orderClickListener = clickListener
    }

}
