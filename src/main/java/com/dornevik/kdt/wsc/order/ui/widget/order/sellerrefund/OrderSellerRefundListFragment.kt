/*
 * Shows the refund records of one order item in a vertical list, with a progress indicator while
 * they load. Callers build the fragment through newInstance, which packs the order number, item id
 * and optional height into arguments that onCreate copies into fields. onViewCreated wires the
 * adapter and RecyclerView to the shared recordsList and then starts the request, whose callbacks
 * either refill that list and show the count tip or switch to the empty image. The subscription is
 * kept in recordsDisposable and disposed in both onDestroyView and onDestroy.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order.sellerrefund

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.remote.response.OrderRefundRecordsResponse
import com.dornevik.kdt.wsc.order.remote.service.OrderRefundService
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.OrderRemoteServiceUtils
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.wantui.widget.progress.ProgressFragment

import io.reactivex.disposables.Disposable

class OrderSellerRefundListFragment: ProgressFragment() {

    /**
     * Both ids are sent unchanged to getRefundRecords and stay null when the fragment has no
     * arguments.
     */
    private var orderNo: String? = null
    private var refundItemId: String? = null
    /**
     * Zero keeps the layout's own height; a positive value is applied to the container in pixels.
     */
    private var viewHeight: Int = 0

    private var adapter: OrderRefundRecordAdapter? = null
    /**
     * The adapter receives this list in onViewCreated, and each successful response refills it in
     * place before notifyDataSetChanged is called.
     */
    private var recordsList: MutableList<OrderRefundRecordsResponse.RefundRecord> = mutableListOf()

    /**
     * Created only on the first request, not when the fragment is constructed.
     */
    private val refundService by lazy {
        CarmenServiceFactory.createService(OrderRefundService::class.java)
    }
    /**
     * Holds the in-flight request so it can be disposed when the view or the fragment is torn
     * down.
     */
    private var recordsDisposable: Disposable? = null

    companion object {
        @JvmStatic
        fun newInstance(orderNo: String, itemId: String, viewHeight: Int?): OrderSellerRefundListFragment {
            return OrderSellerRefundListFragment().apply {
                arguments = Bundle().apply {
                    putString("order_no", orderNo)
                    putString("item_id", itemId)
                    putInt("view_height", viewHeight ?: 0)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, the ids stay null and viewHeight stays 0.
        arguments?.run {
            orderNo = getString("order_no")
            refundItemId = getString("item_id")
            viewHeight = getInt("view_height")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.wsc_order_seller_refund_list_fragment, container, false)

    override fun onDestroyView() {
        recordsDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        recordsDisposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only while attached to a context; with no context, nothing is wired and no request
        // is made.
        context?.run {

            adapter = OrderRefundRecordAdapter(this)
            adapter!!.setList(recordsList)
            val manager = LinearLayoutManager(this)
            manager.orientation = RecyclerView.VERTICAL

            // For example, viewHeight 600 gives the container full parent width and a fixed height
            // of 600 pixels.
            if (viewHeight > 0) {
                view.findViewById<LinearLayout>(R.id.wsc_order_seller_refund_frag_container).layoutParams =
                        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, viewHeight)
            }


            view.findViewById<RecyclerView>(R.id.wsc_order_seller_refund_records_list).run {
                layoutManager = manager
                adapter = this@OrderSellerRefundListFragment.adapter
                isNestedScrollingEnabled = true
                setHasFixedSize(true)
            }

            // Called after the adapter is attached so the success callback can notify it.
            requestRefundRecords(this)
        }
    }

    private fun requestRefundRecords(context: Context) {
        // The progress stays visible until either the success or the error callback dismisses it.
        showProgress()
        recordsDisposable = refundService.getRefundRecords(orderNo, refundItemId)
                .compose(RemoteTransformer(context))
                .subscribe(
                        { response ->
                            dismissProgress()
                            // Either condition alone selects the empty state, so a count of 3 with
                            // a null refundList still shows the empty image and hides the tip and
                            // list.
                            if (response.response?.count == 0 || response.response?.refundList == null) {
                                view!!.findViewById<LinearLayout>(R.id.wsc_order_seller_refund_records_list_empty_img).visibility = View.VISIBLE
                                view!!.findViewById<TextView>(R.id.wsc_order_seller_refund_records_tips).visibility = View.GONE
                                view!!.findViewById<RecyclerView>(R.id.wsc_order_seller_refund_records_list).visibility = View.GONE
                                return@subscribe
                            }
                            view!!.findViewById<LinearLayout>(R.id.wsc_order_seller_refund_records_list_empty_img).visibility = View.GONE
                            // Nullable here; it is passed to format as is and also decides the
                            // adapter state below.
                            val count = response.response?.count
                            context.getString(R.string.wsc_order_seller_refund_records_count).
                                    format(count).run countText@{
                                        // Clears before adding so repeated responses do not
                                        // duplicate records; a null list adds nothing.
                                        recordsList.run {
                                            clear()
                                            addAll(response.response?.refundList ?: listOf())
                                        }
                                        // Picks the adapter's empty or has-data mode from count
                                        // before the redraw is requested.
                                        if (count == 0) {
                                            adapter?.setEmpty()
                                        }
                                        else {
                                            adapter?.setHasData()
                                        }
                                        adapter?.notifyDataSetChanged()
                                        view!!.findViewById<TextView>(R.id.wsc_order_seller_refund_records_tips).run {
                                            visibility = View.VISIBLE
                                            text = this@countText
                                        }
                                    }
                        },
                        { e ->
                            dismissProgress()
                            // The error handler gets an empty callback; the screen then falls back
                            // to the same empty state as a response with no records.
                            OrderRemoteServiceUtils.handlerRequestError(context, e) { }
                            view!!.findViewById<LinearLayout>(R.id.wsc_order_seller_refund_records_list_empty_img).visibility = View.VISIBLE
                            view!!.findViewById<TextView>(R.id.wsc_order_seller_refund_records_tips).visibility = View.GONE
                            view!!.findViewById<RecyclerView>(R.id.wsc_order_seller_refund_records_list).visibility = View.GONE

                        })
    }
}
