/*
 * Shows a bottom-sheet dialog that lists the orders of one conversation and loads them page by
 * page through a presenter shared with the host activity. newInstance puts the conversation id in
 * the arguments, and onAttach reads it back along with the activity-scoped presenter.
 * onViewCreated then wires the views, the error and loading observers, the reload and load-more
 * actions, and asks for the first page. Each page goes to onQueryData, which appends it to
 * orderItems and submits the whole list to the adapter. A result for REQUEST_CODE passes a remark
 * string to the adapter.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.quickreply.BottomDialog
import com.youzan.mobile.zanim.util.NetUtils
import com.youzan.wantui.emptyview.CommonEmptyView
import com.youzan.wantui.widget.YzRefreshLayout

class OrderQueryDialogFragment : AppCompatDialogFragment() {

    companion object {
        /**
         * onActivityResult only acts on results with this code, and getRequestCode exposes the
         * code to other classes.
         */
        private var REQUEST_CODE = 161
        /**
         * Extra key that onActivityResult reads the remark from.
         */
        private var tradeCommentKey = "TRADE_COMMENT"
        fun getRequestCode(): Int {
            return REQUEST_CODE
        }

        @JvmStatic
        fun newInstance(conversationId: String): OrderQueryDialogFragment = OrderQueryDialogFragment().apply {
            val bundle = Bundle()
            bundle.putString("conversationId", conversationId)
            arguments = bundle
        }
    }

    private lateinit var mPresenter: OrderQueryListPresenter

    override fun getTheme(): Int {
        return R.style.ZanIM_BottomDialog
    }


    /**
     * resultCode is not checked, and a missing intent or extra turns into "", so any result with
     * this request code still calls updateRemark.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            val stringExtra = data?.getStringExtra(tradeCommentKey)
                    ?: ""
            orderQueryAdapter.updateRemark(stringExtra)
        }
    }

    /**
     * The presenter is scoped to the activity, so its LiveData outlives this fragment.
     * onViewCreated reads mPresenter, so this must succeed first.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        context ?: return

        activity?.let {
            mPresenter = ViewModelProviders.of(it).get(OrderQueryListPresenter::class.java)
            val argument = arguments
            if (argument != null) {
                // Without the argument, conversationId keeps its default of "".
                argument.getString("conversationId")?.let { id -> conversationId = id }
            }
        } ?: return

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the dialog theme returned by getTheme.
        return BottomDialog(context!!, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_order_query, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        emptyView = view.findViewById(R.id.empty_view)
        recyclerView = view.findViewById(R.id.recycler_view)
        closeBtn = view.findViewById(R.id.close)
        closeBtn.setOnClickListener {
            dismiss()
        }
        orderQueryAdapter = OrderQueryAdapter(this, activity!!, conversationId)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = orderQueryAdapter

        // A reload starts over from page 1 and empties the list it has built up, so onQueryData
        // rebuilds it from scratch.
        emptyView.setOnReloadClickListener {
            orderItems.clear()
            page = 1
            mPresenter.getOrderQueryList(conversationId, page, pageSize) {
                onQueryData(it)
            }
        }
        // Only load-more is offered; pull-to-refresh stays off.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                page++
                mPresenter.getOrderQueryList(conversationId, page, pageSize) {
                    onQueryData(it)
                }
            }
        })
        // A value already held by the shared LiveData belongs to an earlier query, so it is skipped.
        var skipStaleError = mPresenter.getErrorLiveData().value != null
        mPresenter.getErrorLiveData().observe(this, Observer {
            if (skipStaleError) {
                skipStaleError = false
                return@Observer
            }
            // A failed load-more page is asked for again on the next load-more.
            if (page > 1) page--
            if (!NetUtils.isNetworkAvailable(context)) {
                emptyView.showNetError()
            } else if (orderItems.isEmpty()) {
                emptyView.showEmpty()
            } else {
                emptyView.hide()
            }
        })
        mPresenter.getLoadingLiveData().observe(this, object : Observer<Boolean> {
            override fun onChanged(loading: Boolean?) {
                // Only a false value stops the refresh and load-more indicators.
                if (!loading!!) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            }
        })
        // First request uses the current page, which starts at 1.
        mPresenter.getOrderQueryList(conversationId, page, pageSize) {
            onQueryData(it)
        }
    }

    /**
     * A null or empty page means no more data, so load-more is turned off. For example, if page 3
     * returns 0 items, the items from pages 1–2 stay and load-more is disabled. The empty state
     * shows only when nothing has loaded across all pages.
     */
    private fun onQueryData(items: List<OrderItem>?) {
        if (items == null || items.isEmpty()) {
            refreshLayout.setEnableLoadMore(false)
        } else {
            emptyView.hide()
            orderItems.addAll(items)
            refreshLayout.setEnableLoadMore(true)
        }
        if (orderItems.isEmpty()) {
            emptyView.showEmpty()
        } else {
            orderQueryAdapter.submitList(orderItems)
        }
    }

    /**
     * Reading mPresenter before onAttach has set it throws UninitializedPropertyAccessException.
     */
    fun requirePresenter() = mPresenter

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var conversationId = ""
    /**
     * Pages are counted from 1, with pageSize items asked for per request.
     */
    private var page = 1
    private var pageSize = 20

    private lateinit var refreshLayout: YzRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: CommonEmptyView
    private lateinit var closeBtn: AppCompatImageView

    private lateinit var orderQueryAdapter: OrderQueryAdapter

    /**
     * Builds up across pages and is cleared only by the reload action.
     */
    private val orderItems = mutableListOf<OrderItem>()
}
