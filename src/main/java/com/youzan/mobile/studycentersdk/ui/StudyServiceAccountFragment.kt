/*
 * Pages through the followed service accounts with a load-more footer and opens an account's h5Url
 * on tap. Each answer from the view model either fails or is appended to the accounts list shared
 * with the adapter. On failure, page stays where it was for the next load-more or reload. On
 * success, page advances and the footer learns whether the server's count is reached.
 * Pull-to-refresh is off, and the first page is requested in onViewCreated.
 */
package com.youzan.mobile.studycentersdk.ui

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

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.adapter.ServiceAccountListAdapter
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.remote.response.ServiceAccount
import com.youzan.mobile.studycentersdk.remote.response.ServiceAccountListData
import com.youzan.mobile.studycentersdk.remote.viewmodel.StudyServiceAccountListViewModel
import com.youzan.mobile.studycentersdk.titan.TitanRecyclerView
import com.youzan.mobile.studycentersdk.titan.internal.ItemClickSupport
import com.youzan.mobile.studycentersdk.ui.base.StudyBaseFragment
import com.youzan.mobile.studycentersdk.utils.StudyNetworkUtils
import com.youzan.mobile.studycentersdk.utils.StudySDKToastUtils
import com.youzan.mobile.studycentersdk.utils.StudyUtils
import com.youzan.wantui.emptyview.CommonEmptyView
import com.youzan.wantui.widget.YzRefreshLayout

/**
 * 关注的服务号: the "关注" page of MyStudyPagerAdapter. Pages of service accounts are appended on
 * load-more until the server's count is reached; a tap opens the account's h5Url.
 */
class StudyServiceAccountFragment : StudyBaseFragment() {

    private lateinit var accountListAdapter: ServiceAccountListAdapter

    /**
     * The adapter reads this same list. It is only appended to, so the indexes from clicks line up
     * with it.
     */
    private val accounts = mutableListOf<ServiceAccount>()

    /**
     * Replaced by the count of each successful answer and compared with the list size to stop
     * load-more.
     */
    private var totalCount = 0

    /**
     * The next page to request; it advances only on a successful response.
     */
    private var page = 1

    private val pageSize = 20

    private val accountModel by lazy {
        ViewModelProviders.of(this)[StudyServiceAccountListViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.study_sdk_fragment_service_account, container, false)
        accountListAdapter = ServiceAccountListAdapter(inflater.context)
        accountListAdapter.setData(accounts)

        // The observer is added only if the LiveData has none yet. A second onCreateView on the
        // same fragment therefore adds no second observer, which would append every page twice.
        if (!accountModel.data.hasObservers()) accountModel.data.observe(this, Observer<ServiceAccountListData> { data ->
            data?.run {
                val refreshLayout = requireView().findViewById<YzRefreshLayout>(R.id.refresh_layout)
                val emptyView = requireView().findViewById<CommonEmptyView>(R.id.empty_view)
                if (isError) {
                    StudySDKToastUtils.showToast(StudyCenterConfig.getInstance().application, errMsg)
                    // The footer's loading state ends on failure too, so another load-more can
                    // start.
                    refreshLayout.finishLoadMore(true)
                    if (!StudyNetworkUtils.isNetworkConnected()) {
                        emptyView.showNetError()
                    }
                    return@run
                }
                page += 1
                accounts.addAll(this.data)
                totalCount = count
                accountListAdapter.notifyDataSetChanged()
                // For example, with a count of 30 and pages of 20, the first answer leaves 20 < 30
                // and load-more stays on. The second brings 30 >= 30, so the footer shows no more
                // data and page stays at 3.
                refreshLayout.finishLoadMore(0, true, accounts.size >= totalCount)
                // Zero items after a success shows the empty state. Otherwise the empty view is
                // hidden, even one left in net-error state.
                if (accounts.size == 0) {
                    emptyView.showEmpty()
                } else {
                    emptyView.hide()
                }
            }
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<TitanRecyclerView>(R.id.rv_service_account)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = accountListAdapter
        // The position passed here has the header row subtracted, so it is an index into accounts.
        ItemClickSupport(recyclerView, accountListAdapter).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
                val url = accounts[position].h5Url
                if (!TextUtils.isEmpty(url)) {
                    StudyUtils.openWebView(activity, url)
                }
            }
        })
        view.findViewById<YzRefreshLayout>(R.id.refresh_layout)
                .setFooterColor(ContextCompat.getColor(view.context, R.color.study_sdk_base_n2))
                .setEnableLoadMore(true)
                .setEnableAutoLoadMore(true)
                .setEnableRefresh(false)
                .setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore(it: RefreshLayout) {
                        accountModel.loadServiceAccountList(page, pageSize)
                    }
                })
        // Reload repeats the request for the page that has not yet succeeded.
        view.findViewById<CommonEmptyView>(R.id.empty_view).setOnReloadClickListener {
            accountModel.loadServiceAccountList(page, pageSize)
        }
        accountModel.loadServiceAccountList(page, pageSize)
    }
}
