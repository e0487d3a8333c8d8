/*
 * Shows refund records in a RecyclerView. Each row is built from the records layout, and its
 * holder finds one OrderRefundRecordView that receives the record at that position.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order.sellerrefund

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.remote.response.OrderRefundRecordsResponse
import com.dornevik.kdt.wsc.order.ui.widget.order.OrderRefundRecordView
import com.youzan.wantui.emptyview.YzAdapter

class OrderRefundRecordAdapter(context: Context) : YzAdapter<OrderRefundRecordsResponse.RefundRecord>(context) {

    override fun getLayoutId(): Int {
        return R.layout.wsc_order_refund_records_layout
    }

    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return OrderRefundRecordsViewHolder(view)
    }

    override fun onBindVH(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as OrderRefundRecordsViewHolder
        // A null list or a null entry leaves the row showing whatever it showed before.
        mList?.get(position)?.let {
            vh.orderItem.setData(it)
        }
    }

    inner class OrderRefundRecordsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The row layout must contain this id, or the !! throws while the holder is being created.
         */
        val orderItem: OrderRefundRecordView = view.findViewById<OrderRefundRecordView>(R.id.wsc_order_refund_record_item)!!
    }
}
