/*
 * Loads paged online goods through OnlineGoodsVM using filter and tracks which rows the user
 * checks. onSharedBundleChanged and filterByStore edit filter, clear the selection and reload.
 * setSelectMode, selectAllGoods and clearSelection change the check state. The batch methods send
 * selectedIds to the ViewModel, whose result LiveData this fragment observes. notifySelectAll
 * keeps the host's select-all state in step after each load and toggle.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.ui.list.ItemModifyGroupActivity
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsOnlineListItemBinding
import com.youzan.mobile.biz.retail.bo.OnlineGoodsFilterRequest
import com.youzan.mobile.biz.retail.common.RxBus
import com.youzan.mobile.biz.retail.common.base.KAbsListFragment
import com.youzan.mobile.biz.retail.common.base.LiveResult
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.utils.checkChangeDisplay
import com.youzan.mobile.biz.retail.utils.checkDeleteOnlineGoods
import com.youzan.mobile.biz.retail.utils.checkPublishOnlineGoods
import com.youzan.mobile.biz.retail.utils.checkUpdateOnlineGoods
import com.youzan.mobile.biz.retail.utils.toObservableV2
import com.youzan.mobile.biz.retail.vm.OnlineGoodsVM
import com.youzan.mobile.biz.retail.vo.GoodsListItemVO
import com.youzan.mobile.zanrouter.ZanURLRouter
import io.reactivex.Observable

/**
 * One page of online goods, filtered by the request passed as EXTRA_ONLINE_GOODS_FILTER (sale
 * status, store, group, keyword). In select mode a tap checks a row, and the batch actions work on
 * the checked goods; after a batch action the list reloads and ONLINE_GOODS_LIST_REFRESH is
 * broadcast so the host leaves select mode.
 */
class OnlineGoodsListFragment : KAbsListFragment<GoodsListItemVO>() {

    private lateinit var goodsVM: OnlineGoodsVM
    /**
     * Starts at sale status 1 and is replaced when the arguments carry a filter; later changes
     * edit it in place or rebuild it.
     */
    private var filter = OnlineGoodsFilterRequest.Maker().setSaleStatus(1).build()
    private var selectMode = false
    /**
     * A set, so an id is checked at most once; its insertion order is the order in which the ids
     * are sent.
     */
    private val selectedIds = LinkedHashSet<Long>()

    override fun getLayoutId(): Int = R.layout.item_sdk_retail_goods_online_list_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getParcelable<OnlineGoodsFilterRequest>("EXTRA_ONLINE_GOODS_FILTER")?.let {
            filter = it
        }
        goodsVM = ViewModelProviders.of(this).get(OnlineGoodsVM::class.java)
        // One observer serves the on-sale, off-sale and remove results, since all three end the
        // same way.
        val batchDone = Observer<LiveResult<Boolean>> { result ->
            result ?: return@Observer
            // Any error, or a value other than true, counts as failure. The server message is
            // shown when there is one, otherwise a generic text, and the selection is kept.
            if (result.error != null || result.value != true) {
                ToastUtil.show(context, result.error?.message ?: getString(R.string.item_sdk_retail_goods_operate_failed))
                return@Observer
            }
            // On success the checked ids are dropped before the reload, so the reloaded rows start
            // unchecked.
            selectedIds.clear()
            reload()
            RxBus.get().post(Intent("ONLINE_GOODS_LIST_REFRESH"))
        }
        goodsVM.onSaleResultLiveData.observe(this, batchDone)
        goodsVM.offSaleResultLiveData.observe(this, batchDone)
        goodsVM.removeResultLiveData.observe(this, batchDone)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    /**
     * Each page is searched with the current filter, so a changed filter applies from the next
     * reload.
     */
    override fun requestPage(page: Int): Observable<List<GoodsListItemVO>> =
            goodsVM.searchGoods(page, getPageSize(), filter, context!!).toObservableV2()

    override fun createAdapter(): RecyclerView.Adapter<*> = GoodsAdapter()

    override fun onListLoaded(list: MutableList<GoodsListItemVO>?) {
        // Called after a page loads, so newly loaded unchecked goods clear the host's select-all
        // state.
        notifySelectAll()
    }

    /** Changes the filter with the values the host passes: EXTRA_KDT_ID (store), EXTRA_SALE_TYPE. */
    override fun onSharedBundleChanged(shared: Bundle) {
        if (shared.containsKey("EXTRA_KDT_ID")) {
            // OnlineGoodsTask sends pageNo as the store (kdt) id; -1 is every store
            filter.pageNo = shared.getLong("EXTRA_KDT_ID", -1L)
        }
        if (shared.containsKey("EXTRA_SALE_TYPE")) {
            filter.saleStatus = shared.getInt("EXTRA_SALE_TYPE", 1)
        }
        if (shared.containsKey("EXTRA_KEYWORD")) {
            // The keyword goes last: a new filter is built through the Maker from the current one,
            // after the store and sale status are set on it.
            filter = OnlineGoodsFilterRequest.Maker().setRequest(filter).setKeyword(shared.getString("EXTRA_KEYWORD")).build()
        }
        // The selection is cleared before reloading, since checked ids may not be in the list
        // under the new filter.
        clearSelection()
        reload()
    }

    /** Shows only the goods of the group groupId (-1 for every group). */
    fun filterByStore(groupId: Long) {
        // OnlineGoodsTask sends sellerId as the group id filter
        filter.sellerId = groupId
        clearSelection()
        reload()
    }

    /** Drops the group filter; the host then passes the new store. */
    fun clearStoreFilter() {
        // Does not reload; the list keeps the old group until the next reload.
        filter.sellerId = null
    }

    fun setSelectMode(select: Boolean) {
        selectMode = select
        // Entering or leaving select mode always starts with nothing checked; the redraw updates
        // each row's edit state.
        selectedIds.clear()
        listView?.adapter?.notifyDataSetChanged()
    }

    fun selectAllGoods() {
        // Only goods loaded so far get checked; later pages arrive unchecked.
        getDataList().forEach { selectedIds.add(it.itemId) }
        listView?.adapter?.notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedIds.clear()
        listView?.adapter?.notifyDataSetChanged()
    }

    fun batchOffShelf() {
        val ctx = context ?: return
        if (!checkSelected() || !ctx.checkChangeDisplay()) return
        // A copy of the ids is sent, so later taps don't change the pending request; the store is
        // filter.pageNo.
        goodsVM.setGoodsOffSale(selectedIds.toSet(), storeId = filter.pageNo, context = ctx)
    }

    fun batchOnShelf() {
        val ctx = context ?: return
        if (!checkSelected() || !ctx.checkChangeDisplay()) return
        goodsVM.setGoodsOnSale(selectedIds.toSet(), storeId = filter.pageNo, context = ctx)
    }

    fun batchDelete() {
        val ctx = context ?: return
        if (!checkSelected() || !ctx.checkDeleteOnlineGoods()) return
        goodsVM.removeGoods(selectedIds.toSet(), ctx)
    }

    fun batchModifyGroup() {
        val ctx = context ?: return
        if (!checkSelected() || !ctx.checkUpdateOnlineGoods()) return
        val intent = Intent(ctx, ItemModifyGroupActivity::class.java)
        // The ids go as a JSON array string; for example, ids 101 and 205 become [101,205].
        intent.putExtra("EXTRA_ONLINE_GOODS_IDS", GsonSingleton.getInstance().toJson(selectedIds.toList()))
        startActivity(intent)
    }

    /** Opens the goods editor for a new product. */
    fun createGoods() {
        val ctx = context ?: return
        if (!ctx.checkPublishOnlineGoods()) return
        if (!OnlineGoodsUtils.canEditGoods(ctx)) {
            // the new editor is off: the wsc editor takes the create route
            ZanURLRouter.from(ctx).withAction(Intent.ACTION_EDIT).withUrl("wsc://goods/create").navigate()
        }
    }

    private fun checkSelected(): Boolean {
        if (selectedIds.isEmpty()) {
            ToastUtil.show(context, R.string.item_sdk_retail_goods_select_none)
            return false
        }
        return true
    }

    private fun toggle(item: GoodsListItemVO) {
        // remove returns false when the id was absent, so one call toggles: id 7, unchecked,
        // becomes checked, and a second tap unchecks it.
        if (!selectedIds.remove(item.itemId)) {
            selectedIds.add(item.itemId)
        }
        notifySelectAll()
    }

    /** Tells the host whether every loaded item is checked (ONLINE_GOODS_LIST_SELECT_ALL). */
    private fun notifySelectAll() {
        val intent = Intent("ONLINE_GOODS_LIST_SELECT_ALL")
        // Example: three goods loaded and all three checked gives true. One unchecked, an empty
        // list or select mode off gives false.
        intent.putExtra("selectAll", selectMode && getDataList().isNotEmpty()
                && getDataList().all { selectedIds.contains(it.itemId) })
        RxBus.get().post(intent)
    }

    private class GoodsHolder(val binding: ItemSdkRetailGoodsOnlineListItemBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class GoodsAdapter : RecyclerView.Adapter<GoodsHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsHolder =
                GoodsHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                        R.layout.item_sdk_retail_goods_online_list_item, parent, false))

        override fun getItemCount(): Int = getDataList().size

        override fun onBindViewHolder(holder: GoodsHolder, position: Int) {
            val item = getDataList()[position]
            // executePendingBindings applies the item, edit mode and check state at once, so a
            // recycled row doesn't show the previous goods for a frame.
            holder.binding.setItem(item)
            holder.binding.setEditMode(selectMode)
            holder.binding.setChecked(selectedIds.contains(item.itemId))
            holder.binding.executePendingBindings()
            holder.itemView.setOnClickListener {
                // Outside select mode a tap does nothing; inside it, only the tapped row is
                // redrawn.
                if (selectMode) {
                    toggle(item)
                    notifyItemChanged(holder.adapterPosition)
                }
            }
        }
    }
}
