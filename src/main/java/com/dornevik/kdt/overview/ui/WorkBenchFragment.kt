/*
 * Drives a workbench home screen built as one RecyclerView of cards, each a WorkBenchEntity keyed
 * by a type string. onCreate gets fragment-scoped ViewModels, fills items with placeholders in a
 * fixed order and creates one shared observer. onViewCreated binds the adapter and subscribes that
 * observer, so each loaded entity replaces the placeholder of the same type and redraws one row.
 * refreshAll runs from onResume, on being shown again and on pull-to-refresh, and asks the
 * ViewModels to reload. A 50 ms Timer, live from onCreate or onStart until onStop, polls the
 * pendingTabIndex that the assistant check sets.
 */
package com.dornevik.kdt.overview.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.listener.OnLayoutInflatedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.google.gson.JsonArray
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.core.utils.DateUtils
import com.dornevik.kdt.core.utils.DialogUtils
import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.core.utils.PhoneUtils
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.dornevik.kdt.medium.biz.live.LiveSettingUtils
import com.dornevik.kdt.medium.module.qrcode.QRCodeShareUtils
import com.dornevik.kdt.medium.module.weex.WSCWeexUtils
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.permission.WscPermissions
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.PrefUtils
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.adapter.WorkBenchRecyclerViewAdapter
import com.dornevik.kdt.overview.apprevision.appmodule.AppListDataManager
import com.dornevik.kdt.overview.apprevision.util.AppListUtils
import com.dornevik.kdt.overview.model.CheckAssistantEntity
import com.dornevik.kdt.overview.model.DashBoardEnity
import com.dornevik.kdt.overview.model.EmergencyModel
import com.dornevik.kdt.overview.model.FunctionEntity
import com.dornevik.kdt.overview.model.HeadlineSummaryEnity
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.ShopService
import com.dornevik.kdt.overview.remote.response.AssistantOverviewDataBean
import com.dornevik.kdt.overview.remote.response.EmergencyResponse
import com.dornevik.kdt.overview.remote.response.NoviceTaskBean
import com.dornevik.kdt.overview.remote.response.SecuredInfo
import com.dornevik.kdt.overview.remote.response.ShopHomepageBannerResponse
import com.dornevik.kdt.overview.remote.response.ShopTitleBean
import com.dornevik.kdt.overview.remote.viewmodel.AssistantCheckModel
import com.dornevik.kdt.overview.remote.viewmodel.AssistantViewModel
import com.dornevik.kdt.overview.remote.viewmodel.BannerViewModel
import com.dornevik.kdt.overview.remote.viewmodel.CommonAppViewModel
import com.dornevik.kdt.overview.remote.viewmodel.DashBoardViewModel
import com.dornevik.kdt.overview.remote.viewmodel.EmergencyViewModel
import com.dornevik.kdt.overview.remote.viewmodel.FunctionViewModel
import com.dornevik.kdt.overview.remote.viewmodel.HeadlineViewModel
import com.dornevik.kdt.overview.remote.viewmodel.HotWordViewModel
import com.dornevik.kdt.overview.remote.viewmodel.LiveShopBannerViewModel
import com.dornevik.kdt.overview.remote.viewmodel.NoviceTaskViewModel
import com.dornevik.kdt.overview.remote.viewmodel.ShopDevelopViewModel
import com.dornevik.kdt.overview.remote.viewmodel.ShopInfoViewModel
import com.dornevik.kdt.overview.remote.viewmodel.ShopStoreInfoViewModel
import com.dornevik.kdt.overview.remote.viewmodel.ShopTitleViewModel
import com.dornevik.kdt.overview.tangram.support.UserPermissionObservable
import com.dornevik.kdt.overview.util.OverviewActionUtil
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.print.wscprint.config.PrintConfig
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.privacypolicytool.YzPrivacyPolicyModule
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.router.dispatch.RouterRule
import com.youzan.mobile.router.dispatch.ShouldOverrideUrlDispatch
import com.youzan.mobile.router.dispatch.ZanRouterDispatchAPI
import com.youzan.mobile.watermark.ZanWatermark
import com.youzan.mobile.zanpermissions.ZanPermissions
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.mobile.zui.YouzanPopupWindow
import com.youzan.wantui.widget.YzRefreshLayout
import java.util.Observable
import java.util.Timer
import java.util.TimerTask

/**
 * 工作台的主页面
 */

open class WorkBenchFragment : BaseFragment(), View.OnClickListener, java.util.Observer {

    /**
     * 获取热词的 ViewModel
     */
    private var hotWordViewModel: HotWordViewModel? = null
    /**
     * 获取 头图 的 ViewModel
     */
    private var shopTitleViewModel: ShopTitleViewModel? = null
    /**
     * 获取 新手任务 的 ViewModel
     */
    private var noviceTaskViewModel: NoviceTaskViewModel? = null
    /**
     *  获取应急控件的ViewModel
     */
    private var emergencyViewModel: EmergencyViewModel? = null
    /**
     * 获取 智能检测 的 ViewModel
     */
    protected var assistantViewModel: AssistantViewModel? = null
    /**
     * Its check-status LiveData feeds pendingTabIndex; refreshAll calls startCheck on it and the
     * polling timer calls fetchCheckStatus.
     */
    protected var assistantCheckModel: AssistantCheckModel? = null
    /**
     * 获取 经营发展 的 ViewModel
     */
    protected var shopDevelopViewModel: ShopDevelopViewModel? = null
    /**
     * 获取 头条播报 的 ViewModel
     */
    private var headlineViewModel: HeadlineViewModel? = null
    /**
     * 获取 轮播图 和 轮播文字 的 ViewModel
     */
    private var bannerViewModel: BannerViewModel? = null
    /**
     * 获取 店铺档案填写状态 的 ViewModel
     */
    private var shopInfoViewModel: ShopInfoViewModel? = null
    /**
     *  获取 数据概览 的 ViewModel
     */
    protected var dashBoardViewModel: DashBoardViewModel? = null

    /**
     * Used instead of commonAppViewModel only when LiveSettingUtils.usesOldApplications() is true;
     * see refreshCommonApp.
     */
    private var functionViewModel: FunctionViewModel? = null

    /**
     * Queried only when LiveSettingUtils.canUseLiveShop() is true, both in refreshAll and after
     * the common-app row updates.
     */
    private var liveShopBannerViewModel: LiveShopBannerViewModel? = null
    private var commonAppViewModel: CommonAppViewModel? = null

    /**
     * 获取店铺信息
     */
    private var shopStoreInfoViewModel:ShopStoreInfoViewModel? = null
    /**
     * 智能检测用到的定时器
     */
    private var refreshTimer: Timer? = null
    /**
     * 刷新定时器的任务
     */
    private lateinit var timerRequestTask: TimerTask

    /**
     * Written on the main thread from the assistant check status and read by the timer thread
     * every 50 ms; null means nothing to do, overviewTabIndex keeps polling the check status, and
     * dashboardTabIndex triggers one reload and is then cleared.
     */
    private var pendingTabIndex: Int? = null
    /**
     * 信息流项目的实体
     */
    lateinit var items: MutableList<WorkBenchEntity>
    /**
     * Created in onViewCreated over the same items list, so any change to items must be followed
     * by a notify call on this adapter.
     */
    lateinit var  adapter: WorkBenchRecyclerViewAdapter

    /**
     * One observer shared by almost every ViewModel's LiveData; it routes each entity to the row
     * with the same type.
     */
    protected lateinit var dataObserver: Observer<WorkBenchEntity>
    /**
     * Copies the loaded store id into ShopManager as a string.
     */
    protected lateinit var storeIdObserver: Observer<Long>
    /**
     * Reacts to the permission LiveData; only a true value reloads the store id and the common
     * apps, while false or null is ignored.
     */
    private lateinit var updatePermissonObserver: Observer<Boolean>

    /**
     * In the shown code it is only reset to false, by ShowAppRevisionGuideRunnable after the guide
     * is removed or skipped.
     */
    private var isDataLoaded = false
    /**
     * 当前是否隐藏
     */
    private var isHidden = false

    /**
     * Filled asynchronously by getSecuredInfo and passed to the scan page as isShowQuickAfterSell;
     * it stays false until the request returns a non-null value.
     */
    private var isSecured = false
    /**
     * a map saving item visibility
     */
    private val itemVisibility = mutableMapOf<Int, Boolean>()

    /**
     * Anchor view for the more popup; bound in initViews.
     */
    protected lateinit var customToolbar : View

    protected lateinit var searchView: TextView
    /**
     * The last hot word shown in the search bar; it stays empty until refreshHotWord finds a
     * configured value.
     */
    private var hotWord = ""

    protected lateinit var scanView: View
    protected lateinit var actionView: View

    protected lateinit var dynamicContainer: RecyclerView
    protected lateinit var swipeRefreshLayout : YzRefreshLayout
    /**
     * Replaced by a new popup on each showMorePopup call; subclasses can read it but only this
     * class sets it.
     */
    protected var morePopupWindow: YouzanPopupWindow? = null
        private set

    companion object {
        @JvmStatic
        fun getInstance(): WorkBenchFragment {
            return if(ShopManager.isSimplified()){
                SimplifyShopWorkBenchFragment()
            }else{
                WorkBenchFragment()
            }
        }
    }

    /**
     * Re-applies the watermark whenever the local broadcast "com.dornevik.kdt.watermark_success"
     * arrives; it is registered in onViewCreated and unregistered in onDestroy.
     */
    private val watermarkReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            updateWatermark()
        }
    }


    private fun refreshShopStoreInfo(){
        // The loaded id comes back through storeIdObserver, which writes it to ShopManager.
        shopStoreInfoViewModel?.loadStoreId()
    }


    private fun currentHotWordIndex(): Int? {
        // Maps DateUtils.getDayOfWeek() to a hot word index: 7 becomes 0 and 1 to 6 keep their
        // value, so 3 gives 3; any other value gives null, which refreshHotWord treats as 0.
        return mapOf(7 to 0,
                1 to 1,
                2 to 2,
                3 to 3,
                4 to 4,
                5 to 5,
                6 to 6)[DateUtils.getDayOfWeek()]
    }

    /**
     * Checks run in this order: with the old application list the headline always loads now;
     * otherwise nothing loads until a live shop mode has been stored, and the headline stays
     * hidden when the live shop can be used. handleCommonAppUpdate loads it again once the common
     * apps arrive.
     */
    private fun refreshHeadline(){
        if(LiveSettingUtils.usesOldApplications()){
            headlineViewModel?.loadHeadlineSummary()
            return
        }
        if(!LiveSettingUtils.isLiveShopModeStored()){
            return
        }
        if(LiveSettingUtils.canUseLiveShop()){
            AppListUtils.logInfo("headline-live isLiveWorkBenchInUse,hide headline")
            return
        }
        headlineViewModel?.loadHeadlineSummary()

    }
    private fun refreshHotWord() {
        try {

            // Reads the hot word array from the remote config; any exception, such as an element
            // that is not a string, is caught and leaves the search bar as it was.
            val hotWords: JsonArray? = ConfigCenter.instance().getJsonArrayNullable(
                    "wsc-app",
                    "workbench_searchbar_hot_words"
            )

            LogUtils.info("AppGlobalSearch","hotWords is $hotWords")
            LogUtils.info("AppGlobalSearch","currentDay is ${DateUtils.getDayOfWeek()},"
                    + "index is ${currentHotWordIndex()}")

            // A missing or empty array returns early and keeps the previous hotWord.
            if (hotWords == null || hotWords.size() <= 0) return
            val day = currentHotWordIndex() ?: 0
            // Falls back to index 0 when the day index is past the end: with 3 words, day index 5
            // gives 5 > 2, so the first word is shown; day index 2 shows the third word.
            val hotIndex = if (day > hotWords.size() - 1) 0 else day
            hotWord = hotWords[hotIndex].asString
            searchView.text = hotWord
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 生成应用的列表
     */
    private fun buildFunctionList() {
        // Collects the entries the user may open: each is added when the store tab permission
        // grants it or the user is an admin holding the matching WscPermissions id, and several
        // are skipped when ShopManager.isShopRoleOneOrTwo() is true.
        val list = mutableListOf<FunctionEntity>()
        val functionEntity = FunctionEntity("店铺管理", "res://ic_shop_manager", "wsc://shop/management")
        if (UserPermissionManage.getUserPermissionManage().getStoreTabPermission().hasShopManagePermission() || (UserPermissionManage.getUserPermissionManage().isAdmin())) {
            list.add(functionEntity)
        }

        if (UserPermissionManage.getUserPermissionManage().getStoreTabPermission().hasGoodsManagePermission() || (UserPermissionManage.getUserPermissionManage().isAdmin() &&
                        WscPermissions.instance.hasPermission(104106101L))) {
            val functionEntities = FunctionEntity("商品管理", "res://ic_goods_manage",
                    if(ShopManager.getShopRole() == 0)"wsc://goods/main" else "youzan://goods/onlinelist")
            if (UserPermissionManage.getUserPermissionManage().isChainStore()) {
                functionEntities.action = "wsc://store/goods?store_id=" + ShopManager.getStoreId()
            }
            list.add(functionEntities)
        }

        if (UserPermissionManage.getUserPermissionManage().getStoreTabPermission().hasOrderManagePermission() || (UserPermissionManage.getUserPermissionManage().isAdmin() &&
                        WscPermissions.instance.hasPermission(104107101L))) {
            list.add(FunctionEntity("订单管理", "res://ic_order_manage", "wsc://trade/order/list"))
        }

        if (UserPermissionManage.getUserPermissionManage().getStoreTabPermission().hasCustomerManagePermission() || (UserPermissionManage.getUserPermissionManage().isAdmin() &&
                        WscPermissions.instance.hasPermission(109101101L,
                                109102101L,
                                109103101L,
                                109104101L))) {
            list.add(FunctionEntity("客户管理", "res://ic_customer_manage", "https://weex.shopapp.example/mobile/ebiz-weex/customer-home.html"))
        }
        if (UserPermissionManage.getUserPermissionManage().getStoreTabPermission().hasDataStatisticsPermission() || (UserPermissionManage.getUserPermissionManage().isAdmin() &&
                        WscPermissions.instance.hasPermission(101101101L,
                                101102101L,
                                101103101L,
                                101104101L))) {
            // The data statistics, assets, store detail, marketing, store data, print and store
            // cash entries are all left out for shop roles one or two.
            if (!ShopManager.isShopRoleOneOrTwo())
                list.add(FunctionEntity("数据统计", "res://ic_data_analytics", "wsc://data/center"))

        }
        if (UserPermissionManage.getUserPermissionManage().getStoreTabPermission().hasAssetsPermission() || (UserPermissionManage.getUserPermissionManage().isAdmin() &&
                        WscPermissions.instance.hasPermission(102101101L))) {
            if (!ShopManager.isShopRoleOneOrTwo()) {
                list.add(FunctionEntity("资产", "res://ic_shop_assets", "youzan://finance/container"))
            }
        }
        if (UserPermissionManage.getUserPermissionManage().getStoreTabPermission().hasStoreDetailPermission()) {
            if (!ShopManager.isShopRoleOneOrTwo()) {
                val functionEntity7 = FunctionEntity("网点详情", "res://ic_function_store", "wsc://store/detail")
                if (UserPermissionManage.getUserPermissionManage().isChainStore()) {
                    functionEntity7.action = "wsc://store/detail?store_id=" + ShopManager.getStoreId()
                }
                list.add(functionEntity7)
            }
        }

        if (UserPermissionManage.getUserPermissionManage().getStoreTabPermission().hasVerifyPermission() || (UserPermissionManage.getUserPermissionManage().isAdmin() &&
                        WscPermissions.instance.hasPermission(104104101L))) {
            list.add(FunctionEntity("扫码核销", "res://ic_scan_code", "wsc://verify/scan?qrCodeMode=2&title=验证&request_code=11"))
        }
        if (UserPermissionManage.getUserPermissionManage().getFullPermission().getMarketingPermission().getEnabled() || UserPermissionManage.getUserPermissionManage().isAdmin()) {
            if (!ShopManager.isShopRoleOneOrTwo()) {
                list.add(FunctionEntity("应用", "res://ic_marketing", "https://weex.shopapp.example/mobile/ebiz-weex/market-functions.html"))
            }
        }
        if (UserPermissionManage.getUserPermissionManage().isChainStore()) {
            if (!ShopManager.isShopRoleOneOrTwo()) {
                val functionEntity3 = FunctionEntity("网点数据", "res://ic_function_store_data", "wsc://data/salesNetwork/statistics")
                list.add(functionEntity3)
            }
        }

        if (UserPermissionManage.getUserPermissionManage().getStoreTabPermission().hasPrintPermission()) {
            if (!ShopManager.isShopRoleOneOrTwo()) {
                // The print entry's route depends on whether PrintConfig reports the default
                // express setting.
                val functionEntity5 = if (PrintConfig.instance().isDefaultExpress) {
                    FunctionEntity("打印方案", "res://ic_function_print", "wsc://print/plan")
                } else {
                    FunctionEntity("打印方案", "res://ic_function_print", "wsc://print/setting")
                }
                list.add(functionEntity5)
            }
        }
        if (UserPermissionManage.getUserPermissionManage().isChainStore()) {
            if (!ShopManager.isShopRoleOneOrTwo()) {
                val functionEntity6 = FunctionEntity("网点收款", "res://ic_function_store_cash", "wsc://cashier/cashdesk")
                // Inside the chain store branch the first clause is false, so the cash entry is
                // added only when the multistore type is 2 and multistore is enabled.
                if (!UserPermissionManage.getUserPermissionManage().isChainStore() || (ShopManager.getMultistoreType() == 2 && ShopManager.isMultistoreEnabled())) {
                    list.add(functionEntity6)
                }
            }
        }
    }

    private fun initViews() {
        // Returns without binding anything if the view does not exist yet; onViewCreated calls it
        // after the view is built, and the lateinit views depend on that.
        val root: View = view ?: return

        customToolbar = root.findViewById(R.id.toolbar_actionbar)

        searchView = root.findViewById(R.id.searchView)
        searchView.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(v: View) {
                AutoTrackHelper.trackViewOnClick(v)
                openSearch()
            }
        })



        scanView = root.findViewById(R.id.scanView)
        scanView.setOnClickListener(object : View.OnClickListener {

            @AutoTrackInstrumented
            override fun onClick(view: View) {
                AutoTrackHelper.trackViewOnClick(view)
                // Logs the scan click, then opens the scan route with request code 11 and the
                // isSecured value known at the moment of the click.
                AnalyticsAPI.instance.with(requireContext())
                        .eventId("click_scanner")
                        .desc("首页扫一扫点击")
                        .pageType("workBenchPage")
                        .eventType("click")
                        .track()
                ZanURLRouter
                        .from(context)
                        .withAction("android.intent.action.VIEW")
                        .putExtra("qrCodeMode", 2)
                        .putExtra("titleResId", R.string.verification)
                        .putExtra("isShowQuickAfterSell", isSecured)
                        .withUri("wsc://verify/scan")
                        .withRequestCode(11)
                        .navigate()
            }
        })

        actionView = root.findViewById(R.id.actionView)
        actionView.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View) {
                AutoTrackHelper.trackViewOnClick(view)
                showMorePopup()
            }
        })
    }

    /**
     * Logs the search click and opens the global search page through WSCWeexUtils.jumpWeexOrH5.
     */
    private fun openSearch(){
        AnalyticsAPI.instance.with(context)
                .eventId("click_search_bar")
                .desc("首页搜索栏点击")
                .pageType("workBenchPage")
                .eventType("click")
                .track()
        WSCWeexUtils.instance.jumpWeexOrH5(context, "https://weex.shopapp.example/mobile/ebiz-weex/app-search.html")
    }

    private fun refreshAll() {
        // AppListDataManager's workbench items are cleared before anything reloads; the results
        // arrive later through dataObserver.
        AppListDataManager.clearWorkbenchItems()
        hotWordViewModel?.refresh()
        shopTitleViewModel?.refreshTitle()
        dashBoardViewModel?.getDataFromNet()
        noviceTaskViewModel?.refresh()
        // The assistant card loads when the remote flag equals 1, or otherwise when the shop is
        // not an edu topic: an edu shop with the flag at 0 skips it, and any shop with the flag at
        // 1 loads it.
        if (ConfigCenter.instance().getInt("wsc-app", "edu_workbench_smart_detection_enabled",0) == 1 ) {
            assistantViewModel?.loadData()
            assistantCheckModel?.startCheck()
        } else if (!ShopManager.isEduTopic()) {
            assistantViewModel?.loadData()
            assistantCheckModel?.startCheck()
        }
        // Shop role two never requests the shop development card.
        if (!ShopManager.isShopRoleTwo()) {
            shopDevelopViewModel?.getDataFromNet()
        }
        emergencyViewModel?.getDataFromNet()
        refreshHeadline()
        bannerViewModel?.getDataFromNet()
        shopInfoViewModel?.loadBusinessProfileStatus()
        refreshCommonApp()
        if(LiveSettingUtils.canUseLiveShop()){
            liveShopBannerViewModel?.getDataFromNet()
        }
        // Registers the URL dispatch again on every refresh.
        refreshOrderRouterDispatch()
    }

    private fun refreshOrderRouterDispatch() {
        // Returns a replacement URL only for the order list pattern while the new order list is
        // disabled, and null in every other case, including a rule without an origin URL.
        ZanRouterDispatchAPI.registerUrlDispatch(object: ShouldOverrideUrlDispatch{
            override fun overrideUrl(rule: RouterRule): String? {
                val originUrl = rule.originUrl
                if(originUrl != null){
                    if(rule.pattern=="wsc://trade/order/list"){
                            if(!OrderCenterConfig.instance.isNewOrderListEnable()){
                                return originUrl.replace("wsc://trade/order/list", "wsc://trade/order/list")
                            }
                    }
                }
                return null
            }
        })
    }

    private fun updateWatermark() {
        // The watermark shows only when the stored preference equals "1". It joins the nickname
        // with the last four characters of the account, so account "abcdefgh" adds "efgh", and an
        // account shorter than four characters adds nothing.
        if (TextUtils.equals(PrefUtils.getDefault().getStringOrEmpty("display_staff_watermark"), "1")) {
            var curAccountSuffix = ""

            val lastAccountLen = AccountsManager.getAccount().length
            if (lastAccountLen >= 4) {
                curAccountSuffix = AccountsManager.getAccount().substring(lastAccountLen - 4)
            }
            ZanWatermark.setWatermarkTexts(AccountsManager.getNickname() + curAccountSuffix)
            // Attaches to the parent of the fragment view, which must exist; the callers are
            // onViewCreated and the watermark broadcast, which is registered only after the view
            // is built.
            ZanWatermark.addWatermark(view!!.parent as ViewGroup)
        } else {
            // Turning the preference off only clears the text; the overlay itself is removed in
            // onDestroy.
            ZanWatermark.setWatermarkTexts("")
        }
    }

    /**
     * With the old application list, functionViewModel reloads. Otherwise commonAppViewModel loads
     * with the current activity, and its result updates the common_app row and then moves on to
     * the headline or live banner through handleCommonAppUpdate.
     */
    private fun refreshCommonApp(){
        if(LiveSettingUtils.usesOldApplications()){
            functionViewModel?.refreshFunctions()
            return
        }
        commonAppViewModel?.loadCommonApps(activity)

    }

    private fun showMorePopup() {
        AnalyticsAPI.instance.with(activity)
                .eventId("home_more_click")
                .desc("点击首页更多按钮")
                .eventType("click")
                .track()
        // A new popup is built on every tap, so the listeners and visibility below are set fresh
        // each time.
        morePopupWindow = YouzanPopupWindow(activity, R.layout.popup_window_add, false)
        val width = activity!!.window.windowManager.defaultDisplay.width
        val cash = morePopupWindow!!.findViewById<TextView>(R.id.cash)
        val shopQrCode = morePopupWindow!!.findViewById<TextView>(R.id.shop_qrcode)
        val taoBaoTip = morePopupWindow!!.findViewById<TextView>(R.id.share_shop)
        // Admins see the cash entry only with the matching WscPermissions id; other users need the
        // store tab cash permission.
        if (UserPermissionManage.getUserPermissionManage().isAdmin()) {
            if (WscPermissions.instance.hasPermission(104105101L)) {
                cash.visibility = View.VISIBLE
            } else {
                cash.visibility = View.GONE
            }
        } else {
            if (UserPermissionManage.getUserPermissionManage().getFullPermission().getStoreTabPermission().hasCashPermission()) {
                cash.visibility = View.VISIBLE
            } else {
                cash.visibility = View.GONE
            }
        }
        shopQrCode.setOnClickListener(object : View.OnClickListener {

            @AutoTrackInstrumented
            override fun onClick(view: View) {
                AutoTrackHelper.trackViewOnClick(view)
                morePopupWindow?.close()
                AnalyticsAPI.instance.with(activity)
                    .eventId("home_more_qrcode_click")
                        .desc("首页更多_店铺二维码")
                    .eventType("click")
                    .track()
                // Sharing the shop QR code needs goods management permission; without it a
                // no-permission dialog is shown instead.
                if (!UserPermissionManage.getUserPermissionManage().getFullPermission().getStoreTabPermission().getGoodsManagePermission().getEnabled()) {
                    DialogUtils.showResMessageNoListener(context, R.string.no_permission, R.string.confirm, false)
                } else {
                    QRCodeShareUtils.share(activity)
                }
            }
        })
        cash.setOnClickListener(object : View.OnClickListener {

            @AutoTrackInstrumented
            override fun onClick(view: View) {
                AutoTrackHelper.trackViewOnClick(view)
                morePopupWindow?.close()
                AnalyticsAPI.instance.with(activity)
                        .eventId("home_more_receipt_click")
                        .desc("首页更多_收款")
                        .eventType("click")
                        .track()
                ZanURLRouter
                    .from(context)
                    .withAction("android.intent.action.VIEW")
                    .withUri("wsc://cashier/cashdesk")
                    .navigate()
            }
        })
        taoBaoTip.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View) {
                AutoTrackHelper.trackViewOnClick(view)
                morePopupWindow?.close()
                AnalyticsAPI.instance.with(activity)
                        .eventId("home_more_share_click")
                        .desc("首页更多_推广店铺")
                        .eventType("click")
                        .track()
                OverviewActionUtil.share(context)
            }
        })
        // Places the popup below the toolbar at screen width minus 145 dp and 2 dp down: a 1080 px
        // wide screen at density 3 gives x = 1080 - 435 = 645.
        morePopupWindow?.show(customToolbar, width - PhoneUtils.dpToPx(context, 145.0), PhoneUtils.dpToPx(context, 2.0))
    }

    protected open fun getCommonAppIndex(): Int {
        // Returns the position of the first common_app item, which is 6 with the default initItems
        // order, or -1 when there is none; subclasses may override it.
        items.forEachIndexed { index, workBenchEntity ->
            if("common_app" == workBenchEntity.type){
                return index
            }
        }
        return -1
    }

    /**
     * 通知 头图数据已更新
     */
    private fun notifyHeadlineItemChanged(){
        // Redraws only the first row whose type is headline, banner_live or banner; in the default
        // order that is the banner_live row at position 7, ahead of headline at 10 and banner at
        // 11.
        for (index in 0 until items.size) {
            if(items[index].type == "headline" || items[index].type == "banner_live"
                    || items[index].type == "banner"){
                adapter.notifyItemChanged(index)
                break
            }
        }
    }


    /**
     * dataObserver calls this after every row update, but it acts only for common_app: once the
     * common apps are in, it redraws the headline-type row and then requests the live banner, or
     * the headline summary when the live shop cannot be used.
     */
    private fun handleCommonAppUpdate(type: String?){

        if("common_app" == type){
            notifyHeadlineItemChanged()
            if(LiveSettingUtils.canUseLiveShop()){
                liveShopBannerViewModel?.getDataFromNet()
            }else{
                AppListUtils.logInfo("headline-live common-app request finish, headline can request")
                headlineViewModel?.loadHeadlineSummary()
            }
        }
    }

    protected open fun getToolbarOffset() : Int {
        // Negative top offset for rows 4 and 5, making them overlap the row above by 8 dp: at
        // density 3 that is -24 px. Subclasses may override it.
        return PhoneUtils.dpToPx(BaseApplicationLike.appInstance(),8.0) * (-1)
    }

    /**
     * Fills items with placeholder entities that dataObserver later swaps by type. The item
     * decoration gives positions 0 to 5 their own offsets, so reordering here changes the spacing.
     * The dashboard placeholder starts with null params, which onPause and the scroll listener
     * check for.
     */
    protected open fun initItems() {
        val emergency = EmergencyModel()
        emergency.isShow = false
        emergency.title = "test1"
        emergency.url = "baidu.com1"
        val hotWord = WorkBenchEntity("hot-word", JsonArray())
        val shopTitle = WorkBenchEntity("shop-title", ShopTitleBean())
        val novicesTask = WorkBenchEntity("novice-task", NoviceTaskBean())
        val emergencyEntity = WorkBenchEntity("emergency", EmergencyResponse())
        val dashboardBean = WorkBenchEntity("dashboard", null)
        val assistant = WorkBenchEntity("assistant", AssistantOverviewDataBean())
        buildFunctionList()
        val banner = WorkBenchEntity("banner_live", ShopHomepageBannerResponse())
        val liveBannerList = mutableListOf<Any>()
        val liveBanner = WorkBenchEntity("common_app", liveBannerList)
        val function = WorkBenchEntity("function", mutableListOf<Any>())

        val shopInfoCollect = WorkBenchEntity("shop-info-collect", false)
        val headline = WorkBenchEntity("headline", HeadlineSummaryEnity())
        val banner0 = WorkBenchEntity("banner",ShopHomepageBannerResponse())
        val shopDevelop = WorkBenchEntity("shop-develop", mutableListOf<Any>())
        // Fixed order: hot word, shop title, emergency, dashboard, novice task, assistant,
        // common_app, banner_live, function, shop info, headline, banner, shop develop.
        items.add(hotWord)
        items.add(shopTitle)
        items.add(emergencyEntity)
        items.add(dashboardBean)
        items.add(novicesTask)
        items.add(assistant)
        items.add(liveBanner)
        items.add(banner)
        items.add(function)
        items.add(shopInfoCollect)
        items.add(headline)
        items.add(banner0)
        items.add(shopDevelop)

    }

    protected open fun initAssistantCheck() {
        // Schedules the task at once and then every 50 ms on the Timer's own thread; UI work is
        // posted to the activity's main thread.
        refreshTimer = Timer()
        timerRequestTask = object : TimerTask() {
            override fun run() {
                // Reads pendingTabIndex once per tick, so the value compared on the main thread is
                // the one seen here.
                val current = pendingTabIndex
                if (current != null) {
                    val intValue = current as Int
                    activity!!.runOnUiThread(Runnable {
                        // While the status equals overviewTabIndex, the check status is fetched on
                        // every tick until a new status arrives; dashboardTabIndex reloads the
                        // assistant and dashboard once and clears the status so the reload is not
                        // repeated.
                        if (intValue == overviewTabIndex) {
                            assistantCheckModel?.fetchCheckStatus()
                        } else if (intValue == dashboardTabIndex) {
                            assistantViewModel?.loadData()
                            dashBoardViewModel?.getDataFromNet()
                            pendingTabIndex = null
                        }

                    })
                }
            }
        }
        refreshTimer?.schedule(timerRequestTask, 0, 50)
    }

    /**
     * Check status values that the polling task compares with pendingTabIndex.
     */
    val overviewTabIndex = 1
    val dashboardTabIndex = 3

    /**
     * The ViewModels and observers are created here but only attached in onViewCreated; items must
     * be filled before onViewCreated builds the adapter over it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsAPI.instance.with(requireContext())
                .eventId("enterpage")
                .desc("浏览页面")
                .pageType("workBenchPage")
                .eventType("display")
                .track()
        hotWordViewModel = ViewModelProviders.of(this).get(HotWordViewModel::class.java)
        shopTitleViewModel = ViewModelProviders.of(this).get(ShopTitleViewModel::class.java)
        noviceTaskViewModel = ViewModelProviders.of(this).get(NoviceTaskViewModel::class.java)
        emergencyViewModel = ViewModelProviders.of(this).get(EmergencyViewModel::class.java)
        assistantViewModel = ViewModelProviders.of(this).get(AssistantViewModel::class.java)
        shopDevelopViewModel = ViewModelProviders.of(this).get(ShopDevelopViewModel::class.java)
        headlineViewModel = ViewModelProviders.of(this).get(HeadlineViewModel::class.java)
        bannerViewModel = ViewModelProviders.of(this).get(BannerViewModel::class.java)
        shopInfoViewModel = ViewModelProviders.of(this).get(ShopInfoViewModel::class.java)
        dashBoardViewModel = ViewModelProviders.of(this).get(DashBoardViewModel::class.java)
        assistantCheckModel = ViewModelProviders.of(this).get(AssistantCheckModel::class.java)
        functionViewModel = ViewModelProviders.of(this).get(FunctionViewModel::class.java)
        liveShopBannerViewModel  = ViewModelProviders.of(this).get(LiveShopBannerViewModel::class.java)
        commonAppViewModel = ViewModelProviders.of(this).get(CommonAppViewModel::class.java)

        shopStoreInfoViewModel = ViewModelProviders.of(this).get(ShopStoreInfoViewModel::class.java)

        dataObserver = object : Observer<WorkBenchEntity> {
            override fun onChanged(entity: WorkBenchEntity?) {
                if (entity != null)  {
                    // A positive errCode shows errMsg as a toast when the fragment is attached and
                    // leaves the row unchanged.
                    if (entity.errCode!! > 0) {
                        if (isAdded) {
                            ToastUtils.showTextToast(activity, entity.errMsg)
                        }
                        return
                    }
                    // Replaces the first row of the same type in place and redraws just that
                    // position; an entity whose type matches no row is ignored.
                    for (i in 0 until items.size) {
                        if (items[i].type == entity.type) {
                            items[i] = entity
                            adapter.notifyItemChanged(i)
                            handleCommonAppUpdate(entity.type)
                            return
                        }
                    }
                }
            }
        }

        storeIdObserver = Observer{
            if(it != null){
               ShopManager.setStoreId(it.toString())
            }

        }

        updatePermissonObserver = Observer {

            if(it != null){
                if(it){
                    refreshShopStoreInfo()
                    refreshCommonApp()
                }
            }
        }

        // The list is created before initItems and is later handed to the adapter as the same
        // instance.
        items = mutableListOf()
        initItems()
        // The timer is created here, cancelled in onStop and created again in onStart.
        initAssistantCheck()
        // The novice task loads once here, before the first onResume reloads everything.
        noviceTaskViewModel?.refresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_workbench, container, false)
    }

    /**
     * Undoes what onViewCreated registered: the watermark overlay on the parent view, the local
     * broadcast receiver and the permission Observable subscription.
     */
    override fun onDestroy() {
        view?.let {
            if (it.parent is ViewGroup) {
                ZanWatermark.removeWatermark(it.parent as ViewGroup)
            }
        }
        activity?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(watermarkReceiver)
        }

        UserPermissionObservable.instance.observable.deleteObserver(this)
        super.onDestroy()
    }

    /**
     * A fragment shown again through hide and show gets no onResume, so becoming visible triggers
     * the full reload here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.i(this.className, "onHiddenChanged: hidden: $hidden")
        isHidden = hidden
        if(!hidden)
            refreshAll()
    }

    override fun onPause() {
        // Sets clearAlert on the dashboard entity and redraws the whole list; the same happens
        // when scrolling stops.
        for (i in items.indices) {
            if (items[i].type == "dashboard") {
                if (items[i].params != null) {
                    (items[i].params as DashBoardEnity).clearAlert = true
                    adapter.notifyDataSetChanged()
                }
            }
        }
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Reloads everything on each resume, together with the hot word, third-party app data, the
     * store id and the secured status.
     */
    override fun onResume() {

        super.onResume()
        Log.i(this.className, "onResume: ")
        refreshHotWord()
        refreshAll()
        AppListDataManager.requestThirdAppData(context)
        shopStoreInfoViewModel?.loadStoreId()
        getSecuredInfo()
    }

    override fun onStart() {
        super.onStart()
        // The timer from onCreate is kept on the first start; after onStop has nulled it, a new
        // one is made because a cancelled Timer cannot schedule again.
        if (refreshTimer == null) {
            initAssistantCheck()
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancel and purge stop the polling and drop queued tasks; nulling the field lets onStart
        // create a new timer.
        refreshTimer?.cancel()
        refreshTimer?.purge()
        refreshTimer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)

        // The views are bound before the adapter and observers, so the listeners and searchView
        // exist when data arrives.
        initViews()

        swipeRefreshLayout = view.findViewById(R.id.dynamic_overview_swipe_refresh_layout)
        dynamicContainer = view.findViewById(R.id.overview_dynamic_recycler)
        // Kept in the field so ShowAppRevisionGuideRunnable can find and scroll to the common_app
        // row.
        layoutManager = LinearLayoutManager(context)
        dynamicContainer.layoutManager = layoutManager
        adapter = WorkBenchRecyclerViewAdapter(items)
        dynamicContainer.adapter = adapter

        // disable item animation
        dynamicContainer.itemAnimator = null

        // Permission changes reach update() through this java.util.Observer registration, which
        // onDestroy removes.
        UserPermissionObservable.instance.observable.addObserver(this)

        dynamicContainer.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)

                // Records each row's visibility by position, then sets offsets: hidden rows get
                // none, row 0 gets 8 dp on top, row 1 14 dp on top and none below, row 2 10 dp,
                // row 3 overlaps by 12 dp only if row 2 is visible, rows 4 and 5 use
                // getToolbarOffset, and later rows get 16 dp.
                val dataPosition = parent.getChildLayoutPosition(view)
                itemVisibility[dataPosition] = view.visibility == View.VISIBLE

                when  {
                    (view.visibility != View.VISIBLE)->{
                        outRect.top = 0
                        outRect.bottom = 0
                    }
                    (dataPosition == 0)->{
                        outRect.top = PhoneUtils.dpToPx(BaseApplicationLike.appInstance(),8.0)
                    }
                    dataPosition == 1 -> {
                        outRect.top = PhoneUtils.dpToPx(BaseApplicationLike.appInstance(),14.0)
                        outRect.bottom = 0
                    }
                    (dataPosition == 2)->{
                        outRect.top = PhoneUtils.dpToPx(BaseApplicationLike.appInstance(),10.0)
                    }
                    (dataPosition == 3)->{
                        // Depends on row 2's visibility from an earlier call; until then
                        // isItemVisibleAt returns false and the offset is 0. At density 3, row 3
                        // after a visible row 2 gets -36 px.
                        if (isItemVisibleAt(2)) {
                            outRect.top = PhoneUtils.dpToPx(BaseApplicationLike.appInstance(),12.0) *-1
                        }else{
                            outRect.top = 0
                        }
                    }
                    (dataPosition == 4)->{
                        outRect.top = getToolbarOffset()
                    }
                    (dataPosition == 5)->{
                       outRect.top = getToolbarOffset()
                    }
                    else -> {
                        outRect.top = PhoneUtils.dpToPx(BaseApplicationLike.appInstance(),16.0)
                    }
                }

            }
        })

        // All card LiveData share dataObserver; the live banner and common app streams are
        // attached further down.
        hotWordViewModel?.getData()?.observe(this, dataObserver)
        shopTitleViewModel?.getData()?.observe(this, dataObserver)
        noviceTaskViewModel?.getData()?.observe(this, dataObserver)
        emergencyViewModel?.getData()?.observe(this, dataObserver)
        bannerViewModel?.getData()?.observe(this, dataObserver)
        shopDevelopViewModel?.getData()?.observe(this, dataObserver)
        headlineViewModel?.getData()?.observe(this, dataObserver)
        shopInfoViewModel?.getData()?.observe(this, dataObserver)
        dashBoardViewModel?.getData()?.observe(this, dataObserver)
        assistantViewModel?.getData()?.observe(this, dataObserver)
        functionViewModel?.getData()?.observe(this, dataObserver)

        shopStoreInfoViewModel?.data?.observe(this, storeIdObserver)

        UserPermissionManage.getUserPermissionManage().permissionLiveData.observe(this, updatePermissonObserver)

        // A null entity sets pendingTabIndex to null, so the timer's ticks then do nothing.
        assistantCheckModel?.getData()?.observe(this, Observer<CheckAssistantEntity>
        { checkAssistantEntity -> pendingTabIndex = checkAssistantEntity?.checkStatus })

        try {
            (dynamicContainer.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        } catch (e: Exception) {
        }

        dynamicContainer.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // When scrolling stops, the dashboard alert is cleared in the same way as in
                // onPause.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.e("SWTTXT", "触发")
                    for (i in items.indices) {
                        if (items[i].type == "dashboard") {
                            if (items[i].params != null) {
                                (items[i].params as DashBoardEnity).clearAlert = true
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        })

        liveShopBannerViewModel?.data?.observe(this,dataObserver)
        commonAppViewModel?.data?.observe(this,dataObserver)

        // Redraws everything once the adapter and observers are in place.
        adapter.notifyDataSetChanged()
        swipeRefreshLayout.setEnableLoadMore(false).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshAll()
                refreshCommonApp()
                // The refresh indicator closes after a fixed 1500 ms, whether or not the reloads
                // have finished.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        swipeRefreshLayout.finishRefresh()
                    }
                }, 1500)
            }
        })

        YzPrivacyPolicyModule.showPolicyUpdate(context, this,
                object : YzPrivacyPolicyModule.PrivacyPolicyUpdateInterface {
                    override fun onUpdate() {
                        // 隐私政策更新时关闭当前页面
                        activity?.finish()
                    }
                })

        // The watermark is drawn now and drawn again whenever the watermark broadcast arrives; the
        // activity must be attached at this point.
        updateWatermark();
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.dornevik.kdt.watermark_success")
        LocalBroadcastManager.getInstance(activity!!)
            .registerReceiver(watermarkReceiver, intentFilter)
    }


    /**
     * Called by UserPermissionObservable notifications and passed on to refreshNow.
     */
    override fun update(observable: Observable?, arg: Any?) {
        refreshNow()
    }

    fun refreshNow() {
        onVisibleUpdated()
    }

    /**
     * Builds the guide page: a rounded highlight with 6 dp corners around targetView, and the
     * guide layout whose close view is iv_guide_close. The posted runnables then move the tip text
     * so it ends at targetView.top - 16 dp + 80 dp, and the close icon so it starts at
     * targetView.bottom + 16 dp + 80 dp. At density 2 with targetView.top at 400 px, the tip ends
     * at 528 px.
     */
    private fun getGuidePage(targetView: View, context: Context): GuidePage {
        return GuidePage.newInstance()
            .addHighLight(targetView, HighLight.Shape.ROUND_RECTANGLE, PhoneUtils.dpToPx(context,6.0).toInt(), 0, null)
            .setLayoutRes(R.layout.app_revision_normal_guide, R.id.iv_guide_close)
            .setOnLayoutInflatedListener(object: OnLayoutInflatedListener {
                override fun onLayoutInflated(view: View, controller: Controller) {
                    val guideTipsTv = view.findViewById<View>(R.id.tv_guide_tips)
                    val guideTipsIv = view.findViewById<View>(R.id.iv_guide_close)

                    // Posting waits until the view has been measured, so its height is known.
                    guideTipsTv.post(object :Runnable{
                        override fun run() {
                            val height = guideTipsTv.height
                            guideTipsTv.bottom = targetView.top - PhoneUtils.dpToPx(context, 16.0) + PhoneUtils.dpToPx(context, 80.0)
                            guideTipsTv.top = guideTipsTv.bottom - height
                        }

                    })

                    guideTipsIv.post(object :Runnable{
                        override fun run() {
                            val height = guideTipsIv.height
                            guideTipsIv.top = targetView.bottom + PhoneUtils.dpToPx(context, 16.0) + PhoneUtils.dpToPx(context, 80.0)
                            guideTipsIv.bottom = guideTipsIv.top + height
                        }

                    })
                }

            })
    }

    /**
     * check if item at position visible
     */
    private fun isItemVisibleAt(index: Int) = itemVisibility[index] ?: false

    private fun onVisibleUpdated() {
    }

    /**
     * Created on first use by getSecuredInfo and reused after that.
     */
    private var shopService: ShopService? = null

    fun getSecuredInfo() {
        if (shopService == null) {
            shopService = CarmenServiceFactory.createService(ShopService::class.java)
        }
        // Maps each result to its response; only a non-null isSecured overwrites the flag, so a
        // null value keeps the previous one.
        shopService?.getSecuredStatus()?.compose(RemoteTransformer(context))?.map { it.response }
                ?.subscribe(object : ToastObserver<SecuredInfo>(context) {
                    override fun onNext(securedInfo: SecuredInfo) {
                        securedInfo.isSecured?.let {
                            isSecured = it
                        }
                    }
                })
    }

    /**
     * Set in onViewCreated and null before that, so the guide runnable's lookups yield null until
     * then.
     */
    private var layoutManager: LinearLayoutManager? = null

    @AutoTrackInstrumented
    override fun onClick(v: View?) {
        AutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Runnable that shows the one-time common-app guide; fragment must be assigned before run() is
     * called.
     */
    internal class ShowAppRevisionGuideRunnable : Runnable {

        lateinit var fragment: WorkBenchFragment

        override fun run() {
            val findViewByPosition = fragment.layoutManager?.findViewByPosition(fragment.getCommonAppIndex())
            if (findViewByPosition != null && !fragment.isHidden) {
                // Scrolls so the common_app row sits in the centre: a 1600 px container and a 400
                // px row give an offset of 800 - 200 = 600 px.
                val bottom = fragment.dynamicContainer.height / 2 - findViewByPosition.height / 2
                fragment.layoutManager?.scrollToPositionWithOffset(fragment.getCommonAppIndex(), bottom)
                val activity = fragment.activity
                if (activity != null){
                    // The guide is registered under one label with a show count of 1; removing it
                    // marks the normal guide as shown and resets isDataLoaded.
                    NewbieGuide.with(fragment).setLabel("common_app_normal_guide").setShowCounts(1).addGuidePage(fragment.getGuidePage(findViewByPosition, activity)).setOnGuideChangedListener(object : OnGuideChangedListener {
                        override fun onRemoved(controller: Controller?) {
                            AppListUtils.logError("normal-guide changed onRemoved")
                            fragment.isDataLoaded = false
                            LiveSettingUtils.markNormalGuideShown()
                        }

                        override fun onShowed(controller: Controller?) {
                            AppListUtils.logError("normal-guide showed now～～")
                        }
                    }).show()
                }
            } else {
                //不在展示中
                AppListUtils.logInfo("normal-guide workbench is in background,not show")
                // When the row is not laid out or the fragment is hidden, no guide is shown and
                // isDataLoaded is reset.
                fragment.isDataLoaded = false
            }
        }
    }
}
