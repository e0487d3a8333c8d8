/*
 * Shows the refund list: it builds request parameters from the shop configuration and the page's
 * own parameters, asks TradeRefundListViewModelV2 for a first fetch or a refresh, and renders what
 * comes back. Two LiveData observers close the loop: the item list goes to the adapter, which is
 * switched between empty and data mode by the view model's total, and the request state ends the
 * refresh layout's animations or shows an error toast. Observers and the first fetch are set up in
 * onCreateView; the list and the pull-to-refresh listeners are wired in onViewCreated.
 */
package com.dornevik.kdt.wsc.order.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.entity.SerializableParamMap
import com.dornevik.kdt.wsc.order.entity.TradeRefundItem
import com.dornevik.kdt.wsc.order.remote.viewmodel.TradeRefundListViewModelV2
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.RequestStateData
import com.dornevik.kdt.wsc.order.ui.adapter.OrderRefundListAdapterV2
import com.dornevik.kdt.wsc.order.ui.base.OrderBaseFragment
import com.dornevik.kdt.wsc.order.ui.widget.base.FixedLinearLayoutManager
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.wantui.widget.YzRefreshLayout

class OrderRefundListFragment : OrderBaseFragment() {

    /**
     * Created on first access, which is in onCreateView, and scoped to this fragment through
     * ViewModelProviders, so the same instance is returned to this fragment for its whole life.
     */
    private val tradeRefundListViewModel: TradeRefundListViewModelV2 by lazy {
        ViewModelProviders.of(this)[TradeRefundListViewModelV2::class.java]
    }

    /**
     * Assigned in onCreateView just before it is registered; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataObserverV2: Observer<List<TradeRefundItem>>

    private lateinit var dataStateObserver: Observer<RequestStateData>

    /**
     * Stays null if onCreateView runs without a context; every later use goes through ?. so those
     * calls are skipped rather than failing.
     */
    private var adapter: OrderRefundListAdapterV2? = null

    /**
     * Extra request parameters from newInstance, kept in the arguments so that a fragment the
     * system recreates still has them; they are merged last, so they override the chain-shop keys
     * headKdtId and storeId.
     */
    private val currentPageParams: Map<String, String>
        get() = (arguments?.getSerializable("order_param_key") as? SerializableParamMap)?.map ?: mutableMapOf()

    /**
     * The key "order_param_key" written here must match the one read by currentPageParams.
     */
    companion object {
        @JvmStatic
        fun newInstance(params: Map<String, String>): OrderRefundListFragment {
            return OrderRefundListFragment().apply {
                arguments = Bundle().apply {
                    // The caller's map is copied into a SerializableParamMap so it can travel
                    // inside the Bundle.
                    putSerializable("order_param_key", SerializableParamMap().apply { map.putAll(params) })
                }
            }
        }
    }

    private fun initView() {
        view!!.findViewById<YzRefreshLayout>(R.id.refresh_layout).run {
            // Load-more starts disabled, so the load-more listener fires only once something turns
            // it on; pull-to-refresh is enabled and re-requests through refreshNetData.
            setFooterColor(ContextCompat.getColor(this@OrderRefundListFragment.context!!, R.color.yzwidget_base_n2))
                    .setEnableAutoLoadMore(true)
                    .setEnableLoadMore(false)
                    .setEnableRefresh(true)
                    .setOnRefreshListener(OnRefreshListener {
                        refreshNetData()
                    }).setOnLoadMoreListener(OnLoadMoreListener {
                        getNetData(false)
                    })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.wsc_order_frag_order_list, container, false)
        context?.let {
            adapter = OrderRefundListAdapterV2(it)
        }
        // Empty or data mode is chosen from the view model's total, not from the size of the
        // delivered list; items!! throws if the LiveData ever emits null.
        dataObserverV2 = Observer { items ->
            adapter?.updateOrderListItems(items!!)
            if (tradeRefundListViewModel.total == 0) {
                adapter?.setEmpty()
            } else {
                adapter?.setHasData()
            }

            // 按运单号查询时上报关联订单查询结果
            if (tradeRefundListViewModel.deliveryNo != "") {
                AnalyticsAPI.with(context)
                        .eventId("RELATED_ORDERS_RESULT")
                        .eventName("关联订单列表查询结果")
                        .properties(HashMap<String, Any?>().apply {
                            // Reported as 1 when total is above zero, otherwise 0, e.g. total 3
                            // gives 1.
                            this["hasRelatedOrders"] = if (tradeRefundListViewModel.total > 0) 1 else 0
                            this["deliveryNo"] = tradeRefundListViewModel.deliveryNo
                        })
                        .eventType("click")
                        .track()
            }
        }

        // Acts only while a request is marked refreshing or loading. The observer cannot tell
        // which action is running, so it finishes both the refresh and the load-more animations.
        // Here view is the layout inflated above, captured by this lambda.
        dataStateObserver = Observer {
            if (it?.isRefreshingOrLoading == true) {
                if (!TextUtils.isEmpty(it.errMag)) {
                    view!!.findViewById<YzRefreshLayout>(R.id.refresh_layout).finishRefresh(false)
                    view.findViewById<YzRefreshLayout>(R.id.refresh_layout).finishLoadMore(false)
                    OrderToastUtils.show(context, it.errMag)
                } else {
                    view!!.findViewById<YzRefreshLayout>(R.id.refresh_layout).finishRefresh()
                    // finishLoadMore(0, true, !hasMore) ends the load-more animation at once as a
                    // success, and marks no more data when hasMore is false.
                    view.findViewById<YzRefreshLayout>(R.id.refresh_layout).finishLoadMore(0, true, !it.hasMore)
                }
            }
        }

        // Both observers use the fragment itself as lifecycle owner, so they stop delivering once
        // the fragment is destroyed.
        tradeRefundListViewModel.data.observe(this, dataObserverV2)
        tradeRefundListViewModel.stateData.observe(this, dataStateObserver)
        // The first load is a non-refresh fetch, issued before the view exists. view!! in
        // the state observer relies on the result arriving after onCreateView returns.
        getNetData()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linearLayoutManager = FixedLinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        view.findViewById<RecyclerView>(R.id.rv_order_list).layoutManager = linearLayoutManager
        // The adapter may be null here if no context was present in onCreateView.
        view.findViewById<RecyclerView>(R.id.rv_order_list).adapter = adapter
        view.findViewById<RecyclerView>(R.id.rv_order_list).isNestedScrollingEnabled = true
        view.findViewById<RecyclerView>(R.id.rv_order_list).setHasFixedSize(true)
        // initView is called last because it needs view!! and a non-null context.
        initView()
    }

    /**
     * Used by the pull-to-refresh listener; it differs from getNetData only in taking the view
     * model's refresh path.
     */
    fun refreshNetData() {
        getNetData(true)
    }

    /**
     * 获取网络数据
     */
    fun getNetData(isRefresh: Boolean = false) {
        // The map holds mixed value types: headKdtId is a Long and storeId a String, and the page
        // parameters are Strings.
        var params = mutableMapOf<String, Any>()
        if (OrderCenterConfig.instance.configData?.isChainShop() == true) {
            // Added only for chain shops; if configData is null on the second read, 0L is sent.
            params["headKdtId"] = OrderCenterConfig.instance.configData?.getHeadKdtId() ?: 0L
        }
        // storeId is added only when the configured value is non-empty.
        if (!TextUtils.isEmpty(OrderCenterConfig.instance.configData?.getStoreId())) {
            params["storeId"] = OrderCenterConfig.instance.configData?.getStoreId() ?: ""
        }
        // Merged last, so page values win. Example: with storeId "5" from config and page params
        // {storeId: "7"}, "7" is sent.
        params.putAll(currentPageParams)
        if (isRefresh) {
            tradeRefundListViewModel.refreshData(params)
        } else {
            tradeRefundListViewModel.getNetData(params)
        }
    }
}
