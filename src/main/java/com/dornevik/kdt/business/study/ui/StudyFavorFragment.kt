/*
 * Shows the user's favourited study materials as a list that grows page by page, backed by
 * StudyFavorListViewModel. onViewCreated sets up the RecyclerView, the item click handler, the
 * load-more footer and the reload button, and it requests page 1. Each request goes through
 * loadFavorList(page, pageSize), and the result comes back through the LiveData observer
 * registered in onCreateView. The observer appends each successful page to materials, the list
 * that the adapter was given and that click positions index into, and then advances page, so a
 * failed request is retried with the same page number. The adapter must be created in onCreateView
 * before onViewCreated attaches it.
 */
package com.dornevik.kdt.business.study.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.adapter.FavorListAdapter
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.remote.response.FavorListData
import com.youzan.mobile.studycentersdk.remote.response.Material
import com.youzan.mobile.studycentersdk.remote.viewmodel.StudyFavorListViewModel
import com.youzan.mobile.studycentersdk.titan.TitanRecyclerView
import com.youzan.mobile.studycentersdk.titan.internal.ItemClickSupport
import com.youzan.mobile.studycentersdk.ui.base.StudyBaseFragment
import com.youzan.mobile.studycentersdk.utils.BannerIdUtils
import com.youzan.mobile.studycentersdk.utils.StudyNetworkUtils
import com.youzan.mobile.studycentersdk.utils.StudySDKToastUtils
import com.youzan.mobile.studycentersdk.utils.StudyUtils
import com.youzan.wantui.emptyview.CommonEmptyView
import com.youzan.wantui.widget.YzRefreshLayout

/**
 * 收藏列表
 */
class StudyFavorFragment : StudyBaseFragment() {

    /**
     * This is assigned only when a context is available in onCreateView; onViewCreated uses it
     * right away.
     */
    private lateinit var favorListAdapter: FavorListAdapter

    /**
     * This is the total reported by the server, and the footer compares it with materials.size to
     * detect the last page.
     */
    private var totalCount = 0

    private val materials = mutableListOf<Material>()

    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so the LiveData and the loads
     * belong to this fragment.
     */
    private val favorModel by lazy {
        ViewModelProviders.of(this)[StudyFavorListViewModel::class.java]
    }

    /**
     * The next page to request; it starts at 1 and is advanced only after a successful response.
     */
    private var page = 1

    private var pageSize = 20

    private lateinit var dataObserver: Observer<FavorListData>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.study_sdk_fragment_favor, container, false)
        context?.run {
            favorListAdapter = FavorListAdapter(this)
            favorListAdapter.setData(materials)
        }

        dataObserver = object : Observer<FavorListData> {
            override fun onChanged(data: FavorListData?) {
                data?.run {
                    // On an error, the footer's loading state ends and page stays unchanged, so
                    // the next load-more or reload asks for the same page again.
                    if (isError) {
                        StudySDKToastUtils.showToast(StudyCenterConfig.getInstance().application, errMsg)
                        requireView().findViewById<YzRefreshLayout>(R.id.refresh_layout).finishLoadMore(true)
                        // The empty view shows the network error only when the device is offline;
                        // other errors only show the toast.
                        if (!StudyNetworkUtils.isNetworkConnected()) {
                            requireView().findViewById<CommonEmptyView>(R.id.empty_view).showNetError()
                        }
                        return@run
                    }
                    page += 1
                    materials.addAll(this.data)
                    totalCount = count
                    favorListAdapter.notifyDataSetChanged()
                    // The third argument marks that there is no more data once the list holds
                    // every item. For example, with count 45 and pages of 20, this happens after
                    // page 3, when 45 >= 45.
                    requireView().findViewById<YzRefreshLayout>(R.id.refresh_layout).finishLoadMore(0, true, materials.size >=totalCount)

                    // The empty placeholder appears only when nothing at all has been loaded, and
                    // any loaded item hides it.
                    if (materials.size == 0) {
                        requireView().findViewById<CommonEmptyView>(R.id.empty_view).emptyTip = "没有收藏的内容"
                        context?.run {
                            requireView().findViewById<CommonEmptyView>(R.id.empty_view).emptyImg = ContextCompat.getDrawable(this, R.drawable.study_sdk_ic_collection_empty)
                        }
                        requireView().findViewById<CommonEmptyView>(R.id.empty_view).showEmpty()
                    } else {
                        requireView().findViewById<CommonEmptyView>(R.id.empty_view).hide()
                    }
                }
            }
        }
        // The fragment is the lifecycle owner, so updates arrive only while it is started.
        favorModel.data.observe(this, dataObserver)
        return view
    }

    override fun onResume() {
        super.onResume()
        // A page view is tracked on every resume, not only on the first display.
        AnalyticsAPI.instance(this.activity)
                .eventId("enterpage")
                .eventDesc("浏览页面")
                .pageType("cmsmyfav")
                .eventType("display")
                .track()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TitanRecyclerView>(R.id.rv_favor).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<TitanRecyclerView>(R.id.rv_favor).adapter = favorListAdapter
        ItemClickSupport(requireView().findViewById<TitanRecyclerView>(R.id.rv_favor), favorListAdapter).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
                // The position indexes materials directly, so the adapter's rows must stay in the
                // same order as this list.
                val text = materials[position]
                val h5Url = text.h5Url
                AnalyticsAPI.instance(context)
                        .eventId("cmsmyfav_content_click")
                        .eventDesc("点击内容详情")
                        .pageType("cmsmyfav")
                        .eventType("click")
                        .track()
                // A null result from buildBannerId becomes an empty string before the web view is
                // opened.
                val bannerId = BannerIdUtils.buildBannerId(text.id.toLong(), h5Url, "favor.favor", position, "click", bannerSalt) ?: ""
                StudyUtils.openWebView(activity, bannerId)
            }
        })
        favorListAdapter.notifyDataSetChanged()
        // Pull-to-refresh is turned off, so new items come only from load-more, which starts by
        // itself when the end of the list is reached.
        requireView().findViewById<YzRefreshLayout>(R.id.refresh_layout)
                .setFooterColor(ContextCompat.getColor(context!!, R.color.study_sdk_base_n2))
                .setEnableLoadMore(true)
                .setEnableAutoLoadMore(true)
                .setEnableRefresh(false)
                .setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore(it: RefreshLayout) {
                        favorModel.loadFavorList(page, pageSize)
                    }
                })
        // The reload button asks for the current page again, which after an error is the page that
        // failed.
        requireView().findViewById<CommonEmptyView>(R.id.empty_view).setOnReloadClickListener {
            favorModel.loadFavorList(page, pageSize)
        }
        // The first request; its result arrives through dataObserver.
        favorModel.loadFavorList(page, pageSize)
    }

    companion object {

    }
}
