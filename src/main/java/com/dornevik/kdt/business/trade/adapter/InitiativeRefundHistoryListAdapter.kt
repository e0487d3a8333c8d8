/*
 * Lists refund history records in a RecyclerView. Each row inflates item_refund_history and fills
 * a header with the operator, the creation time and the refund amount. It then appends one goods
 * view per order item to the row's content container. These goods views are built fresh on every
 * bind rather than being recycled.
 */
package com.dornevik.kdt.business.trade.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dornevik.kdt.business.trade.R
import com.dornevik.kdt.business.trade.entity.RefundHistoryItem
import com.dornevik.kdt.business.trade.entity.RefundHistoryOrderItem
import com.dornevik.kdt.business.trade.utils.RefundUtils
import com.dornevik.kdt.business.trade.widget.InitiativeRefundGoodView
import com.dornevik.kdt.core.utils.DateUtils
import com.youzan.titan.TitanAdapter

class InitiativeRefundHistoryListAdapter : TitanAdapter<RefundHistoryItem>() {

    /**
     * Ids equal the row position, so they follow the position rather than the record itself.
     */
    override fun getItemIdForPosition(position: Int): Long {
        return position.toLong()
    }

    fun setHistoryItems(historyItems: List<RefundHistoryItem>){
        data = historyItems
    }

    /**
     * Goods views here use a light background, no arrow, and empty price and quantity text.
     */
    fun createGoodView(context: Context,historyOrderItem: RefundHistoryOrderItem): InitiativeRefundGoodView {
        val goodView =  InitiativeRefundGoodView(context)

        goodView.setBackgroundDark(false)
        goodView.setArrowVisible(false)
        goodView.bindGood(historyOrderItem.imageUrl,historyOrderItem.name,"",RefundUtils.formatSkuInfo(historyOrderItem.skuMap),
                "",true)
        return goodView
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_refund_history,parent,false)
        return InitiativeRefundHistoryViewHolder(view)
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder:InitiativeRefundHistoryViewHolder = holder as InitiativeRefundHistoryViewHolder
        val item = data[position]
        // A recycled holder still contains the goods views from its previous record, so clearing
        // first stops rows from accumulating them.
        viewHolder.llContent.removeAllViews()
        val orderItems = item.orderItems
        val operationLog = item.operationLog
        // Without an operation log the operator text is cleared.
        if (operationLog != null ){
            viewHolder.headerOperator.text = String.format(viewHolder.llContent.context.getString(R.string.refund_operator),operationLog.operator)
        } else {
            viewHolder.headerOperator.text = ""
        }
        // createTime is divided by 1000 before going to a seconds-based formatter; for example,
        // 1500000000123 becomes 1500000000.
        viewHolder.headerCreateTime.text = DateUtils.formatUnixDateTime(item.createTime/1000)
        // refundFee is divided by 100 as a float, so 1250 formats as 12.5.
        viewHolder.headerRefundMoney.text = String.format(viewHolder.llContent.context.getString(R.string.refund_money_amount),(item.refundFee.toFloat()/100))
        // A null order item list leaves the content area empty.
        if (orderItems != null){
            for (i in 0 until orderItems.size){
                viewHolder.llContent.addView(createGoodView(viewHolder.llContent.context,orderItems[i]))
            }
        }
    }

}
