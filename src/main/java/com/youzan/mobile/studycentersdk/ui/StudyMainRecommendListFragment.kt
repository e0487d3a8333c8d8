/*
 * Shows a feed of recommended study content with a banner, a row of shortcut tabs and a paged
 * list, and switches between online and offline display. Pages come from the view model's LiveData
 * into dataObserver, which appends each page to the items list that the adapter shares, advances
 * page and finishes the pull-to-refresh or load-more footer. A global offline LiveData drives
 * offlineObserver, which clears the feed when offline and reloads it when back online.
 * startRefresh, the pull-up listener and onViewCreated all request pages, and the refreshing flag
 * stops startRefresh from starting while another load is pending.
 */
package com.youzan.mobile.studycentersdk.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.adapter.RecommendListAdapter
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.constant.RequestBizType
import com.youzan.mobile.studycentersdk.constant.StudyBizType
import com.youzan.mobile.studycentersdk.entity.RecommendTabs
import com.youzan.mobile.studycentersdk.entity.RecommendType
import com.youzan.mobile.studycentersdk.remote.StudyService
import com.youzan.mobile.studycentersdk.remote.response.RecommendItem
import com.youzan.mobile.studycentersdk.remote.response.RecommendListData
import com.youzan.mobile.studycentersdk.remote.response.RecommendListResponse
import com.youzan.mobile.studycentersdk.remote.response.StudyBannerData
import com.youzan.mobile.studycentersdk.remote.viewmodel.StudyBannerViewModel
import com.youzan.mobile.studycentersdk.remote.viewmodel.StudyRecommendListViewModel
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.RemoteTransformerRx2
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.ToastObserver
import com.youzan.mobile.studycentersdk.titan.TitanRecyclerView
import com.youzan.mobile.studycentersdk.titan.internal.ItemClickSupport
import com.youzan.mobile.studycentersdk.ui.banner.StudyBanner
import com.youzan.mobile.studycentersdk.ui.base.StudyBaseFragment
import com.youzan.mobile.studycentersdk.ui.widget.RecommendMenuView
import com.youzan.mobile.studycentersdk.utils.BannerIdUtils
import com.youzan.mobile.studycentersdk.utils.GlobalHandler
import com.youzan.mobile.studycentersdk.utils.StudyDataUtils
import com.youzan.mobile.studycentersdk.utils.StudyNetworkUtils
import com.youzan.mobile.studycentersdk.utils.StudySDKToastUtils
import com.youzan.mobile.studycentersdk.utils.StudyUtils
import com.youzan.wantui.emptyview.CommonEmptyView
import com.youzan.wantui.widget.YZNavigationBar
import com.youzan.wantui.widget.YzRefreshLayout
import java.util.ArrayList
import java.util.Locale

class StudyMainRecommendListFragment : StudyBaseFragment() {

    /**
     * Scoped to this fragment, so it survives view recreation along with the data it last
     * delivered.
     */
    private val bannerViewModel: StudyBannerViewModel by lazy {
        ViewModelProviders.of(this).get(StudyBannerViewModel::class.java)
    }

    /**
     * Stays null until observeBannerData runs once. offlineObserver tests it to decide whether
     * banner observation and the filter list load still need to be set up after going online.
     */
    private var bannerDataObserver: Observer<StudyBannerData>? = null

    /**
     * Must run only once per fragment. Each call adds another observer on the fragment lifecycle
     * and fires another banner request.
     */
    private fun observeBannerData() {
        val observer: Observer<StudyBannerData> = object : Observer<StudyBannerData> {
            override fun onChanged(data: StudyBannerData?) {
                if (data != null) {
                    // Looks the banner up through the current view each time, so it works after
                    // the view is recreated. It would throw if data arrived while no view exists.
                    requireView().findViewById<StudyBanner>(R.id.banner_container).setBannerData(data)
                }
            }

        }
        this.bannerDataObserver = observer
        bannerViewModel.data.observe(this, observer)
        bannerViewModel.getNetData()
    }

    /**
     * These observer fields are reassigned on every onCreateView. Only the instances from the
     * first view creation are registered, and those keep working because they read fragment fields
     * and requireView at call time.
     */
    private lateinit var offlineObserver: Observer<Boolean>

    private lateinit var recommendAdapter: RecommendListAdapter

    /**
     * The same list instance is handed to the adapter, so every clear or addAll here must be
     * followed by notifyDataSetChanged.
     */
    private var items: MutableList<RecommendItem> = ArrayList<RecommendItem>()

    /**
     * The next page to request. It is reset to 1 on refresh or offline and incremented only after
     * a successful load, so page == 2 means the first page has just arrived.
     */
    private var page: Int = 1

    private var pageSize = 20

    /**
     * The total reported by the server. The load-more footer compares items.size against it to
     * know when everything is loaded.
     */
    private var totalCount = 0

    /**
     * Id of the first non-stick item seen on the previous first-page load. processRecommendData
     * looks for it in new data to count how many items are new.
     */
    private var lastItemId = 0

    /**
     * Set at the end of onViewCreated so that later onCreateView calls do not register the
     * lifecycle observers again.
     */
    private var viewCreated = false

    private var refreshing = false

    private var tabs: MutableList<RecommendTabs> = ArrayList()

    /**
     * Takes one %d, which is filled with the count computed in processRecommendData.
     */
    private var refreshTipFormat = "已更新%d条新内容"

    private val recommendViewModel: StudyRecommendListViewModel by lazy {
        ViewModelProviders.of(this).get(StudyRecommendListViewModel::class.java)
    }

    private val studyService: StudyService by lazy {
        CarmenServiceFactory.createService(StudyService::class.java)
    }

    private lateinit var dataObserver: Observer<RecommendListData>

    /**
     * Requests page 1 with size 30 of the "material" source and passes the list to StudyDataUtils.
     * Its result does not touch this fragment's items.
     */
    private fun loadFilterRecommendList() {
        studyService
                .getRecommendListBySource(
                        1,
                        30,
                        "material",
                        RequestBizType.getRequestType())
                .compose(RemoteTransformerRx2(StudyCenterConfig.instance.application))
                .subscribe(object : ToastObserver<RecommendListResponse>(StudyCenterConfig.instance.application) {
                    override fun onNext(value: RecommendListResponse) {
                        super.onNext(value)
                        val response = value.response
                        if (response != null) {
                            StudyDataUtils.updateDataList(response.data)
                        }
                    }


                    // Empty override, so failures of this side request do nothing in this class.
                    override fun handleError(e: ErrorResponseException) {

                    }

                })
    }


    /**
     * The `refreshing` flag guards against overlapping loads. It is cleared when dataObserver
     * receives a non-null result. Page and items are reset before loading, so the result is
     * appended to an empty list. In offline mode no request is made, so `refreshing` is cleared
     * at once.
     */
    private fun startRefresh() {
        Log.d("recommendlist", "isRefreshing: $refreshing")
        if (refreshing) {
            return
        }
        refreshing = true
        // Items are cleared here and the adapter is notified at once.
        items.clear()
        recommendAdapter.notifyDataSetChanged()
        page = 1
        // A true value of statusLiveData means offline. Here no request is sent, so the refresh
        // header is closed as successful straight away.
        if (StudyCenterConfig.instance.statusLiveData.value == true) {
            requireView().findViewById<YzRefreshLayout>(R.id.refresh_layout).finishRefresh(true)
            refreshing = false
        } else {
            // The banner is reloaded alongside the first page. Its result arrives through
            // bannerDataObserver.
            bannerViewModel.getNetData()
            AnalyticsAPI.with(activity)
                    .buildEvent("cmsfeeds_pulldown")
                    .name("下拉刷新")
                    .pageType("cmsfeeds")
                    .eventType("custom")
                    .track()
            recommendViewModel.loadRecommendList(page, pageSize)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Builds the adapter over the shared items list and defines the two observers. It registers
     * them only on the first view creation, using the fragment as lifecycle owner.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.study_sdk_fragment_recommend_list, container, false)

        // The adapter is only created when a context exists. Later code that touches
        // recommendAdapter assumes this ran.
        context?.let {
            recommendAdapter = RecommendListAdapter(it).apply {
                setData(items)
            }
        }

        // Handles every result of loadRecommendList, whether it came from a refresh, a pull-up or
        // the initial load. Any non-null value ends the pending load by clearing refreshing.
        dataObserver = object : Observer<RecommendListData> {
            override fun onChanged(data: RecommendListData?) {
                if (data != null) {
                    refreshing = false
                    if (data.isError) {
                        // The error toast is suppressed in offline mode, where offlineObserver
                        // already shows the network error page.
                        if (StudyCenterConfig.instance.statusLiveData.value != true) {
                            StudySDKToastUtils.showToast(StudyCenterConfig.instance.application, data.errMsg)
                        }

                        // The network error page replaces the list only when nothing has been
                        // loaded and there is no connection. With items already shown, a failed
                        // load keeps them.
                        if (items.isEmpty() && !StudyNetworkUtils.isNetworkAvailable()) {
                            if (context != null) {
                                requireView().findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
                                requireView().findViewById<TitanRecyclerView>(R.id.rv_recommend).visibility = View.GONE
                                requireView().findViewById<CommonEmptyView>(R.id.empty_view).setOnReloadClickListener {
                                    startRefresh()
                                }
                                requireView().findViewById<CommonEmptyView>(R.id.empty_view).showNetError()
                            }
                        }
                        // Both footers are finished as failed, because an error can answer either
                        // a refresh or a load-more request.
                        requireView().findViewById<YzRefreshLayout>(R.id.refresh_layout).finishRefresh(false)
                        requireView().findViewById<YzRefreshLayout>(R.id.refresh_layout).finishLoadMore(false)
                    } else {
                        // Moves to the next page before processRecommendData runs, which is why
                        // that method tests page == 2 for the first page.
                        page += 1
                        items.addAll(data.data)
                        totalCount = data.count
                        if (items.isNotEmpty()) {
                            requireView().findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.GONE
                            requireView().findViewById<TitanRecyclerView>(R.id.rv_recommend).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
                            requireView().findViewById<TitanRecyclerView>(R.id.rv_recommend).visibility = View.GONE
                            requireView().findViewById<CommonEmptyView>(R.id.empty_view).setOnReloadClickListener {
                                startRefresh()
                            }
                            requireView().findViewById<CommonEmptyView>(R.id.empty_view).showEmpty()
                        }
                        requireView().findViewById<YzRefreshLayout>(R.id.refresh_layout).finishRefresh(true)
                        processRecommendData(data)
                        // The third argument marks that no more data is left once every item is
                        // loaded. For example, with totalCount 45 and pageSize 20, items go 20,
                        // 40, 45, and only the third load sets it to true.
                        requireView().findViewById<YzRefreshLayout>(R.id.refresh_layout).finishLoadMore(0, true, items.size >= totalCount)
                        recommendAdapter.notifyDataSetChanged()
                    }
                }
            }

        }

        // LiveData hands the current value to a new active observer, so this also runs once at
        // start with the mode at that moment, not only on later switches.
        offlineObserver = object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                if (b != null) {
                    Log.d("recommendlist", "模式切换:离线:$b")
                    if (b == true) {
                        // Going offline drops the banner and the loaded items and resets paging,
                        // so the next online refresh starts from page 1.
                        requireView().findViewById<StudyBanner>(R.id.banner_container).setBannerData(null)
                        items.clear()
                        page = 1
                        requireView().findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
                        requireView().findViewById<TitanRecyclerView>(R.id.rv_recommend).visibility = View.GONE
                        recommendAdapter.notifyDataSetChanged()
                        requireView().findViewById<CommonEmptyView>(R.id.empty_view).showNetError()
                    } else if (b == false) {
                        requireView().findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.GONE
                        requireView().findViewById<TitanRecyclerView>(R.id.rv_recommend).visibility = View.VISIBLE
                        recommendAdapter.notifyDataSetChanged()
                        Log.d("recommendlist", "online refresh")
                        // If the fragment started offline, banner observation and the filter list
                        // were never set up, and they are set up here on the first switch to
                        // online.
                        if (bannerDataObserver == null) {
                            observeBannerData()
                            loadFilterRecommendList()
                        }
                        // When the view was created online, onViewCreated has already set
                        // refreshing and sent the first request. That makes this check skip a
                        // second, duplicate refresh.
                        if (items.isEmpty() && !refreshing) {
                            startRefresh()
                        }
                    }
                }
            }

        }
        // The observers are bound to the fragment lifecycle rather than the view's, so they stay
        // registered across view recreation and must not be added twice.
        if (!viewCreated) {
            recommendViewModel.data.observe(this, dataObserver)
            StudyCenterConfig.instance.statusLiveData.observe(this, offlineObserver)
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        AnalyticsAPI.with(activity)
                .buildEvent("enterpage")
                .name("浏览页面")
                .pageType("cmsfeeds")
                .eventType("display")
                .track()
    }


    /**
     * Builds the tabs, navigation bar items and colors for the configured business type. It then
     * wires the list, item clicks and refresh layout, and sends the first page request when
     * online.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refreshFunctionTabData(StudyCenterConfig.instance.shopBizTag)

        // Items added here carry index 273 or 274, and the click listener below branches on the
        // same values.
        when (StudyCenterConfig.instance.bizType) {
            StudyBizType.RETAIL -> {
                context?.let {
                    requireView().findViewById<YZNavigationBar>(R.id.toolbar_actionbar)
                            .addItem(requireView().findViewById<YZNavigationBar>(R.id.toolbar_actionbar)
                                    .createDrawableItem(ContextCompat.getDrawable(it, R.drawable.study_sdk_ic_menu_mystudy_white), 273)
                            )
                }
            }
            StudyBizType.WSC -> {
                context?.let {
                    requireView().findViewById<YZNavigationBar>(R.id.toolbar_actionbar)
                            .addItem(requireView().findViewById<YZNavigationBar>(R.id.toolbar_actionbar)
                                    .createDrawableItem(ContextCompat.getDrawable(it, R.drawable.study_sdk_icon_search), 274)
                            )
                    requireView().findViewById<YZNavigationBar>(R.id.toolbar_actionbar)
                            .addItem(requireView().findViewById<YZNavigationBar>(R.id.toolbar_actionbar)
                                    .createDrawableItem(ContextCompat.getDrawable(it, R.drawable.study_sdk_ic_menu_mystudy), 273)
                            )
                }
            }
            StudyBizType.CHAIN -> {
                context?.let {
                    requireView().findViewById<YZNavigationBar>(R.id.toolbar_actionbar)
                            .addItem(requireView().findViewById<YZNavigationBar>(R.id.toolbar_actionbar)
                                    .createDrawableItem(ContextCompat.getDrawable(it, R.drawable.study_sdk_ic_menu_mystudy), 273)
                            )
                }
            }
            else -> {
            }
        }

        // Only the online path sets up the banner and filter list here. When offline,
        // offlineObserver does it on the first switch to online.
        if (StudyCenterConfig.instance.statusLiveData.value != true) {
            Log.d("recommendlist", "online")
            observeBannerData()
            loadFilterRecommendList()
        }

        when (StudyCenterConfig.instance.bizType) {
            StudyBizType.RETAIL -> {
                context?.let {
                    requireView().findViewById<YZNavigationBar>(R.id.toolbar_actionbar).setTitleTextColor(R.color.study_sdk_white)
                    requireView().findViewById<YZNavigationBar>(R.id.toolbar_actionbar).setBackgroundColor(ContextCompat.getColor(it, R.color.study_sdk_retail_dsb4))
                    requireView().findViewById<TextView>(R.id.tv_refresh_tips).setBackgroundColor(ContextCompat.getColor(it, R.color.study_sdk_retail_dsb4))
                    requireView().findViewById<View>(R.id.top_horizontal_line).visibility = View.GONE
                }
            }
            StudyBizType.WSC -> {
                context?.let {
                    requireView().findViewById<YZNavigationBar>(R.id.toolbar_actionbar).setTitleTextColor(R.color.study_sdk_base_n8)
                    requireView().findViewById<YZNavigationBar>(R.id.toolbar_actionbar).setBackgroundColor(ContextCompat.getColor(it, R.color.study_sdk_white))
                    requireView().findViewById<TextView>(R.id.tv_refresh_tips).setBackgroundColor(ContextCompat.getColor(it, R.color.study_sdk_wsc_wr4))
                    requireView().findViewById<View>(R.id.top_horizontal_line).visibility = View.VISIBLE
                }
            }
            StudyBizType.CHAIN -> {
                context?.let {
                    requireView().findViewById<YZNavigationBar>(R.id.toolbar_actionbar).setTitleTextColor(R.color.study_sdk_base_n8)
                    requireView().findViewById<YZNavigationBar>(R.id.toolbar_actionbar).setBackgroundColor(ContextCompat.getColor(it, R.color.study_sdk_white))
                    requireView().findViewById<TextView>(R.id.tv_refresh_tips).setBackgroundColor(ContextCompat.getColor(it, R.color.study_sdk_retail_dsb4))
                    requireView().findViewById<View>(R.id.top_horizontal_line).visibility = View.VISIBLE
                }
            }
            else -> {
            }
        }
        requireView().findViewById<YZNavigationBar>(R.id.toolbar_actionbar).listener = object : YZNavigationBar.IOnItemClickListener {
            override fun onItemClick(navigationBar: YZNavigationBar, item: YZNavigationBar.BarItem) {
                super.onItemClick(navigationBar, item)
                when (item.index) {
                    273 -> {
                        // The 273 item only navigates while online and does nothing offline.
                        if (StudyCenterConfig.instance.statusLiveData.value != true) {
                            StudyUtils.openUri(activity, "studyapp://study/mine")
                        }
                    }
                    274 -> {
                        // Nothing is prepared when configData is null, but the click is still
                        // tracked.
                        StudyCenterConfig.instance.configData?.prepare(activity)
                        val eventParam = mutableMapOf<String, Any>()
                        AnalyticsAPI
                                .with(activity)
                                .buildEvent("content_search_button_click")
                                .name("微商城学习中心搜索按钮点击")
                                .params(eventParam)
                                .eventType("click")
                                .track()
                    }
                }

            }

            override fun onBackPress(view: YZNavigationBar) {
                super.onBackPress(view)

            }
        }


        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.isSmoothScrollbarEnabled = true
        linearLayoutManager.isAutoMeasureEnabled = true

        requireView().findViewById<TitanRecyclerView>(R.id.rv_recommend).layoutManager = linearLayoutManager
        requireView().findViewById<TitanRecyclerView>(R.id.rv_recommend).adapter = recommendAdapter
        requireView().findViewById<TitanRecyclerView>(R.id.rv_recommend).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_recommend).isNestedScrollingEnabled = false
        // Position indexes directly into items, which is the adapter's own data list, so positions
        // and items stay in step.
        ItemClickSupport(requireView().findViewById<TitanRecyclerView>(R.id.rv_recommend), recommendAdapter).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
                val item = items[position]
                // Only types listed here react to a click. Any other type, or a listed type whose
                // material or column is null, does nothing.
                when (item.type) {
                    RecommendType.NORMAL.code,
                    RecommendType.AUDIO.code,
                    RecommendType.VIDEO.code,
                    RecommendType.ACTIVITY.code -> item.material?.let { material ->
                        val eventParam = mutableMapOf<String, Any>()
                        eventParam.put("type", item.type)
                        AnalyticsAPI
                                .with(activity)
                                .buildEvent("cmsfeeds_content_click")
                                .name("点击内容详情")
                                .params(eventParam)
                                .pageType("cmsfeeds")
                                .eventType("click")
                                .track()
                        // The item's position and type are built into the id. A null result opens
                        // the web view with an empty string.
                        val wrappedBizId = BannerIdUtils.buildBannerId(
                                material.id.toLong(),
                                material.h5Url,
                                "recommend.${item.type}",
                                position,
                                "click",
                                bannerSalt
                        )
                        StudyUtils.openWebView(activity, wrappedBizId ?: "")
                    } //普通内容
                    RecommendType.CLASS.code,
                    RecommendType.TOPIC.code -> item.column?.let { column ->
                        AnalyticsAPI
                                .with(activity)
                                .buildEvent("cmsfeeds_topic_click")
                                .name("点击专题课程")
                                .pageType("cmsfeeds")
                                .eventType("click")
                                .track()
                        val wrappedBizId = BannerIdUtils.buildBannerId(
                                column.id.toLong(),
                                column.h5Url,
                                when (item.type) {
                                    RecommendType.CLASS.code -> "recommend.class"
                                    RecommendType.TOPIC.code -> "recommend.topic"
                                    else -> "err"
                                },
                                position,
                                "click",
                                bannerSalt
                        )
                        StudyUtils.openWebView(activity, wrappedBizId ?: "")
                    }
                }
            }
        })

        // context!! throws if the fragment is detached here. Auto load-more is off, so more pages
        // are requested only by an explicit pull-up.
        requireView().findViewById<YzRefreshLayout>(R.id.refresh_layout)
                .setFooterColor(ContextCompat.getColor(context!!, R.color.study_sdk_base_n2))
                .setEnableRefresh(true)
                .setEnableAutoLoadMore(false)
                .setEnableLoadMore(true)
                .setOnRefreshListener(object : OnRefreshListener {
                    override fun onRefresh(it: RefreshLayout) {
                        Log.d("recommendlist", "auto refresh")
                        // A pull-down also reloads the shortcut tabs from config before refreshing
                        // the list.
                        refreshFunctionTabData(StudyCenterConfig.instance.shopBizTag)
                        startRefresh()
                    }
                }).setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore(it: RefreshLayout) {
                        AnalyticsAPI.with(activity)
                                .buildEvent("cmsfeeds_pullup")
                                .name("上拉加载")
                                .pageType("cmsfeeds")
                                .eventType("custom")
                                .track()
                        // Pulling up while offline requests nothing. The footer is finished
                        // at once as failed.
                        if (StudyCenterConfig.instance.statusLiveData.value != true) {
                            Log.d("recommendlist", "online loadMore")
                            // This path does not check refreshing, so a pull-up can run while a
                            // refresh is pending. It requests the current page value, which the
                            // last successful load advanced.
                            recommendViewModel.loadRecommendList(page, pageSize)
                        } else {
                            it.finishLoadMore(false)
                        }
                    }
                })

        if (StudyCenterConfig.instance.statusLiveData.value != true) {
            Log.d("recommendlist", "getData")
            // Marked as refreshing before the request, so startRefresh and the offlineObserver
            // online branch do not send a duplicate first-page request.
            refreshing = true
            recommendViewModel.loadRecommendList(page, pageSize)
        }

        viewCreated = true
    }

    /**
     * Only acts on a first-page result. It finds the previous top item's position in the new data
     * to count the new items, shows that count in a tip for 1500 ms, and records the new top item
     * for the next refresh.
     */
    private fun processRecommendData(data: RecommendListData) {
        if (page == 2) {
            //第二页下拉刷新 需要判断是否有刷新数据

            if (data.data.isNotEmpty()) {
                var index = -1

                var flag = false


                // Finds the first non-stick item whose material id, or column id when there is no
                // material, equals lastItemId. On the first load lastItemId is still 0, so a match
                // only happens if some id is 0.
                for (i in 0 until data.data.size) {
                    if (!data.data[i].isStick) {
                        data.data[i].material?.let { material ->
                            flag = lastItemId == material.id
                        } ?: run {
                            data.data[i].column?.let { column ->
                                flag = lastItemId == column.id
                            }
                        }
                    }

                    if (flag) {
                        index = i
                        flag = false
                        break
                    }
                }

                // Records the new first non-stick item's id for the next comparison, preferring
                // its material id over its column id.
                for (i in 0 until data.data.size) {
                    if (data.data[i].isStick) {
                        continue
                    }
                    val material = data.data[i].material
                    if (material != null) {
                        lastItemId = material.id
                        break
                    }
                    val column = data.data[i].column
                    if (column != null) {
                        lastItemId = column.id
                        break
                    }
                }

                // Example with a match: new data [stick, id 7, id 5, id 3] and lastItemId 5 gives
                // index 2. The first non-stick j is 1, so refreshCount is 2 - 1 = 1, which counts
                // the id 7 item. When index is 0, or only stick items come before it, the count is
                // 0.
                val refreshCount = if (index != -1) {
                    flag = false
                    for (j in 0 until index) {
                        //扫描到第一个非置顶item
                        if (!items[j].isStick) {
                            flag = true
                            index -= j
                            break
                        }
                    }
                    if (!flag || index < 0) {
                        0
                    } else {
                        index
                    }
                } else {
                    // With no match, the count is the number of loaded items capped at 20.
                    if (items.size < 20) {
                        items.size
                    } else {
                        20
                    }
                }

                if (refreshCount > 0) {
                    // Uses the nullable view, so a result arriving after the view is gone shows no
                    // tip.
                    view?.findViewById<TextView>(R.id.tv_refresh_tips)?.let {
                        it.text = String.format(Locale.getDefault(), refreshTipFormat, refreshCount)
                    }
                    view?.findViewById<TextView>(R.id.tv_refresh_tips)?.visibility = View.VISIBLE

                    // Hides the tip 1500 ms later through the shared handler. If the view no
                    // longer exists by then, nothing happens.
                    GlobalHandler.postDelayed(Runnable {
                        view?.findViewById<TextView>(R.id.tv_refresh_tips)?.visibility = View.GONE
                    }, 1500)
                }

            }
        }
    }

    /**
     * Rebuilds the shortcut tabs from a JSON list stored in config under a key that includes
     * shopBizTag. Tag 0 hides the row whatever the config holds.
     */
    private fun refreshFunctionTabData(shopBizTag: Int) {
        tabs.clear()

        //根据店铺能力标示 获取对应配置的配置标签
        val tabsJSONStr = ConfigCenter.instance()
                .getString("com.youzan.contentcenter",
                        "shortcuts_for_biz_$shopBizTag", "")

        // An empty string skips parsing, which leaves tabs empty and the existing tab views
        // unchanged.
        if (!TextUtils.isEmpty(tabsJSONStr)) {
            val pinkType = object : TypeToken<List<RecommendTabs?>?>() {}.type

            val fromJson = Gson().fromJson<List<RecommendTabs>>(tabsJSONStr, pinkType)

            tabs.addAll(fromJson)
            // Old tab views are removed before adding new ones, so repeated refreshes do not stack
            // duplicates.
            requireView().findViewById<LinearLayout>(R.id.recommend_tabs).removeAllViews()
            for (index in 0 until tabs.size) {
                with(tabs[index]) {
                    val menu = RecommendMenuView(context)
                    menu.bind(title, url, icon, type)
                    // Width 0 with weight 1 and height MATCH_PARENT (-1) makes every tab share the
                    // row equally.
                    requireView().findViewById<LinearLayout>(R.id.recommend_tabs)?.addView(menu, LinearLayout.LayoutParams(0, -1, 1f))
                }
            }
        }

        if (shopBizTag == 0) {
            requireView().findViewById<LinearLayout>(R.id.recommend_tabs).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.recommend_tabs).visibility = View.VISIBLE
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun create(): StudyMainRecommendListFragment {
            return StudyMainRecommendListFragment()
        }
    }
}
