package com.dornevik.kdt.wsc.order.ui.adapter.callback

import android.support.v7.util.DiffUtil
import com.dornevik.kdt.wsc.order.entity.TradeItem

/** Diff of two order lists: the same order number is the same row, equal data is unchanged. */
class OrderDiffCallback(private val oldList: List<TradeItem>, private val newList: List<TradeItem>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].orderNo == newList[newItemPosition].orderNo

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]
}
