/*
 * Shows one headline topic: a header with the topic's title, image and summary, followed by a
 * paged list of its articles loaded from HeadlineService. onCreate runs parseIntentData, initView
 * and a first requestTopics in that order, because each step needs fields that the step before it
 * sets. Pull-to-refresh, the retry click and onLoadMore all lead into requestTopics, whose
 * observer fills topicItems, updates hasMore and clears isLoading. Tapping an item opens its
 * content URL through the router, with a tracking banner_id appended.
 */
package com.dornevik.kdt.business.headline.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dornevik.kdt.R
import com.dornevik.kdt.business.headline.adapter.HeadlineListAdapter
import com.dornevik.kdt.business.headline.remote.HeadlineService
import com.dornevik.kdt.business.headline.remote.response.HeadlineEnity
import com.dornevik.kdt.business.headline.remote.response.TopicContentLIstResponse
import com.dornevik.kdt.business.headline.utils.UrlUtils
import com.dornevik.kdt.medium.base.activity.BackableActivity
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.medium.utils.NetworkUtils
import com.dornevik.kdt.overview.util.AnalyticsUtils
import com.youzan.mobile.growinganalytics.ITrackPage
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.mobile.zui.recyclerview.utils.DensityUtil
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport
import com.youzan.yzimg.YzImgView
import java.util.ArrayList

/**
 * Serves as its own load-more, item-click and long-click listener, and reports tracking params
 * under the page name "subject".
 */
class HeadlineTopicDetailActivity: BackableActivity(), TitanRecyclerView.OnLoadMoreListener,
        ItemClickSupport.OnItemClickListener, ItemClickSupport.OnItemLongClickListener, ITrackPage {

    private var topicId: Long = 0
    private lateinit var recyclerView: TitanRecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var headlineService: HeadlineService
    private lateinit var topicListAdapter: HeadlineListAdapter
    /**
     * Starts false; requestTopics(true) sets it to true, and each response with a non-null item
     * list overwrites it.
     */
    private var hasMore: Boolean = false
    private lateinit var loadingView: TextView
    private lateinit var noResultView: NoResultView
    /**
     * True from the start of a request until onComplete or onErrorResponse; while it is set,
     * onLoadMore and refresh do nothing.
     */
    private var isLoading: Boolean = false
    /**
     * The adapter receives this list in parseIntentData; onNext clears it or appends to it, and
     * the callbacks then call notifyDataSetChanged.
     */
    private val topicItems by lazy { ArrayList<HeadlineEnity>() }
    private var pageSize: Long = 10
    /**
     * 1-based page number sent to the service; onLoadMore advances it and a refresh resets it to
     * 1.
     */
    private var pageIndex: Long = 1
    /**
     * Stays true until the first response or error arrives, which keeps the empty view hidden
     * during the initial load.
     */
    private var firstRequest: Boolean = true
    private var topicTitle: String = ""
    private var topicImageUrl: String = ""
    private var topicSummary: String = ""
    private var bannerId: String = ""
    /**
     * Generated once per activity instance and embedded in the banner_id of every item click.
     */
    private var trackToken: String = AnalyticsUtils.randomString(8)

    /**
     * For topicId 42 and bannerId "b1" the map is {display_id=42, origin_banner_id=b1}; an empty
     * bannerId leaves only display_id.
     */
    override fun getTrackParams(): Map<String, String>? {
            return mutableMapOf(Pair("display_id", topicId.toString())).also {
                if (!TextUtils.isEmpty(bannerId)) {
                    it.put("origin_banner_id", bannerId)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseIntentData()
        initView()
        requestTopics(false)
    }

    /**
     * With refresh=true the list restarts from page 1, and the call is dropped while a request
     * runs; with refresh=false the current pageIndex is fetched, so the caller must advance it
     * first.
     */
    private fun requestTopics(refresh: Boolean) {
        if (refresh) {
            if (isLoading) return
            pageIndex = 1
            hasMore = true
        }

        isLoading = true
        swipeRefreshLayout.isRefreshing = true
        headlineService.getTopicContentList(pageIndex, pageSize, topicId)
                .compose(object : RemoteTransformer<TopicContentLIstResponse>(this@HeadlineTopicDetailActivity) {})
                .subscribe(object :ToastObserver<TopicContentLIstResponse>(this) {
                    override fun onErrorResponse(e: ErrorResponseException?) {
                        super.onErrorResponse(e)
                        // Undoes the increment made by onLoadMore, so the next load-more asks for
                        // the same page again.
                        if (!refresh) pageIndex --
                        isLoading =  false
                        firstRequest = false
                        swipeRefreshLayout.isRefreshing = isLoading
                        topicListAdapter.notifyDataSetChanged()
                        refreshEmptyView()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // Tells the list whether to keep offering load-more, using the hasMore
                        // value that onNext set.
                        recyclerView.setHasMore(hasMore)
                        topicListAdapter.notifyDataSetChanged()
                        firstRequest = false
                        isLoading = false
                        swipeRefreshLayout.isRefreshing = isLoading
                        refreshEmptyView()
                    }

                    override fun onNext(value: TopicContentLIstResponse) {
                        super.onNext(value)
                        firstRequest = false
                        // Clearing here, after the response arrives, keeps the old items on screen
                        // while a refresh runs.
                        if (refresh) {
                            topicItems.clear()
                        }
                        refreshEmptyView()
                        when(value.response.items) {
                            // A null item list ends paging whatever the response's hasMore says.
                            null -> { hasMore = false }
                            else -> {hasMore = value.response.hasMore
                                topicItems.addAll(value.response.items)}
                        }
                    }
                })
    }

    private fun initView() {
        setContentView(R.layout.activity_headline_topic)
        setTitle(topicTitle)
        recyclerView = findViewById(R.id.headlines_topic_list)
        swipeRefreshLayout = findViewById(R.id.headlines_topic_list_container)
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                requestTopics(true)
            }
        })

        val inflater: LayoutInflater = LayoutInflater.from(this)

        // Footer used as the list's load-more view; onLoadMore changes its text.
        loadingView = inflater.inflate(R.layout.load_footer_view, recyclerView, false) as TextView

        recyclerView.setHasMore(true)
        recyclerView.setOnLoadMoreListener(this)
        recyclerView.setOnItemClickListener(this)
        recyclerView.setOnItemLongClickListener(this)
        recyclerView.setCustomLoadMoreView(loadingView)

        noResultView = NoResultView(this)
        // Network state is checked only once, here; the branches differ only in the retry and
        // empty texts, and both give the image a 140dp square size.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            noResultView.setRetryText(resources.getString(R.string.click_sccreen_to_reload))
            noResultView.setEmptyText(resources.getString(R.string.network_error))
            noResultView.setBackground(R.drawable.ic_not_found)
            val imageview = noResultView.imageview
            val vp = imageview.layoutParams
            vp.height = DensityUtil.dp2px(this, 140f)
            vp.width = DensityUtil.dp2px(this, 140f)
            imageview.layoutParams = vp
        } else {
            noResultView.setRetryText("")
            noResultView.setEmptyText(resources.getString(R.string.topic_no_content))
            noResultView.setBackground(R.drawable.ic_not_found)
            val imageview = noResultView.imageview
            val vp = imageview.layoutParams
            vp.height = DensityUtil.dp2px(this, 140f)
            vp.width = DensityUtil.dp2px(this, 140f)
            imageview.layoutParams = vp
        }
        noResultView.setOnClickListener(object : NoResultView.OnClickListener{
            override fun onRetryClick() {
                requestTopics(true)
            }
        })
        noResultView.visibility = View.GONE
        // The adapter was already created in parseIntentData, which is why that method must run
        // before initView.
        recyclerView.adapter = topicListAdapter
        topicListAdapter.setHeaderView(createHeaderView())
    }

    private fun createHeaderView(): View {
        val inflater = LayoutInflater.from(this)
        val headerView = inflater.inflate(R.layout.item_headline_topic_detail_header, recyclerView, false)
        val headlineTopicImg: YzImgView = headerView.findViewById(R.id.img_headline_topic)
        val headlineTopicTitle: TextView = headerView.findViewById(R.id.tv_headline_topic_title)
        val headlineTopicSummary: TextView = headerView.findViewById(R.id.tv_topic_summary)
        headlineTopicTitle.text = topicTitle
        headlineTopicImg.setPlaceholderResource(R.drawable.image_default).load(topicImageUrl)
        headlineTopicSummary.text = topicSummary
        return headerView
    }

    /**
     * Also builds the service and the adapter, so it has to run first in onCreate.
     */
    private fun parseIntentData() {
        headlineService = CarmenServiceFactory.createService(HeadlineService::class.java)
        topicListAdapter = HeadlineListAdapter()
        topicListAdapter.setData(topicItems)
        val intent = this.intent
        if (intent != null && intent.data != null) {
            val uri = intent.data!!
            // A deep-link URI that carries topicId takes precedence over the extras and returns
            // early; toLong throws if the value is not numeric.
            if (uri.getQueryParameter("topicId") != null) {
                topicId = uri.getQueryParameter("topicId").toLong()
                topicTitle = uri.getQueryParameter("topicTitle") ?: ""
                topicImageUrl = uri.getQueryParameter("topicImgUrl") ?: ""
                topicSummary = uri.getQueryParameter("topicSummary") ?: ""
                bannerId = uri.getQueryParameter("bannerId") ?: ""
                return
            }
        }

        if (intent != null && intent.extras != null) {
            val bundle = intent.extras
            if (bundle != null) {
                // getLong yields 0 when the key is absent.
                topicId = bundle.getLong("topicId")
                topicTitle = bundle.getString("topicTitle") ?: ""
                topicImageUrl = bundle.getString("topicImgUrl") ?: ""
                topicSummary = bundle.getString("topicSummary") ?: ""
                bannerId = bundle.getString("bannerId") ?: ""
            }
        }
    }

    override fun onLoadMore() {
        // Ignored while a request is running. The page index advances only when hasMore is set.
        // The next request then fetches the following page, e.g. page 2 after the first load.
        if (isLoading) return
        when(hasMore) {
            // The footer shows a loading message and the next page is requested; otherwise it
            // shows an all-loaded message.
            true -> {loadingView.setText("正在努力加载中。。。")
                pageIndex ++
                requestTopics(false)}
            else -> {loadingView.setText("已加载全部") }
        }

    }

    override fun onItemClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
        // For topicId 42 and position 0, the content URL gets banner_id
        // "subject.42~list~1~<trackToken>", is URL-encoded, and becomes the url parameter of the
        // webview route.
        val url = UrlUtils.appendOrUpdateParam("wsc://headline/webview",
                "url",
                Uri.encode(
                        UrlUtils.appendOrUpdateParam(topicItems[position].contentUrl, "banner_id",
                                "subject.${topicId}~list~${position + 1}~$trackToken")
                )
        )
        // view!! throws if the click arrives without a view.
        ZanURLRouter.from(view!!.context)
                .setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .setUri(url)
                .navigate()
    }

    override fun onItemLongClick(parent: RecyclerView?, view: View?, position: Int, id: Long): Boolean {
        // Returning false leaves long presses unhandled.
        return false
    }

    /**
     * Visibility depends only on firstRequest, not on how many items topicItems holds.
     */
    fun refreshEmptyView() {
        when{
            firstRequest -> noResultView.visibility = View.GONE
            else -> noResultView.visibility = View.VISIBLE
        }
    }

    override fun getPageName(): String? {
        return "subject"
    }
}
