/*
 * Shows the outcome of one seller-initiated refund. start passes a refund id and an order number.
 * onCreate first wires the title link and the done button. Then, only when a refund id is present,
 * it requests the result and fills the fee and description views from it.
 */
package com.dornevik.kdt.business.trade.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dornevik.kdt.business.trade.R
import com.dornevik.kdt.business.trade.remote.InitiativeRefundService
import com.dornevik.kdt.business.trade.remote.response.RefundResultRespoonse
import com.dornevik.kdt.business.trade.utils.RefundUtils
import com.dornevik.kdt.medium.base.activity.BackableActivity
import com.dornevik.kdt.medium.remote.ToastObserver
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer

/**
 * Result of a seller-initiated refund: reads the refund back by its id and shows the refunded
 * amount and where the money goes. The title links to the order's refund history.
 */
class InitiativeRefundResultActivity : BackableActivity() {

    companion object {
        private const val EXTRA_REFUND_ID = "extra_refund_id"
        private const val EXTRA_ORDER_NO = "extra_order_no"

        fun start(context: Context, refundId: String, orderNo: String) {
            val intent = Intent(context, InitiativeRefundResultActivity::class.java)
            intent.putExtra(EXTRA_REFUND_ID, refundId)
            intent.putExtra(EXTRA_ORDER_NO, orderNo)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_initiative_refund_result)
        setTitle(R.string.initiative_refund_result_title)
        // Missing extras become empty strings: an empty refund id skips the request below, and an
        // empty order number turns the history link into a no-op.
        val refundId = intent.getStringExtra(EXTRA_REFUND_ID) ?: ""
        val orderNo = intent.getStringExtra(EXTRA_ORDER_NO) ?: ""
        val titleView = findViewById<TextView>(R.id.initiative_refund_result_title)
        titleView.setText(R.string.initiative_refund_result_title)
        // The click listener is always attached, but with an empty order number it does nothing.
        titleView.setOnClickListener { if (orderNo.isNotEmpty()) RefundUtils.openRefundHistory(this, orderNo) }
        // Done only closes this screen; it sets no result.
        findViewById<View>(R.id.initiative_refund_result_done).setOnClickListener { finish() }
        // Without a refund id nothing is requested, so the fee and description keep whatever the
        // layout shows.
        if (refundId.isEmpty()) {
            return
        }
        CarmenServiceFactory.createService(InitiativeRefundService::class.java)
                .getRefundResult(refundId)
                .compose(RemoteTransformer<RefundResultRespoonse>(this))
                .subscribe(object : ToastObserver<RefundResultRespoonse>(this) {
                    override fun onNext(value: RefundResultRespoonse) {
                        // A response without a body leaves both views untouched.
                        val result = value.response ?: return
                        // The fee is put into the formatted string resource, and a null fee is
                        // formatted as an empty string.
                        findViewById<TextView>(R.id.initiative_refund_result_fee).text =
                                getString(R.string.initiative_refund_result_fee, result.refundFee ?: "")
                        findViewById<TextView>(R.id.initiative_refund_result_desc).text = result.refundDesc ?: ""
                    }
                })
    }
}
