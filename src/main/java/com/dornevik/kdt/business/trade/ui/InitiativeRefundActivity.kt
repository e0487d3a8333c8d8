/*
 * Lets the seller refund one goods line of an order. It reads the order number, pay way, item and
 * virtual-ticket flag from the launch intent and shows the goods. It then fetches the refund
 * condition, which fills the amount field, a tip giving the maximum and extras, and, for virtual
 * tickets, a ticket count field. submit checks the amount against that maximum and the ticket
 * count against its limit, then posts the refund. On success it opens the result screen, sets
 * RESULT_OK and finishes. maxRefundFee and maxTicketCount carry state from the condition reply to
 * submit, so a submit before that reply arrives has no upper limit on the amount.
 */
package com.dornevik.kdt.business.trade.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dornevik.kdt.business.trade.R
import com.dornevik.kdt.business.trade.entity.RefundItem
import com.dornevik.kdt.business.trade.remote.InitiativeRefundService
import com.dornevik.kdt.business.trade.remote.response.CanRefundMoneyResponse
import com.dornevik.kdt.business.trade.remote.response.InitiativeRefundResultResponse
import com.dornevik.kdt.business.trade.remote.response.RefundMoneyResult
import com.dornevik.kdt.business.trade.utils.RefundUtils
import com.dornevik.kdt.business.trade.widget.InitiativeRefundGoodView
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.medium.base.activity.BackableActivity
import com.dornevik.kdt.medium.remote.ToastObserver
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import java.math.BigDecimal

/**
 * 主动退款: refunds one goods line of an order on the seller's initiative. The refundable amount
 * (and, for virtual tickets, the refundable ticket count) comes from the refund condition; the
 * amount typed may not exceed it. A submitted refund opens [InitiativeRefundResultActivity].
 */
class InitiativeRefundActivity : BackableActivity() {

    companion object {
        const val REQUEST_REFUND = 9
        private const val EXTRA_ORDER_NO = "extra_order_no"
        private const val EXTRA_PAY_WAY = "extra_pay_way"
        private const val EXTRA_ITEM = "extra_refund_item"
        private const val EXTRA_VIRTUAL_TICKET = "extra_virtual_ticket"

        /**
         * Started from an Activity, the screen opens for a result with requestCode. From any other
         * context it needs FLAG_ACTIVITY_NEW_TASK, and no result comes back.
         */
        fun start(context: Context, orderNo: String, payWay: String, item: RefundItem, requestCode: Int, isVirtualTicket: Boolean) {
            val intent = Intent(context, InitiativeRefundActivity::class.java)
            intent.putExtra(EXTRA_ORDER_NO, orderNo)
            intent.putExtra(EXTRA_PAY_WAY, payWay)
            intent.putExtra(EXTRA_ITEM, item)
            intent.putExtra(EXTRA_VIRTUAL_TICKET, isVirtualTicket)
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    private var orderNo = ""
    private var payWay = ""
    private var isVirtualTicket = false
    private lateinit var item: RefundItem
    /**
     * This stays null until the condition arrives, or if its refundFee is not a number, and submit
     * then skips the upper bound.
     */
    private var maxRefundFee: BigDecimal? = null
    /**
     * This stays zero until a virtual-ticket condition arrives.
     */
    private var maxTicketCount = 0

    private lateinit var feeView: EditText
    private lateinit var feeTipView: TextView
    private lateinit var ticketView: EditText
    private lateinit var descView: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_initiative_refund)
        setTitle(R.string.initiative_refund_title)
        orderNo = intent.getStringExtra(EXTRA_ORDER_NO) ?: ""
        payWay = intent.getStringExtra(EXTRA_PAY_WAY) ?: ""
        isVirtualTicket = intent.getBooleanExtra(EXTRA_VIRTUAL_TICKET, false)
        val refundItem = intent.getParcelableExtra<RefundItem>(EXTRA_ITEM)
        // Without an item there is nothing to show or refund, so the screen closes. Returning here
        // also keeps the lateinit item from being read while unset.
        if (refundItem == null) {
            finish()
            return
        }
        item = refundItem
        findViewById<InitiativeRefundGoodView>(R.id.initiative_refund_good).apply {
            bindGood(item.image_url, item.name, String.format(getString(R.string.real_pay_num), item.showRealPay),
                    RefundUtils.formatSkuInfo(item.sku_map), "x" + item.num, item.is_allow_refund)
            setArrowVisible(false)
            setBackgroundDark(false)
        }
        feeView = findViewById(R.id.initiative_refund_fee)
        feeTipView = findViewById(R.id.initiative_refund_fee_tip)
        ticketView = findViewById(R.id.initiative_refund_ticket_count)
        descView = findViewById(R.id.initiative_refund_desc)
        findViewById<View>(R.id.initiative_refund_submit).setOnClickListener { submit() }
        loadCondition()
    }

    /**
     * A non-numeric item_id becomes 0, and both requests then send 0.
     */
    private fun itemId(): Long = item.item_id.toLongOrNull() ?: 0L

    private fun loadCondition() {
        CarmenServiceFactory.createService(InitiativeRefundService::class.java)
                .getRefundCondition(orderNo, itemId())
                .compose(RemoteTransformer<CanRefundMoneyResponse>(this))
                .subscribe(object : ToastObserver<CanRefundMoneyResponse>(this) {
                    override fun onNext(value: CanRefundMoneyResponse) {
                        // A reply with no response body leaves the form as it was laid out.
                        value.response?.let { showCondition(it) }
                    }
                })
    }

    private fun showCondition(condition: RefundMoneyResult) {
        // The maximum is parsed to BigDecimal for an exact comparison in submit. The field is
        // filled with the raw string, so the amount defaults to the full refundable sum.
        maxRefundFee = condition.refundFee.toBigDecimalOrNull()
        feeView.setText(condition.refundFee)
        val tip = StringBuilder(getString(R.string.initiative_refund_max_fee, condition.refundFee))
        // Postage and description are appended only when they are non-empty. A description goes on
        // its own line after the max-fee text.
        if (condition.postage.isNotEmpty()) {
            tip.append(getString(R.string.initiative_refund_postage, condition.postage))
        }
        if (condition.refundDescription.isNotEmpty()) {
            tip.append('\n').append(condition.refundDescription)
        }
        feeTipView.text = tip
        val ticket = condition.extension?.virtualTicket
        // The ticket field appears only when the launch flag is set and the condition carries a
        // virtualTicket block. Otherwise it stays hidden and submit sends no count.
        if (isVirtualTicket && ticket != null) {
            maxTicketCount = ticket.refundableTicketCount
            ticketView.visibility = View.VISIBLE
            ticketView.setText(maxTicketCount.toString())
        }
    }

    private fun submit() {
        val feeText = feeView.text.toString().trim()
        // An amount that is not a number, or is zero or negative, is refused with a hint.
        val fee = feeText.toBigDecimalOrNull()
        if (fee == null || fee.signum() <= 0) {
            ToastUtils.showResToast(this, R.string.initiative_refund_fee_hint)
            return
        }
        val max = maxRefundFee
        // The comparison is by value. With a maximum of 10.00, a typed 10.001 is over and refused,
        // while 10 equals 10.00 and passes.
        if (max != null && fee > max) {
            ToastUtils.showTextToast(this, getString(R.string.initiative_refund_max_fee, max.toPlainString()))
            return
        }
        // The count stays null when the ticket field is hidden, so the request carries no count.
        var ticketCount: Int? = null
        if (ticketView.visibility == View.VISIBLE) {
            // An empty or non-integer count becomes 0, which passes the range check. With a
            // maximum of 3, counts from 0 to 3 are accepted.
            ticketCount = ticketView.text.toString().trim().toIntOrNull() ?: 0
            if (ticketCount < 0 || ticketCount > maxTicketCount) {
                ToastUtils.showResToast(this, R.string.initiative_refund_ticket_hint)
                return
            }
        }
        val desc = descView.text.toString().trim()
        // The amount is rounded half up to two decimals before sending, so 12.345 becomes "12.35"
        // and 5 becomes "5.00".
        CarmenServiceFactory.createService(InitiativeRefundService::class.java)
                .submitInitiativeRefund(orderNo, itemId(), fee.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(),
                        desc, ticketCount)
                .compose(RemoteTransformer<InitiativeRefundResultResponse>(this))
                .subscribe(object : ToastObserver<InitiativeRefundResultResponse>(this) {
                    override fun onNext(value: InitiativeRefundResultResponse) {
                        val result = value.response
                        // Success needs both the flag and a non-empty refundId, and that check is
                        // what covers the !! on the next line.
                        if (result != null && result.isSuccess && !TextUtils.isEmpty(result.refundId)) {
                            InitiativeRefundResultActivity.start(this@InitiativeRefundActivity, result.refundId!!, orderNo)
                            // RESULT_OK is set for the opener, and this screen then closes,
                            // leaving the result screen it has just started.
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            ToastUtils.showResToast(this@InitiativeRefundActivity, R.string.initiative_refund_failed)
                        }
                    }
                })
    }
}
