/*
 * Hosts the online goods list as a child fragment and drives it from a filter bar (store, group,
 * sale status), a "more" popup and a batch-action bar. Each filter panel is a new child fragment
 * put into one shared container, which slides down or up with a translationY animation. Choices
 * made in a panel come back through observeSharedData, are bound into the activity-scoped
 * OnlineGoodsViewModel and are sent to the list fragment as a Bundle. Batch mode switches the
 * list's select mode, the host toolbar's cancel view and the menu items together. Back presses and
 * refresh broadcasts end batch mode by clicking that cancel view. The toolbar and cancel view
 * belong to the host activity and are looked up in initToolbar, which onViewCreated calls, so they
 * must not be used before that.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsOnlineCenterFragmentBinding
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO
import com.youzan.mobile.biz.retail.common.RxBus
import com.youzan.mobile.biz.retail.common.base.AbsBaseActivity
import com.youzan.mobile.biz.retail.common.base.BaseFragment
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.ui.phone.store.GoodsOnlineStoreFilterFragment
import com.youzan.mobile.biz.retail.ui.phone.widget.GoodsOnlineMorePopup
import com.youzan.mobile.biz.retail.utils.GoodsPermCheck
import com.youzan.mobile.biz.retail.utils.checkGoodsCategoryPermission
import com.youzan.mobile.biz.retail.utils.toObservableV2
import com.youzan.mobile.biz.retail.vm.OnlineGoodsViewModel
import com.youzan.mobile.biz.retail.vm.bindSaleStatus
import com.youzan.mobile.biz.retail.vm.bindStore
import com.youzan.mobile.biz.retail.vm.getSaleStatusType
import com.youzan.mobile.biz.retail.vm.getStoreKdtId
import com.youzan.mobile.biz.retail.vm.StoreVM
import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO
import com.youzan.mobile.biz.retail.vo.OnlineSaleStatus
import com.youzan.mobile.biz.wsc.utils.WSCGoodsPermCheck

import java.util.concurrent.TimeUnit

/**
 * Lifecycle order matters here: onCreate gets the fragment-scoped StoreVM, onCreateView inflates
 * the binding, onViewCreated wires the toolbar and click handlers, and onActivityCreated gets the
 * shared goods view model.
 */
class OnlineGoodsCenterFragment : KAbsBaseFragment(){
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Created in onViewCreated, so until then the "more" menu item does nothing because of the
     * safe call.
     */
    private var morePopup: GoodsOnlineMorePopup? = null
    /**
     * Every filter change and batch action ends up as a call on this child fragment, which is
     * placed in goods_list_content.
     */
    private var listFragment: OnlineGoodsListFragment? = null
    private lateinit var goodsViewModel: OnlineGoodsViewModel
    /**
     * The index of the chosen group. It is handed to the group picker so that it can show the
     * current choice, is set from shared data, and is reset to 0 whenever a store is applied.
     */
    private var groupPosition = 0;

    /**
     * Each of these three holds the most recently created panel. Every show call builds a fresh
     * instance that replaces whatever is in goods_groups_container.
     */
    private var storeFilterFragment: BaseFragment? = null
    private var groupSelectFragment: BaseFragment? = null
    private var saleFilterFragment: BaseFragment? = null
    /**
     * Scoped to this fragment rather than the activity, and used only by loadStores.
     */
    private lateinit var storeVM: StoreVM
    private lateinit var toolBar: Toolbar
    /**
     * The host activity's toolbar_navigation_text. It is visible only while batch mode is on, and
     * onBackPressed treats that visibility as the batch-mode flag.
     */
    private lateinit var cancelView: View


    override fun getLayoutId(): Int {
        return R.layout.item_sdk_retail_goods_online_center_fragment
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so other fragments of the same activity get this same instance
        // and its state.
        this.goodsViewModel = ViewModelProviders.of(activity!!).get(OnlineGoodsViewModel::class.java)
        binding.setViewModel(goodsViewModel)
    }

    override fun onBackPressed(): Boolean {
        // While batch mode is showing, the cancel view is clicked so that the exit runs through
        // its throttled handler, and the back press is consumed. Otherwise false is returned so
        // the host handles it.
        if (cancelView.isShown) {
            cancelView.performClick()
            return true
        }
        return false
    }

    private fun startBatchMode() {
        // In modes one and two, batch mode needs at least one of the update, publish or display-change
        // permissions. Mode zero instead checks the single batch permission below.
        if (MobileItemModule.isModeOneOrTwo()
                && !GoodsPermCheck.canUpdateOnlineGoods()
                && !GoodsPermCheck.canPublishOnlineGoods()
                && !GoodsPermCheck.canChangeDisplay()) {
            ToastUtil.toastOopsStr(context, R.string.item_sdk_retail_common_permission_not_grant)
            return
        }
        if (MobileItemModule.isModeZero() && !WSCGoodsPermCheck.hasWscPermG()) {
            ToastUtil.toastOopsStr(context, R.string.item_sdk_retail_common_permission_not_grant)
            return
        }
        setBatchMode(true)
    }

    /**
     * The only place that turns batch mode on or off. It switches the list's select mode, the
     * cancel view, the navigation icon and the visibility of the search and "more" items. In mode
     * zero it also reapplies the action-bar icons and text colour, and it does this on entry and
     * on exit alike.
     */
    private fun setBatchMode(batch: Boolean) {
        goodsViewModel.loadingObservable.set(batch)
        listFragment?.setSelectMode(batch)
        cancelView.visibility = if (batch) View.VISIBLE else View.GONE
        if (MobileItemModule.isModeOneOrTwo()) {
            toolBar.setNavigationIcon(if (batch) R.color.item_sdk_retail_theme_base else R.mipmap.item_sdk_retail_base_ic_phone_back)
        } else {
            toolBar.setNavigationIcon(if (batch) R.drawable.item_sdk_wsc_nav_bg else R.drawable.item_sdk_ic_action_back_black)
            val drawable = resources.getDrawable(R.drawable.item_sdk_toolbar_delete)
            // setCompoundDrawables uses the bounds exactly as given, so each drawable needs
            // explicit bounds; 72 is in pixels, not dp.
            drawable.setBounds(0, 0, 72, 72)
            binding.goodsDelete.setCompoundDrawables(null, drawable, null, null)
            val drawable2 = resources.getDrawable(R.drawable.item_sdk_icon_tab_packet)
            drawable2.setBounds(0, 0, 72, 72)
            binding.goodsModifyGroup.setCompoundDrawables(null, drawable2, null, null)
            val drawable3 = resources.getDrawable(R.drawable.item_sdk_toolbar_upshelf)
            drawable3.setBounds(0, 0, 72, 72)
            binding.goodsOnShelf.setCompoundDrawables(null, drawable3, null, null)
            val drawable4 = resources.getDrawable(R.drawable.item_sdk_toolbar_downshelf)
            drawable4.setBounds(0, 0, 72, 72)
            binding.goodsOffShelf.setCompoundDrawables(null, drawable4, null, null)

            binding.goodsDelete.setTextColor(resources.getColor(R.color.item_sdk_retail_black_333333))
            binding.goodsModifyGroup.setTextColor(resources.getColor(R.color.item_sdk_retail_black_333333))
            binding.goodsOnShelf.setTextColor(resources.getColor(R.color.item_sdk_retail_black_333333))
            binding.goodsOffShelf.setTextColor(resources.getColor(R.color.item_sdk_retail_black_333333))
        }
        // These ids are looked up in whichever menu onCreateOptionsMenu inflated for the current
        // mode.
        toolBar.menu.findItem(R.id.goods_action_more).isVisible = !batch
        toolBar.menu.findItem(R.id.goods_search).isVisible = !batch
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        this.storeVM = ViewModelProviders.of(this).get(StoreVM::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        if (MobileItemModule.isModeOneOrTwo()) {
            inflater!!.inflate(R.menu.goods_menu_online_goods_tab_list, menu)
        } else {
            inflater!!.inflate(R.menu.goods_menu_wsc_goods_tab_list, menu)
        }
    }

    private lateinit var binding: ItemSdkRetailGoodsOnlineCenterFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater and without attaching to the container;
        // the returned root becomes the fragment view.
        binding = ItemSdkRetailGoodsOnlineCenterFragmentBinding.inflate(layoutInflater)!!
        return binding.root

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.goods_search -> {
                startActivity(Intent(context, SearchOnlineGoodsActivity::class.java))
            }
            R.id.goods_action_more -> {
                morePopup?.showAsDropDown(toolBar)
            }
        }
        // Runs after every menu item, so opening search or the popup also collapses any open
        // filter panel and deactivates all three tabs.
        binding.goodsGroupsMask.performClick()

        return super.onOptionsItemSelected(item)
    }

    /**
     * The toolbar lives in the host activity. Without an activity this returns early and leaves
     * toolBar and cancelView uninitialised.
     */
    private fun initToolbar() {
        if (activity == null) {
            return
        }
        val toolBarView: View = activity!!.findViewById(R.id.activity_abs_back_toolbar)
        this.toolBar = toolBarView as Toolbar
        (activity as AbsBaseActivity)?.setSupportActionBar(toolBar)

        if (MobileItemModule.isModeOneOrTwo()) {
            toolBar.setNavigationIcon(R.mipmap.item_sdk_retail_base_ic_phone_back)
            toolBar.setBackgroundColor(ContextCompat.getColor(context!!, R.color.item_sdk_retail_theme_base))
            toolBar.setTitleTextColor(ContextCompat.getColor(context!!, R.color.item_sdk_retail_white))
        } else {
            toolBar.setNavigationIcon(R.drawable.item_sdk_ic_action_back_black)
            toolBar.setBackgroundDrawable(resources.getDrawable(R.drawable.item_sdk_wsc_nav_bg))
            toolBar.setTitleTextColor(ContextCompat.getColor(context!!, R.color.item_sdk_retail_black_333333))
        }
        // Navigation always finishes the activity, even in batch mode. Leaving batch mode goes
        // through the cancel view or the back press.
        toolBar.setNavigationOnClickListener {
            activity!!.finish()
        }
        this.cancelView = activity!!.findViewById(R.id.toolbar_navigation_text)
        this.cancelView.visibility = View.GONE

        cancelView?.let {
            if (MobileItemModule.isModeZero()) {
                (it as TextView).setTextColor(resources.getColor(R.color.item_sdk_retail_black_333333))
            }
            // throttleFirst passes the first click and drops any others within the next 500 ms. A
            // double tap, or a tap followed by a back press, therefore runs setBatchMode(false)
            // only once.
            RxView.clicks(cancelView)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        setBatchMode(false)
                    }
                    .addToDestroyView(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        if (MobileItemModule.isModeOneOrTwo()) {
            if (!GoodsPermCheck.canPublishOnlineGoods()) {
                // PorterDuff LIGHTEN keeps the lighter value of each channel, so the button only
                // looks dimmed. Its click handler below is still wired.
                binding.goodsPublish.background.setColorFilter(ContextCompat.getColor(
                        context!!, R.color.item_sdk_retail_theme_base),
                        PorterDuff.Mode.LIGHTEN)
            }
        } else {
            binding.goodsPublish.background = resources.getDrawable(R.drawable.item_sdk_wsc_bg_red_radius)
            binding.goodsPublish.text = resources.getText(R.string.item_sdk_retail_goods_publish)
            binding.goodsStore.text = resources.getText(R.string.item_sdk_wsc_goods_filter_store_all)
            binding.goodsAllSelect.buttonDrawable = resources.getDrawable(R.drawable.item_sdk_wsc_multi_checkbox)
        }
        // Registered before listFragment exists; the handlers reach the list only through safe
        // calls.
        registerEvent()
        morePopup = GoodsOnlineMorePopup(context)
        morePopup?.setPopupClickListener(object : GoodsOnlineMorePopup.OnPopupClickListener {
            override fun onPopupItemClick(v: View) {
                when (v.id) {
                    R.id.goods_batch_handle -> {
                        // Mode zero is checked here with its own message before startBatchMode
                        // runs its checks.
                        if (MobileItemModule.isModeZero() && !WSCGoodsPermCheck.hasWscPermG()) {
                            ToastUtil.toastOopsStr(context, R.string.item_sdk_no_biz_permission)
                            return
                        }
                        startBatchMode()
                    }

                    R.id.goods_category_manage -> {
                        if (MobileItemModule.isModeOneOrTwo()) {
                            // Returning here, as in the toast branches, skips the dismiss below,
                            // so the popup stays open after a refused action.
                            if (!checkGoodsCategoryPermission(context!!)) return

                        }
                        if (MobileItemModule.isModeZero() && !WSCGoodsPermCheck.hasWscPermD()) {
                            ToastUtil.toastOopsStr(context, R.string.item_sdk_no_biz_permission)
                            return
                        }
                        startActivity(Intent(context, OnlineGoodsGroupListActivity::class.java))
                    }
                }

                morePopup?.dismiss()
            }
        })

        listFragment = OnlineGoodsListFragment()
        // commitAllowingStateLoss is asynchronous, so the list fragment is not attached yet when
        // this returns. Later calls still go to the instance through listFragment.
        childFragmentManager
                .beginTransaction()
                .replace(R.id.goods_list_content, listFragment)
                .commitAllowingStateLoss()

        // The mask is also clicked from code by the apply methods and the menu handler, as a
        // single way to reset all tabs and collapse the panel.
        RxView.clicks(binding.goodsGroupsMask)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    binding.goodsStore.isActivated = false
                    binding.goodsGroup.isActivated = false
                    binding.goodsStatus.isActivated = false
                    collapseGroups()
                }
                .addToDestroyView(this)

        RxView.clicks(binding.goodsStore)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    showStoreFilter()
                }
                .addToDestroyView(this)

        RxView.clicks(binding.goodsGroup)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    showGroupSelect()
                }
                .addToDestroyView(this)

        RxView.clicks(binding.goodsStatus)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    showSaleFilter()
                }
                .addToDestroyView(this)

        RxView.clicks(binding.goodsAllSelect)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    // A checkbox flips its own checked state before click listeners run, so
                    // isChecked is already the new state here.
                    if (binding.goodsAllSelect.isChecked) {
                        listFragment?.selectAllGoods()
                    } else {
                        listFragment?.clearSelection()
                    }
                }
                .addToDestroyView(this)

        RxView.clicks(binding.goodsOffShelf)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    listFragment?.batchOffShelf()
                }
                .addToDestroyView(this)

        RxView.clicks(binding.goodsDelete)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    listFragment?.batchDelete()
                }
                .addToDestroyView(this)

        RxView.clicks(binding.goodsOnShelf)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    listFragment?.batchOnShelf()
                }
                .addToDestroyView(this)

        RxView.clicks(binding.goodsModifyGroup)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    listFragment?.batchModifyGroup()
                }
                .addToDestroyView(this)

        RxView.clicks(binding.goodsPublish)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    //点击触发创建商品
                    listFragment?.createGoods()
                }
                .addToDestroyView(this)
        // Only modes one and two load stores. Mode zero keeps the "all stores" label set above.
        if (MobileItemModule.isModeOneOrTwo()) loadStores()
    }

    /**
     * Slides the container up by its measured height. The view-model flag is cleared only once the
     * slide ends, while expandGroups sets it before sliding down.
     */
    private fun collapseGroups() {
        val layout = binding.goodsGroupsContainer
        val translationY = ObjectAnimator.ofFloat(
                layout, "translationY", 0f, -layout.measuredHeight.toFloat())
        translationY.start()
        // The listener is added after start(), which still works because onAnimationEnd is
        // delivered later, once the animation finishes.
        translationY.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                goodsViewModel.emptyObservable.set(false)
            }
        })
    }

    /**
     * Only the first returned store is applied. An empty result just dismisses the progress and
     * leaves the filters as they are.
     */
    private fun loadStores() {
        showProgress(false)
        // Apply the first online store as the default filter
        storeVM.newSearchOnlineStore("ONLINE", true, context!!)
                .subscribe {
                    dismissProgress()
                    if (it.firstOrNull() != null) {
                        applyStore(it[0])
                    }
                }
    }

    private fun registerEvent() {
        // Two separate subscriptions read the same broadcast stream, and each one reacts to a
        // single action. Intents without an action are skipped, and the empty error consumer ends
        // a subscription silently on error.
        RxBus.get()
                .broadcast()
                .toObservableV2()
                .subscribe({
                    val intent = it as Intent
                    val action = intent.action
                    if (TextUtils.isEmpty(action)) {
                        return@subscribe
                    }

                    when (action) {
                        "ONLINE_GOODS_LIST_REFRESH" -> {
                            // A list refresh ends batch mode through the same throttled cancel
                            // path.
                            cancelView.performClick()
                        }
                    }

                }, {})
                .addToDestroyView(this)

        RxBus.get()
                .broadcast()
                .toObservableV2()
                .subscribe({
                    val intent = it as Intent
                    val action = intent.action
                    if (TextUtils.isEmpty(action)) {
                        return@subscribe
                    }
                    when (action) {
                        "ONLINE_GOODS_LIST_SELECT_ALL" -> {
                            val intent1 = it as Intent
                            val isSelectedAll = intent1.getBooleanExtra("selectAll", false)
                            // Setting isChecked does not fire the click listener, so syncing from
                            // the list does not echo selectAll or clearSelection back to it.
                            binding.goodsAllSelect.isChecked = isSelectedAll
                        }
                    }
                }, {})
                .addToDestroyView(this)

        // Group choices arrive through this observer on the fragment itself, not through a panel
        // observer as with store and sale status. If one bundle carries both keys, the group is
        // applied before the position is stored.
        observeSharedData(this, Observer {
            it ?: return@Observer
            if (it.containsKey("EXTRA_GROUP_VALUE")) {
                var groupValue: OnlineGoodsGroupVO = it["EXTRA_GROUP_VALUE"] as OnlineGoodsGroupVO
                applyGroup(groupValue)
            }
            if (it.containsKey("EXTRA_GROUP_POSITION")) {
                groupPosition = it.getInt("EXTRA_GROUP_POSITION", 0)
            }
        })
    }

    /**
     * The start offset comes from layoutParams.height rather than measuredHeight, so a fixed
     * height of 600 px slides from -600 to 0. The flag is set before the slide begins.
     */
    private fun expandGroups() {
        goodsViewModel.emptyObservable.set(true)
        val layout = binding.goodsGroupsContainer
        val translationY = ObjectAnimator.ofFloat(layout, "translationY",
                -layout.layoutParams.height.toFloat(),
                0f)
        translationY.start()
    }

    /**
     * Binds the status, collapses the panel, and sends only the sale type to the list.
     */
    private fun applySaleStatus(status: OnlineSaleStatus) {
        goodsViewModel.bindSaleStatus(status)
        binding.goodsGroupsMask.performClick()
        val changedData = Bundle()
        changedData.putInt("EXTRA_SALE_TYPE", goodsViewModel.getSaleStatusType())
        listFragment?.onSharedBundleChanged(changedData)
    }

    /**
     * Picking a store resets the other filters: the sale status goes back to type 1 (on sale), and
     * the group and its position are cleared. The list gets the store id and a sale type, and a
     * kdtId of 0 or less sends type 0. For example, kdtId 123 sends the type of the status just
     * bound, while kdtId 0 sends 0.
     */
    private fun applyStore(dto: OfflineStoreDTO) {
        goodsViewModel.bindStore(dto)
        goodsViewModel.bindSaleStatus(OnlineSaleStatus(1, getString(R.string.item_sdk_retail_goods_on_sale)))
        groupPosition = 0
        goodsViewModel.groupObservable.set(null)
        listFragment?.clearStoreFilter()
        binding.goodsGroupsMask.performClick()
        val changedData = Bundle()
        changedData.putLong("EXTRA_KDT_ID", dto.kdtId)
        changedData.putInt("EXTRA_SALE_TYPE",
                if (dto.kdtId > 0) goodsViewModel.getSaleStatusType() else 0)
        listFragment?.onSharedBundleChanged(changedData)
    }

    private fun applyGroup(groupVO: OnlineGoodsGroupVO) {
        // The group id is passed to filterByStore as written.
        listFragment?.filterByStore(groupVO.groupId)
        goodsViewModel.groupObservable.set(groupVO)
        binding.goodsGroupsMask.performClick()
    }

    /**
     * Uses commitNowAllowingStateLoss so the new panel is added right away, before its shared-data
     * observer is attached below.
     */
    private fun showSaleFilter() {
        saleFilterFragment = OnlineGoodsSaleFilterFragment()
        val bundle = Bundle()
        bundle.putInt("EXTRA_SALE_TYPE", goodsViewModel.getSaleStatusType())
        saleFilterFragment?.arguments = bundle
        childFragmentManager.beginTransaction()
                .replace(R.id.goods_groups_container, saleFilterFragment)
                .commitNowAllowingStateLoss()
        saleFilterFragment?.observeSharedData(this, Observer {
            it ?: return@Observer
            // The sale status arrives under the EXTRA_STORE_VALUE key.
            if (it.containsKey("EXTRA_STORE_VALUE")) {
                val status = it.getParcelable<OnlineSaleStatus>("EXTRA_STORE_VALUE")
                status?.let {
                    applySaleStatus(it)
                }
            }
        })


        // Deactivating the other two tabs first means that toggleGroupsView sees this tab's own
        // previous state.
        binding.goodsStore.isActivated = false
        binding.goodsGroup.isActivated = false
        toggleGroupsView(binding.goodsStatus)
    }

    /**
     * Opens with the current store id so the panel can show the current choice. A choice made
     * there runs applyStore, which resets the sale status and the group.
     */
    private fun showStoreFilter() {
        storeFilterFragment = GoodsOnlineStoreFilterFragment()
        val bundle = Bundle()
        bundle.putLong("EXTRA_KDT_ID", goodsViewModel.getStoreKdtId())
        storeFilterFragment?.arguments = bundle
        childFragmentManager.beginTransaction()
                .replace(R.id.goods_groups_container, storeFilterFragment)
                .commitNowAllowingStateLoss()
        storeFilterFragment?.observeSharedData(this, Observer {
            it ?: return@Observer
            if (it.containsKey("EXTRA_GOODS_STORE")) {
                val store = it.getParcelable<OfflineStoreDTO>("EXTRA_GOODS_STORE")
                store?.let {
                    applyStore(store)
                }
            }
        })

        binding.goodsGroup.isActivated = false
        binding.goodsStatus.isActivated = false
        toggleGroupsView(binding.goodsStore)
    }

    /**
     * Uses an asynchronous commit and registers no observer here; the result reaches the observer
     * set up in registerEvent.
     */
    private fun showGroupSelect() {
        groupSelectFragment = OnlineGoodsGroupSelectFragment()
        val bundle = Bundle()
        bundle.putInt("EXTRA_GROUP_POSITION", groupPosition)
        bundle.putLong("EXTRA_SUB_KDT_ID", goodsViewModel.getStoreKdtId())
        groupSelectFragment?.arguments = bundle

        childFragmentManager.beginTransaction()
                .replace(R.id.goods_groups_container, groupSelectFragment)
                .commitAllowingStateLoss()

        binding.goodsStore.isActivated = false
        binding.goodsStatus.isActivated = false
        toggleGroupsView(binding.goodsGroup)
    }

    /**
     * Tapping the active tab again deactivates it and collapses the panel. Tapping another tab,
     * which its caller has just deactivated, activates it and expands. For example, with the store
     * panel open, tapping status expands with the status panel, and tapping status again collapses
     * it.
     */
    private fun toggleGroupsView(anchor: View) {
        anchor.isActivated = !anchor.isActivated
        if (anchor.isActivated) {
            expandGroups()
        } else {
            collapseGroups()
        }
    }
}
