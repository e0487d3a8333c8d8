/*
 * Fragment that fills a RecyclerView from a JSON card template read from assets, using a
 * ContentDispatcher with seven cell classes registered by number. A card whose "load" field names
 * a source is filled later. The "renewal", "emergency" and "dashboard" sources come from network
 * calls whose subscriptions are kept in one CompositeDisposable. The "role" source is built
 * locally from the current user's role. Tapping a menu cell routes through openTargetPage to a
 * router URL, and the toolbar's title, logo and add button also depend on the role. onViewCreated
 * starts the dispatcher and onDestroyView tears it down, so a recreated view gets a dispatcher
 * bound to its own RecyclerView.
 */
package com.dornevik.kdt.overview.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.growingio.android.sdk.instrumentation.Instrumented
import com.dornevik.kdt.core.app.BaseApplication
import com.dornevik.kdt.core.dialog.DialogUtil
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.dornevik.kdt.medium.biz.user.AdminRoles
import com.dornevik.kdt.medium.feature.config.AppConfig
import com.dornevik.kdt.medium.feature.picker.ImagePickerBuilder
import com.dornevik.kdt.medium.feature.picker.ImagePickerCallback
import com.dornevik.kdt.medium.http.HttpCallback
import com.dornevik.kdt.medium.remote.url.RemoteUrls
import com.dornevik.kdt.medium.role.RoleManager
import com.dornevik.kdt.medium.shop.ShopInfo
import com.dornevik.kdt.medium.util.UrlUtils
import com.dornevik.kdt.medium.widget.toolbar.ToolbarNormalImageButton
import com.dornevik.kdt.medium.widget.toolbar.ToolbarRoundImageButton
import com.dornevik.kdt.overview.OverviewRepository
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.model.EmergencyModel
import com.dornevik.kdt.overview.model.MultiStoreEntity
import com.dornevik.kdt.overview.model.ShopRenewalModel
import com.dornevik.kdt.overview.remote.OverviewService
import com.dornevik.kdt.overview.remote.response.DashBoardDataResponse
import com.dornevik.kdt.overview.remote.response.EmergencyResponse
import com.dornevik.kdt.overview.remote.response.RenewalResponse
import com.dornevik.kdt.overview.tangram.TangramBannerImgView
import com.dornevik.kdt.overview.tangram.TangramCarouselView
import com.dornevik.kdt.overview.tangram.TangramDashboardView
import com.dornevik.kdt.overview.tangram.TangramNavItemView
import com.dornevik.kdt.overview.tangram.TangramOrderActionView
import com.dornevik.kdt.overview.tangram.TangramRenewalView
import com.dornevik.kdt.overview.tangram.TangramSpaceView
import com.tmall.wireless.tangram.TangramBuilder
import com.tmall.wireless.tangram.TangramEngine
import com.tmall.wireless.tangram.dataparser.concrete.Card
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.support.SimpleClickSupport
import com.tmall.wireless.tangram.support.async.AsyncLoader
import com.tmall.wireless.tangram.util.IInnerImageSetter
import com.youzan.content.dispatch.CardDataLoader
import com.youzan.content.dispatch.CardProcessor
import com.youzan.content.dispatch.ContentDispatcher
import com.youzan.metroplex.MetroplexError
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx.transformer.ProgressTransformer
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.mobile.zui.CustomSwipeToRefresh
import com.youzan.yzimg.YzImg
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.io.InputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * Overview page whose cards are rendered with Tangram.
 */
class DynamicOverviewFragment : BaseFragment() {

    /**
     * The toolbar views are looked up in onCreateView and again in bindToolbar with the same ids,
     * so either assignment gives the same view. All lateinit views are valid only between
     * onCreateView and onDestroyView.
     */
    private lateinit var actionBar: View

    private lateinit var roundLogo: ToolbarRoundImageButton

    private lateinit var titleTextView: TextView

    private lateinit var addButton: ToolbarNormalImageButton

    private lateinit var swipeRefreshLayout: CustomSwipeToRefresh
    private lateinit var dynamicContainer: RecyclerView
    /**
     * Returned by ContentDispatcher.start(); refresh and destroy go through it. It is null before
     * onViewCreated and after onDestroyView, which is why every call uses a safe call.
     */
    private var dispatchHandle: ContentDispatcher.Handle? = null
    /**
     * Cached by getDispatcher and set back to null in onDestroyView, because it is built around
     * the RecyclerView of one particular view.
     */
    private var dispatcher: ContentDispatcher? = null
    private var cacheMap: HashMap<*, *>? = null
    /**
     * Serializes the fetched store model into the string extras passed to the store pages.
     */
    private val gson = Gson()
    /**
     * Collects the subscriptions returned by the three network loaders. clear() in onDestroyView
     * disposes them, so results arriving after the view is gone are not delivered to the engine.
     */
    private val disposables = CompositeDisposable()

    private val overviewService: OverviewService

    private val adminRoles: AdminRoles

    /**
     * Runs for every fragment instance. It sets up Tangram's image loading so each image URL goes
     * through YzImg with the application context, and it creates the remote service used by the
     * card loaders.
     */
    init {
        TangramBuilder.init(BaseApplication.appInstance(), object : IInnerImageSetter {
            override fun <IMAGE : ImageView> doLoadImageUrl(image: IMAGE, url: String?) {
                YzImg.with(BaseApplication.appInstance()).load(url, image)
            }
        }, ImageView::class.java)
        overviewService = CarmenServiceFactory.create(OverviewService::class.java)
        adminRoles = AdminRoles.instance()
    }

    /**
     * The view lookups must happen here, before onViewCreated calls refreshCells, because
     * getDispatcher builds on dynamicContainer.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view: View = inflater.inflate(R.layout.fragment_dynamic_overview, container, false)
        roundLogo = view.findViewById(R.id.toolbar_image_button_logo)
        titleTextView = view.findViewById(R.id.toolbar_text_title)
        addButton = view.findViewById(R.id.toolbar_image_button_0)
        swipeRefreshLayout = view.findViewById(R.id.dynamic_overview_swipe_refresh_layout)
        dynamicContainer = view.findViewById(R.id.overview_dynamic_recycler)
        bindToolbar(view)
        return view;
    }

    /**
     * Starting the cells here means each new view gets a fresh handle from the dispatcher built
     * for that view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshCells()
        // A pull to refresh asks the handle to reload the cards. The spinner is cleared after a
        // fixed 1500 ms, whether or not the loads have finished.
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                dispatchHandle?.refresh()
                // Handler() binds to the looper of the calling thread; this listener runs on the
                // main thread, so the reset also runs there.
                Handler().postDelayed({
                    swipeRefreshLayout.isRefreshing = false
                }, 1500)
            }
        })

    }


    override fun onDestroy() {
        super.onDestroy()
        // The dispatch handle is also released with the view in onDestroyView, so no handle
        // outlives a view recreation.
        dispatchHandle?.destroy()
    }


    /**
     * Chooses the toolbar from the role, checked in order: limited staff or verifier first, then
     * store manager, then everyone else. A user who matches more than one role gets the first
     * branch that matches. Only the last branch shows the shop name, add button and logo.
     */
    private fun bindToolbar(view: View) {
        actionBar = view.findViewById<View>(R.id.toolbar_actionbar)
        titleTextView = view.findViewById<View>(R.id.toolbar_text_title) as TextView
        addButton = view.findViewById<View>(R.id.toolbar_image_button_0) as ToolbarNormalImageButton
        addButton.setToolbarIconPadding(10)
        addButton.setToolbarIconRes(R.drawable.ic_action_add_black)
        addButton.setToolbarIconClickListener(NoopClickListener)
        roundLogo = view.findViewById<View>(R.id.toolbar_image_button_logo) as ToolbarRoundImageButton

        // The logo URL is normalized by UrlUtils, and image_default stands in until the image
        // loads or if it fails.
        roundLogo.loadImage(UrlUtils.formatImageUrl(ShopInfo.logoUrl()), R.drawable.image_default)
        // The logo opens the shop preview in the in-app web view. REORDER_TO_FRONT brings an
        // existing instance of that page forward rather than stacking a new one.
        roundLogo.setOnClickListener {
            ZanURLRouter.from(context)
                    .setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .putExtra("webview_link_url", RemoteUrls.shopPreviewUrl())
                    .putExtra("hasShare", true)
                    .setUrl("wsc://shop/webview")
                    .navigate()
        }

        if (RoleManager.getInstance().isLimitedStaff() || RoleManager.getInstance().isVerifier()) {
            titleTextView.text = getString(R.string.overview_title)
            addButton.visibility = View.GONE
            roundLogo.visibility = View.GONE

        } else if (RoleManager.getInstance().isStoreManager()) {
            titleTextView.text = getString(R.string.overview_store_manager_title)
            addButton.visibility = View.GONE
            roundLogo.visibility = View.GONE
        } else {
            titleTextView.text = ShopInfo.shopName()
            addButton.visibility = View.VISIBLE
            roundLogo.visibility = View.VISIBLE
        }
    }

    private object NoopClickListener : View.OnClickListener {
        @Instrumented
        override fun onClick(v: View?) {
        }
    }

    /**
     * The dispatcher is built once per view and reused; later calls return the same instance, so
     * the template and cell registrations are read only on the first call for that view.
     */
    private fun getDispatcher(): ContentDispatcher {
        // Cell classes are registered under the numbers used as "type" strings by the loaders
        // below. For example, the emergency loader's "1" selects TangramCarouselView, renewal's
        // "2" selects TangramRenewalView and the role menu's "6" selects TangramNavItemView.
        if (dispatcher == null) {
            val json = readOverviewJson() ?: ""
            dispatcher = ContentDispatcher.Builder(dynamicContainer)
                    .registerCell(1, TangramCarouselView::class.java)
                    .registerCell(2, TangramRenewalView::class.java)
                    .registerCell(3, TangramBannerImgView::class.java)
                    .registerCell(4, TangramDashboardView::class.java)
                    .registerCell(5, TangramOrderActionView::class.java)
                    .registerCell(6, TangramNavItemView::class.java)
                    .registerCell(7, TangramSpaceView::class.java)
                    .initEngine()
                    .setTemplate(json)
                    .setMode(9)
                    .setClickSupport(CardClickSupport())
                    .setCardProcessor(EmptyItemsFiller)
                    .setDataLoader(object : CardDataLoader() {
                        // Picks a loader by the card's "load" value. A card with any other value,
                        // or with no value, never has its callback finished. The three network
                        // loaders return a subscription that is added to disposables; the "role"
                        // menu is built synchronously and returns nothing.
                        override fun loadData(card: Card?, callback: AsyncLoader.LoadedCallback) {
                            when (card?.load) {
                                "renewal" -> loadRenewalData(card!!, callback, engine)?.let { disposables.add(it) }
                                "emergency" -> loadEmergencyCell(card!!, callback, engine)?.let { disposables.add(it) }
                                "dashboard" -> loadDashboardCell(card!!, callback, engine)?.let { disposables.add(it) }
                                "role" -> buildMenuCards(card!!, callback, engine)
                            }
                        }
                    })
                    .setBusiness("wsc")
                    .build("overview")
        }
        return dispatcher!!
    }

    /**
     * Each call replaces dispatchHandle with a new handle. The previous handle is not destroyed
     * here, so this relies on onDestroyView having released it.
     */
    private fun refreshCells() {
        dispatchHandle = getDispatcher().start()
    }

    /**
     * Reads the whole asset as text. use closes the reader even if reading throws, and trim
     * removes surrounding whitespace before the text becomes the template.
     */
    private fun readOverviewJson(): String? {
        val ins: InputStream? = resources.assets.open("content_overview.json")
        val jsonText = ins?.bufferedReader()?.use { it.readText() }

        return jsonText?.trim()
    }

    /**
     * Maps the targetPage strings written by buildMenuCards to router destinations. An unknown
     * name, including the empty string passed when a cell has no targetPage, does nothing.
     */
    private fun openTargetPage(targetPageName: String) {
        when (targetPageName) {
            "shop" -> {
                ZanURLRouter.from(context)
                        .setAction(Intent.ACTION_VIEW)
                        .setUrl("wsc://shop/management")
                        .navigate()
            }

            "goods" -> {
                ZanURLRouter.from(context)
                        .setAction(Intent.ACTION_VIEW)
                        .setUrl("wsc://goods/main").navigate()
            }
            "trades" -> {
                ZanURLRouter.from(context)
                        .setAction(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("TradesListPagerContainerActivity_JUMP_TO_TAB", 0)
                        .setUrl("wsc://trade/order/list")
                        .navigate()
            }
            "cashier" -> {
                ZanURLRouter.from(context)
                        .setAction(Intent.ACTION_VIEW)
                        .setUrl("wsc://cashier/cashdesk")
                        .navigate()
            }
            "cards_verify" -> {
                // The "weipos" build channel starts the image picker instead of the scan page. All
                // other channels open the scanner in QR mode 2 with a request code.
                if (AppConfig.CHANNEL == "weipos") {
                    startVerification()
                } else {
                    ZanURLRouter.from(context)
                            .setAction(Intent.ACTION_VIEW)
                            .putExtra("qrCodeMode", 2)
                            .putExtra("titleResId", R.string.verification)
                            .setUrl("wsc://verify/scan")
                            .setRequestCode(11)
                            .navigate()
                }
            }
            "asset" -> {
                // Limited staff and verifiers see a permission dialog instead of the revenue page;
                // every other role navigates.
                when {
                    RoleManager.getInstance().isLimitedStaff() -> DialogUtil.showDialog(context, R.string.no_permission, R.string.confirm, false)
                    RoleManager.getInstance().isVerifier() -> DialogUtil.showDialog(context, R.string.account_verifier_no_permission, R.string.confirm, false)
                    else -> {
                        ZanURLRouter.from(context)
                                .setAction(Intent.ACTION_VIEW)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                .setUrl("wsc://wallet/revenue")
                                .navigate()
                    }
                }
            }
            "analysis" -> {
                // Uses the same role rules as "asset"; allowed users land on the data center with
                // its overview tab selected.
                when {
                    RoleManager.getInstance().isLimitedStaff() -> DialogUtil.showDialog(context, R.string.no_permission, R.string.confirm, false)
                    RoleManager.getInstance().isVerifier() -> DialogUtil.showDialog(context, R.string.account_verifier_no_permission, R.string.confirm, false)
                    else -> {
                        ZanURLRouter.from(context)
                                .setAction(Intent.ACTION_VIEW)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                .putExtra("tab", "TAB_CONTENT_OVERVIEW")
                                .setUrl("wsc://data/center")
                                .navigate()
                    }
                }
            }
            "weekly_report" -> ZanURLRouter.from(context).setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("has_progressbar", true).setUrl("wsc://data/weekly_report").navigate()
            "store_shop" -> fetchStore(onLoaded = { model: MultiStoreEntity ->
                val bundle = Bundle()
                bundle.putString("store_item", gson.toJson(model))
                bundle.putStringArrayList("selected_uris", model.images as java.util.ArrayList<String>)
                ZanURLRouter.from(context).setAction(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtras(bundle)
                        .setUrl("wsc://store/detail")
                        .navigate()
            })
            "store_goods" -> fetchStore(onLoaded = { model: MultiStoreEntity ->
                ZanURLRouter.from(context).setAction(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("store_item", gson.toJson(model))
                        .setUrl("wsc://store/goods")
                        .navigate()
            })
        }
    }

    private fun startVerification() {
        val builder = ImagePickerBuilder(context)
                .setMode(1)
                .setCallback(object : ImagePickerCallback() {
                }).build()
        builder.start()
    }

    /**
     * Does nothing while the progress bar is showing, so repeated taps during a fetch don't send a
     * second request. Each callback returns early once the fragment has no context. Both onError
     * and onComplete hide the progress bar; onResponse only hands the model to onLoaded.
     */
    private fun fetchStore(onLoaded: (MultiStoreEntity) -> Unit) {
        if (!isProgressBarShowing) {
            val params = HashMap<String, String>()
            params["id"] = ShopInfo.storeId()

            OverviewRepository().fetchStoreInfo(context, params, object : HttpCallback<MultiStoreEntity>() {
                override fun onResponse(t: MultiStoreEntity, status: Int) {
                    if (context == null) {
                        return
                    }
                    onLoaded(t)

                }

                override fun onError(error: MetroplexError?) {
                    if (context == null) {
                        return
                    }
                    hideProgressBar()
                }

                override fun onComplete() {
                    if (context == null) {
                        return
                    }
                    hideProgressBar()
                }
            })

        }
    }

    /**
     * Builds the quick-menu cells, all of type 6, from the role, checked in order. An admin gets 8
     * cells, a store manager 4 and limited staff 5. Any other role, such as a verifier, gets none
     * and the card finishes with an empty array. Each cell carries integer resource ids for its
     * title and icon, plus the targetPage name that openTargetPage switches on. The card's own
     * cells are only counted for the log.
     */
    private fun buildMenuCards(card: Card, loadedCallback: AsyncLoader.LoadedCallback, engine: TangramEngine) {
        Log.d("CD", "card cell size:" + card.cells.size)

        val itemsArray = JSONArray()
        if (RoleManager.getInstance().isAdmin()) {
            val shopCell = JSONObject()
            shopCell.put("type", "6")
            shopCell.put("titleResId", R.string.overview_team_management)
            shopCell.put("iconResId", R.drawable.shop_management_icon)
            shopCell.put("targetPage", "shop")
            itemsArray.put(shopCell)

            val goodsCell = JSONObject()
            goodsCell.put("type", "6")
            goodsCell.put("titleResId", R.string.overview_goods_management)
            goodsCell.put("iconResId", R.drawable.goods_management_icon)
            goodsCell.put("targetPage", "goods")
            itemsArray.put(goodsCell)

            val tradeCell = JSONObject()
            tradeCell.put("type", "6")
            tradeCell.put("titleResId", R.string.overview_trades_management)
            tradeCell.put("iconResId", R.drawable.trades_management_icon)
            tradeCell.put("targetPage", "trades")
            itemsArray.put(tradeCell)

            val cashDeskCell = JSONObject()
            cashDeskCell.put("type", "6")
            cashDeskCell.put("titleResId", R.string.overview_cash_desk)
            cashDeskCell.put("iconResId", R.drawable.cashier_icon)
            cashDeskCell.put("targetPage", "cashier")
            itemsArray.put(cashDeskCell)

            val cardsCell = JSONObject()
            cardsCell.put("type", "6")
            cardsCell.put("titleResId", R.string.overview_card_usage)
            cardsCell.put("iconResId", R.drawable.cards_verify_icon)
            cardsCell.put("targetPage", "cards_verify")
            itemsArray.put(cardsCell)

            val assetCell = JSONObject()
            assetCell.put("type", "6")
            assetCell.put("titleResId", R.string.overview_asset)
            assetCell.put("iconResId", R.drawable.icon_asset)
            assetCell.put("targetPage", "asset")
            itemsArray.put(assetCell)


            val analysisCell = JSONObject()
            analysisCell.put("type", "6")
            analysisCell.put("titleResId", R.string.overview_data_analysis)
            analysisCell.put("iconResId", R.drawable.data_analysis_icon)
            analysisCell.put("targetPage", "analysis")
            itemsArray.put(analysisCell)

            val weeklyReportCell = JSONObject()
            weeklyReportCell.put("type", "6")
            weeklyReportCell.put("titleResId", R.string.overview_weekly_report)
            weeklyReportCell.put("iconResId", R.drawable.weekly_report_icon)
            weeklyReportCell.put("targetPage", "weekly_report")
            itemsArray.put(weeklyReportCell)

        } else if (RoleManager.getInstance().isStoreManager()) {

            // Store managers get the store-scoped targets "store_goods" and "store_shop" in place
            // of "goods" and "shop", under the same goods and shop icons.
            val tradeCell = JSONObject()
            tradeCell.put("type", "6")
            tradeCell.put("titleResId", R.string.overview_trades_management)
            tradeCell.put("iconResId", R.drawable.trades_management_icon)
            tradeCell.put("targetPage", "trades")
            itemsArray.put(tradeCell)

            val store_goods_cell = JSONObject()
            store_goods_cell.put("type", "6")
            store_goods_cell.put("titleResId", R.string.overview_goods_management)
            store_goods_cell.put("iconResId", R.drawable.goods_management_icon)
            store_goods_cell.put("targetPage", "store_goods")
            itemsArray.put(store_goods_cell)


            val shopCell = JSONObject()
            shopCell.put("type", "6")
            shopCell.put("titleResId", R.string.overview_store)
            shopCell.put("iconResId", R.drawable.shop_management_icon)
            shopCell.put("targetPage", "store_shop")
            itemsArray.put(shopCell)

            val cardsCell = JSONObject()
            cardsCell.put("type", "6")
            cardsCell.put("titleResId", R.string.overview_card_usage)
            cardsCell.put("iconResId", R.drawable.cards_verify_icon)
            cardsCell.put("targetPage", "cards_verify")
            itemsArray.put(cardsCell)
        } else if (RoleManager.getInstance().isLimitedStaff()) {
            val shopCell = JSONObject()
            shopCell.put("type", "6")
            shopCell.put("titleResId", R.string.overview_team_management)
            shopCell.put("iconResId", R.drawable.shop_management_icon)
            shopCell.put("targetPage", "shop")
            itemsArray.put(shopCell)

            val goodsCell = JSONObject()
            goodsCell.put("type", "6")
            goodsCell.put("titleResId", R.string.overview_goods_management)
            goodsCell.put("iconResId", R.drawable.goods_management_icon)
            goodsCell.put("targetPage", "goods")
            itemsArray.put(goodsCell)

            val tradeCell = JSONObject()
            tradeCell.put("type", "6")
            tradeCell.put("titleResId", R.string.overview_trades_management)
            tradeCell.put("iconResId", R.drawable.trades_management_icon)
            tradeCell.put("targetPage", "trades")
            itemsArray.put(tradeCell)

            val cashDeskCell = JSONObject()
            cashDeskCell.put("type", "6")
            cashDeskCell.put("titleResId", R.string.overview_cash_desk)
            cashDeskCell.put("iconResId", R.drawable.cashier_icon)
            cashDeskCell.put("targetPage", "cashier")
            itemsArray.put(cashDeskCell)

            val cardsCell = JSONObject()
            cardsCell.put("type", "6")
            cardsCell.put("titleResId", R.string.overview_card_usage)
            cardsCell.put("iconResId", R.drawable.cards_verify_icon)
            cardsCell.put("targetPage", "cards_verify")
            itemsArray.put(cardsCell)
        }
        // parseComponent turns the JSON items into cells, and finish hands them to the waiting
        // card.
        loadedCallback.finish(engine.parseComponent(itemsArray))
    }

    /**
     * Requests the emergency notice with a progress indicator and unwraps it with
     * EmergencyResponseMapper. finish is called only when the model is non-null and isShow is
     * true. Otherwise, and on error, the callback is left unfinished and only the stack trace is
     * printed.
     */
    private fun loadEmergencyCell(card: Card, loadedCallback: AsyncLoader.LoadedCallback, engine: TangramEngine): Disposable? {
        val observable = overviewService.getEmergencyNotice("notice.emergency.wscapp")
                .compose(ProgressTransformer<EmergencyResponse>(activity))
                .map(EmergencyResponseMapper)
        return observable.subscribe({ model: EmergencyModel? ->
            if (model == null) {
                return@subscribe
            }

            val items = JSONArray()

            // A single type "1" cell, rendered by TangramCarouselView, carries the notice title,
            // visibility flag and link.
            val cifCell = JSONObject()
            cifCell.put("type", "1")
            cifCell.put("msg", model.title)
            cifCell.put("isShow", model.isShow)
            cifCell.put("url", model.url)
            if (model.isShow) {
                items.put(cifCell)
                loadedCallback.finish(engine.parseComponent(items))
            }
        }, { throwable ->
            run {
                throwable.printStackTrace()
            }
        })
    }

    /**
     * One dashboard request is made per card that loads "dashboard". The store id is sent only
     * when the current user's store role has a store, otherwise null. The card's "id" parameter
     * decides which part of the shared response becomes cells.
     */
    private fun loadDashboardCell(card: Card, loadedCallback: AsyncLoader.LoadedCallback, engine: TangramEngine): Disposable? {
        val observable = overviewService.getDashBoardData(if (RoleManager.getInstance().currentUser().storeRole().hasStore()) ShopInfo.storeId() else null)
                .compose(ProgressTransformer<DashBoardDataResponse>(activity))
                .map(DashboardResponseMapper)

        return observable.subscribe({ model: DashBoardDataResponse.Data? ->

            val items = JSONArray()

            // For example, card id "order_cell" with waitDeliveryCount 3 and waitFeedbackCount 0
            // yields one type "5" cell {waitDelivery: 3, waitFeedBack: 0}; a null model gives 0
            // for both. An unmatched id leaves items empty.
            when (card.optStringParam("id")) {
                "dashboard" -> {
                    val dashboard = JSONObject()
                    dashboard.put("type", "4")
                    dashboard.put("isAdmin", RoleManager.getInstance().isAdmin())
                    // The dashboard cell receives the whole response data as a JSON string under
                    // "data", plus the admin flag that the view reads.
                    dashboard.put("data", Gson().toJson(model))
                    items.put(dashboard)
                }

                "order_cell" -> {
                    val orderAction = JSONObject()
                    orderAction.put("type", "5")
                    orderAction.put("waitDelivery", model?.waitDeliveryCount ?: 0)
                    orderAction.put("waitFeedBack", model?.waitFeedbackCount ?: 0)

                    items.put(orderAction)
                }

                "newer_guide" -> {
                    // The guide banner appears only while guideState is zero or negative; a null
                    // model shows nothing.
                    if (model != null && model.guideState <= 0) {
                        val banner = JSONObject()
                        banner.put("type", "3")
                        banner.put("url", model.guideUrl)
                        banner.put("imageUrl", model.guideImageUrl)
                        banner.put("needCalWidth", false)
                        items.put(banner)
                    }
                }

                "banner_bottom" -> {
                    // exhibitions is a list of banner groups: group 0 feeds "banner_center" and
                    // group 1 feeds "banner_bottom". With only one group, the bottom card gets no
                    // banners, and each entry of a used group becomes one type "3" cell.
                    val exhibitions = model?.exhibitions

                    if (exhibitions != null && exhibitions.size > 1) {
                        exhibitions[1].forEach { exhibitionModel ->
                            val banner = JSONObject()
                            banner.put("type", "3")
                            banner.put("url", exhibitionModel.h5Url)
                            banner.put("imageUrl", exhibitionModel.itemPic)
                            banner.put("needCalWidth", true)
                            items.put(banner)
                        }

                    }

                }
                "banner_center" -> {
                    val exhibitions = model?.exhibitions

                    if (exhibitions != null && exhibitions.size > 0) {
                        exhibitions[0].forEach { exhibitionModel ->
                            val banner = JSONObject()
                            banner.put("type", "3")
                            banner.put("url", exhibitionModel.h5Url)
                            banner.put("imageUrl", exhibitionModel.itemPic)
                            banner.put("needCalWidth", true)
                            items.put(banner)
                        }

                    }

                }
            }

            // finish is called even when items is empty, so every dashboard card completes on
            // success.
            loadedCallback.finish(engine.parseComponent(items))
        }, { throwable ->
            run {
                throwable.printStackTrace()
                // On error the card is finished with no cells rather than left waiting.
                loadedCallback.finish(engine.parseComponent(JSONArray()))
            }
        })
    }

    /**
     * On success, one type "2" cell with isShow true carries the renewal model as JSON, even if
     * the model is null. On error, a single cell with only isShow false and no "type" is passed to
     * the engine.
     */
    private fun loadRenewalData(card: Card, loadedCallback: AsyncLoader.LoadedCallback, engine: TangramEngine): Disposable? {
        val observable = overviewService.getShopRenewal()
                .compose(ProgressTransformer<RenewalResponse>(activity))
                .map(RenewalResponseMapper)

        return observable.subscribe({ model: ShopRenewalModel? ->

            val items = JSONArray()

            val renewalCell = JSONObject()
            renewalCell.put("type", "2")
            renewalCell.put("isShow", true)
            renewalCell.put("data", Gson().toJson(model))
            items.put(renewalCell)


            loadedCallback.finish(engine.parseComponent(items))
        }, { throwable ->
            run {
                throwable.printStackTrace()

                val renewalCell = JSONArray()
                val cell = JSONObject()
                cell.put("isShow", false)
                renewalCell.put(cell)
                loadedCallback.finish(engine.parseComponent(renewalCell))
            }
        })


    }


    /**
     * Declared inner so clicks can reach openTargetPage on this fragment. For type 6 cells, the
     * cell's targetPage parameter, or "" when it is missing, selects the destination.
     */
    inner class CardClickSupport : SimpleClickSupport() {
        override fun defaultClick(targetView: View?, cell: BaseCell<*>?, type: Int) {
            super.defaultClick(targetView, cell, type)
            when (cell?.type) {
                1 ->
                    if (cell?.optStringParam("url") != null) {

                    }
                6 -> {
                    val targetPage = cell?.optStringParam("targetPage") ?: ""
                    openTargetPage(targetPage)
                }
            }
        }
    }

    /**
     * Replaces the items of the asynchronously filled cards with an empty array.
     */
    private object EmptyItemsFiller : CardProcessor {
        /**
         * Uses getString, so every card JSON passed in must contain "id", or a JSONException is
         * thrown. The items of cards with ids "emergency", "banner_center", "banner_bottom" and
         * "newer_guide" are replaced with an empty array, so only cells from the loaders appear in
         * them. Cards with ids "dashboard" and "order_cell" keep their template items.
         */
        override fun process(json: JSONObject?): JSONObject? {
            val id: String? = json?.getString("id")
            id?.run {
                when (this) {
                    "emergency" -> {
                        json?.put("items", JSONArray())
                    }
                    "banner_center" -> {
                        json?.put("items", JSONArray())
                    }
                    "banner_bottom" -> {
                        json?.put("items", JSONArray())
                    }
                    "newer_guide" -> {
                        json?.put("items", JSONArray())
                    }

                }
            }
            return json
        }
    }

    fun clearCache() {
        cacheMap?.clear()
    }

    /**
     * The order matters for the next view. Disposing subscriptions stops late results from
     * reaching the old engine, and destroying and nulling the handle and dispatcher makes the next
     * onViewCreated build a dispatcher on the new RecyclerView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
        disposables.clear()
        dispatchHandle?.destroy()
        dispatchHandle = null
        dispatcher = null
    }

    companion object {

    }

    /**
     * Unwraps the response field so subscribers receive the renewal model directly; a null
     * response yields null.
     */
    private object RenewalResponseMapper : Function<RenewalResponse, ShopRenewalModel?> {
        override fun apply(response: RenewalResponse): ShopRenewalModel? {
            return extractRenewal(response)
        }

        private fun extractRenewal(response: RenewalResponse?): ShopRenewalModel? {
            return response?.response
        }
    }

    /**
     * Unwraps the dashboard data that loadDashboardCell splits across its cards by card id.
     */
    private object DashboardResponseMapper : Function<DashBoardDataResponse, DashBoardDataResponse.Data?> {
        override fun apply(response: DashBoardDataResponse): DashBoardDataResponse.Data? {
            return extractResponse(response)
        }

        private fun extractResponse(response: DashBoardDataResponse?): DashBoardDataResponse.Data? {
            return response?.response
        }
    }

    /**
     * Unwraps the emergency notice model that loadEmergencyCell turns into a carousel cell.
     */
    private object EmergencyResponseMapper : Function<EmergencyResponse, EmergencyModel?> {
        override fun apply(response: EmergencyResponse): EmergencyModel? {
            return extractModel(response)
        }

        private fun extractModel(response: EmergencyResponse?): EmergencyModel? {
            return response?.response
        }
    }

}
