/*
 * Pages through the courses or topics of one type through StudyTopicListViewModel and shows them
 * in a list that only loads more (pull-to-refresh is off). onCreate registers the observer,
 * onCreateView builds the adapter over the topics list, and onViewCreated wires the recycler view
 * and asks for the first page. Load-more and the empty view's reload both ask for the same current
 * page, and the observer appends each successful page to topics. The observer calls requireView(),
 * so it must only fire while the view exists.
 */
package com.youzan.mobile.studycentersdk.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.adapter.TopicListAdapter
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.remote.response.TopicEntity
import com.youzan.mobile.studycentersdk.remote.response.TopicListData
import com.youzan.mobile.studycentersdk.remote.viewmodel.StudyTopicListViewModel
import com.youzan.mobile.studycentersdk.titan.TitanRecyclerView
import com.youzan.mobile.studycentersdk.ui.base.StudyBaseFragment
import com.youzan.mobile.studycentersdk.utils.StudyNetworkUtils
import com.youzan.mobile.studycentersdk.utils.StudySDKToastUtils
import com.youzan.wantui.emptyview.CommonEmptyView
import com.youzan.wantui.widget.YzRefreshLayout

/**
 * The courses (type 1) or topics (type 2) of youzan://study/topic, from the recommend menu. Pages
 * are appended on load-more until the server's count is reached; the cards open their materials
 * themselves (TopicListAdapter).
 */
class StudyTopicListFragment : StudyBaseFragment() {

    private lateinit var topicListAdapter: TopicListAdapter

    /**
     * Holds every page received so far and is never cleared; it lives on the fragment, so it
     * outlasts view recreation.
     */
    private val topics = mutableListOf<TopicEntity>()

    /**
     * The server's total count, set from each successful page; compared with topics.size to tell
     * the footer whether more data exists.
     */
    private var totalCount = 0

    /** The next page to request; it advances only on a successful response. */
    private var page = 1

    private val pageSize = 20

    /**
     * Read from the "type" argument on each access; 1 when there are no arguments or no such key.
     */
    private val type: Int
        get() = arguments?.getInt("type", 1) ?: 1

    private val topicModel by lazy {
        ViewModelProviders.of(this)[StudyTopicListViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to the fragment's lifecycle, not the view's; a null emission is ignored.
        topicModel.data.observe(this, Observer<TopicListData> { data ->
            data?.run {
                val refreshLayout = requireView().findViewById<YzRefreshLayout>(R.id.refresh_layout)
                val emptyView = requireView().findViewById<CommonEmptyView>(R.id.empty_view)
                // On error, page is not advanced, so the next load-more or reload asks for the
                // same page again; the network-error view is shown only when the device is
                // offline.
                if (isError) {
                    StudySDKToastUtils.showToast(StudyCenterConfig.getInstance().application, errMsg)
                    refreshLayout.finishLoadMore(true)
                    if (!StudyNetworkUtils.isNetworkConnected()) {
                        emptyView.showNetError()
                    }
                    return@run
                }
                // Example with pageSize 20 and count 45: pages 1 and 2 give 40 topics, 40 < 45, so
                // more can load; page 3 adds 5, 45 >= 45, and the footer reports no more data.
                page += 1
                topics.addAll(this.data)
                totalCount = count
                topicListAdapter.notifyDataSetChanged()
                // No delay, success, and noMoreData when every counted topic is already held.
                refreshLayout.finishLoadMore(0, true, topics.size >= totalCount)
                // Stays empty only when the server returns nothing at all.
                if (topics.size == 0) {
                    emptyView.showEmpty()
                } else {
                    emptyView.hide()
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.study_sdk_fragment_topic_list, container, false)
        // A new adapter per view, given the fragment's topics, which persist across view
        // recreation.
        topicListAdapter = TopicListAdapter(inflater.context)
        topicListAdapter.setData(topics)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<TitanRecyclerView>(R.id.rv_topic)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = topicListAdapter
        view.findViewById<YzRefreshLayout>(R.id.refresh_layout)
                .setFooterColor(ContextCompat.getColor(view.context, R.color.study_sdk_base_n2))
                .setEnableLoadMore(true)
                .setEnableAutoLoadMore(true)
                .setEnableRefresh(false)
                .setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore(it: RefreshLayout) {
                        // Requests the page after the last successful one.
                        topicModel.loadTopics(page, pageSize, type)
                    }
                })
        view.findViewById<CommonEmptyView>(R.id.empty_view).setOnReloadClickListener {
            topicModel.loadTopics(page, pageSize, type)
        }
        // Asks for page, which is 1 on a fresh fragment but is the next unseen page when the view
        // is recreated.
        topicModel.loadTopics(page, pageSize, type)
    }
}
