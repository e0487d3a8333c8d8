/*
 * Lists refundable goods, with one InitiativeRefundGoodView per row created directly in code
 * instead of inflated from a layout. Binding copies the item's image, name, real-pay text, sku
 * info, quantity and refund permission into that view. It then switches the view to its
 * arrow-and-dark-background style.
 */
package com.dornevik.kdt.business.trade.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.dornevik.kdt.business.trade.R
import com.dornevik.kdt.business.trade.entity.RefundItem
import com.dornevik.kdt.business.trade.utils.RefundUtils
import com.dornevik.kdt.business.trade.widget.InitiativeRefundGoodView
import com.youzan.titan.TitanAdapter

class InitiativeRefundListAdapter : TitanAdapter<RefundItem>() {

    override fun getItemIdForPosition(position: Int): Long {
        return position.toLong()
    }

    fun setRefundItems(items: List<RefundItem>){
        data = items
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

        // This view is the whole row, and InitiativeRefundViewHolder casts its root back to this
        // type.
        val  goodView = InitiativeRefundGoodView(parent!!.context)

        return InitiativeRefundViewHolder(goodView)
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val item = data[position]
        val viewHolder:InitiativeRefundViewHolder = holder as InitiativeRefundViewHolder
        // The quantity is shown with an x prefix, so a num of 3 reads "x3".
        viewHolder.goodView.bindGood(item.image_url,item.name,String.format(viewHolder.goodView.context.getString(R.string.real_pay_num),item.showRealPay),RefundUtils.formatSkuInfo(item.sku_map),"x"+item.num,item.is_allow_refund)
        viewHolder.goodView.setArrowVisible(true)
        viewHolder.goodView.setBackgroundDark(true)
        viewHolder.goodView.goodSkuView.isSelected = true
    }
}
