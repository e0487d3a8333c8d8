/*
 * Reads the refund history of one order from InitiativeRefundService and lists it, with an empty
 * view when there is none. start puts the order number in the intent, and onCreate reads it back.
 * onCreate then wires the list to the adapter and sends the single request whose result fills the
 * adapter.
 */
package com.dornevik.kdt.business.trade.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dornevik.kdt.business.trade.R
import com.dornevik.kdt.business.trade.adapter.InitiativeRefundHistoryListAdapter
import com.dornevik.kdt.business.trade.remote.InitiativeRefundService
import com.dornevik.kdt.business.trade.remote.response.RefundHistoryResponse
import com.dornevik.kdt.medium.base.activity.BackableActivity
import com.dornevik.kdt.medium.remote.ToastObserver
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.titan.TitanRecyclerView

/**
 * 退款记录: the refunds the seller made on one order, newest as the server sends them.
 */
class InitiativeRefundHistoryListActivity : BackableActivity() {

    companion object {
        private const val EXTRA_ORDER_NO = "extra_order_no"

        fun start(context: Context, orderNo: String) {
            val intent = Intent(context, InitiativeRefundHistoryListActivity::class.java)
            intent.putExtra(EXTRA_ORDER_NO, orderNo)
            context.startActivity(intent)
        }
    }

    /**
     * Created with the activity and bound to the list before the request, so onNext only swaps its
     * items and notifies.
     */
    private val adapter = InitiativeRefundHistoryListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_initiative_refund_history)
        setTitle(R.string.initiative_refund_history_title)
        // A missing extra becomes an empty order number, and the request is still sent with it.
        val orderNo = intent.getStringExtra(EXTRA_ORDER_NO) ?: ""
        val listView = findViewById<TitanRecyclerView>(R.id.initiative_refund_history_list)
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = adapter
        val emptyView = findViewById<View>(R.id.initiative_refund_history_empty)
        CarmenServiceFactory.createService(InitiativeRefundService::class.java)
                .getRefundHistory(orderNo)
                .compose(RemoteTransformer<RefundHistoryResponse>(this))
                .subscribe(object : ToastObserver<RefundHistoryResponse>(this) {
                    override fun onNext(value: RefundHistoryResponse) {
                        // A null list from the server counts as empty, so the adapter is cleared
                        // and the empty view is shown rather than left hidden.
                        val history = value.response ?: ArrayList()
                        adapter.setHistoryItems(history)
                        adapter.notifyDataSetChanged()
                        // Visibility is set both ways: an empty result shows the view and any item
                        // hides it.
                        emptyView.visibility = if (history.isEmpty()) View.VISIBLE else View.GONE
                    }
                })
    }
}
