/*
 * Flattens a list of orders into header, goods and footer rows for a RecyclerView in the
 * order-query dialog and binds each row. submitList builds the rows, and updateSingle,
 * updateRemark and isExpanded keep them in step with per-order expand state and remark edits.
 * Footer buttons pick their actions from the order status and refund fields. Those actions include
 * sending a quick reply, choosing a return address, editing a remark, changing a price, opening
 * refund or order detail screens and checking a transfer before opening a payment page. Several of
 * these actions dismiss the host dialog first.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.IMGlide
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.openRefundPage
import com.youzan.mobile.zanim.ext.openWebPage
import com.youzan.mobile.zanim.ext.orDefault
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanim.frontend.view.StarView
import com.youzan.mobile.zanim.impermission.IMPermissionManager
import com.youzan.mobile.zanim.sendAnalyticsEvent
import com.youzan.mobile.zanim.util.NumberFormatUtils
import com.youzan.mobile.zanlog.Log
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.dialog.utils.YzMessageDialog
import com.youzan.wantui.widget.CommonBubbleDialog
import com.youzan.wantui.widget.LoadingButton
import com.youzan.wantui.widget.TagView

/**
 * host must stay attached for its activity, presenter and child fragment manager to be usable;
 * context is cast to FragmentActivity or Activity by some actions.
 */
class OrderQueryAdapter(
    val host: OrderQueryDialogFragment,
    val context: Context,
    private val conversationId: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Keyed by order number and kept across submitList calls, so a reloaded list keeps the
     * expansion of orders already seen; a missing key counts as collapsed.
     */
    private val expandedOrders = HashMap<String, Boolean>()
    /**
     * Set only by the remark button and read by updateRemark, so a remark result can be matched
     * back to its order.
     */
    private var selectedOrderNumber: String? = null
    // Rows per order: header (type 0), goods (type 1), footer (type 2)
    private val items = mutableListOf<CommonItem>()

    /**
     * Dismisses the dialog, then sends the text as a local broadcast with action SEND_QUICKREPLY
     * under the "content" extra.
     */
    private fun sendQuickReply(content: String) {
        host.dismiss()
        LocalBroadcastManager.getInstance(context.applicationContext)
                .sendBroadcast(Intent("SEND_QUICKREPLY")
                        .putExtra("content", "$content"))
    }

    private fun chooseReturnAddress() {
        host.dismiss()
        // resolveIntent may return null, in which case nothing is launched and no analytics event
        // is sent.
        val intent = Intent(Intent.ACTION_VIEW, (Uri.parse("wsc://shop/returnAddress/send"))).resolveIntent(context)
                ?.putExtra("args_is_send_goods", true)
        intent?.let {
            sendAnalyticsEvent(context, Analysis.orderViewRefundAddressClickEvent)
            // Started from the activity, not the fragment, with request code 7, so the result is
            // delivered to the activity.
            host.activity?.startActivityForResult(it, 7)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Each cast relies on submitList and updateSingle pairing types with data: header and
        // footer rows hold the OrderItem, and goods rows hold a GoodsItem whose parentId is the
        // order number.
        when (holder) {
            is HeaderViewHolder -> holder.bind(item.data as OrderItem)
            is FooterViewHolder -> holder.bind(item.data as OrderItem)
            is GoodsViewHolder -> holder.bind(item.data as GoodsItem, item.parentId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than 0 or 1 becomes a footer.
        return when (viewType) {
            0 -> HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.zanim_item_orderquery_header, parent, false))
            1 -> GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.zanim_item_orderquery_goods, parent, false))
            else -> FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.zanim_item_orderquery_footer, parent, false))
        }
    }

    /**
     * Rebuilds every row. Example: order A with 3 goods, collapsed, and order B with 1 good give A
     * header, A goods 1, A footer, B header, B goods, B footer, which is 6 rows.
     */
    fun submitList(list: List<OrderItem>) {
        items.clear()
        list.forEach {
            // Orders without goods get no rows at all, which keeps the first() calls below and in
            // updateSingle from failing.
            if (it.goodsList.isNullOrEmpty()) {
                return@forEach
            }
            items.add(CommonItem(it.orderNumber, 0, it))
            if (isExpanded(it.orderNumber)) {
                it.goodsList.forEach { goodsItem ->
                    items.add(CommonItem(it.orderNumber, 1, goodsItem))
                }
            } else {
                // A collapsed order shows only its first goods item.
                items.add(CommonItem(it.orderNumber, 1, it.goodsList.first()))
            }
            items.add(CommonItem(it.orderNumber, 2, it))
        }
        notifyDataSetChanged()
    }

    /**
     * Writes the remark into the shared OrderItem held by the order's footer row, which is also
     * the object in its header row. It then redraws; nothing happens if no remark edit was started
     * or the order is no longer listed.
     */
    fun updateRemark(remark: String) {
        val orderNumber = selectedOrderNumber ?: return
        for (item in items) {
            if (item.type == 2 && item.parentId == orderNumber) {
                val orderItem = item.data as OrderItem
                orderItem.remark = remark
                notifyDataSetChanged()
                return
            }
        }
    }

    fun isExpanded(orderNumber: String): Boolean {
        return expandedOrders.containsKey(orderNumber) && expandedOrders[orderNumber].orDefault(false)
    }

    /**
     * Records the new state, drops every goods row of the order and reinserts them after the
     * order's first row, which is its header. Example: expanding A from the list above removes the
     * single goods row, finds the header at 0 and inserts 3 rows at 1 to 3, so A's footer moves to
     * 4.
     */
    fun updateSingle(orderItem: OrderItem, isExpandedState: Boolean) {
        expandedOrders[orderItem.orderNumber] = isExpandedState
        items.removeAll {
            it.parentId == orderItem.orderNumber && it.type == 1
        }
        var index = -1
        for ((i, item) in items.withIndex()) {
            if (item.parentId == orderItem.orderNumber) {
                index = i
                break
            }
        }
        if (isExpandedState) {
            items.addAll(index + 1, orderItem.goodsList.map {
                CommonItem(orderItem.orderNumber, 1, it)
            })
        } else {
            items.add(index + 1, CommonItem(orderItem.orderNumber, 1, orderItem.goodsList.first()))
        }
        notifyDataSetChanged()
    }

    /**
     * More than one refund, or a last refund type of 2, opens the order detail page instead of the
     * refund page; otherwise the refund page opens for the first goods item's id.
     */
    private fun openRefund(item: OrderItem) {
        if (item.refundOrderNum > 1 || item.lastRefundOrderType == 2) {
            sendAnalyticsEvent(context, Analysis.orderJumpToOrderClickEvent)
            openOrderDetail(context, item.orderNumber)
            return
        } else {
            sendAnalyticsEvent(context, Analysis.orderViewRefundDetailClickEvent)
            context.openRefundPage(item.orderNumber, item.goodsList[0].itemId)
        }
    }

    /**
     * The detail URL carries the order number and the current account token; the deep link is
     * launched only if some activity resolves it.
     */
    private fun openOrderDetail(context: Context, orderId: String) {
        val url = "https://wap.shop.example/v2/kdtapp/order/detail?order_number=$orderId" +
            "&access_token=" + ZanAccount.services().accountStore().token() + "&access_token_type=oauth"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/detail")).resolveIntent(context)
                ?.putExtra("extra_order_id", orderId)?.putExtra("", url)
        intent?.let { context.startActivity(it) }
    }

    @SuppressLint("CheckResult")
    private fun goCashPayment(orderItem: OrderItem) {
        sendAnalyticsEvent(context, Analysis.cashPaymentEvent)
        host.requirePresenter().transferOrder(orderItem.orderNumber).subscribe({
            context.openWebPage("https://weex.shop.example/weex/ZanAssetsPhone_weex/micro-transfer.html",
                orderItem.orderNumber)
        }, { throwable ->
            Log.error("goCashPayment", "transferCheck error: " + throwable.message)
            // A dialog is shown only for service errors that carry a message; other failures are
            // only logged.
            if (throwable is ErrorResponseException && !TextUtils.isEmpty(throwable.message)) {
                // For code 120101025 the first button is labelled and also opens a web page
                // carrying the account token, and a second, dismiss-only button is added; for
                // other codes the first button only dismisses.
                YzMessageDialog.showDialogWithListeners(context as FragmentActivity, null,
                        throwable.message, if (throwable.code == 120101025) "查看违规详情" else "",
                        object : OnYzDialogButtonClickListener {
                            override fun onClick(yzBaseDialog: YzBaseDialog?, v: View?): Boolean {
                                yzBaseDialog?.doDismiss()
                                if (throwable.code == 120101025) {
                                    Intent(Intent.ACTION_VIEW, Uri.parse("https://zsrc.shop.example/risk-h5-app/punish?" +
                                        "access_token=${ZanAccount.services().accountStore().token()}"))
                                        .resolveIntent(context).let {
                                        val intent = it ?: return@let
                                        context.startActivity(intent)
                                    }
                                }
                                return false
                            }
                        }, if (throwable.code == 120101025) "" else null,
                    if (throwable.code == 120101025) object : OnYzDialogButtonClickListener {
                        override fun onClick(yzBaseDialog: YzBaseDialog?, v: View?): Boolean {
                            yzBaseDialog?.doDismiss()
                            return false
                        }
                    } else {
                        null
                    }, null, null, null)
            }
        })
    }

    /**
     * Binds the top row of an order: star rating, tag and status text.
     */
    inner class HeaderViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private lateinit var orderItem: OrderItem
        private val gapView = itemView.findViewById<View>(R.id.header_gap)
        private val starView = itemView.findViewById<StarView>(R.id.orderquery_star_view)
        private val tagView = itemView.findViewById<TagView>(R.id.orderquery_tag)
        private val statusView = itemView.findViewById<TextView>(R.id.orderquery_status)

        private fun buildStatusText(): String {
            // With more than one refund the text is the count alone; otherwise it follows the last
            // refund's status, and unlisted statuses give blank text.
            return if (orderItem.refundOrderNum > 1) {
                "${orderItem.refundOrderNum}"
            } else {
                val status = orderItem.lastRefundOrderStatus
                val refundOrderItem = orderItem.refundOrderNum
                when (status) {
                    RefundStatus.WAIT_SELLER_AGREE -> "$refundOrderItem"
                    RefundStatus.SELLER_REFUSED -> "$refundOrderItem 笔退款，商家已拒绝"
                    RefundStatus.WAIT_BUYER_RETURN_GOODS -> "商家已同意退货申请，待买家处理"
                    RefundStatus.WAIT_SELLER_CONFIRM_GOODS ->
                        "$refundOrderItem 笔退款，买家已退货，待商家确认收货"
                    RefundStatus.SELLER_REFUSE_GOODS ->
                        "$refundOrderItem 笔退款，商家拒绝收货，待买家处理"
                    RefundStatus.SUCCESS ->
                        "$refundOrderItem 笔退款，退款成功"
                    RefundStatus.CLOSED -> "$refundOrderItem"
                    RefundStatus.PLATFORM_INTERVENED -> "$refundOrderItem 笔退款，云铺介入"
                    else -> ""
                }
            }
        }

        private fun isDeliveryStatus(): Boolean {
            // True only for REFUNDING, which switches the status text to the refund summary.
            return orderItem.status == OrderStatus.REFUNDING
        }

        fun bind(orderItem: OrderItem) {
            this.orderItem = orderItem
            // The divider is hidden only for the first row of the whole list.
            gapView.visibility = if (this.adapterPosition == 0) View.GONE else View.VISIBLE
            this.starView.visibility = if (orderItem.star == 0) View.GONE else View.VISIBLE
            this.starView.setStar(orderItem.star)
            this.tagView.visibility = if (orderItem.isConsultation || orderItem.isRecent) View.VISIBLE else View.GONE
            // A consultation order takes the tag text before a recent one; the tag view is hidden
            // when neither applies.
            val tagText = if (orderItem.isConsultation) {
                "可能咨询订单"
            } else if (orderItem.isRecent) {
                ""
            } else {
                ""
            }
            this.tagView.setContent(tagText)
            this.tagView.isSelected = true
            // Refunding orders show refund progress; all others show statusDesc, or blank text
            // when it is null.
            if (isDeliveryStatus()) {
                this.statusView.text = buildStatusText()
                this.statusView.setTextColor(Color.parseColor(""))
            } else {
                this.statusView.text = orderItem.statusDesc.orDefault("")
                this.statusView.setTextColor(Color.parseColor(""))
            }
        }
    }

    /**
     * Binds the bottom row of an order: the expand toggle, summary, logistics, remark and the
     * action buttons chosen from status and permissions.
     */
    inner class FooterViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private lateinit var orderItem: OrderItem
        private val goodsStateView = itemView.findViewById<TextView>(R.id.orderquery_goods_state)
        private val summaryView = itemView.findViewById<TextView>(R.id.orderquery_summary)
        private val logisticsView = itemView.findViewById<TextView>(R.id.orderquery_Logistics)
        private val remarkView = itemView.findViewById<TextView>(R.id.orderquery_remark)
        private val fenxiaoView = itemView.findViewById<TextView>(R.id.orderquery_fenxiao)
        private val actionLayout = itemView.findViewById<ViewGroup>(R.id.orderquery_action_layout)
        private val firstButton = itemView.findViewById<LoadingButton>(R.id.btn_first)
        private val secondButton = itemView.findViewById<LoadingButton>(R.id.btn_second)
        private val modifyRemarkButton = itemView.findViewById<LoadingButton>(R.id.btn_modify_remark)
        private val cashPaymentButton = itemView.findViewById<LoadingButton>(R.id.btn_cash_payment)
        private val moreButton = itemView.findViewById<ImageView>(R.id.btn_action_more)

        fun bind(orderItem: OrderItem) {
            this.orderItem = orderItem
            // The expand toggle appears only for orders with more than one goods item.
            val isMultiple = orderItem.goodsList.size > 1
            this.goodsStateView.visibility = if (isMultiple) View.VISIBLE else View.GONE
            if (isMultiple) {
                val expanded = this@OrderQueryAdapter.isExpanded(orderItem.orderNumber)
                if (expanded) {
                    this.goodsStateView.text = "收起全部商品"
                    this.goodsStateView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.zanim_ic_orderquery_goods_state_up, 0)
                } else {
                    this.goodsStateView.text = "查看全部商品"
                    this.goodsStateView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.zanim_ic_orderquery_goods_state_down, 0)
                }
                // The captured expanded value stays correct because updateSingle redraws every
                // row, which rebinds this listener with the new state.
                this.goodsStateView.setOnClickListener {
                    this@OrderQueryAdapter.updateSingle(orderItem, !expanded)
                }
            }

            // orderPrice is in hundredths, for example 12345 becomes 123.45 before formatting;
            // null counts as 0. The formatted price is reused as the payment extra when changing
            // the price.
            val price = NumberFormatUtils.formatPrice((orderItem.orderPrice ?: 0.0) / 100.0).toString()
            this.summaryView.text = "${orderItem.goodsList.size}$price"
            // expressEmpty also gates the send-logistics buttons, so their lastExpressInfo!! only
            // runs when the text is present.
            val expressEmpty = TextUtils.isEmpty(orderItem.lastExpressInfo)
            if (!expressEmpty) {
                this.logisticsView.text = "${orderItem.lastExpressInfo}"
                this.logisticsView.visibility = View.VISIBLE
            } else {
                this.logisticsView.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(orderItem.remark)) {
                this.remarkView.text = "${orderItem.remark}"
                this.remarkView.visibility = View.VISIBLE
            } else {
                this.remarkView.visibility = View.GONE
            }
            // These orders hide the whole action area and show the fenxiao label instead.
            if (orderItem.isFX) {
                this.actionLayout.visibility = View.GONE
                this.fenxiaoView.visibility = View.VISIBLE
                this.fenxiaoView.text = ""
            } else {
                this.actionLayout.visibility = View.VISIBLE
                this.fenxiaoView.visibility = View.GONE
            }
            this.modifyRemarkButton.visibility = if (IMPermissionManager.hasPermission("")) View.VISIBLE else View.GONE
            this.modifyRemarkButton.setOnClickListener {
                sendAnalyticsEvent(context, Analysis.orderRemarkClickEvent)
                // Must be set before launching, so updateRemark later knows which order the edited
                // remark belongs to.
                this@OrderQueryAdapter.selectedOrderNumber = orderItem.orderNumber
                Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/tradeCommentEdit")).resolveIntent(context)
                    ?.putExtra("TRADE_ID", orderItem.orderNumber)?.putExtra("TRADE_COMMENT",
                    orderItem.remark.orDefault(""))?.also {
                    // Launched through startActivityFromFragment so the result comes back to the
                    // dialog fragment under its request code.
                    host.activity?.startActivityFromFragment(host, it, OrderQueryDialogFragment.getRequestCode())
                }
            }
            // Every branch sets both buttons' visibility because holders are recycled; a branch
            // that skipped this would keep buttons from another order.
            val status = orderItem.status
            if (status == OrderStatus.WAIT_BUYER_PAY) {
                this.firstButton.visibility = View.GONE
                this.secondButton.visibility = if (IMPermissionManager.hasPermission("")) View.VISIBLE else View.GONE
                this.secondButton.setText("")
                this.secondButton.setOnClickListener {
                    sendAnalyticsEvent(context, Analysis.orderChangePriceClickEvent)
                    // Postage is converted from hundredths the same way as the order price, with
                    // null read as 0.
                    val postage = NumberFormatUtils.formatPrice((orderItem.postage ?: 0.0) / 100.0)
                    Intent(Intent.ACTION_VIEW, Uri.parse("wsc://trade/modifyPrice")).resolveIntent(context)
                        ?.putExtra("MODIFY_PRICE_TID", orderItem.orderNumber)
                        ?.putExtra("MODIFY_PRICE_PAYMENT", price)
                        ?.putExtra("MODIFY_PRICE_POSTFEE", postage)?.also {
                            context.startActivity(it)
                        }
                }
            } else if (status == OrderStatus.WAIT_SELLER_SEND) {
                this.firstButton.visibility = View.GONE
                this.secondButton.visibility = View.GONE
            } else if (status == OrderStatus.SHIPPED || status == OrderStatus.SUCCESS) {
                this.firstButton.visibility = View.GONE
                this.secondButton.setText("发送物流信息")
                this.secondButton.visibility = if (!expressEmpty && IMPermissionManager.hasPermission("")) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                this.secondButton.setOnClickListener {
                    this@OrderQueryAdapter.sendQuickReply(orderItem.lastExpressInfo!!)
                }
            } else if (status == OrderStatus.AFTER_SALE) {
                this.firstButton.visibility = if (IMPermissionManager.hasPermission("")) View.VISIBLE else View.GONE
                this.firstButton.setText("发送退货地址")
                this.firstButton.setOnClickListener {
                    this@OrderQueryAdapter.chooseReturnAddress()
                }
                this.secondButton.setText("发送物流信息")
                this.secondButton.visibility = if (!expressEmpty && IMPermissionManager.hasPermission("")) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                this.secondButton.setOnClickListener {
                    this@OrderQueryAdapter.sendQuickReply(orderItem.lastExpressInfo!!)
                }
            } else if (status == OrderStatus.CLOSED) {
                this.firstButton.visibility = View.GONE
                this.secondButton.visibility = View.GONE
            } else if (status == OrderStatus.REFUNDING) {
                // A refund count above one, or a last refund in any of the listed statuses, shows
                // only the view-refund action.
                val isRefundOrder =
                    listOf(
                        RefundStatus.SELLER_REFUSED, RefundStatus.SELLER_REFUSE_GOODS,
                        RefundStatus.SUCCESS, RefundStatus.CLOSED,
                        RefundStatus.PLATFORM_INTERVENED).contains(orderItem.lastRefundOrderStatus) ||
                (orderItem.refundOrderNum > 1)
                if (isRefundOrder) {
                    this.firstButton.visibility = View.GONE
                    this.secondButton.visibility = View.VISIBLE
                    this.secondButton.setText("查看退款申请")
                    this.secondButton.setOnClickListener {
                        this@OrderQueryAdapter.openRefund(orderItem)
                    }
                } else if (orderItem.lastRefundOrderStatus == RefundStatus.WAIT_SELLER_AGREE ||
                    orderItem.lastRefundOrderStatus == RefundStatus.WAIT_SELLER_CONFIRM_GOODS) {
                    this.firstButton.visibility = View.GONE
                    this.secondButton.visibility = View.VISIBLE
                    this.secondButton.setText("")
                    this.secondButton.setOnClickListener {
                        this@OrderQueryAdapter.openRefund(orderItem)
                    }
                } else if (orderItem.lastRefundOrderStatus == RefundStatus.WAIT_BUYER_RETURN_GOODS) {
                    this.firstButton.visibility = View.VISIBLE
                    this.firstButton.setText("查看退款申请")
                    this.firstButton.setOnClickListener {
                        this@OrderQueryAdapter.openRefund(orderItem)
                    }
                    this.secondButton.visibility = if (IMPermissionManager.hasPermission("")) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    this.secondButton.setText("发送退货地址")
                    this.secondButton.setOnClickListener {
                        this@OrderQueryAdapter.chooseReturnAddress()
                    }
                } else {
                    this.firstButton.visibility = View.GONE
                    this.secondButton.visibility = View.GONE
                }
            } else {
                this.firstButton.visibility = View.GONE
                this.secondButton.visibility = View.GONE
            }

            // Computed after the status branches, since it reads the visibility they just set; it
            // is true only when all three buttons are shown.
            val actionVisible = this.modifyRemarkButton.visibility == View.VISIBLE &&
            this.firstButton.visibility == View.VISIBLE &&
            this.secondButton.visibility == View.VISIBLE
            // Orders without this option hide both the direct button and the more button, so
            // neither listener can fire.
            if (!orderItem.canSupportPettyCashPayment) {
                this.moreButton.visibility = View.GONE
                this.cashPaymentButton.visibility = View.GONE
            } else {
                // With all three action buttons shown, cash payment moves into the "more" bubble
                if (actionVisible) {
                    this.cashPaymentButton.visibility = View.GONE
                    this.moreButton.visibility = View.VISIBLE
                } else {
                    this.cashPaymentButton.visibility = View.VISIBLE
                    this.moreButton.visibility = View.GONE
                }
                // Both listeners are set whichever entry is visible, so the hidden one is
                // harmless.
                this.cashPaymentButton.setOnClickListener {
                    this@OrderQueryAdapter.goCashPayment(orderItem)
                }
                this.moreButton.setOnClickListener {
                    // Requires the adapter's context to be an Activity.
                    val activity = context as Activity
                    val contentView = activity.layoutInflater.inflate(R.layout.zanim_order_query_more_action, null)
                    val cashPaymentButton = contentView.findViewById<View>(R.id.action_cash_payment)
                    val bubbleDialog = CommonBubbleDialog.newInstance()
                    // The bubble is anchored to the more button and owned by the dialog's child
                    // fragment manager.
                    bubbleDialog.setAnchorView(moreButton)
                        .setContentView(contentView)
                        .setDirection(1)
                        .show(host.childFragmentManager, "")
                    // Closes the bubble before starting the check so the error dialog is not
                    // hidden behind it.
                    cashPaymentButton.setOnClickListener {
                        bubbleDialog.dismiss()
                        this@OrderQueryAdapter.goCashPayment(orderItem)
                    }
                }
            }
        }
    }

    /**
     * Binds one goods line; tapping it opens the detail page of its parent order.
     */
    inner class GoodsViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val coverView = itemView.findViewById<ImageView>(R.id.item_cover)
        private val descriptionView = itemView.findViewById<TextView>(R.id.item_description)
        private val specificationView = itemView.findViewById<TextView>(R.id.item_specification)
        private val priceView = itemView.findViewById<TextView>(R.id.item_price)
        private val numberView = itemView.findViewById<TextView>(R.id.item_number)

        fun bind(goodsItem: GoodsItem, orderNumber: String) {
            IMGlide.with(this.coverView).load(goodsItem.goodsImage).centerCrop().into(this.coverView)
            this.descriptionView.text = goodsItem.goodsName
            // A null quantity shows as 1.
            this.numberView.text = "${goodsItem.num.orDefault(1)}"
            // realPay is in hundredths, null read as 0, for example 2599 becomes 25.99 before
            // formatting.
            val realPrice = NumberFormatUtils.formatAmount((goodsItem.realPay.orDefault(0.0) / 100.0))
            this.priceView.text = "$realPrice"
            // Only visibility depends on the specification; the text is set either way.
            if (goodsItem.specification.isNullOrEmpty()) {
                this.specificationView.visibility = View.GONE
            } else {
                this.specificationView.visibility = View.VISIBLE
            }
            this.specificationView.text = goodsItem.specification
            this.itemView.setOnClickListener {
                sendAnalyticsEvent(context, Analysis.orderJumpToOrderClickEvent)
                this@OrderQueryAdapter.openOrderDetail(context, orderNumber)
            }
        }
    }
}
