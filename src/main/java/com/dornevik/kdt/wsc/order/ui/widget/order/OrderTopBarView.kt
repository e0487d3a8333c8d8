/*
 * Top bar for an order list row or a refund list row. It shows the time, the order number, a
 * status text colored by status group, an optional star label and, for refunds, the after-sale
 * number. Each setData overload stores the numbers in fields that the click handlers read when a
 * tap happens. Tapping the order-number or refund-number container copies the stored value to the
 * clipboard and shows a toast. The order copy also sends an analytics click event. Each overload
 * sets the visibility of the refund-number views and the star label, so one view can be reused for
 * either kind of row.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.entity.TradeRefundItem
import com.dornevik.kdt.wsc.order.enum_.OrderStatusEnum
import com.dornevik.kdt.wsc.order.enum_.RefundOrderStatusEnum
import com.dornevik.kdt.wsc.order.ui.widget.callback.OnOrderTagViewClickListener
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.wantui.widget.TagView

class OrderTopBarView : RelativeLayout {

    private var orderClickListener: OnOrderTagViewClickListener? = null
    /**
     * Value copied by the order-number container. It stays empty until a setData overload runs, so
     * a tap before then copies an empty string.
     */
    private var copyOrderNo = ""
    /**
     * Value copied by the refund-number container. Only the TradeRefundItem overload writes it.
     */
    private var copyRefundNo = ""

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.wsc_order_topbar_view, this, true)
        // The lambda reads copyOrderNo at tap time rather than at inflation, so it always copies
        // the number from the latest setData call.
        findViewById<LinearLayout>(R.id.order_no_container).setOnClickListener {
            copyText(context, copyOrderNo, context.getString(R.string.wsc_order_order_no_copy_finish))
            AnalyticsAPI.with(context).eventId("ExposureClick_DuplicateOrder").eventName("【复制订单号】曝光点击率").properties(HashMap<String, Any>())
                    .pageType("PendingOrder").eventType("click").track()
        }
        findViewById<LinearLayout>(R.id.refund_order_no_container).setOnClickListener {
            copyText(context, copyRefundNo, context.getString(R.string.wsc_order_fefund_no_copy_finish))
        }
    }

    /**
     * copy text
     */
    fun copyText(context: Context?, text: String?, toastSuccess: String) {
        // With a null context the method returns early, touching neither the clipboard nor the
        // toast.
        if (context == null) return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "textMessage" is only the clip's description label. The copied content is `text`, which
        // may be null.
        val clip = ClipData.newPlainText("textMessage", text)
        clipboard.primaryClip = clip

        // The toast follows the clipboard write, so it appears only after the clip has been set.
        OrderToastUtils.show(context, toastSuccess)
    }

    fun setData(tradeItem: TradeItem) {
        findViewById<TextView>(R.id.tv_time).text = tradeItem.createdTime
        copyOrderNo = tradeItem.orderNo
        // Hides the refund-number views in case this view last showed a refund row.
        findViewById<TextView>(R.id.tv_order_refund_no).visibility = View.GONE
        findViewById<TagView>(R.id.tag_refund_copy).visibility = View.GONE
        // The order overload shows the number bare, while the refund overload adds a label prefix.
        findViewById<TextView>(R.id.tv_order_no).text = copyOrderNo
        // CANCEL and SUCCESS share the muted n6 color. Any other result from getByStatus gets the
        // top-bar accent color.
        when (OrderStatusEnum.getByStatus(tradeItem.orderStatus)) {
            OrderStatusEnum.CANCEL -> findViewById<TextView>(R.id.tv_order_status).setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n6))
            OrderStatusEnum.SUCCESS -> findViewById<TextView>(R.id.tv_order_status).setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n6))
            else -> findViewById<TextView>(R.id.tv_order_status).setTextColor(ContextCompat.getColor(context, R.color.wsc_order_top_bar_status_1))
        }
        // An empty or null star hides the label. "1" to "5" show the matching star string. Any
        // other non-empty value, for example "7", leaves the label visible with empty text.
        if (!TextUtils.isEmpty(tradeItem.star)) {
            when(tradeItem.star) {
                "1" -> {
                    findViewById<TextView>(R.id.tv_order_star).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_star).text = context.getString(R.string.wsc_order_star_1)
                }
                "2" -> {
                    findViewById<TextView>(R.id.tv_order_star).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_star).text = context.getString(R.string.wsc_order_star_2)
                }
                "3" -> {
                    findViewById<TextView>(R.id.tv_order_star).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_star).text = context.getString(R.string.wsc_order_star_3)
                }
                "4" -> {
                    findViewById<TextView>(R.id.tv_order_star).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_star).text = context.getString(R.string.wsc_order_star_4)
                }
                "5" -> {
                    findViewById<TextView>(R.id.tv_order_star).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_star).text = context.getString(R.string.wsc_order_star_5)
                }
                else -> {
                    findViewById<TextView>(R.id.tv_order_star).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_star).text = ""
                }
            }
        } else {
            findViewById<TextView>(R.id.tv_order_star).visibility = View.GONE
        }
        tradeItem.orderStatus
        // The displayed status comes from orderStatusText, independent of the enum lookup that
        // only chose the color.
        findViewById<TextView>(R.id.tv_order_status).text = tradeItem.orderStatusText
    }

    fun setOnClickListener(clickListener: OnOrderTagViewClickListener?) {
        this.orderClickListener = clickListener
    }

    /**
     * Refund overload. It sets both copyRefundNo and copyOrderNo, so both copy handlers have
     * values after this call.
     */
    fun setData(tradeRefundItem: TradeRefundItem) {
        findViewById<TextView>(R.id.tv_time).text = tradeRefundItem.refundTime
        copyRefundNo = tradeRefundItem.refundNo
        copyOrderNo = tradeRefundItem.orderNo
        findViewById<TextView>(R.id.tv_order_no).text = "订单编号：" + tradeRefundItem.orderNo
        // Shows the refund-number views that the order overload hides.
        findViewById<TextView>(R.id.tv_order_refund_no).visibility = View.VISIBLE
        findViewById<TagView>(R.id.tag_refund_copy).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_refund_no).text = "售后编号：" + tradeRefundItem.refundNo
        // The star label is always hidden for refund rows.
        findViewById<TextView>(R.id.tv_order_star).visibility = View.GONE
        // CLOSE and SUCCESS refund states get the muted color. Every other state, including any
        // that getByState does not match to those two, gets the accent color.
        when (RefundOrderStatusEnum.getByState(tradeRefundItem.refundState)) {
            RefundOrderStatusEnum.CLOSE -> findViewById<TextView>(R.id.tv_order_status).setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n6))
            RefundOrderStatusEnum.SUCCESS -> findViewById<TextView>(R.id.tv_order_status).setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n6))
            else -> findViewById<TextView>(R.id.tv_order_status).setTextColor(ContextCompat.getColor(context, R.color.wsc_order_top_bar_status_1))
        }
        // The text comes from refundStateText, not from the enum, so the label and color can come
        // from different fields.
        val statusText = tradeRefundItem.refundStateText
        findViewById<TextView>(R.id.tv_order_status).text = statusText

    }
}
