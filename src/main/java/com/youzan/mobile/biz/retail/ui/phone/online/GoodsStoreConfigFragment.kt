/*
 * Lets the user put each store listed for an item on shelf, off shelf or (with the mini
 * permission) no sale, then returns those choices to the calling activity. Starting choices come
 * from the fragment arguments in onCreate: as serialized id sets in modes one and two, or as
 * comma-separated id strings in mode zero. The three id sets onShelfIds, offShelfIds and noSaleIds
 * are the shared state. Row radio buttons, the select-all methods and onDataLoaded edit them, and
 * bindItem reads them to draw each row. Rows are fetched through StoreVM by item id and keyword,
 * and the confirm button writes the sets into a result intent before going back.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.BR
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsStoreConfigItemBinding
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingAdapter
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingViewHolder
import com.youzan.mobile.biz.retail.common.base.AbsListFragment
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.common.base.widget.SearchView
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.retail.vm.StoreVM
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.item_sdk_retail_goods_store_config_list_fragment.*

import rx.Observable
import rx.Subscription
import rx.functions.Action1

open class GoodsStoreConfigFragment : AbsListFragment<OfflineStoreDTO>(), SearchView.SearchListener {
    /**
     * Holds the confirm-button click subscription made in initViews; it is cleared in
     * onDestroyView.
     */
    private val destroyViewDisposables = CompositeDisposable()
    /**
     * Online-store search started in onCreate for mode zero, kept so onDestroy can unsubscribe it.
     */
    private var onlineStoreSubscription: Subscription? = null

    /**
     * The keyword is kept in a field because fetchPage reads it on every reload; a null or empty
     * keyword is passed to searchSellStore as is.
     */
    override fun onSearch(keyword: String?) {
        this.keyword = keyword
        reload()
    }

    /**
     * Typing alone doesn't search; the list reloads when the search is submitted.
     */
    override fun onTextChange(query: String?) {
    }

    companion object {
        private const val EXTRA_ITEM_ID = "EXTRA_ITEM_ID"
        private const val EXTRA_SPU_ID = "EXTRA_SPU_ID"
        private const val EXTRA_STORE_ALL_BATCH_OPERATE = "EXTRA_STORE_ALL_BATCH_OPERATE"
        private const val EXTRA_SHELF_CONFIG_ON = "EXTRA_SHELF_CONFIG_ON"
        // 已上架的门店列表
        const val EXTRA_STORE_VALUE: String = "EXTRA_STORE_VALUE"
        // 未上架的门店列表
        const val EXTRA_STORE_VALUE_UNSALE: String = "EXTRA_STORE_VALUE_UNSALE"
        // 禁售的门店列表
        const val EXTRA_STORE_VALUE_NOSALE: String = "EXTRA_STORE_VALUE_NOSALE"
        private const val EXTRA_HAS_CHANGE_STORE_VALUE: String = "EXTRA_HAS_CHANGE_STORE_VALUE"
    }

    protected lateinit var storeVM: StoreVM
        private set
    protected var keyword: String? = null
        private set
    /**
     * Becomes true once any row or select-all changes a choice, or when mode zero arguments say
     * so. In mode zero it decides whether a row's checked state comes from the row's own display
     * value or from onShelfIds.
     */
    private var hasChangeStoreValue = false
    private var shelfConfigOn = false //门店货架是否已打开
    private var offlineDisplayEnabled = false //商品是否开了门店配货
    private lateinit var adapter: QuickBindingAdapter<OfflineStoreDTO>

    private fun initStoreVM() {
        // Scoped to this fragment, so the same StoreVM instance is returned across configuration
        // changes of the fragment.
        storeVM = ViewModelProviders.of(this)[StoreVM::class.java]
    }

    private fun queryOfflineDisplayStatus() {
        // Only with the store shelf turned on is the offline display status asked for; otherwise
        // no rows are put on shelf by default.
        if (!shelfConfigOn)
            return

        // fetchStoreId returns asynchronously, so selectAllOnShelf may run before or after the
        // first page arrives. In modes one and two onDataLoaded puts loaded rows not already picked
        // off shelf or no sale on shelf, so that loaded rows are covered.
        storeVM.fetchStoreId(true) {
            // A callback value above zero means offline display is on; the flag also drives
            // onDataLoaded for pages that arrive later.
            offlineDisplayEnabled = it > 0
            if (offlineDisplayEnabled) selectAllOnShelf()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.item_sdk_retail_goods_store_config_list_fragment
    }

    protected override fun createAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        adapter = object : QuickBindingAdapter<OfflineStoreDTO>(
                R.layout.item_sdk_retail_goods_store_config_item, BR.offlineStore, items) {
            override fun bindItem(holder: QuickBindingViewHolder<OfflineStoreDTO>?, position: Int) {
                val binding = holder?.binding as ItemSdkRetailGoodsStoreConfigItemBinding
                if (MobileItemModule.isModeZero()) {
                    binding.goodsOnShelf.setButtonDrawable(resources.getDrawable(R.drawable.item_sdk_wsc_circle_checkbox_selector))
                    binding.goodsOffShelf.setButtonDrawable(resources.getDrawable(R.drawable.item_sdk_wsc_circle_checkbox_selector))
                }

                // Before any change in mode zero, a row shows checked when the loaded display
                // value is 1; after a change, or in other modes, membership in onShelfIds decides.
                if (MobileItemModule.isModeZero() && !hasChangeStoreValue) {
                    holder?.binding?.setVariable(BR.checked, items[position].display == 1)
                } else {
                    // 上架在返回值的集合里则展示为上架状态
                    holder?.binding?.setVariable(BR.checked, onShelfIds.contains(items[position].kdtId))
                }

                if (StoreUtil.hasOnlineMiniPermission) {
                    binding.goodsNoSale.visibility = View.VISIBLE
                } else {
                    binding.goodsNoSale.visibility = View.GONE
                }
                // 上架未上架禁售取出来用来展示
                var display: Int = items[position].display
                // Local choices override the loaded display, checked in the order on shelf, off
                // shelf, no sale, so a row in onShelfIds shows 1 even if it loaded as 0. With no
                // local choice the loaded display stays, and -1 leaves saleState unchanged.
                if (onShelfIds.contains(items[position].kdtId)) {
                    display = 1
                } else if (offShelfIds.contains(items[position].kdtId)) {
                    display = 0
                } else if (noSaleIds.contains(items[position].kdtId)) {
                    display = 8
                }

                // 上架返回值是有显示状态的才修改状态
                if (display != -1) {
                    items[position].saleState = display
                }

                // The listener is set again on every bind, so a recycled holder keeps only one. It
                // reads adapterPosition at click time rather than the bound position, and moves
                // the row's kdtId into exactly one of the three sets, keeping them disjoint.
                binding.shelfGroup.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
                    AutoTrackHelper.trackRadioGroup(group, checkedId)
                    val position: Int = holder!!.adapterPosition
                    val dto = items[position]
                    when (checkedId) {
                        R.id.goods_on_shelf -> {
                            onShelfIds.add(dto.kdtId)
                            offShelfIds.remove(dto.kdtId)
                            noSaleIds.remove(dto.kdtId)
                            hasChangeStoreValue = true
                        }
                        R.id.goods_off_shelf -> {
                            onShelfIds.remove(dto.kdtId)
                            offShelfIds.add(dto.kdtId)
                            noSaleIds.remove(dto.kdtId)
                            hasChangeStoreValue = true
                        }
                        R.id.goods_no_sale -> {
                            onShelfIds.remove(dto.kdtId)
                            offShelfIds.remove(dto.kdtId)
                            noSaleIds.add(dto.kdtId)
                            hasChangeStoreValue = true
                        }
                    }
                })
                super.bindItem(holder, position)
            }

        }

        return adapter
    }

    protected override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    /**
     * 全选批量操作类型：-1 无，0 全部下架，1 全部上架，8 全部禁售
     */
    var batchOperateType = -1
        private set
    private var allStoreIds: HashSet<Long> = HashSet()
    private var onShelfIds = HashSet<Long>()
    private var offShelfIds = HashSet<Long>()
    private var noSaleIds = HashSet<Long>()

    /**
     * Modes one and two ask for 300 per page, others 20. Select-all and onDataLoaded act only on
     * rows already in items, so the larger page lets them cover more stores.
     */
    protected override fun getPageSize(): Int {
        if (MobileItemModule.isModeOneOrTwo()) {
            return 300
        } else {
            return 20
        }
    }

    protected var itemId: Long? = null
        private set
    protected var spuId: Long? = null
        private set

    /**
     * Select-all covers only loaded rows whose visible is 1. With rows A (visible 1) and B
     * (visible 0), only A goes into noSaleIds, and B is dropped from all three sets because the
     * other two are cleared. batchOperateType records the batch for the result.
     */
    fun selectAllNoSale() {
        batchOperateType = 8
        noSaleIds = items.filter { it.visible == 1 }.map { it.kdtId }.toHashSet()
        onShelfIds.clear()
        offShelfIds.clear()
        hasChangeStoreValue = true
        adapter.notifyDataSetChanged()
    }

    /**
     * Same pattern as selectAllNoSale, with batch type 0.
     */
    fun selectAllOffShelf() {
        batchOperateType = 0
        offShelfIds = items.filter { it.visible == 1 }.map { it.kdtId }.toHashSet()
        onShelfIds.clear()
        noSaleIds.clear()
        hasChangeStoreValue = true
        adapter.notifyDataSetChanged()
    }

    /**
     * Same pattern with batch type 1; also called from queryOfflineDisplayStatus when offline
     * display is on.
     */
    fun selectAllOnShelf() {
        batchOperateType = 1
        onShelfIds = items.filter { it.visible == 1 }.map { it.kdtId }.toHashSet()
        offShelfIds.clear()
        noSaleIds.clear()
        hasChangeStoreValue = true
        adapter.notifyDataSetChanged()
    }

    protected override fun setHasMore(hasMore: Boolean) {
        // Keeps the adapter's load-more footer in step with the base list's paging flag.
        super.setHasMore(hasMore)
        adapter.setLoadMoreEnabled(hasMore)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getLong gives 0 for a missing key, so itemId is null only when there are no
        // arguments at all.
        itemId = arguments?.getLong(EXTRA_ITEM_ID)
        shelfConfigOn = arguments?.getBoolean(EXTRA_SHELF_CONFIG_ON) ?: false

        if (MobileItemModule.isModeOneOrTwo()) {
            spuId = arguments?.getLong(EXTRA_SPU_ID)
            // getInt yields 0 for an absent key, so -1 applies only when the arguments themselves
            // are null.
            batchOperateType = arguments?.getInt(EXTRA_STORE_ALL_BATCH_OPERATE) ?: -1
            val storeValue = arguments?.getSerializable(EXTRA_STORE_VALUE)
            // Off-shelf and no-sale sets are restored only with the mini permission; without it
            // only the on-shelf set carries over.
            if (StoreUtil.hasOnlineMiniPermission) {
                val noSaleValue = arguments?.getSerializable(GoodsStoreConfigFragment.EXTRA_STORE_VALUE_NOSALE)
                if (noSaleValue != null) {
                    noSaleIds.addAll(noSaleValue as HashSet<Long>)
                }
                val offShelfValue = arguments?.getSerializable(GoodsStoreConfigFragment.EXTRA_STORE_VALUE_UNSALE)
                if (offShelfValue != null) {
                    offShelfIds.addAll(offShelfValue as HashSet<Long>)
                }
            }
            if (storeValue != null) {
                onShelfIds.addAll(storeValue as HashSet<Long>)
            }
        }
        if (MobileItemModule.isModeZero()) {
            val onShelfStr = arguments?.getString(EXTRA_STORE_VALUE)
            val offShelfStr = arguments?.getString(EXTRA_STORE_VALUE_UNSALE)
            // The strings hold comma-separated ids, so "101,102" becomes {101, 102}. toLong throws
            // on any part that isn't a number, and an empty or null string leaves the set as it
            // was.
            if (!TextUtils.isEmpty(onShelfStr)) {
                onShelfIds = onShelfStr!!.split(",").map { it.toLong() }.toHashSet()
            }
            if (!TextUtils.isEmpty(offShelfStr)) {
                offShelfIds = offShelfStr!!.split(",").map { it.toLong() }.toHashSet()
            }
            hasChangeStoreValue = arguments?.getBoolean(EXTRA_HAS_CHANGE_STORE_VALUE, false) ?: false
        }
        initStoreVM()
        if (MobileItemModule.isModeZero()) {
            // Mode zero loads every online store found with an empty keyword into allStoreIds,
            // which the confirm button uses to expand a select-all batch. A failure is only
            // logged, leaving allStoreIds with whatever was added before it.
            onlineStoreSubscription = storeVM.newSearchOnlineStore("", true, context!!)
                    .subscribe(Action1 { allStoreIds.addAll(it.map { store -> store.kdtId }) },
                            Action1<Throwable> { Log.e("GoodsStoreConfig", "online store search failed", it) })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header no-sale control shows only with the mini permission, matching the per-row
        // no-sale button.
        if (StoreUtil.hasOnlineMiniPermission) {
            goods_store_no_sale.visibility = View.VISIBLE
        } else {
            goods_store_no_sale.visibility = View.GONE
        }
    }

    protected override fun fetchPage(page: Int): Observable<List<OfflineStoreDTO>> {
        // The page number isn't passed on; each call searches by itemId and the current keyword.
        return storeVM.searchSellStore(itemId, keyword)
    }

    protected override fun onDataLoaded(data: List<OfflineStoreDTO>?) {
        super.onDataLoaded(data)

        if (MobileItemModule.isModeOneOrTwo()) {
            if (offlineDisplayEnabled) {
                // After each load in modes one and two with offline display on, visible rows not
                // picked off shelf or no sale are added on shelf. With loaded rows 1, 2 and 3 and
                // row 2 in offShelfIds, rows 1 and 3 are added to onShelfIds.
                onShelfIds.addAll(items.filter { it.visible == 1 && !offShelfIds.contains(it.kdtId) && !noSaleIds.contains(it.kdtId) }.map { it.kdtId })
                adapter.notifyDataSetChanged()
            }
        }
    }

    protected override fun initViews(root: ViewGroup?) {
        super.initViews(root)
        queryOfflineDisplayStatus()
        recyclerView.setHasFixedSize(true)
        if (MobileItemModule.isModeZero()) {
            confirm_btn.setBackgroundResource(R.drawable.item_sdk_wsc_theme_solid_corner_rectangle)
        }

        // throttleFirst drops taps within 500 ms of the first one, so the result is set and back
        // is pressed only once per burst.
        destroyViewDisposables.add(RxView.clicks(confirm_btn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(Consumer<Any> {
            val intent = Intent()
            if (MobileItemModule.isModeZero()) {
                // For a mode zero batch, the opposite list is derived from all online stores:
                // allStoreIds loses the ids in the other set and is itself assigned as the result
                // set. With all stores {1,2,3}, batch 1 and offShelfIds {3}, onShelfIds becomes
                // {1,2}.
                if (batchOperateType == 0) {
                    offShelfIds = allStoreIds.apply { this.removeAll(onShelfIds) }
                } else if (batchOperateType == 1) {
                    onShelfIds = allStoreIds.apply { this.removeAll(offShelfIds) }
                }
                //去掉[]
                val onSellStr: String = GsonSingleton.getInstance().toJson(onShelfIds).replace("[", "").replace("]", "")
                // Gson writes a set of longs as [5,7]; stripping the brackets gives 5,7, the same
                // comma-separated form onCreate parses. Element order follows the HashSet's
                // iteration order.
                val unSaleStr: String = GsonSingleton.getInstance().toJson(offShelfIds).replace("[", "").replace("]", "")
                Log.d("robin onSellStr:", onSellStr)
                intent.putExtra(GoodsStoreConfigFragment.EXTRA_STORE_VALUE, onSellStr)
                intent.putExtra(GoodsStoreConfigFragment.EXTRA_STORE_VALUE_UNSALE, unSaleStr)
            } else if (MobileItemModule.isModeOneOrTwo()) {
                // Modes one and two return the sets as serializable extras under the same keys
                // onCreate reads, plus the batch type.
                intent.putExtra(GoodsStoreConfigFragment.EXTRA_STORE_VALUE, onShelfIds)
                intent.putExtra(GoodsStoreConfigFragment.EXTRA_STORE_VALUE_NOSALE, noSaleIds)
                intent.putExtra(GoodsStoreConfigFragment.EXTRA_STORE_VALUE_UNSALE, offShelfIds)
                intent.putExtra(GoodsStoreConfigFragment.EXTRA_STORE_ALL_BATCH_OPERATE, batchOperateType)
            }
            (context as Activity).setResult(Activity.RESULT_OK, intent)
            (context as Activity).onBackPressed()
        }))

        search_view.setListener(this)
        search_view.setEmptyEnable(true)
    }

    override fun onDestroyView() {
        // Clearing here rather than in onDestroy ends the click subscription together with the
        // view that holds confirm_btn.
        destroyViewDisposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Paired with the online-store subscription made in onCreate; null when not in mode zero.
        onlineStoreSubscription?.unsubscribe()
        super.onDestroy()
    }
}
