/*
 * Shows the result of a successful seller refund: the refunded amount, plus a button that returns
 * to the refund records list. It takes the same order number, item id and height arguments as the
 * list fragment, plus a refund price string. onViewCreated applies the optional height and fills
 * in the amount. It also hands the button click to the parent sheet.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order.sellerrefund

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.kdt.wsc.order.R

class OrderSellerRefundSuccessFragment : Fragment() {

    private var orderNo: String? = null
    private var refundItemId: String? = null
    /**
     * Shown as text without parsing, so any string passed to newInstance appears verbatim.
     */
    private var refundPrice: String? = null
    private var viewHeight: Int = 0

    companion object {
        @JvmStatic
        fun newInstance(orderNo: String, itemId: String, viewHeight: Int?, refundPrice: String?): OrderSellerRefundSuccessFragment {
            return OrderSellerRefundSuccessFragment().apply {
                arguments = Bundle().apply {
                    putString("order_no", orderNo)
                    putString("item_id", itemId)
                    // A null viewHeight becomes 0, meaning the layout keeps its own height.
                    putInt("view_height", viewHeight ?: 0)
                    putString("refund_price", refundPrice)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave every field null or 0, so the amount falls back below.
        arguments?.run {
            orderNo = getString("order_no")
            refundItemId = getString("item_id")
            viewHeight = getInt("view_height")
            refundPrice = getString("refund_price")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.wsc_order_seller_refund_success_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A positive height fixes the container to full parent width and that many pixels tall.
        if (viewHeight > 0) {
            view.findViewById<LinearLayout>(R.id.wsc_order_seller_refund_success_frag_container).layoutParams =
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, viewHeight)
        }
        // A null price shows "0.0" after the currency sign; for example "12.50" is displayed as
        // the sign followed by 12.50.
        view.findViewById<TextView>(R.id.wsc_order_seller_refund_success_amount_tv).text =
                "\u00a5${refundPrice ?: "0.0"}"
        // The click does nothing unless the parent fragment is an OrderSellerRefundActionSheet,
        // which is then given this fragment's viewHeight and true.
        view.findViewById<TextView>(R.id.wsc_order_seller_refund_success_records_btn).setOnClickListener {
            (parentFragment as? OrderSellerRefundActionSheet)?.switchRefundListFragment(viewHeight, true)
        }
    }
}
