/*
 * Shows one filtered page of orders in a pull-to-refresh list backed by TradeListViewModelV2.
 * newInstance stores the filter map in the arguments. onCreateView builds the adapter, subscribes
 * to the model's list and request-state LiveData and starts the first load; onViewCreated then
 * wires up the RecyclerView and the refresh layout. Every request merges shop ids from
 * OrderCenterConfig with that filter map; a refresh goes to refreshData and other loads go to
 * getNetData. EventBus events, received only between onStart and onStop, reload one order or drop
 * a shipped order from the to-send page.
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
import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.enum_.OrderStatusEnum
import com.dornevik.kdt.wsc.order.event.OrderSendGoodsEvent
import com.dornevik.kdt.wsc.order.event.RefreshOrderItemEvent
import com.dornevik.kdt.wsc.order.remote.viewmodel.TradeListViewModelV2
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.RequestStateData
import com.dornevik.kdt.wsc.order.ui.adapter.OrderListAdapterV2
import com.dornevik.kdt.wsc.order.ui.base.OrderBaseFragment
import com.dornevik.kdt.wsc.order.ui.widget.base.FixedLinearLayoutManager
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youzan.wantui.widget.YzRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderListFragment : OrderBaseFragment() {

    /**
     * Created on first use and scoped to this fragment, so both observers and every request share
     * one model.
     */
    private val tradeListModel : TradeListViewModelV2 by lazy {
        return@lazy ViewModelProviders.of(this).get(TradeListViewModelV2::class.java)
    }

    /**
     * These come from newInstance, kept in the arguments so that a fragment the system recreates
     * still has them, and its entries are sent on every request, overriding headKdtId and storeId
     * when keys match.
     */
    private val currentPageParams: Map<String, String>
        get() = (arguments?.getSerializable("order_param_key") as? SerializableParamMap)?.map ?: mutableMapOf()

    /**
     * Stays null when the fragment has no context in onCreateView, and every adapter call below is
     * then skipped.
     */
    private var adapter: OrderListAdapterV2? = null

    /**
     * Assigned in onCreateView before observing starts; reading it earlier throws.
     */
    private lateinit var dataObserverV2: Observer<List<TradeItem>>

    private lateinit var dataStateObserver: Observer<RequestStateData>


    companion object {
        @JvmStatic
        fun newInstance(params: Map<String, String>): OrderListFragment {
            val fragment = OrderListFragment()
            fragment.arguments = Bundle().apply {
                // The map is copied into a SerializableParamMap so the Bundle can hold it.
                putSerializable("order_param_key", SerializableParamMap().apply { map.putAll(params) })
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.wsc_order_frag_order_list, container, false)
        context?.let {
            adapter = OrderListAdapterV2(it)
        }

        dataObserverV2 = object : Observer<List<TradeItem>> {
            override fun onChanged(t: List<TradeItem>?) {
                adapter?.let {
                    // A null list throws here whenever an adapter exists.
                    t!!.let { listData ->
                        it.updateOrderListItems(listData)
                    }
                }

                // The empty or filled state follows the model's total, not the size of t.
                if (tradeListModel.total == 0) {
                    adapter?.setEmpty()
                } else {
                    adapter?.setHasData()
                }
            }

        }

        dataStateObserver = object : Observer<RequestStateData> {
            override fun onChanged(t: RequestStateData?) {
                // Only states marked refreshing or loading finish the spinners; null and other
                // states are ignored.
                if (t != null && t.isRefreshingOrLoading) {
                    // A non-empty errMag ends both refresh and load-more as failed and shows it as
                    // a toast.
                    if (!TextUtils.isEmpty(t.errMag)) {
                        view!!.findViewById<YzRefreshLayout>(R.id.refresh_layout).finishRefresh(false)
                        view!!.findViewById<YzRefreshLayout>(R.id.refresh_layout).finishLoadMore(false)
                        OrderToastUtils.show(context, t.errMag)
                    } else {
                        view!!.findViewById<YzRefreshLayout>(R.id.refresh_layout).finishRefresh()
                        // The arguments mean no delay and success, with no-more-data set when
                        // hasMore is false, so the footer stops offering further pages.
                        view!!.findViewById<YzRefreshLayout>(R.id.refresh_layout).finishLoadMore(0, true, !t.hasMore)
                    }
                }
            }

        }

        // Both observers use the fragment itself as the lifecycle owner.
        tradeListModel.data.observe(this, dataObserverV2)

        tradeListModel.stateData.observe(this, dataStateObserver)

        //load data
        getNetData()
        return v


    }

    /**
     * Only a page whose state filter equals the TOSEND status drops the order; on any other page
     * the call does nothing.
     */
    private fun removeOrderAfterSendGoods(orderNo: String?) {
        //删除待发货列表中的发货单
        if (currentPageParams.containsKey("state") && currentPageParams.get("state") == OrderStatusEnum.TOSEND.status) {

            tradeListModel.removeOrderByOrderNo(orderNo)
        }
    }

    /**
     * isRefresh chooses refreshData over getNetData, and both receive the same map: headKdtId only
     * for chain shops, storeId only when it is non-empty, then the page filters.
     */
    fun getNetData(isRefresh: Boolean = false) {
        val params = mutableMapOf<String, Any>()
        OrderCenterConfig.instance.configData?.let {
            if (it.isChainShop()) {
                // A null head id falls back to 0.
                val headkdtId = OrderCenterConfig.instance.configData?.getHeadKdtId() ?: 0
                params.put("headKdtId", headkdtId)
            }
        }

        if (!TextUtils.isEmpty(OrderCenterConfig.instance.configData?.getStoreId())) {
            val storeId = OrderCenterConfig.instance.configData?.getStoreId() ?: ""
            params.put("storeId", storeId)
        }

        params.putAll(currentPageParams)
        if (isRefresh) {
            tradeListModel.refreshData(params)
        } else {
            tradeListModel.getNetData(params)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linearLayoutManager = FixedLinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        view.findViewById<RecyclerView>(R.id.rv_order_list).layoutManager = linearLayoutManager
        // adapter is null if onCreateView ran without a context, and the list then has no adapter.
        view.findViewById<RecyclerView>(R.id.rv_order_list).adapter = adapter
        view.findViewById<RecyclerView>(R.id.rv_order_list).isNestedScrollingEnabled = true
        // Tells RecyclerView that adapter changes do not change its own size.
        view.findViewById<RecyclerView>(R.id.rv_order_list).setHasFixedSize(true)
        initView()

    }

    /**
     * Needs both the view and a context and throws NullPointerException without either; load-more
     * is switched off here, though its listener is still attached.
     */
    private fun initView() {
        view!!.findViewById<YzRefreshLayout>(R.id.refresh_layout)
                .setFooterColor(ContextCompat.getColor(context
                        ?: throw NullPointerException(), R.color.yzwidget_base_n2))
                .setEnableRefresh(true)
                .setEnableLoadMore(false)
                .setEnableAutoLoadMore(true)
                .setOnRefreshListener(object : OnRefreshListener {
                    // Pull-down goes through refreshNetData to getNetData(true), and so to
                    // refreshData.
                    override fun onRefresh(refreshlayout: RefreshLayout) {
                        refreshNetData()
                    }

                })
                .setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore(refreshlayout: RefreshLayout) {
                        // Load-more sends the same params through the model's getNetData.
                        getNetData()
                    }
                })
    }

    fun refreshNetData() {
        getNetData(true)
    }

    /**
     * Reloads only the order named by the event, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshOrderItemEvent) {
        val type = event.type
        val orderNo = event.orderNo
        tradeListModel.refreshDataByOrderNo(orderNo)
    }

    /**
     * Runs the unprinted-order check on every resume, provided a context exists.
     */
    override fun onResume() {
        super.onResume()
        //判断是否显示未打印面单
        context?.let {
            OrderCenterConfig.instance.configData?.doCheckUnPrintOrders(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so events posted while the fragment is stopped are not
        // delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * After goods are sent, removes that order from this page if it is the to-send list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OrderSendGoodsEvent) {

        val orderNo = event.orderNo
        removeOrderAfterSendGoods(orderNo)
    }
}
