/*
 * Lists the order's lines that can be refunded and reloads them after a refund succeeds. load
 * fetches the refundable list and stores it in items and payWay. onItemClick later reads both to
 * open InitiativeRefundActivity for the tapped line. That screen's RESULT_OK comes back through
 * onActivityResult, which passes RESULT_OK on to this screen's own caller and calls load again.
 * The tip view is shared: the order-wide reason from the response and a tapped line's reason both
 * write to it.
 */
package com.dornevik.kdt.business.trade.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dornevik.kdt.business.trade.R
import com.dornevik.kdt.business.trade.adapter.InitiativeRefundListAdapter
import com.dornevik.kdt.business.trade.entity.RefundItem
import com.dornevik.kdt.business.trade.remote.InitiativeRefundService
import com.dornevik.kdt.business.trade.remote.response.InitiativeRefundListResponse
import com.dornevik.kdt.business.trade.utils.RefundUtils
import com.dornevik.kdt.medium.base.activity.BackableActivity
import com.dornevik.kdt.medium.remote.ToastObserver
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport

/**
 * 主动退款: the goods of one order that the seller can refund on his own initiative. A refundable
 * line opens [InitiativeRefundActivity]; the bottom entry opens the refund history.
 */
class InitiativeRefundListActivity : BackableActivity(), ItemClickSupport.OnItemClickListener {

    companion object {
        private const val EXTRA_ORDER_NO = "extra_order_no"

        /**
         * With an Activity, the screen is opened for a result under requestCode. Any other Context
         * cannot receive results and, by platform rule, needs FLAG_ACTIVITY_NEW_TASK to start an
         * activity, so requestCode is then unused.
         */
        fun start(context: Context, orderNo: String, requestCode: Int) {
            val intent = Intent(context, InitiativeRefundListActivity::class.java)
            intent.putExtra(EXTRA_ORDER_NO, orderNo)
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    private var orderNo: String = ""
    /**
     * Pay method from the last load, passed on to InitiativeRefundActivity; it stays empty until a
     * response carrying it arrives.
     */
    private var payWay: String = ""
    private val adapter = InitiativeRefundListAdapter()
    /**
     * Kept beside the adapter so a click position maps back to its RefundItem; it is replaced on
     * each load that has a body.
     */
    private var items: List<RefundItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_initiative_refund_list)
        setTitle(R.string.initiative_refund_title)
        orderNo = intent.getStringExtra(EXTRA_ORDER_NO) ?: ""
        val listView = findViewById<TitanRecyclerView>(R.id.initiative_refund_list)
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = adapter
        listView.setOnItemClickListener(this)
        findViewById<View>(R.id.initiative_refund_history_entry).setOnClickListener {
            RefundUtils.openRefundHistory(this, orderNo)
        }
        load()
    }

    private fun load() {
        CarmenServiceFactory.createService(InitiativeRefundService::class.java)
                .getRefundableList(orderNo)
                .compose(RemoteTransformer<InitiativeRefundListResponse>(this))
                .subscribe(object : ToastObserver<InitiativeRefundListResponse>(this) {
                    override fun onNext(value: InitiativeRefundListResponse) {
                        // A response without a body ends here and leaves the previous list, payWay
                        // and tip as they were.
                        val result = value.response ?: return
                        payWay = result.payWay ?: ""
                        items = result.list ?: ArrayList()
                        adapter.setRefundItems(items)
                        adapter.notifyDataSetChanged()
                        val tip = findViewById<TextView>(R.id.initiative_refund_tip)
                        // The tip appears only when refunds are disallowed and a reason is given;
                        // for example, isAllowRefund false with an empty reason hides it.
                        if (!result.isAllowRefund && !result.reason.isNullOrEmpty()) {
                            tip.text = result.reason
                            tip.visibility = View.VISIBLE
                        } else {
                            tip.visibility = View.GONE
                        }
                    }
                })
    }

    override fun onItemClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
        // A position outside items yields null, and the click is ignored.
        val item = items.getOrNull(position) ?: return
        if (!item.is_allow_refund) {
            // A disallowed line with an empty reason does nothing, and the tip keeps its previous
            // state.
            if (item.reason.isNotEmpty()) {
                findViewById<TextView>(R.id.initiative_refund_tip).apply {
                    text = item.reason
                    visibility = View.VISIBLE
                }
            }
            return
        }
        InitiativeRefundActivity.start(this, orderNo, payWay, item, InitiativeRefundActivity.REQUEST_REFUND, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A refund went through: the refundable amounts changed, so the list is read again.
        if (requestCode == InitiativeRefundActivity.REQUEST_REFUND && resultCode == Activity.RESULT_OK) {
            // Tells this screen's opener that a refund happened, so it can refresh even if the
            // user then leaves without further changes.
            setResult(Activity.RESULT_OK)
            load()
        }
    }
}
