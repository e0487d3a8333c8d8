/*
 * Builds one refund row in code as a vertical stack of three text views: the amount on top, then
 * the operator, then the time, with the same padding on every side. setData fills the views from a
 * refund record, and null fields show as an empty string or as a zero amount.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.wsc.order.remote.response.OrderRefundRecordsResponse
import com.dornevik.kdt.wsc.order.utils.OrderMoneyUtils

/**
 * One row of the seller-refund record list: the refunded amount, who refunded and when.
 */
class OrderRefundRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These initialisers come before init in the class body, so the views already exist when init
     * adds them, in this order.
     */
    private val feeView = text(16f, "#323233")
    private val operatorView = text(13f, "#646566")
    private val timeView = text(13f, "#969799")

    init {
        orientation = VERTICAL
        // For example, a density of 2.0 gives 12 * 2.0 = 24 px; toInt truncates any fraction.
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        addView(feeView)
        addView(operatorView)
        addView(timeView)
    }

    fun setData(record: OrderRefundRecordsResponse.RefundRecord) {
        // A null refundFee is shown as the formatted zero amount, and the "￥" prefix is added
        // here.
        feeView.text = "￥" + OrderMoneyUtils.getStringFromMoneyLong(record.refundFee ?: 0L)
        operatorView.text = record.operateName ?: ""
        timeView.text = record.createTime ?: ""
    }

    /**
     * Sizes are given in sp, so they follow the user's font scale. parseColor throws
     * IllegalArgumentException on a malformed colour string.
     */
    private fun text(sp: Float, color: String): TextView {
        val tv = TextView(context)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
        tv.setTextColor(Color.parseColor(color))
        return tv
    }
}
