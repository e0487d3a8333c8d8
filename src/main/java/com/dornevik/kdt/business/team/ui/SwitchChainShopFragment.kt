/*
 * Lists a chain's branch shops in a searchable, paged list and switches the app's current shop to
 * the one tapped. Pages come from searchChainShops and are appended to ChainShopListAdapter. The
 * loading flag lets only one list request run at a time, and the searching flag decides whether an
 * empty result clears the list or shows a no-result tip. A tap runs a fixed chain: selectShop
 * calls chooseShop, then checkPermissionStatus refreshes permissions, and only when that completes
 * does finishSwitchShop save the shop and reset app-wide state before the config, pro-status and
 * multistore requests run. currentShop is shared by every step of that chain.
 */
package com.dornevik.kdt.business.team.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.dornevik.kdt.business.print.service.WscPrintService
import com.dornevik.kdt.business.team.R
import com.dornevik.kdt.business.team.adapter.ChainShopListAdapter
import com.dornevik.kdt.business.team.entity.Shop
import com.dornevik.kdt.business.team.remote.ShopConfigService
import com.dornevik.kdt.business.team.remote.ShopService
import com.dornevik.kdt.business.team.remote.response.ChainShopListData
import com.dornevik.kdt.business.team.remote.response.ChooseResultResponse
import com.dornevik.kdt.business.team.remote.response.MultiStoreStatusResponse
import com.dornevik.kdt.business.team.remote.response.ShopConfigResponse
import com.dornevik.kdt.business.team.remote.response.ShopProStatusResponse
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.core.utils.ListUtils
import com.dornevik.kdt.medium.app.AppUtil
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.dornevik.kdt.medium.biz.live.LiveSettingUtils
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.medium.module.weex.ZanAssetsManager
import com.dornevik.kdt.medium.permission.WscPermissions
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.OfflineLogUtils
import com.dornevik.kdt.medium.utils.PrefUtils
import com.youzan.app.core.modular.ModuleManager
import com.youzan.bizperm.PermVerifier
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer
import com.youzan.mobile.studycentersdk.remote.StudyCenterTagProvider
import com.youzan.mobile.zandeviceinfo.ZanDeviceInfoManager
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport
import com.youzan.wantui.widget.SearchBarView

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import rx.Observer

/**
 * 连锁切换分店列表
 */
public class SwitchChainShopFragment : BaseFragment() {
    /**
     * 当前选中的shop
     */
    private var currentShop: Shop? = null
    /**
     * While true, item taps return before selectShop, so no switch starts.
     */
    private var itemClickBlocked: Boolean = false

    /**
     * Created in onViewCreated, so no code may touch it before the view exists.
     */
    private lateinit var shopListAdapter: ChainShopListAdapter
    /**
     * 搜索关键字
     */
    private var searchKeyword: String? = null
    /**
     * 当前是否搜索模式
     */
    private var searching = false
    /**
     * 当前是否在在获取连锁店列表
     */
    private var loading = false
    /**
     * 当前列表页面
     */
    private var pageNumber = 1

    /**
     * Taken from the arguments or saved state and stamped onto every fetched shop, so the saved
     * shop info carries it.
     */
    private var shopTopic: Int = 0

    /**
     * The chain id passed to searchChainShops. It is also the kdtId sent to the config center when
     * no shop has been chosen.
     */
    private var kdtId: Long = 0

    private val shopService: ShopService
    private var shopConfigService: ShopConfigService

    /**
     * Both remote services are built when the fragment is constructed, before any lifecycle
     * callback can call them.
     */
    init {
        shopService = CarmenServiceFactory.create(ShopService::class.java)
        shopConfigService = CarmenServiceFactory.create(ShopConfigService::class.java)
    }

    /**
     * Runs after chooseShop succeeds. The shop id is set on ShopManager before the permission
     * refresh starts. If no permission records exist yet, business permissions are refreshed first
     * and then staff permissions. Otherwise only staff permissions are refreshed.
     */
    private fun checkPermissionStatus() {
        val token = AccountsManager.getToken()
        val kdtId: String = currentShop?.kdtId.toString()
        if (currentShop != null) {
            ShopManager.setKdtId(currentShop!!.kdtId)
        }
        val userId = AccountsManager.getAdminId().toString()
        val verifier = PermVerifier.getInstance()
        verifier.observeHasRecords().flatMap { hasRecords ->
            if (!hasRecords) {
                return@flatMap PermVerifier.getInstance().refreshBizPerms(token, true).flatMap { PermVerifier.getInstance().refreshStaffPerm(token, kdtId, userId) }
            } else {
                return@flatMap PermVerifier.getInstance().refreshStaffPerm(token, kdtId, userId)
            }
        }
            .subscribe(object : Observer<Any> {
                // Post-switch work starts only after permissions are in place. finishSwitchShop
                // saves the shop before the follow-up requests read or overwrite ShopManager
                // state.
                override fun onCompleted() {
                    finishSwitchShop()
                    getShopConfig()
                    getShopProStatus()
                    getMultiStoreStatus()
                    WscPermissions.refresh()
                }

                override fun onError(e: Throwable) {
                    // Any permission refresh failure sends the user back through login instead of
                    // leaving a half-switched shop.
                    val app = BaseApplicationLike.instance()
                    app.reLogin(hostActivity, "", "error: ChooseShopFragment:361")
                }

                override fun onNext(obj: Any?) {
                }
            })
    }

    /**
     * Saves the chosen shop and resets app-wide state that depends on the shop. It then opens the
     * main tab with CLEAR_TOP, so the screens above it are cleared.
     */
    private fun finishSwitchShop() {
        BaseApplicationLike.instance().uploadPushToken()
        // The print service lookup, its cast and its stop call are wrapped together. Any exception
        // is only printed, and the switch goes on.
        try {
            (ModuleManager.getInstance().getService("wsc_print_service") as WscPrintService).stopService()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (null != currentShop) {
            OfflineLogUtils.logWarning("tag_switch_shop",
                "切换连锁店铺成功，店铺Id：${currentShop?.kdtId}，总店id${currentShop?.parentKdtId}")
            // A null permissionLevel is stored as 0, and isRetailLiteChainShop is stored as true
            // only when it equals 1.
            ShopManager.saveShopInfo(
                currentShop!!.name,
                "",
                currentShop!!.parentKdtId,
                currentShop!!.kdtId, "",
                currentShop!!.logo,
                currentShop!!.permissionLevel?.toInt() ?: 0,
                currentShop!!.isSupportPurcharseRight,
                currentShop!!.roleType, currentShop!!.shopRole,
                currentShop!!.shopTopic,
                currentShop!!.type, currentShop!!.saasSolution,
                currentShop!!.isRetailLiteChainShop == 1
            )
            activity?.run {
                AnalyticsAPI.get(this).setShopId(currentShop!!.kdtId.toString())
            }
            //使用店铺数据覆盖覆盖设置
            applyShopSettings(currentShop!!.teamClose, currentShop!!.teamProtect)
        }
        // These params are pushed to the config center for the wsc-app namespace before assets and
        // Weex settings are reloaded, so those reloads see the new shop.
        val assetParams = HashMap<String, Any>()
        // This uses the chosen shop's id, falling back to the fragment's kdtId argument when no
        // shop is selected.
        assetParams["kdtId"] = currentShop?.kdtId ?: kdtId
        assetParams["mobile"] = AccountsManager.getAccount()
        assetParams["systemVersion"] = ZanDeviceInfoManager.getOsVersion()
        ConfigCenter.getInstance().updateParams("wsc-app", assetParams)
        //切换店铺后重置assets参数
        ZanAssetsManager.getInstance()
            .initZanAssetsPhone(BaseApplicationLike.appInstance())

        WSCWeexManager.updateAccountInfo()
        WSCWeexManager.refreshWeexConfig(BaseApplicationLike.appInstance())

        //检查后台开通情况
        StudyCenterTagProvider.getInstance().refreshShopTag()
        //重设直播权限
        val context = context ?: BaseApplicationLike.instance().application
        LiveSettingUtils.requestLatestRoleList(context)

        ZanURLRouter.from(context)
            .setAction(Intent.ACTION_VIEW)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("key_is_choose_team", true)
            .url("wsc://main/tab")
            .navigate()
    }


    /**
     * The status is reset to 0 before the request. A failed request, a null response or no
     * selected shop therefore leaves 0, not the previous shop's value.
     */
    private fun getMultiStoreStatus() {
        //初始化为未开通
        ShopManager.setMultistoreStatus(0)
        if (currentShop != null) {
            shopConfigService.getMultiStoreStatus(currentShop!!.kdtId)
                .compose(RemoteTransformer(BaseApplicationLike.appInstance()))
                .subscribe(object : Observer<MultiStoreStatusResponse> {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        ShopManager.setMultistoreStatus(0)
                    }

                    override fun onNext(multiStoreStatusResponse: MultiStoreStatusResponse?) {
                        if (multiStoreStatusResponse?.response != null) {
                            ShopManager.setMultistoreStatus(multiStoreStatusResponse.response!!.status)
                        } else {
                            ShopManager.setMultistoreStatus(0)
                        }
                    }
                })
        }
    }

    /**
     * Stores weappAvailable for the newly switched shop. It is written as false on error or when
     * the response or its field is null.
     */
    private fun getShopConfig() {
        shopConfigService.getShopConfig()
            .compose(RemoteTransformer(BaseApplicationLike.appInstance()))
            .subscribe(object : Observer<ShopConfigResponse> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    PrefUtils.getDefault().putValue("weappAvailable", false)
                }

                override fun onNext(shopConfigResponse: ShopConfigResponse?) {
                    PrefUtils.getDefault().putValue(
                        "weappAvailable",
                        shopConfigResponse?.response?.weappAvailable ?: false)
                }
            })
    }

    /**
     * The multistore type is reset to 0 first, so an error or a missing shop never keeps the
     * previous shop's type.
     */
    private fun getShopProStatus() {
        ShopManager.setMultistoreType(0)
        if (currentShop != null) {
            shopConfigService.getShopProStatus(currentShop!!.kdtId)
                .compose(RemoteTransformer(BaseApplicationLike.appInstance()))
                .subscribe(object : Observer<ShopProStatusResponse> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        ShopManager.setMultistoreType(0)
                    }

                    override fun onNext(shopProStatusResponse: ShopProStatusResponse) {
                        ShopManager.setMultistoreType(shopProStatusResponse.response)
                    }
                })
        }
    }


    private fun initSearchBar() {
        // Keeps the trimmed text on every edit. Submit and load-more read this stored keyword, not
        // the value passed to the callback.
        view!!.findViewById<SearchBarView>(R.id.search_view_shop).onTextChangeListener = object : SearchBarView.OnTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                searchKeyword = s?.toString()?.trim()
            }
        }

        view!!.findViewById<SearchBarView>(R.id.search_view_shop).onSearchBarCallback = object : SearchBarView.OnSearchBarCallbackExpand {
            override fun onClickClose(v: View) {
                // Closing the search also reloads page 1 with an empty keyword, which brings back
                // the full list.
                searching = false
                searchShops("")
            }

            override fun focusChanged(hasFocus: Boolean) {

            }

            override fun searchCleanContent(v: View) {

            }

            override fun searchSubmit(v: View, searchValue: CharSequence) {
                searchShops(searchKeyword)
            }

            override fun searchScanner(view: View) {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins. The arguments are read only if no saved state exists or the saved
        // kdtId is 0.
        if (null != savedInstanceState) {
            kdtId = savedInstanceState.getLong(PERSIST_KDT_ID)
            shopTopic = savedInstanceState.getInt(KEY_SHOP_TOPIC)
        }
        if (kdtId == 0L) {
            kdtId = arguments?.getLong(PERSIST_KDT_ID) ?: 0
            shopTopic = arguments?.getInt(KEY_SHOP_TOPIC) ?: 0
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_chain_shop_list, container, false)
        return view
    }

    /**
     * Uses the same keys as newInstance, so onCreate can read either source the same way.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(PERSIST_KDT_ID, kdtId)
        outState.putInt(KEY_SHOP_TOPIC, shopTopic)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsAPI.get(context)
            .eventId("enterpage")
            .eventType("display")
            .pageType("chainshopchoose")
            .desc("浏览页面")
            .track()

        initSearchBar()
        view.findViewById<TitanRecyclerView>(R.id.shopList).setLayoutManager(LinearLayoutManager(context))
        shopListAdapter = ChainShopListAdapter(context)
        view.findViewById<TitanRecyclerView>(R.id.shopList).adapter = shopListAdapter
        // Load-more asks for the page after the last one accepted, using the current keyword.
        view.findViewById<TitanRecyclerView>(R.id.shopList).setOnLoadMoreListener { fetchChainShopList(pageNumber + 1, searchKeyword) }
        view.findViewById<TitanRecyclerView>(R.id.shopList).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
                if (itemClickBlocked) {
                    return
                }
                val shop: Shop = shopListAdapter.getItem(position)
                selectShop(shop)
            }
        })

        //开始加载首页数据
        fetchPage(1)
    }


    /**
     * Search mode is on only for a non-empty keyword. A null or blank-trimmed keyword fetches page
     * 1 as a normal list.
     */
    fun searchShops(searchKeyword: String?) {
        val params = HashMap<String, String>()
        params.put("keyword", searchKeyword ?: "")
        AnalyticsAPI.get(activity)
            .eventId("chain_shop_choose_search")
            .eventType("custom")
            .pageType("chainshopchoose")
            .desc("连锁店铺搜索")
            .params(params as Map<String, Any>)
            .track()
        searching = !TextUtils.isEmpty(searchKeyword)
        fetchChainShopList(1, searchKeyword)
    }

    private fun fetchPage(pageNo: Int) {
        fetchChainShopList(pageNo, null)
    }

    private fun applyShopSettings(teamClose: Int, teamProtect: Int) {
        ShopManager.setShopStatus(ShopManager.resolveShopMode(teamClose, teamProtect))
    }

    /**
     * Calls made while a request is in flight return at once and are dropped. The flag is cleared
     * in onNext or onError.
     */
    private fun fetchChainShopList(pageNo: Int, kw: String?) {
        if (loading) {
            return
        }
        loading = true
        shopService.searchChainShops(kdtId, 20, pageNo, kw).compose(RemoteTransformerRx2(context))
            .map<ChainShopListData>({ it.response })
            .doOnSubscribe {
                // The progress view shows only for a first-page load, while hideProgress runs on
                // every termination.
                if (pageNo == 1) {
                    showProgress()
                }
            }
            .doOnTerminate { ->
                hideProgress()
            }
            .subscribe(object : ToastObserver<ChainShopListData>(context) {
                override fun onNext(response: ChainShopListData) {
                    loading = false
                    val data = response.data
                    // In search mode, an empty result keeps the current list and pageNumber
                    // unchanged and only shows the tip. Page 1 of a non-empty result replaces the
                    // list.
                    if (searching) {
                        if (!ListUtils.isEmpty(data)) {
                            if (pageNo == 1) {
                                shopListAdapter.clearData()
                            }
                            pageNumber = pageNo
                            this@SwitchChainShopFragment.view?.findViewById<TextView>(R.id.tv_shop_search_tips)?.visibility = View.GONE
                        } else {
                            //没有搜索结果
                            this@SwitchChainShopFragment.view?.findViewById<TextView>(R.id.tv_shop_search_tips)?.visibility = View.VISIBLE
                            this@SwitchChainShopFragment.view?.findViewById<TextView>(R.id.tv_shop_search_tips)?.run {
                                this.text = String.format(getString(R.string.wsc_shop_tips_search_noresult), kw)
                            }
                            AnalyticsAPI.get(activity)
                                .eventId("chain_shop_search_no_result")
                                .eventType("custom")
                                .pageType("chainshopchoose")
                                .desc("连锁店铺搜索无结果")
                                .track()
                        }
                    } else {
                        // Outside search, page 1 always clears the list, even when the result is
                        // empty.
                        if (pageNo == 1) {
                            shopListAdapter.clearData()
                        }
                        pageNumber = pageNo

                        this@SwitchChainShopFragment.view?.findViewById<TextView>(R.id.tv_shop_search_tips)?.visibility = View.GONE
                    }
                    // 遍历data 设置新的shopTopic
                    for (shop in data) {
                        shop.shopTopic = shopTopic
                    }
                    // The search bar is revealed once any single page returns 15 or more shops.
                    // Nothing here hides it again.
                    if (data.size >= 15) {
                        this@SwitchChainShopFragment.view?.findViewById<LinearLayout>(R.id.container_search_view_shop)?.visibility =
                            View.VISIBLE
                    }
                    shopListAdapter.appendData(data)
                    // Load-more stays enabled while fewer items are held than the server total.
                    // For example, with a total of 45 and 40 held it stays on. Once 45 are held it
                    // turns off.
                    shopListAdapter.setLoadMoreEnabled(
                        shopListAdapter.data.size < response.total
                    )
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    loading = false
                }
            })
    }

    /**
     * currentShop is set before the request, so later steps read this shop. logoutDKF runs before
     * the switch request is sent.
     */
    private fun selectShop(shop: Shop) {
        currentShop = shop
        BaseApplicationLike.instance().logoutDKF()
        shopService.chooseShop(shop.kdtId, AppUtil.getVersionName())
            .compose(RemoteTransformerRx2(context))
            .doOnSubscribe(Consumer<Disposable> { showProgress() })
            .doOnTerminate(Action { hideProgress() })
            .subscribe(object : ToastObserver<ChooseResultResponse>(context) {
                override fun onNext(response: ChooseResultResponse) {
                    // An unsuccessful choose result stops the chain silently. Permissions are not
                    // refreshed and the app shop is not changed.
                    if (!response.response.isSuccess) {
                        return
                    }
                    OfflineLogUtils.logWarning(
                        "tag_switch_shop",
                        "切换连锁店铺，请求结果：${JSON.toJSONString(response)}"
                    )
                    // Server shop details are merged into currentShop before finishSwitchShop
                    // saves it.
                    if (null != response.response.shop) {
                        currentShop?.copyInfo(response.response.shop)
                    }
                    checkPermissionStatus()
                }
            })
    }

    companion object {

        private const val PERSIST_KDT_ID = "kdtId"
        private const val KEY_SHOP_TOPIC = "shopTopic"

        /**
         * Puts kdtId and shopTopic into the arguments under the same keys onCreate reads back.
         */
        fun newInstance(kdtId: Long, shopTopic: Int): SwitchChainShopFragment {
            val fragment = SwitchChainShopFragment()
            val args = Bundle()
            args.putLong(PERSIST_KDT_ID, kdtId)
            args.putInt(KEY_SHOP_TOPIC, shopTopic)
            fragment.setArguments(args)
            return fragment
        }
    }
}
