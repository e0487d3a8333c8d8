/*
 * Adapter for TradeItem rows in data mode: each row inflates wsc_order_rv_item and passes its item
 * to an OrderItemView. New lists arrive through updateOrderListItems, which diffs them against the
 * current contents and dispatches the resulting change events. The empty and error modes come from
 * the base adapter.
 */
package com.dornevik.kdt.wsc.order.ui.adapter

import android.content.Context
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.ui.adapter.callback.OrderDiffCallback
import com.dornevik.kdt.wsc.order.ui.widget.order.OrderItemView

class OrderListAdapterV2(context: Context) : OrderLIstBaseAdapter<TradeItem>(context) {

    override fun onBindVH(holder: RecyclerView.ViewHolder, position: Int) {
        holder as OrderViewHolder
        // Reached only in data mode, where the position ranges over mList.
        val item = mList[position]
        holder.orderItem.setData(item)
    }


    override fun getLayoutId(): Int {
        return R.layout.wsc_order_rv_item
    }

    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return OrderViewHolder(view)
    }

    inner class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val orderItem: OrderItemView = view.findViewById(R.id.order_item)
    }

    fun updateOrderListItems(newTrades: List<TradeItem>) {
        // The diff is computed before mList is cleared; building the callback after the clear
        // would diff against an empty list.
        val diffResult = DiffUtil.calculateDiff(OrderDiffCallback(mList, newTrades))
        mList.clear()
        mList.addAll(newTrades)
        // Dispatched after mList holds the new items, so rebinds read the new contents. The base
        // mode is left unchanged, so the caller still chooses setEmpty or setHasData.
        diffResult.dispatchUpdatesTo(this)
    }
}
