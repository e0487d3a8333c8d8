/*
 * Hosts the goods list screen: a nav bar, a row of filter tabs, batch action buttons, and an
 * ItemListInnerFragment that shows the items. Each filter tab swaps its own filter fragment into
 * the shared goods_groups_container and slides that panel down. The filter fragment reports the
 * chosen value through observeSharedData, and an apply method writes it to the activity-scoped
 * ItemListVM, clicks the mask to close the panel and passes a Bundle of filter extras to the inner
 * fragment. Batch mode is switched by updateViewStates, which recomputes the VM's button flags and
 * swaps the visible nav bar items.
 */
package com.youzan.mobile.biz.common.ui.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.analytics.ZanAnalytics
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.api.request.ItemFilterRequest
import com.youzan.mobile.biz.common.ui.filter.ItemSaleFilterFragment
import com.youzan.mobile.biz.common.ui.filter.ItemSourceFilterFragment
import com.youzan.mobile.biz.common.ui.filter.ItemWscQueryTypeFilterFragment
import com.youzan.mobile.biz.common.util.ChainShopConfigUtils
import com.youzan.mobile.biz.common.vm.ItemListVM
import com.youzan.mobile.biz.common.vm.getEditSaleStatusType
import com.youzan.mobile.biz.common.vm.getSaleStatusType
import com.youzan.mobile.biz.common.vm.getSourceStatusType
import com.youzan.mobile.biz.common.vm.refreshShelfStatus
import com.youzan.mobile.biz.common.vm.selectStore
import com.youzan.mobile.biz.common.vm.getSelectedStoreId
import com.youzan.mobile.biz.common.vm.setBatchMode
import com.youzan.mobile.biz.common.vm.setEditSaleStatus
import com.youzan.mobile.biz.common.vm.setSaleStatus
import com.youzan.mobile.biz.common.vm.setSourceStatus
import com.youzan.mobile.biz.common.vm.updateItemPermissions
import com.youzan.mobile.biz.common.vo.ItemGroupListItemVO
import com.youzan.mobile.biz.common.vo.ItemSaleStatus
import com.youzan.mobile.biz.common.vo.ItemSourceStatus
import com.youzan.mobile.biz.databinding.ItemSdkFragmentItemlistBinding
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO
import com.youzan.mobile.biz.retail.common.RxBus
import com.youzan.mobile.biz.retail.common.base.BaseFragment
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.ui.phone.online.OnlineGoodsGroupListActivity
import com.youzan.mobile.biz.retail.ui.phone.store.GoodsOnlineStoreFilterFragment
import com.youzan.mobile.biz.retail.utils.GoodsPermCheck
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.retail.utils.checkGroupManagePermission
import com.youzan.mobile.biz.retail.utils.toRx2
import com.youzan.mobile.biz.retail.vm.StoreVM
import com.youzan.mobile.biz.wsc.api.WscItemRemoteApi
import com.youzan.mobile.biz.wsc.ui.edit.GoodsGroupManageActivity
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.youzan.mobile.biz.wsc.utils.WSCGoodsPermCheck
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.widget.BubbleMenuDialog
import com.youzan.wantui.widget.OnMenuClickListener
import com.youzan.wantui.widget.PopMenuView
import com.youzan.wantui.widget.YZNavigationBar

import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

import rx.functions.Action1

class ItemListFragment : KAbsBaseFragment() {
    /**
     * Read from the "query_type" argument, 0 when absent. It becomes the stock status of the first
     * filter request, and the values 1 and 2 also preset the edit-sale status label.
     */
    private var queryType: Int = 0

    /**
     * Read from the "status" argument. A nonzero value is sent as the initial sale status, and in
     * retail 2 or 3 also preselects the matching sale label in the VM.
     */
    private var initialStatus: Int = 0

    /**
     * Obtained from the host activity rather than this fragment, so any fragment that calls
     * ViewModelProviders.of(activity) gets this same instance and its observable flags.
     */
    private lateinit var itemListVM: ItemListVM

    private lateinit var binding: ItemSdkFragmentItemlistBinding

    /**
     * Each filter fragment is created anew on every tab click and replaces whatever is in
     * goods_groups_container, so these fields only hold the latest instance.
     */
    private var groupSelectFragment: BaseFragment? = null
    private var storeFilterFragment: BaseFragment? = null
    private var saleFilterFragment: BaseFragment? = null
    private var sourceFilterFragment: BaseFragment? = null
    private var queryTypeFilterFragment: BaseFragment? = null

    /**
     * Set in onViewCreated. Batch buttons and apply methods reach it through safe calls, so they
     * do nothing while it is null.
     */
    private var innerFragment: ItemListInnerFragment? = null

    /**
     * Created on the first branch-shop call of loadOnlinePublishAbility and reused afterwards.
     */
    private var itemRemoteApi: WscItemRemoteApi? = null
    private lateinit var storeVM: StoreVM
    /**
     * Stays false until the remote check returns "1". It is passed to publishGoods and to the
     * group list activity.
     */
    private var publishOnlineAbility: Boolean = false
    /**
     * Last row reported by the group select fragment. It is sent back so the list reopens at that
     * row, and applyStore resets it to 0.
     */
    private var groupPosition: Int = 0



    override fun getLayoutId(): Int =
        R.layout.item_sdk_fragment_itemlist

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // StoreVM is scoped to this fragment, unlike itemListVM. activity!! throws if the fragment
        // is not attached when onCreate runs.
        storeVM = ViewModelProviders.of(this).get<StoreVM>(StoreVM::class.java)
        itemListVM = ViewModelProviders.of(activity!!).get(ItemListVM::class.java)
        queryType = arguments?.getInt("query_type", 0) ?: 0
        initialStatus = arguments?.getInt("status", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layout inflater and no parent; the passed inflater and
        // container are not used.
        binding = ItemSdkFragmentItemlistBinding.inflate(getLayoutInflater())
        return binding!!.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navBar = view.findViewById<YZNavigationBar>(R.id.navBar)
        navBar.setTitleMaxEms(8)
        // The nav item indices 0 (search), 1 (more) and 2 (cancel) are the ones that onItemClick
        // and updateViewStates switch on.
        navBar.addItem(navBar.createIconItem(R.drawable.item_sdk_ic_phone_search_black, 0))
        navBar.addItem(navBar.createIconItem(R.drawable.item_sdk_ic_phone_more_black, 1))
        navBar.addItem(navBar.createDrawableItem(null, 2)
            .setTitle("取消"))

        val navFakeItem = navBar.getItemAt(2) //隐藏取消按钮
        // The cancel item starts hidden; updateViewStates shows it only in batch mode.
        navFakeItem?.getView()?.visibility = View.GONE
        navBar.listener = navBarItemClickListener
        navBar.setSplitLineVisible(false)

        // Subscribes to RxBus events and shared group data before the inner fragment is created.
        registerEvents()
        val fragment = ItemListInnerFragment()
        val bundle = Bundle()
        val filterBuilder = ItemFilterRequest.Maker()
                .setStockStatus(queryType)
        if (!StoreUtil.isChainShop() || StoreUtil.isBranchShop()) {
            //仅显示在售
            filterBuilder.setSaleStatus(1)
        }
        if (initialStatus != 0) {
            filterBuilder.setSaleStatus(initialStatus)
        }
        bundle.putParcelable("EXTRA_ONLINE_GOODS_FILTER", filterBuilder.build())
        fragment.arguments = bundle
        innerFragment = fragment
        // The transaction is only queued, so innerFragment already holds the instance before it is
        // attached.
        getChildFragmentManager().beginTransaction().replace(R.id.goods_list_content,
                fragment).commitAllowingStateLoss()


        if (MobileItemModule.isWsc()) {
            loadOnlinePublishAbility()
        }

        // The mask clears every tab's activated state and slides the panel away. The apply methods
        // call performClick on it to reuse this path. Because of throttleFirst, a click within 500
        // ms of the previous one is dropped, and that includes a performClick.
        val disposableGroupsMask = RxView.clicks(binding!!.goodsGroupsMask).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer { o: Any ->
                    binding!!.navBar.isActivated = false
                    binding!!.goodsGroup.isActivated = false
                    binding!!.goodsStatus.isActivated = false
                    binding!!.goodsQueryType.isActivated = false
                    binding!!.goodsSource.isActivated = false
                    hideGroupContainer()
                })
        // Each click subscription is added to the fragment's destroy-view disposables rather than
        // kept in a field.
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposableGroupsMask)
        //分组筛选
        val disposableGroupSelect = RxView.clicks(binding!!.goodsGroup).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer { o: Any ->
                    showGroupSelectFragment()
                })
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposableGroupSelect)

        val disposableSaleStatus = RxView.clicks(binding!!.goodsStatus).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer { o: Any ->
                    showSaleFilterFragment()
                })
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposableSaleStatus)

        val disposableFilterButton = RxView.clicks(binding!!.goodsSource).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer { o: Any ->
                    showSourceFilterFragment()
                })
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposableFilterButton)

        val disposableEditStatus = RxView.clicks(binding!!.goodsQueryType).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer { o: Any ->
                    showQueryTypeFilterFragment()
                })
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposableEditStatus)

        val disposableCheckAll = RxView.clicks(binding!!.goodsAllSelect).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer { o: Any ->
                    val box = binding!!.goodsAllSelect
                    val innerFragment = this@ItemListFragment.innerFragment
                    if (box.isChecked) {
                        innerFragment?.selectAll()
                    } else {
                        innerFragment?.unselectAll()
                    }
                })
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposableCheckAll)

        val disposableBatchOut = RxView.clicks(binding!!.goodsOffShelf).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer { o: Any ->
                    innerFragment?.batchOffShelf()
                })
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposableBatchOut)

        val disposableBatchIn = RxView.clicks(binding!!.goodsDelete).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer { o: Any ->
                    innerFragment?.batchDelete()
                })
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposableBatchIn)

        val disposableBatchEdit = RxView.clicks(binding!!.goodsOnShelf).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer { o: Any ->
                    innerFragment?.batchOnShelf()
                })
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposableBatchEdit)

        val disposableBatchGroup = RxView.clicks(binding!!.goodsModifyGroup).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer { o: Any ->
                    innerFragment?.batchModifyGroup()
                })
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposableBatchGroup)

        val disposablePublish = RxView.clicks(binding!!.goodsPublish).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer { o: Any ->
                    innerFragment?.publishGoods(publishOnlineAbility)
                })
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposablePublish)

        val disposableActivity = RxView.clicks(binding!!.goFenxiaoMarket).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer { o ->
                    innerFragment?.goFenxiaoMarket()
                })
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposableActivity)

        val disposableDangerWeex = RxView.clicks(binding!!.noticeBar).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer { o: Any ->
                    val map = HashMap<String, String>()
                    map.put("url", "https://weex.mall.example/weex/MobileItemSDK-Weex/danger-review.html")
                    ZanURLRouter.from(context).to("youzan://goods/weex")
                            .putExtra("params", JsonUtils.toJson(map).toString()).navigate()
                })
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposableDangerWeex)

        // Binding expressions in the layout read button visibility and labels from the shared VM.
        binding!!.setViewModel(itemListVM)


        itemListVM.refreshShelfStatus()

        // Only a retail headquarters without a fixed store loads online stores. The first store
        // returned is applied as the initial selection.
        if (MobileItemModule.isRetail() && StoreUtil.isHeadquarters() && !StoreUtil.isStoreFixed()) {
            loadOnlineStores()
        }

        // There are three styling branches: the retail app, retail inside another host, and the
        // default (wsc) look. In both retail branches, a user without publish permission gets a
        // publish button tinted with LIGHTEN.
        if (MobileItemModule.isRetailApp()) {
            if (!GoodsPermCheck.canPublishOnlineGoods()) {
                val d = binding!!.goodsPublish.background
                d.setColorFilter(ContextCompat.getColor(context!!, R.color.item_sdk_retail_theme_base),
                        PorterDuff.Mode.LIGHTEN)
            }
        } else if (MobileItemModule.isRetail()) {
            // Retail outside the retail app uses a white nav bar with dark title, cancel text and
            // back icon.
            navBar.setBackgroundColor(resources.getColor(R.color.yzwidget_base_w))
            val item = navBar.getItemAt(2)
            item?.setTitleColor(resources.getColorStateList(R.color.yzwidget_base_n8))
            navBar.setTitleTextColor(R.color.yzwidget_base_n8)
            navBar.setBackItemIcon(resources.getDrawable(R.drawable.item_sdk_back_black))
            if (!GoodsPermCheck.canPublishOnlineGoods()) {
                val d = binding!!.goodsPublish.background
                d.setColorFilter(ContextCompat.getColor(context!!, R.color.yzwidget_base_n8),
                        PorterDuff.Mode.LIGHTEN)
            }
        } else {
            run {
                // The default branch switches the publish and distribution buttons to red rounded
                // backgrounds and replaces the publish label and checkbox drawable.
                binding!!.goodsPublish.background = resources.getDrawable(R.drawable.item_sdk_wsc_bg_red_radius)
                binding!!.goFenxiaoMarket.background = resources.getDrawable(R.drawable.item_sdk_wsc_bg_red_radius)
                binding!!.goodsPublish.text = resources.getText(R.string.item_sdk_retail_goods_publish)
                binding!!.goodsAllSelect.buttonDrawable = resources.getDrawable(R.drawable.item_sdk_wsc_multi_checkbox)
            }
        }
        if (MobileItemModule.isRetail()) {
            // The retail labels here must match what the inner fragment received through
            // initialStatus; other values, such as 1, leave the VM's sale status untouched.
            if (initialStatus == 2) {
                val statusName = this.getString(R.string.item_sdk_retail_goods_sold_out)
                itemListVM.setSaleStatus(ItemSaleStatus(2, statusName))
            } else if (initialStatus == 3) {
                val statusName = this.getString(R.string.item_sdk_retail_goods_in_store)
                itemListVM.setSaleStatus(ItemSaleStatus(3, statusName))
            }
        }
        // Only query types 1 and 2 preset an edit-sale label; 0 and any other value leave it
        // unset.
        when (queryType) {
            1 -> { //超卖
                val statusName = this.getString(R.string.item_sdk_goods_overstock)
                itemListVM.setEditSaleStatus(ItemSaleStatus(1, statusName))
            }
            2 -> { //缺库存
                val statusName = this.getString(R.string.item_sdk_goods_lackstock)
                itemListVM.setEditSaleStatus(ItemSaleStatus(2, statusName))
            }
        }
        // Runs only while a context is attached.
        this.context?.also { itemListVM.loadVerifySummary(it)}
    }

    private val navBarItemClickListener = object:YZNavigationBar.IOnItemClickListener {
        override fun onBackPress(navBar: YZNavigationBar) {
            activity?.finish()
        }

        override fun onItemClick(navBar: YZNavigationBar, item: YZNavigationBar.BarItem) {
            run {
                // Dispatches on the BarItem index assigned in onViewCreated.
                when (item.index) {
                    0 ->  { //搜索
                        val intent = Intent(context, ItemSearchActivity::class.java)
                        this@ItemListFragment.startActivity(intent)
                    }
                    1 -> { //右上角的更多
                        val menuDatas: MutableList<PopMenuView.MenuData> = ArrayList()
                        // The bubble menu positions are 0 for group management and 1 for batch
                        // management, matching pos in the click listener below.
                        menuDatas.add(PopMenuView.MenuData("分组管理", 0))
                        menuDatas.add(PopMenuView.MenuData("批量管理", 0))

                        val bubble = BubbleMenuDialog.newInstance()
                        val dialog = bubble.setItems(menuDatas).setPosition(1)
                        val navItem = navBar.getItemAt(1)
                        val view = navItem!!.getView()
                        // The anchor is the "more" item's view; the !! calls throw if item 1 has
                        // no view.
                        dialog.setAnchorView(view!!).show(fragmentManager, "")

                        // The listener is set after show(), on the same bubble instance that the
                        // dialog returns.
                        bubble.setOnMenuClickListener(object : OnMenuClickListener {
                            override fun onClick(pos: Int, fragment: DialogFragment) {
                                if (pos == 0) {//点击分组管理
                                    // Chain shops and non-wsc apps open
                                    // OnlineGoodsGroupListActivity after their permission checks.
                                    // A non-chain wsc shop opens GoodsGroupManageActivity through
                                    // the activity with request code 10001, so the result reaches
                                    // the activity, not this fragment.
                                    if (StoreUtil.isChainShop() || !MobileItemModule.isWsc()) {
                                        if (MobileItemModule.isRetail() && !checkGroupManagePermission(context!!)) {
                                            return
                                        }
                                        if (MobileItemModule.isWsc() && !WSCGoodsPermCheck.hasWscPermD()) {
                                            ToastUtil.show(context, R.string.item_sdk_no_biz_permission)
                                            return
                                        }
                                        val intent = Intent(context, OnlineGoodsGroupListActivity::class.java)
                                        intent.putExtra(OnlineGoodsGroupListActivity.PUBLISH_ONLINE_ABILITY, publishOnlineAbility)
                                        this@ItemListFragment.startActivity(intent)
                                    } else {
                                        if (!WSCGoodsPermCheck.hasWscPermD()) {
                                            ToastUtil.show(context, R.string.item_sdk_no_biz_permission)
                                            return
                                        }
                                        ZanAnalytics.getInstance().onPageEnd(context, "goods.group.manage")
                                        val weeIntent = Intent(activity, GoodsGroupManageActivity::class.java)
                                        activity!!.startActivityForResult(weeIntent, 10001)
                                        // Each early return in this branch leaves the bubble open,
                                        // because bubble.dismiss() below is skipped.
                                        return
                                    }
                                } else if (1 == pos) {
                                    checkGroupPermission()
                                }
                                bubble.dismiss()
                            }
                        })
                    }
                    2 ->{
                        // The cancel item only appears in batch mode, and tapping it leaves batch
                        // mode.
                        updateViewStates(false)
                    }
                    else -> {}
                }
            }
        }

        override fun onTitleClick(navBar: YZNavigationBar) {
            // Same store condition as loadOnlineStores, without the retail check.
            if (StoreUtil.isHeadquarters() && !StoreUtil.isStoreFixed()) {
                showStoreFilterFragment()
            }
        }
    }

    private fun loadOnlinePublishAbility() {
        // Only branch shops ask the server. Other shops keep publishOnlineAbility false and do not
        // call updateItemPermissions from here.
        if (StoreUtil.isBranchShop()) {
            if (itemRemoteApi == null) {
                itemRemoteApi = CarmenServiceFactory.createService(WscItemRemoteApi::class.java)
            }
            itemRemoteApi!!.getOnlinePublishAbility("subshop_create_goods")
                    .compose(RemoteTransformer(context))
                    .map(OnlinePublishAbilityMapper.instance)
                    .subscribe(object : ToastSubscriber<String>(context) {
                        override fun onNext(value: String) {
                            // Any value other than "1", null included, means no ability. Success
                            // and error paths both end in updateItemPermissions(true).
                            if (value == "1") {
                                publishOnlineAbility = true
                            } else {
                                publishOnlineAbility = false
                            }
                            itemListVM.updateItemPermissions(true)
                        }

                        override fun onError(e: Throwable) {
                            publishOnlineAbility = false
                            itemListVM.updateItemPermissions(true)
                        }

                    })
        }
    }

    private fun checkGroupPermission() {
        // Retail needs at least one of the update, publish or delete permissions, and wsc needs
        // the G permission. Only then is batch mode turned on.
        if (MobileItemModule.isRetail() &&
                !GoodsPermCheck.canUpdateOnlineGoods() &&
                !GoodsPermCheck.canPublishOnlineGoods() &&
                !GoodsPermCheck.canDeleteOnlineGoods()) {
            ToastUtil.show(context, R.string.item_sdk_retail_common_permission_not_grant)
            return
        }
        if (MobileItemModule.isWsc() && !WSCGoodsPermCheck.hasWscPermG()) {
            ToastUtil.show(context, R.string.item_sdk_retail_common_permission_not_grant)
            return
        }
        updateViewStates(true)
    }

    private fun updateViewStates(batchMode: Boolean) {
        // batchEnabled is set first because every flag below reads it.
        itemListVM.batchEnabled.set(batchMode)
        // For example, leaving batch mode in a non-branch shop gives canAdd true, so
        // canBatchOperate becomes false. In batch mode, canAdd, fenxiaoButtonVisible and
        // canBatchOperate all become false.
        itemListVM.canAdd.set(!itemListVM.batchEnabled.get() &&
                (!StoreUtil.isBranchShop() || (StoreUtil.isBranchShop() && itemListVM.canPublishStore.get())))
        itemListVM.fenxiaoButtonVisible.set(!itemListVM.batchEnabled.get() && MobileItemModule.isWsc() &&
                ChainShopConfigUtils.isOpenFenxiao() &&
                (!StoreUtil.isChainShop() ||
                        ((MobileItemModule.getShopConfig().isHeadquartersMode() || itemListVM.canPublishStore.get()) &&
                                !StoreUtil.isHeadquarters())))
        if (MobileItemModule.isWsc() && MobileItemModule.getShopConfig().isChainEnabled() && StoreUtil.isBranchShop()) {
            // This runs after canAdd and fenxiaoButtonVisible are computed but before
            // canBatchOperate reads them.
            itemListVM.setBatchMode(ChainShopConfigUtils.isOpenCustomPublishGoods())
        }
        itemListVM.canBatchOperate.set(!itemListVM.batchEnabled.get() &&
                !itemListVM.canAdd.get() && !itemListVM.fenxiaoButtonVisible.get())
        innerFragment?.setBatchMode(batchMode)
        // view!! throws if this is called before the view exists or after it is destroyed.
        val navBar = view!!.findViewById<YZNavigationBar>(R.id.navBar)
        navBar.setBackItemVisible(!batchMode)
        navBar.getItemAt(0)?.getView()?.visibility = if (batchMode) View.GONE else View.VISIBLE
        navBar.getItemAt(1)?.getView()?.visibility = if (batchMode) View.GONE else View.VISIBLE
        navBar.getItemAt(2)?.getView()?.visibility = if (batchMode) View.VISIBLE else View.GONE
    }

    private fun showQueryTypeFilterFragment() {
        // The query type, sale and source filters set batchMode to true; the group and store
        // filters set it to false.
        itemListVM.batchMode.set(true)
        queryTypeFilterFragment = ItemWscQueryTypeFilterFragment()
        val args = Bundle()
        args.putInt("EXTRA_SALE_QUERY_TYPE", itemListVM.getEditSaleStatusType())
        queryTypeFilterFragment?.arguments = args
        getChildFragmentManager().beginTransaction().replace(R.id.goods_groups_container,
                queryTypeFilterFragment).commitNowAllowingStateLoss()
        queryTypeFilterFragment!!.observeSharedData(this, Observer({ bundle: Bundle? ->
            if (bundle == null) return@Observer
            // Only a parcelable under EXTRA_SALE_QUERY_VALUE is applied; a null bundle or a
            // missing key is ignored.
            if (bundle.containsKey("EXTRA_SALE_QUERY_VALUE")) {
                bundle.getParcelable<ItemSaleStatus>("EXTRA_SALE_QUERY_VALUE")?.also { applySaleQueryStatus(it) }            }
        }))
        // Clears the other tabs, then toggles this one. A second click on an open tab deactivates
        // it and hides the panel, even though the fragment was just replaced.
        binding!!.navBar.isActivated = false
        binding!!.goodsGroup.isActivated = false
        binding!!.goodsStatus.isActivated = false
        binding!!.goodsSource.isActivated = false
        toggleFilterView(binding!!.goodsQueryType, false)
    }

    private fun loadOnlineStores() {
        showProgress(false)
        // An empty list leaves the current store unchanged. On error the progress is dismissed and
        // nothing else happens.
        storeVM.newSearchOnlineStore("ONLINE", true, context!!).subscribe(Action1<List<OfflineStoreDTO>> { list ->
            dismissProgress()
            if (list.firstOrNull() != null) {
                applyStore(list[0])
            }
        }, Action1<Throwable> { error -> dismissProgress() })
    }

    private fun registerEvents() {
        // Both subscriptions listen to the same RxBus broadcast stream converted to RxJava 2.
        // Errors are swallowed by empty consumers.
        val disposableEvent = RxBus.get().broadcast()
                .toRx2()

                .subscribe(Consumer { intent ->
                    val action = intent.action
                    if (TextUtils.isEmpty(action)) {
                        return@Consumer
                    }
                    when (action) {
                        "ONLINE_GOODS_LIST_REFRESH" -> {
                        }
                    }
                }, Consumer<Throwable> {  })
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposableEvent)
        //全选或取消全选
        val disposableEventSelectAll = RxBus.get().broadcast()
                .toRx2().subscribe(Consumer { intent ->
                    val action = intent.action
                    if (TextUtils.isEmpty(action)) {
                        return@Consumer
                    }
                    if (action == "ONLINE_GOODS_LIST_SELECT_ALL") {
                        val selectAll = intent.getBooleanExtra("selectAll", false)
                        // Setting isChecked does not fire the click listener, so syncing the
                        // checkbox here does not call selectAll or unselectAll again.
                        binding!!.goodsAllSelect.isChecked = selectAll
                    }
                }, Consumer<Throwable> {  })
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposableEventSelectAll)

        // Group choices arrive on this fragment's own shared data, while the other filters are
        // observed on their child fragments. The value is cast to ItemGroupListItemVO and throws
        // if it is anything else.
        observeSharedData(this, Observer { bundle ->
            if (null == bundle) {
                return@Observer
            }
            if (bundle.containsKey("EXTRA_GROUP_VALUE")) {
                val value = bundle.get("EXTRA_GROUP_VALUE") as ItemGroupListItemVO
                applyGroup(value)
            }
            if (bundle.containsKey("EXTRA_GROUP_POSITION")) {
                groupPosition = bundle.getInt("EXTRA_GROUP_POSITION", 0)
            }
        })
    }

    private fun showGroupsContainer(needFilter: Boolean) {
        // needFilter is true only for the store filter opened from the nav bar title.
        itemListVM.storeFilterExpanded.set(needFilter)
        itemListVM.showFilter.set(true)

        // Slides the panel down from minus its layout height to 0.
        val animator = ObjectAnimator.ofFloat(binding!!.goodsGroupsContainer, "translationY",
                -binding!!.goodsGroupsContainer.layoutParams.height.toFloat(), 0f)
        animator.start()
    }

    private fun hideGroupContainer() {
        // Slides up by the measured height. The VM flags are cleared only when the animation ends,
        // so the panel stays visible while it moves.
        val animator = ObjectAnimator.ofFloat(binding!!.goodsGroupsContainer, "translationY",
                0f, -binding!!.goodsGroupsContainer.getMeasuredHeight().toFloat())
        animator.start()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                itemListVM.showFilter.set(false)
                itemListVM.storeFilterExpanded.set(false)
            }
        })
    }

    private fun showSaleFilterFragment() {
        itemListVM.batchMode.set(true)
        saleFilterFragment = ItemSaleFilterFragment()
        val args = Bundle()
        args.putInt("EXTRA_SALE_TYPE", itemListVM.getSaleStatusType())
        saleFilterFragment!!.arguments = args
        getChildFragmentManager().beginTransaction().replace(R.id.goods_groups_container,
                saleFilterFragment).commitNowAllowingStateLoss()
        saleFilterFragment!!.observeSharedData(this, Observer({ bundle: Bundle? ->
            if (bundle == null) return@Observer
            // The sale filter reports its choice under EXTRA_STORE_VALUE, not a sale-specific key.
            if (bundle.containsKey("EXTRA_STORE_VALUE")) {
                bundle.getParcelable<ItemSaleStatus>("EXTRA_STORE_VALUE")?.also { applySaleStatus(it) }
            }
        }))
        binding!!.navBar.isActivated = false
        binding!!.goodsGroup.isActivated = false
        binding!!.goodsQueryType.isActivated = false
        binding!!.goodsSource.isActivated = false
        toggleFilterView(binding!!.goodsStatus, false)
    }

    private fun showSourceFilterFragment() {
        itemListVM.batchMode.set(true)
        sourceFilterFragment = ItemSourceFilterFragment()
        val args = Bundle()
        args.putInt("EXTRA_SOURCE_TYPE", itemListVM.getSourceStatusType())
        sourceFilterFragment!!.arguments = args
        getChildFragmentManager().beginTransaction().replace(R.id.goods_groups_container,
                sourceFilterFragment).commitNowAllowingStateLoss()
        sourceFilterFragment!!.observeSharedData(this, Observer({ bundle: Bundle? ->
            if (bundle == null) return@Observer
            if (bundle.containsKey("EXTRA_SOURCE_VALUE")) {
                bundle.getParcelable<ItemSourceStatus>("EXTRA_SOURCE_VALUE")?.also { applySourceStatus(it) }
            }
        }))
        binding!!.goodsStatus.isActivated = false
        binding!!.navBar.isActivated = false
        binding!!.goodsGroup.isActivated = false
        binding!!.goodsQueryType.isActivated = false
        toggleFilterView(binding!!.goodsSource, false)
    }

    private fun showGroupSelectFragment() {
        // Committed without commitNow and not observed here, because registerEvents already
        // listens for group values.
        itemListVM.batchMode.set(false)
        groupSelectFragment = ItemGroupSelectFragment()
        val args = Bundle()
        args.putInt("EXTRA_GROUP_POSITION", groupPosition)
        // Passes the selected store id so the group list can be loaded for that store.
        args.putLong("EXTRA_SUB_KDT_ID", itemListVM.getSelectedStoreId())
        groupSelectFragment!!.arguments = args
        getChildFragmentManager().beginTransaction().replace(R.id.goods_groups_container,
                groupSelectFragment).commitAllowingStateLoss()
        binding!!.navBar.isActivated = false
        binding!!.goodsStatus.isActivated = false
        toggleFilterView(binding!!.goodsGroup, false)
        binding!!.goodsSource.isActivated = false
        binding!!.goodsQueryType.isActivated = false
    }

    private fun showStoreFilterFragment() {
        itemListVM.batchMode.set(false)
        storeFilterFragment = GoodsOnlineStoreFilterFragment()
        val args = Bundle()
        args.putLong("EXTRA_KDT_ID", itemListVM.getSelectedStoreId())
        storeFilterFragment!!.arguments = args
        getChildFragmentManager().beginTransaction().replace(R.id.goods_groups_container,
                storeFilterFragment).commitNowAllowingStateLoss()
        storeFilterFragment!!.observeSharedData(this, Observer({ bundle: Bundle? ->
            if (bundle == null) return@Observer
            if (bundle.containsKey("EXTRA_GOODS_STORE")) {
                bundle.getParcelable<OfflineStoreDTO>("EXTRA_GOODS_STORE")?.also {
                    applyStore(it)
                }
            }
        }))
        binding!!.goodsGroup.isActivated = false
        binding!!.goodsStatus.isActivated = false
        binding!!.goodsSource.isActivated = false
        binding!!.goodsQueryType.isActivated = false
        // Toggles the nav bar itself with needFilter true, which sets storeFilterExpanded.
        toggleFilterView(binding!!.navBar, true)
    }

    /**
     * Public entry that sets batch mode in the shared VM only; it does not update the nav bar or
     * the inner fragment.
     */
    fun setSelectMode(isSelectModel: Boolean) {
        itemListVM.setBatchMode(isSelectModel)
    }

    private fun applySaleStatus(statusItem: ItemSaleStatus) {
        // The VM is updated first, the panel is closed, and then the type is read back from the VM
        // for the filter extras.
        itemListVM.setSaleStatus(statusItem)
        binding!!.goodsGroupsMask.performClick()
        val extras = Bundle()
        extras.putInt("EXTRA_SALE_TYPE", itemListVM.getSaleStatusType())
        val fragment = innerFragment
        fragment?.applyFilter(extras)
    }

    private fun applySourceStatus(statusItem: ItemSourceStatus) {
        itemListVM.setSourceStatus(statusItem)
        binding!!.goodsGroupsMask.performClick()
        val extras = Bundle()
        extras.putInt("EXTRA_SOURCE_TYPE", itemListVM.getSourceStatusType())
        val fragment = innerFragment
        fragment?.applyFilter(extras)
    }

    private fun applySaleQueryStatus(statusItem: ItemSaleStatus) {
        itemListVM.setEditSaleStatus(statusItem)
        binding!!.goodsGroupsMask.performClick()
        val extras = Bundle()
        extras.putInt("EXTRA_SALE_QUERY_TYPE", itemListVM.getEditSaleStatusType())
        val fragment = innerFragment
        fragment?.applyFilter(extras)
    }

    private fun applyStore(store: OfflineStoreDTO) {
        // Selecting a store resets the other filters: sale status goes to 1, source to 1, and the
        // group to none at position 0.
        itemListVM.selectStore(store)
        itemListVM.setSaleStatus(ItemSaleStatus(1, this.getString(R.string.item_sdk_retail_goods_on_sale)))
        itemListVM.setSourceStatus(ItemSourceStatus(1, this.getString(R.string.item_sdk_goods_all_source)))
        groupPosition = 0
        itemListVM.selectedGroup.set(null)
        innerFragment?.resetFilters()
        innerFragment?.setStoreId(store.kdtId)
        binding!!.goodsGroupsMask.performClick()
        val extras = Bundle()
        extras.putLong("EXTRA_KDT_ID", store.kdtId)
        extras.putInt("EXTRA_SALE_TYPE",
                if (store.kdtId > 0) itemListVM.getSaleStatusType() else 0)
        innerFragment?.applyFilter(extras)
    }

    private fun applyGroup(group: ItemGroupListItemVO) {
        // Passes the group id to setStoreFilter, then closes the panel through the mask.
        innerFragment?.setStoreFilter(group.groupId)
        itemListVM.selectedGroup.set(group)
        binding!!.goodsGroupsMask.performClick()
    }

    private fun toggleFilterView(view: View, needFilter: Boolean) {
        // Flips the tab's activated state. Activated shows the panel; otherwise it is hidden.
        view.isActivated = !view.isActivated
        if (view.isActivated) {
            this.showGroupsContainer(needFilter)
        } else {
            hideGroupContainer()
        }
    }
}
