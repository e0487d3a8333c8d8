/*
 * Pages through the activity list with a load-more footer and opens an activity's page on tap.
 * Each answer from the view model either reports an error or is appended to the shared activities
 * list that the adapter reads. On an error, page is left unchanged, so the next load-more or
 * reload asks for the same page. On success, page advances and the footer is told whether the
 * count is reached. Refresh is off, and the first load runs in onViewCreated.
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
import com.youzan.mobile.studycentersdk.adapter.ActivityListAdapter
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.remote.response.ActivityListData
import com.youzan.mobile.studycentersdk.remote.response.Material
import com.youzan.mobile.studycentersdk.remote.viewmodel.StudyActivityListViewModel
import com.youzan.mobile.studycentersdk.titan.TitanRecyclerView
import com.youzan.mobile.studycentersdk.titan.internal.ItemClickSupport
import com.youzan.mobile.studycentersdk.ui.base.StudyBaseFragment
import com.youzan.mobile.studycentersdk.utils.StudyNetworkUtils
import com.youzan.mobile.studycentersdk.utils.StudySDKToastUtils
import com.youzan.mobile.studycentersdk.utils.StudyUtils
import com.youzan.wantui.emptyview.CommonEmptyView
import com.youzan.wantui.widget.YzRefreshLayout

/**
 * The activities of youzan://study/activity, from the recommend menu. Pages are appended on
 * load-more until the server's count is reached; a tap opens the activity's h5Url.
 */
class StudyActivityListFragment : StudyBaseFragment() {

    private lateinit var activityListAdapter: ActivityListAdapter

    /**
     * Shared with the adapter through setData and only ever appended to, so list positions match
     * the indexes the click listener uses.
     */
    private val activities = mutableListOf<Material>()

    /**
     * The server's total from the last successful answer; it decides when load-more stops.
     */
    private var totalCount = 0

    /** The next page to request; it advances only on a successful response. */
    private var page = 1

    private val pageSize = 20

    private val activityModel by lazy {
        ViewModelProviders.of(this)[StudyActivityListViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.study_sdk_fragment_activity_list, container, false)
        activityListAdapter = ActivityListAdapter(inflater.context)
        activityListAdapter.setData(activities)

        activityModel.data.observe(this, Observer<ActivityListData> { data ->
            data?.run {
                val refreshLayout = requireView().findViewById<YzRefreshLayout>(R.id.refresh_layout)
                val emptyView = requireView().findViewById<CommonEmptyView>(R.id.empty_view)
                if (isError) {
                    StudySDKToastUtils.showToast(StudyCenterConfig.getInstance().application, errMsg)
                    // Ends the footer's loading state so another load-more can start.
                    refreshLayout.finishLoadMore(true)
                    if (!StudyNetworkUtils.isNetworkConnected()) {
                        emptyView.showNetError()
                    }
                    return@run
                }
                page += 1
                activities.addAll(this.data)
                totalCount = count
                activityListAdapter.notifyDataSetChanged()
                // The third argument marks no more data. With 45 activities and pages of 20,
                // answers bring the list to 20, 40 and 45. Only the third has size >= count, so
                // load-more stops after page 3, with page left at 4.
                refreshLayout.finishLoadMore(0, true, activities.size >= totalCount)
                // An empty result shows the empty state. Any items hide the empty view, including
                // one left in net-error state earlier.
                if (activities.size == 0) {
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
        val recyclerView = view.findViewById<TitanRecyclerView>(R.id.rv_activity)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = activityListAdapter
        // ItemClickSupport registers itself with the adapter. The position it passes already
        // excludes the header row, so it indexes activities directly.
        ItemClickSupport(recyclerView, activityListAdapter).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
                val url = activities[position].h5Url
                // Activities without an h5Url do nothing on tap.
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
                    // Requests whichever page is current when the footer is reached, so a page
                    // whose answer failed is requested again.
                    override fun onLoadMore(it: RefreshLayout) {
                        activityModel.loadActivityList(page, pageSize)
                    }
                })
        view.findViewById<CommonEmptyView>(R.id.empty_view).setOnReloadClickListener {
            activityModel.loadActivityList(page, pageSize)
        }
        // Initial request, for page 1; later requests come from load-more or reload taps.
        activityModel.loadActivityList(page, pageSize)
    }
}
