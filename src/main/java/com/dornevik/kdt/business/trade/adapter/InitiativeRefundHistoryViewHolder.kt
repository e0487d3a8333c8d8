/*
 * Holds the row views of item_refund_history, which are looked up once when the holder is created
 * so that each bind reuses them. llContent is the container that the history adapter clears and
 * refills with goods views.
 */
package com.dornevik.kdt.business.trade.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.business.trade.R

class InitiativeRefundHistoryViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val headerOperator: TextView = itemView.findViewById(R.id.header_operator)
    val headerCreateTime: TextView = itemView.findViewById(R.id.header_create_time)
    val headerRefundMoney: TextView = itemView.findViewById(R.id.header_refund_money)
    val llContent: LinearLayout = itemView.findViewById(R.id.ll_content)
}
