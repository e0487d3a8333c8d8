/*
 * Shows a bottom-anchored dialog that hosts one child fragment at a time in a container: the
 * seller refund form, the list of refund records, or a success page. A factory method chooses the
 * starting page through a page type argument, and onCreate reads the arguments back. onViewCreated
 * sets the title and adds the first child. The switch methods then swap children with slide
 * animations and update the title and back button, creating each child once and reusing it on
 * later switches.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order.sellerrefund

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.entity.TradeGoodsItem
import com.youzan.yzimg.YzImgView

class OrderSellerRefundActionSheet : DialogFragment() {

    private var orderNo: String = ""

    private var itemId: String = ""

    companion object {

        /**
         * Opens on the refund form, and the goods item rides along as a Parcelable for that form.
         */
        @JvmStatic
        fun newInstance(
            orderNo: String?,
            itemId: String?,
            goodsItem: TradeGoodsItem?
        ): OrderSellerRefundActionSheet {
            val bundle = Bundle()
            bundle.putString("order_no", orderNo)
            bundle.putString("item_id", itemId)
            bundle.putString("page_type", PAGE_TYPE_REFUND)
            bundle.putParcelable("goods_item", goodsItem)
            return OrderSellerRefundActionSheet().also {
                it.arguments = bundle
            }
        }

        /**
         * Opens straight on the records list, with no goods item.
         */
        @JvmStatic
        fun newRefundRecordsInstance(
            orderNo: String?,
            itemId: String?
        ): OrderSellerRefundActionSheet {
            val bundle = Bundle()
            bundle.putString("order_no", orderNo)
            bundle.putString("item_id", itemId)
            bundle.putString("page_type", PAGE_TYPE_REFUND_RECORDS)
            return OrderSellerRefundActionSheet().also {
                it.arguments = bundle
            }
        }

        // 主动退款
        private const val PAGE_TYPE_REFUND = "page_refund"

        // 主动退款记录
        private const val PAGE_TYPE_REFUND_RECORDS = "page_refund_records"
    }

    private var pageType: String = ""

    private var refundFragment: OrderSellerRefundFragment? = null
    private var refundListFragment: OrderSellerRefundListFragment? = null
    private var refundSuccessFragment: OrderSellerRefundSuccessFragment? = null

    private var goodsItem: TradeGoodsItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing or null ids become empty strings, and a missing page type means the refund form.
        orderNo = arguments?.getString("order_no") ?: ""
        itemId = arguments?.getString("item_id") ?: ""
        pageType = arguments?.getString("page_type") ?: PAGE_TYPE_REFUND
        goodsItem = arguments?.getParcelable("goods_item")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requestFeature must come before the dialog gets content, so the window is set up here:
        // full width, content height, pinned to the bottom, a transparent background and the
        // dialog's own animation style.
        return dialog.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            decorView.setPadding(0, 0, 0, 0)
            val lp = attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.windowAnimations = R.style.wsc_order_refund_dialog_style
            lp.gravity = Gravity.BOTTOM
            attributes = lp
            setBackgroundDrawableResource(android.R.color.transparent)
        }.run {
            dialog.setCanceledOnTouchOutside(true)
            inflater.inflate(R.layout.wsc_order_seller_refund_container_fragment, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.wsc_order_seller_refund_action_sheet_title)
                .text = if (pageType == PAGE_TYPE_REFUND_RECORDS) "主动退款记录" else "主动退款"
        view.findViewById<TextView>(R.id.wsc_order_seller_refund_action_sheet_back)
                .setOnClickListener {
                    switchRefundFragment()
                }
        view.findViewById<YzImgView>(R.id.wsc_order_seller_refund_action_sheet_close)
                .setOnClickListener {
                    // Dismisses without throwing even if state has already been saved.
                    dismissAllowingStateLoss()
                }

        // Only one of the two children is made here. When opened as records, refundFragment stays
        // null; when opened as refund, the list is built later by switchRefundListFragment.
        if (pageType == PAGE_TYPE_REFUND) {
            refundFragment = OrderSellerRefundFragment.newInstance(orderNo, itemId, goodsItem)
            refundFragment?.let {
                childFragmentManager.beginTransaction().add(
                    R.id.wsc_order_seller_refund_frag_container,
                    it,
                    "OrderSellerRefundFragment"
                ).commit()
            }
        } else if (pageType == PAGE_TYPE_REFUND_RECORDS) {
            // Height 0 is passed here, and this is the instance that later switches reuse.
            refundListFragment = OrderSellerRefundListFragment.newInstance(orderNo, itemId, 0)
            refundListFragment?.let {
                childFragmentManager.beginTransaction().add(
                    R.id.wsc_order_seller_refund_frag_container,
                    it,
                    "OrderSellerRefundListFragment"
                ).commit()
            }
        }
    }

    /**
     * Needs a live view and a refundFragment, which exists only when the sheet opened on the
     * refund form. It hides the back button and uses the left-in, right-out pair, the reverse of
     * the forward switches.
     */
    internal fun switchRefundFragment() {
        view!!.findViewById<TextView>(R.id.wsc_order_seller_refund_action_sheet_title)
            .text = "主动退款"
        view!!.findViewById<TextView>(R.id.wsc_order_seller_refund_action_sheet_back)
            .visibility = View.GONE
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.wsc_order_left_in, R.anim.wsc_order_right_out)
            .replace(
                R.id.wsc_order_seller_refund_frag_container,
                refundFragment!!
            ).commit()
    }

    /**
     * viewHeight counts only when the list is first built: a call with 600 and a later one with
     * 800 keeps 600. The back button shows unless isFromResult is set, so coming from the success
     * page there is no way back to the form.
     */
    internal fun switchRefundListFragment(viewHeight: Int, isFromResult: Boolean = false) {
        if (refundListFragment == null) {
            refundListFragment =
                    OrderSellerRefundListFragment.newInstance(orderNo, itemId, viewHeight)
        }
        view!!.findViewById<TextView>(R.id.wsc_order_seller_refund_action_sheet_title)
            .text = "主动退款记录"

        view!!.findViewById<TextView>(R.id.wsc_order_seller_refund_action_sheet_back)
            .visibility = if (isFromResult) View.GONE else View.VISIBLE

        childFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.wsc_order_right_in, R.anim.wsc_order_left_out)
            replace(
                R.id.wsc_order_seller_refund_frag_container,
                refundListFragment!!
            )
        }.commit()
    }

    /**
     * Hides the back button. refundPrice and viewHeight take effect only on the first call, since
     * the success fragment is kept and reused after that.
     */
    fun switchRefundSuccessFragment(viewHeight: Int, refundPrice: String?) {
        if (refundSuccessFragment == null) {
            refundSuccessFragment =
                    OrderSellerRefundSuccessFragment.newInstance(orderNo, itemId, viewHeight, refundPrice)
        }

        view!!.findViewById<TextView>(R.id.wsc_order_seller_refund_action_sheet_back)
            .visibility = View.GONE

        view!!.findViewById<TextView>(R.id.wsc_order_seller_refund_action_sheet_title)
            .text = "主动退款成功"

        childFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.wsc_order_right_in, R.anim.wsc_order_left_out)
            replace(
                R.id.wsc_order_seller_refund_frag_container,
                refundSuccessFragment!!
            )
        }.commit()
    }

}
