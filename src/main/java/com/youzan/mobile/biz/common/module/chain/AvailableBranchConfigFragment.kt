/*
 * Lets the user set, store by store, whether an item is on shelf, off shelf or not sold, and hands
 * the result back as three comma-separated id lists. onCreate seeds three id sets from the
 * arguments. Each list row's radio clicks move a store between those sets. The bulk methods move
 * every id in selectedIds into one set and clear the other two. The save button turns the sets
 * into strings and passes them to GoodsEditUtils.branchConfigListener. A sale-type filter panel,
 * shown over a mask, sets saleType, which fetchPage sends with each page request.
 */
package com.youzan.mobile.biz.common.module.chain

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.BR
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.module.edit.GoodsEditUtils
import com.youzan.mobile.biz.common.util.OnlineGoodsLogUtils
import com.youzan.mobile.biz.databinding.ItemSdkWscGoodsStoreConfigItemNewBinding
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingAdapter
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingViewHolder
import com.youzan.mobile.biz.retail.common.base.AbsListFragment
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.common.base.widget.SearchView
import com.youzan.mobile.biz.retail.vm.StoreVM
import com.youzan.mobile.biz.retail.vo.OnlineSaleStatus
import com.youzan.mobile.biz.wsc.ui.edit.chain.ItemStoreConfigFilterFragment
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.widget.LoadingButton
import com.youzan.wantui.widget.YzDialog

import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription

open class AvailableBranchConfigFragment : AbsListFragment<OfflineStoreDTO>(), SearchView.SearchListener {
    private var searchKeyword: String? = null
    /**
     * Set to true by every radio click and bulk method; its starting value comes from the
     * EXTRA_HAS_CHANGE_STORE_VALUE argument.
     */
    private var hasChanged: Boolean = false
    private var editMode: Boolean = false
    private lateinit var adapter: QuickBindingAdapter<OfflineStoreDTO>
    private lateinit var filterFragment: ItemStoreConfigFilterFragment
    private var itemId: Long? = null
    private var spuId: Long? = null
    /**
     * Filled only in mode zero, from the newSearchOnlineStore result in onCreate; the bulk methods
     * copy these ids into one of the three state sets.
     */
    private var selectedIds = HashSet<Long>()


    /**
     * The three sets are keyed by kdtId; the row click handlers remove an id from the other two
     * sets whenever they add it to one, so a click leaves each store in at most one set.
     */
    private var storeSellIds = HashSet<Long>()
    private var storeUnSellIds = HashSet<Long>()
    private var storeNoSaleIds = HashSet<Long>()
    /** The button click subscriptions made in initViews. */
    private val compositeDisposable = CompositeDisposable()
    private var onlineStoreSubscription: Subscription? = null
    private val storeVMDelegate: StoreVM by lazy {
        ViewModelProviders
                .of(this)
                .get(StoreVM::class.java)
    }

    /**
     * Each set goes through Gson as a JSON array with its brackets stripped: {3, 7} gives "[3,7]"
     * and then "3,7", and an empty set gives an empty string. onCreate parses this same format
     * back in. If no listener is registered, the safe call does nothing.
     */
    private fun saveSelection() {
        val sellIds = GsonSingleton.getInstance().toJson(storeSellIds).replace("[", "").replace("]", "")
        val unSellIds = GsonSingleton.getInstance().toJson(storeUnSellIds).replace("[", "").replace("]", "")
        val noSellIds = GsonSingleton.getInstance().toJson(storeNoSaleIds).replace("[", "").replace("]", "")
        GoodsEditUtils.branchConfigListener?.onBranchConfigSaved(
                this.activity,
                sellIds,
                unSellIds,
                noSellIds
        )
    }

    /**
     * Holds the value written by the last bulk method: 8, 0 or 1.
     */
    private var bulkState = -1

    /**
     * The filter value that fetchPage sends; -1 is sent as null.
     */
    private var saleType: Int = ItemStoreConfigFilterFragment.Companion.Type.all

    /**
     * Builds a new filter fragment on each call, passing the current saleType, and applies any
     * OnlineSaleStatus it publishes through applySaleStatus.
     */
    private fun showFilterFragment() {
        filterFragment = ItemStoreConfigFilterFragment()
        val args = Bundle().apply {
            putInt("EXTRA_SALE_TYPE", saleType)
        }
        filterFragment.arguments = args
        filterFragment.observeSharedData(this, Observer {
            it ?: return@Observer
            // Start filter
            if (it.containsKey("EXTRA_STORE_VALUE"))
                (it.getParcelable<OnlineSaleStatus>("EXTRA_STORE_VALUE"))?.let {
                    applySaleStatus(it)
                }
        })
        childFragmentManager
                .beginTransaction()
                .replace(R.id.goods_groups_container, filterFragment)
                .commitAllowingStateLoss()
        // Works as a toggle: a hidden mask means the panel is closed, so it slides in; otherwise
        // it slides back out.
        if (view!!.findViewById<FrameLayout>(R.id.goods_groups_mask).visibility == View.GONE) {
            showMask()
        } else {
            stopRefreshing()
        }
    }

    /**
     * Only the "继续" button saves. The "取消" button has no listener, so nothing is saved from it.
     */
    private fun showSaveConfirmDialog() {
        YzDialog.showMsgDialog(
                activity!!,
                getString(R.string.item_sdk_wsc_sale_store_change_title),
                getString(R.string.item_sdk_wsc_sale_store_change_content),
                "继续",
                OnYzDialogButtonClickListener { yzBaseDialog, view ->
                    saveSelection()
                    false
                },
                "取消",
                null,
                null,
                null,
                null,
                0
        )
    }

    /**
     * Animates the container's translationY from minus its layout height to 0, so the panel drops
     * in from above its resting place, and marks the filter label as active.
     */
    private fun showMask() {
        view!!.findViewById<FrameLayout>(R.id.goods_groups_mask).visibility = View.VISIBLE
        ObjectAnimator.ofFloat(
                view!!.findViewById<FrameLayout>(R.id.goods_groups_container),
                "translationY",
                -view!!.findViewById<FrameLayout>(R.id.goods_groups_container).layoutParams.height.toFloat(), 0f
        )
                .apply { start() }
        view!!.findViewById<AppCompatTextView>(R.id.goods_store_all).isActivated = true
    }

    override fun getContentLayoutId(): Int {
        return R.layout.item_sdk_fragment_available_branch_config
    }

    /**
     * Returns the lazily created StoreVM that onCreate and fetchPage use for their requests.
     */
    protected fun loadNextPage(): StoreVM = storeVMDelegate

    override fun createAdapter(): RecyclerView.Adapter<*> {
        this.adapter = object : QuickBindingAdapter<OfflineStoreDTO>(
                R.layout.item_sdk_wsc_goods_store_config_item_new,
                BR.item,
                this.items
        ) {
            override fun bindItem(holder: QuickBindingViewHolder<OfflineStoreDTO>?, position: Int) {
                val itemBinding = holder?.binding as ItemSdkWscGoodsStoreConfigItemNewBinding
                itemBinding.goodsOnShelf.buttonDrawable = this@AvailableBranchConfigFragment.resources.getDrawable(R.drawable.yzwidget_bg_radio_circle)
                itemBinding.goodsOffShelf.buttonDrawable = this@AvailableBranchConfigFragment.resources.getDrawable(R.drawable.yzwidget_bg_radio_circle)
                itemBinding.goodsNoSale.buttonDrawable = this@AvailableBranchConfigFragment.resources.getDrawable(R.drawable.yzwidget_bg_radio_circle)
        // Gets the starting state from the server fields only in mode one or two: visible 0 maps
        // to 8, otherwise display is used. In other modes it starts as -1. For example, visible 1
        // and display 0 gives 0.
        var saleValue = if (MobileItemModule.isModeOneOrTwo()) {
            when (items[position].visible) {
                0 -> 8
                else -> items[position].display
            }
        } else {
            -1
        }
        // Local choices override the server value. The same store with display 0 that is in
        // storeSellIds is shown as 1.
        if (storeSellIds.contains(items[position].kdtId)) {
            saleValue = 1
        } else if (storeUnSellIds.contains(items[position].kdtId)) {
            saleValue = 0
        } else if (storeNoSaleIds.contains(items[position].kdtId)) {
            saleValue = 8
        }

        // -1 leaves the item's saleState as it was, so rows in other modes keep whatever the DTO
        // carried.
        if (saleValue != -1) {
            items[position].saleState = saleValue
        }
        itemBinding.setVariable(BR.item, items[position])
        // Each handler reads holder.adapterPosition when the click happens, not the bound
        // position, because recycled holders can be rebound to other rows.
        itemBinding.goodsOnShelf.setOnClickListener {
            val adapterPosition = holder.adapterPosition
            val item = items[adapterPosition]
            storeSellIds.add(item.kdtId)
            storeUnSellIds.remove(item.kdtId)
            storeNoSaleIds.remove(item.kdtId)
            hasChanged = true
        }
        itemBinding.goodsOffShelf.setOnClickListener {
            val adapterPosition = holder.adapterPosition
            val item = items[adapterPosition]
            storeSellIds.remove(item.kdtId)
            storeUnSellIds.add(item.kdtId)
            storeNoSaleIds.remove(item.kdtId)
            hasChanged = true
        }
        // In mode one or two the no-sale radio is always disabled, and a store in state 8 cannot
        // be moved to on or off shelf.
        if (MobileItemModule.isModeOneOrTwo()) {
            itemBinding.goodsNoSale.isEnabled = false
            itemBinding.goodsOnShelf.isEnabled = saleValue != 8
            itemBinding.goodsOffShelf.isEnabled = saleValue != 8
        }
        itemBinding.goodsNoSale.setOnClickListener {
            val adapterPosition = holder.adapterPosition
            val item = items[adapterPosition]
            storeSellIds.remove(item.kdtId)
            storeUnSellIds.remove(item.kdtId)
            storeNoSaleIds.add(item.kdtId)
            hasChanged = true
        }
                super.bindItem(holder, position)
            }
        }
        return adapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    /**
     * Pages are requested 20 stores at a time.
     */
    override fun getPageSize(): Int {
        return 20
    }

    /**
     * Slides the panel up by its measured height, hides the mask only when the animation ends, and
     * clears the label's active state right away.
     */
    fun stopRefreshing() {
        ObjectAnimator.ofFloat(
                view!!.findViewById<FrameLayout>(R.id.goods_groups_container),
                "translationY", 0f, -view!!.findViewById<FrameLayout>(R.id.goods_groups_container).measuredHeight.toFloat()
        ).apply {
            start()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    view!!.findViewById<FrameLayout>(R.id.goods_groups_mask).visibility = View.GONE
                }
            })
        }
        view!!.findViewById<AppCompatTextView>(R.id.goods_store_all).isActivated = false
    }

    /**
     * Moves every id in selectedIds into the no-sale set and clears the other two sets, dropping
     * earlier per-store choices, then rebinds all rows. Outside mode zero selectedIds stays empty,
     * so this only clears the sell and unsell sets.
     */
    fun isLastItemVisible() {
        bulkState = 8
        storeNoSaleIds.addAll(selectedIds)
        storeSellIds.clear()
        storeUnSellIds.clear()
        hasChanged = true
        adapter.notifyDataSetChanged()
    }

    /**
     * Same pattern as isLastItemVisible, but puts selectedIds into the unsell set with state 0.
     */
    fun unsubscribeRequest() {
        bulkState = 0
        storeUnSellIds.addAll(selectedIds)
        storeSellIds.clear()
        storeNoSaleIds.clear()
        hasChanged = true
        adapter.notifyDataSetChanged()
    }

    /**
     * Same pattern, putting selectedIds into the sell set with state 1.
     */
    fun markSell() {
        bulkState = 1
        storeSellIds.addAll(selectedIds)
        storeUnSellIds.clear()
        storeNoSaleIds.clear()
        hasChanged = true
        adapter.notifyDataSetChanged()
    }

    /**
     * Keeps the adapter's load-more footer in step with the paging state in the base class.
     */
    override fun setHasMore(hasMore: Boolean) {
        super.setHasMore(hasMore)
        adapter.setLoadMoreEnabled(hasMore)
    }

    /**
     * fetchPage reads searchKeyword, so the reload queries with the new text.
     */
    override fun onSearch(s: String?) {
        searchKeyword = s
        reload()
    }

    override fun onTextChange(s: String?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OnlineGoodsLogUtils.logInfo("online_goods_log_step", "item store config page")
        // getLong gives 0 when the key is absent but arguments exist.
        itemId = arguments?.getLong("EXTRA_ITEM_ID")
        spuId = arguments?.getLong("EXTRA_SPU_ID")
        val storeValue = arguments?.getString("EXTRA_STORE_VALUE")
        val storeValueOfUnsale = arguments?.getString("EXTRA_STORE_VALUE_UNSALE")
        val storeNoSaleValue = arguments?.getString("EXTRA_STORE_VALUE_NOSALE")
        // Parses the comma lists written by saveSelection, so "3,7" becomes {3, 7}. A part that is
        // not a number makes toLong throw a NumberFormatException.
        if (!storeValue.isNullOrEmpty()) {
            storeSellIds = storeValue?.split(",")?.map { it.toLong() }?.toHashSet()!!
        }
        if (!storeValueOfUnsale.isNullOrEmpty()) {
            storeUnSellIds = storeValueOfUnsale?.split(",")?.map { it.toLong() }?.toHashSet()!!
        }
        if (!storeNoSaleValue.isNullOrEmpty()) {
            storeNoSaleIds = storeNoSaleValue?.split(",")?.map { it.toLong() }?.toHashSet()!!
        }
        hasChanged = arguments?.getBoolean("EXTRA_HAS_CHANGE_STORE_VALUE", false)
                ?: false
        editMode = arguments?.getBoolean("EXTRA_IS_EDIT", false) ?: false
        // In mode zero, every online store id is loaded into selectedIds for the bulk methods. A
        // failure is only logged, which leaves selectedIds empty.
        if (MobileItemModule.isModeZero()) {
            onlineStoreSubscription = loadNextPage().newSearchOnlineStore("", true, context!!).subscribe({
                selectedIds.addAll(
                        it.map { it.kdtId }
                )
            }, {
                OnlineGoodsLogUtils.logInfo("online_goods_log_step", "item store config page store load failed")
            })
        }
    }

    /**
     * Every page request carries the item and spu ids, the search keyword and the sale-type
     * filter.
     */
    override fun fetchPage(page: Int): Observable<List<OfflineStoreDTO>> {
        return loadNextPage().searchOnlineStore(itemId,
                spuId,
                searchKeyword,
                page,
                if (saleType == -1) null else saleType,
                context!!
        )
    }

    /**
     * Updates the filter and its label, reloads from the first page, then clicks the mask, which
     * runs stopRefreshing and closes the panel.
     */
    private fun applySaleStatus(status: OnlineSaleStatus) {
        saleType = status.type
        view!!.findViewById<AppCompatTextView>(R.id.goods_store_all).text = status.name
        reload()
        view!!.findViewById<FrameLayout>(R.id.goods_groups_mask).performClick()
    }


    override fun initViews(group: ViewGroup?) {
        super.initViews(group)
        recyclerView.setHasFixedSize(true)
        // throttleFirst drops any further taps within 500 ms of the first, so a double tap
        // finishes the activity once.
        val preStepDisposable = RxView.clicks(view!!.findViewById<LoadingButton>(R.id.goodsPreStepBtn))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    activity?.finish()
                }
        compositeDisposable.add(preStepDisposable)
        val saveDisposable = RxView.clicks(view!!.findViewById<LoadingButton>(R.id.goodsSaveBtn))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    // Asks for confirmation only when editing and at least one store is marked as
                    // not sold; all other cases save directly.
                    if (storeNoSaleIds.size > 0 && editMode) {
                        showSaveConfirmDialog()
                    } else {
                        saveSelection()
                    }
                }
        compositeDisposable.add(saveDisposable)
        view!!.findViewById<SearchView>(R.id.search_view).setListener(this)
        view!!.findViewById<SearchView>(R.id.search_view).setEmptyEnable(true)
        // The filter opens only in edit mode. Outside it, the label's compound drawables are also
        // removed.
        view!!.findViewById<AppCompatTextView>(R.id.goods_store_all).setOnClickListener {
            if (editMode) {
                showFilterFragment()
            }
        }
        if (!editMode) {
            view!!.findViewById<AppCompatTextView>(R.id.goods_store_all).setCompoundDrawables(null, null, null, null)
        }
        view!!.findViewById<FrameLayout>(R.id.goods_groups_mask).setOnClickListener {
            stopRefreshing()
        }
    }

    /**
     * The click subscriptions hold references to this view, so they are cleared with it. The store
     * request started in onCreate is released in onDestroy.
     */
    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        onlineStoreSubscription?.unsubscribe()
        super.onDestroy()
    }

    companion object

}
