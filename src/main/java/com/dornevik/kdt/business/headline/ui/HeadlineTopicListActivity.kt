/*
 * Shows a paged list of topics from HeadlineService, with swipe-to-refresh, load-more paging, an
 * empty-state view and tap-through to a topic detail page. onCreate runs initData, then initView,
 * then the first load; initView relies on the adapter and service that initData creates.
 * loadTopics is the single request path, and the loading, hasMore and pageNum fields connect it to
 * onLoadMore and the refresh gesture. Each request's observer updates the shared topicList, which
 * the adapter also reads, and then redraws the list and the empty view. The bannerId from the
 * launching intent is reported as a tracking parameter.
 */
package com.dornevik.kdt.business.headline.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.dornevik.kdt.R
import com.dornevik.kdt.business.headline.adapter.TopicListAdapter
import com.dornevik.kdt.business.headline.remote.HeadlineService
import com.dornevik.kdt.business.headline.remote.response.TopicEnity
import com.dornevik.kdt.business.headline.remote.response.TopicLIstResponse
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

class HeadlineTopicListActivity : BackableActivity(), TitanRecyclerView.OnLoadMoreListener,
        ItemClickSupport.OnItemClickListener, ItemClickSupport.OnItemLongClickListener, ITrackPage {

    private lateinit var titanRecyclerView: TitanRecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Set once in initData and reported by getTrackParams; it stays empty when the intent carries
     * no bannerId.
     */
    private var bannerId: String = ""

    /**
     * Stays true until the first response or error arrives, so the empty view is not shown while
     * the first page is still loading.
     */
    private var firstRequest: Boolean = true
    private lateinit var headlineService: HeadlineService
    private lateinit var topicListAdapter: TopicListAdapter
    /**
     * The same list instance is handed to the adapter in initData, so changing it and then calling
     * notifyDataSetChanged updates the screen.
     */
    private val topicList: MutableList<TopicEnity>
    private var hasMore = false
    private lateinit var loadingView: TextView
    private lateinit var noResultView: NoResultView
    /**
     * Set for the whole time a request is in flight; refresh and load-more both skip starting a
     * second request while it is set.
     */
    private var loading = false
    /**
     * 1-based page index, advanced by onLoadMore before the request is sent and reset to 1 on
     * refresh.
     */
    private var pageNum = 1L
    private var pageSize = 10L



    /**
     * Created once per activity instance, so every click from this screen carries the same session
     * id in its bannerId parameter.
     */
    private var listSessionId = AnalyticsUtils.randomString(8)


    init {
        topicList = ArrayList()
    }

    /**
     * With refresh, a request already in flight makes this call return early. Otherwise paging
     * restarts at page 1, and the old items stay on screen until onNext clears them. Without
     * refresh, pageNum must already point at the page to fetch.
     */
    private fun loadTopics(refresh: Boolean) {
        if (refresh) {
            if (loading) {
                return
            }
            pageNum = 1L
            hasMore = true
        }
        loading = true
        swipeRefreshLayout.isRefreshing = true

        headlineService.getTopicList(pageNum, pageSize)
                .compose(object : RemoteTransformer<TopicLIstResponse>(this) {})
                .subscribe(object : ToastObserver<TopicLIstResponse>(this) {

                    override fun onResponseError(e: ErrorResponseException) {
                        super.onResponseError(e)
                        // This undoes the increment made by onLoadMore, so a failed page is
                        // fetched again. For example, if page 3 fails, pageNum drops back to 2 and
                        // the next load-more asks for 3 again.
                        if (!refresh) {
                            pageNum--
                        }
                        loading = false
                        firstRequest = false
                        swipeRefreshLayout.isRefreshing = loading
                        topicListAdapter.notifyDataSetChanged()
                        refreshEmptyView()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // Runs after onNext, so the list view receives the hasMore value taken
                        // from this response.
                        titanRecyclerView.setHasMore(hasMore)
                        topicListAdapter.notifyDataSetChanged()
                        firstRequest = false
                        loading = false
                        swipeRefreshLayout.isRefreshing = loading
                        refreshEmptyView()
                    }

                    override fun onNext(value: TopicLIstResponse) {
                        super.onNext(value)
                        firstRequest = false
                        // The list is cleared only when the response arrives, so a failed refresh
                        // keeps the old items visible.
                        if (refresh) {
                            topicList.clear()
                        }
                        refreshEmptyView()
                        // A response with null items ends paging by setting hasMore to false. The
                        // empty view is checked again in onComplete after these items have been
                        // added.
                        if (value.response.items != null) {
                            hasMore = value.response.hasMore
                            topicList.addAll(value.response.items)
                        } else {
                            hasMore = false
                        }
                    }
                })
    }

    private fun initView() {
        setContentView(R.layout.activity_headline_topic)
        setTitle(getString(R.string.text_all_topic))
        titanRecyclerView = findViewById<View>(R.id.headlines_topic_list) as TitanRecyclerView
        swipeRefreshLayout = findViewById<View>(R.id.headlines_topic_list_container) as SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener { loadTopics(true) }

        val mInflater = LayoutInflater.from(this)
        loadingView = mInflater.inflate(R.layout.load_footer_view, titanRecyclerView, false) as TextView

        // Starts as true so the first load-more is allowed before any response has set the real
        // value.
        titanRecyclerView.setHasMore(true)

        titanRecyclerView.setOnLoadMoreListener(this)
        titanRecyclerView.setOnItemClickListener(this)
        titanRecyclerView.setOnItemLongClickListener(this)

        titanRecyclerView.setCustomLoadMoreView(loadingView)

        noResultView = NoResultView(this)

        // Network state is checked only once, when the view is built. Only the offline case shows
        // retry text; the online case shows the plain empty-topic message. Both cases size the
        // image to 140dp.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            noResultView.setRetryText(resources.getString(R.string.click_sccreen_to_reload))
            noResultView.setEmptyText(resources.getString(R.string.network_error))
            noResultView.setBackground(R.drawable.ic_not_found)
            val imageview = noResultView.imageview
            val imagelp = imageview.layoutParams
            imagelp.height = DensityUtil.dip2px(this, 140f)
            imagelp.width = DensityUtil.dip2px(this, 140f)
            imageview.layoutParams = imagelp
        } else {
            noResultView.setRetryText("")
            noResultView.setEmptyText(resources.getString(R.string.topic_empty))
            noResultView.setBackground(R.drawable.ic_not_found)
            val imageview = noResultView.imageview
            val imagelp = imageview.layoutParams
            imagelp.height = DensityUtil.dip2px(this, 140f)
            imagelp.width = DensityUtil.dip2px(this, 140f)
            imageview.layoutParams = imagelp
        }

        noResultView.setOnClickListener(object : NoResultView.OnClickListener {
            override fun onRetryClick() {
                loadTopics(true)
            }
        })

        // The empty view sits in the list's header row, which the adapter shows on every bind, and
        // starts hidden. refreshEmptyView toggles it after each request.
        val header = FrameLayout(this)
        header.addView(noResultView)
        topicListAdapter.setHeaderView(header)
        noResultView.visibility = View.GONE
        titanRecyclerView.setAdapter(topicListAdapter)
    }

    /**
     * Must run before initView, which attaches topicListAdapter and calls loadTopics through
     * headlineService.
     */
    private fun initData() {
        headlineService = CarmenServiceFactory.createService(HeadlineService::class.java)
        topicListAdapter = TopicListAdapter()
        topicListAdapter.setData(topicList)

        val intent = intent
        if (intent != null) {
            if (intent.data != null) {
                // A bannerId query parameter on the launch URI takes priority, and the early
                // return skips the extras. Only when it is absent is the "bannerId" extra read,
                // falling back to an empty string.
                if (intent.data!!.getQueryParameter("bannerId") != null) {
                    bannerId = intent.data!!.getQueryParameter("bannerId")
                    return
                }
            }
        }
        if(intent!=null){

            if(intent.extras !=null){
                val extras = intent.extras
                if(extras!=null){
                    bannerId = extras.getString("bannerId") ?: ""
                }
            }
        }

    }

    override fun getTrackParams(): Map<String, String>? {
        val trackParams = LinkedHashMap<String, String>()
        // The tracking map is always returned, and it is empty when bannerId is empty.
        if (!TextUtils.isEmpty(bannerId)) {
            trackParams["origin_banner_id"] = bannerId
        }
        return trackParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initView()
        loadTopics(false)
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int, id: Long) {
        // The detail URL carries the clicked topic's id, title, image and summary as query
        // parameters. The bannerId is built from a 1-based position and the session id, so the
        // first row sends "allSubject~list~1~" followed by listSessionId.
        var url = UrlUtils.appendOrUpdateParam("wsc://headline/topicdetail", "topicId", topicList[position].getTopicId().toString())
        url = UrlUtils.appendOrUpdateParam(url, "topicTitle", topicList[position].getTopicTitle())
        url = UrlUtils.appendOrUpdateParam(url, "topicImgUrl", topicList[position].getTopicImg())
        url = UrlUtils.appendOrUpdateParam(url, "topicSummary", topicList[position].getSummary())
        url = UrlUtils.appendOrUpdateParam(url, "bannerId", "allSubject~list~" + (position + 1) + "~" + listSessionId)
        ZanURLRouter
                .from(itemView!!.getContext())
                .withAction("android.intent.action.VIEW")
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .withUrl(url)
                .navigate()
    }

    override fun onLoadMore() {
        // pageNum is advanced only when more pages exist and no request is running. When nothing
        // is left, only the footer text changes and no request is sent.
        if (loading) return
        if (hasMore) {
            pageNum++
            loadingView.text = "正在努力加载中。。。"
            loadTopics(false)
        } else {
            loadingView.text = "已加载全部"
        }
    }


    override fun getPageName(): String? {
        return "allSubject"
    }

    /**
     * The empty view is visible only after at least one request has finished with topicList still
     * empty.
     */
    fun refreshEmptyView() {
        if (firstRequest || topicList.isNotEmpty()) {
            noResultView.visibility = View.GONE
        } else {
            noResultView.visibility = View.VISIBLE
        }
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    override fun onItemLongClick(recyclerView: RecyclerView?, itemView: View?, position: Int, id: Long): Boolean {
        return false
    }
}
