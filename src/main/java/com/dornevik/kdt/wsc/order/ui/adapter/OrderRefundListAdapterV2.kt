/*
 * Binds each TradeRefundItem in the base adapter's mList into a row of four views. Replacing the
 * list goes through a DiffUtil pass, so only the rows that changed redraw. Rows are matched by
 * refundNo and compared with equals.
 */
package com.dornevik.kdt.wsc.order.ui.adapter

import android.content.Context
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.detail.OrderDetailRouter
import com.dornevik.kdt.wsc.order.entity.TradeRefundItem
import com.dornevik.kdt.wsc.order.ui.widget.order.OrderCustomerView
import com.dornevik.kdt.wsc.order.ui.widget.order.OrderGoodsRefundListItemView
import com.dornevik.kdt.wsc.order.ui.widget.order.OrderOperateView
import com.dornevik.kdt.wsc.order.ui.widget.order.OrderTopBarView

/**
 * Refund list adapter: one row per refund (order number bar, buyer, refunded goods, its buttons); a
 * tap opens the refund detail page.
 */
class OrderRefundListAdapterV2(context: Context) : OrderLIstBaseAdapter<TradeRefundItem>(context) {

    override fun onBindVH(holder: RecyclerView.ViewHolder, position: Int) {
        holder as RefundViewHolder
        val item = mList[position]
        holder.topBar.setData(item)
        holder.customer.setData(item)
        // Rows are recycled, so the previous refund's goods views are removed before this item's
        // goods are added, one view per goods entry.
        holder.goodsContainer.removeAllViews()
        item.goodsList.forEach {
            val goodsView = OrderGoodsRefundListItemView(mContext)
            goodsView.setData(it)
            holder.goodsContainer.addView(goodsView)
        }
        holder.operate.setRefundData(item)
        // The listener captures this position's item and a rebind replaces it, so a tap opens the
        // refund the row currently shows. The kdtId comes from the order-center config and is null
        // while that config has no data.
        holder.itemView.setOnClickListener {
            OrderDetailRouter.gotoOrderRefundDetailPage(mContext, item, OrderCenterConfig.instance.configData?.getKdtId())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.wsc_order_refund_rv_item
    }

    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return RefundViewHolder(view)
    }

    inner class RefundViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val topBar: OrderTopBarView = view.findViewById(R.id.refund_top_bar)
        val customer: OrderCustomerView = view.findViewById(R.id.refund_customer)
        val goodsContainer: LinearLayout = view.findViewById(R.id.refund_goods_container)
        val operate: OrderOperateView = view.findViewById(R.id.refund_operate)
    }

    fun updateOrderListItems(newItems: List<TradeRefundItem>) {
        // A snapshot of the current rows, taken before mList is replaced, serves as the diff's old
        // side.
        val oldItems = ArrayList(mList)
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldItems.size

            override fun getNewListSize(): Int = newItems.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldItems[oldItemPosition].refundNo == newItems[newItemPosition].refundNo

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldItems[oldItemPosition] == newItems[newItemPosition]
        })
        // mList is swapped before dispatching, so when the notifications run, the adapter already
        // reports the new size and items.
        mList.clear()
        mList.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }
}
