/*
 * Lists goods for one filter, keeps the set of checked goods in batch mode, and starts batch
 * actions on them. A host drives it through the public methods: the filter methods change the one
 * filter object in place and reload, the selection methods change selectedIds, and the batch
 * methods hand a copy of selectedIds to the shared ItemListVM. The three results come back through
 * LiveData fields observed in onCreate, all handled by one observer. Whether every loaded row is
 * checked goes out as an RxBus broadcast after each page load and each toggle.
 */
package com.youzan.mobile.biz.common.ui.list

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.youzan.mobile.biz.BR
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.api.request.ItemFilterRequest
import com.youzan.mobile.biz.common.ui.adapter.ItemListAdapter
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils
import com.youzan.mobile.biz.common.vm.ItemListVM
import com.youzan.mobile.biz.common.vo.ItemListItemVO
import com.youzan.mobile.biz.retail.common.RxBus
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingViewHolder
import com.youzan.mobile.biz.retail.common.base.KAbsListFragment
import com.youzan.mobile.biz.retail.common.base.LiveResult
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.utils.checkChangeDisplay
import com.youzan.mobile.biz.retail.utils.checkDeleteOnlineGoods
import com.youzan.mobile.biz.retail.utils.checkPublishOnlineGoods
import com.youzan.mobile.biz.retail.utils.checkUpdateOnlineGoods
import com.youzan.mobile.biz.wsc.ui.edit.AddGoodsActivity
import com.youzan.mobile.zanrouter.ZanURLRouter
import io.reactivex.Observable

/**
 * The goods list inside ItemListFragment, filtered by the ItemFilterRequest passed as
 * EXTRA_ONLINE_GOODS_FILTER. It shares the host activity's ItemListVM; in batch mode a tap checks
 * a row and the batch actions work on the checked goods. After a batch action the list reloads and
 * ONLINE_GOODS_LIST_REFRESH is broadcast.
 */
class ItemListInnerFragment : KAbsListFragment<ItemListItemVO>() {

    /**
     * Taken from the activity's scope, so this fragment and any other fragment asking the same
     * activity share one instance and its results.
     */
    private lateinit var itemListVM: ItemListVM
    /**
     * Empty filter used when the argument is missing; the filter methods below change this object
     * in place rather than replacing it.
     */
    private var filter = ItemFilterRequest.Maker().build()
    /**
     * Store id for the batch delete; stays null until setStoreId or an EXTRA_KDT_ID extra sets it.
     */
    private var storeId: Long? = null
    private var batchMode = false
    /**
     * A set, so selectAll repeated over the same rows adds no duplicates; it keeps insertion order
     * for the copies sent out.
     */
    private val selectedIds = LinkedHashSet<Long>()

    override fun getLayoutId(): Int = R.layout.item_sdk_retail_goods_online_list_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getParcelable<ItemFilterRequest>("EXTRA_ONLINE_GOODS_FILTER")?.let {
            filter = it
        }
        itemListVM = ViewModelProviders.of(activity!!).get(ItemListVM::class.java)
        // One observer serves all three batch results, so every failure shows a toast and every
        // success clears the checks, reloads and broadcasts.
        val batchDone = Observer<LiveResult<Boolean>> { result ->
            result ?: return@Observer
            // A result with no error but a false or null value still counts as failure and shows
            // the generic message.
            if (result.error != null || result.value != true) {
                ToastUtil.show(context, result.error?.message ?: getString(R.string.item_sdk_retail_goods_operate_failed))
                return@Observer
            }
            // Cleared before the reload so the new rows start unchecked even when the same ids
            // come back.
            selectedIds.clear()
            reload()
            RxBus.get().post(Intent("ONLINE_GOODS_LIST_REFRESH"))
        }
        // ItemListVM: deleteItems puts goods on shelf, updateItems takes them off, and
        // updateSaleStatus deletes them.
        itemListVM.deleteResult.observe(this, batchDone)
        itemListVM.updateResult.observe(this, batchDone)
        // Bound to this fragment's lifecycle, so results are delivered only while it is started
        // and the observers are removed when it is destroyed.
        itemListVM.setStatusResult.observe(this, batchDone)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    /**
     * The request reads the current filter object, so any in-place change made by the filter
     * methods applies from the next reload.
     */
    override fun requestPage(page: Int): Observable<List<ItemListItemVO>> =
            itemListVM.queryItems(context!!, page, getPageSize(), filter)

    override fun createAdapter(): RecyclerView.Adapter<*> =
            object : ItemListAdapter(R.layout.item_sdk_inner_item_list_item, BR.item, getDataList()) {
                override fun bindItem(holder: QuickBindingViewHolder<ItemListItemVO>, position: Int) {
                    val item = getDataList()[position]
                    // Both variables are set before the base binding runs for this row.
                    holder.binding.setVariable(BR.selectMode, batchMode)
                    holder.binding.setVariable(BR.itemChecked, selectedIds.contains(item.itemId))
                    super.bindItem(holder, position)
                    // The listener is set again on every bind and captures this row's item.
                    holder.itemView.setOnClickListener {
                        if (batchMode) {
                            // In batch mode a tap only flips the check and redraws; it never
                            // navigates.
                            toggle(item)
                            notifyDataSetChanged()
                        } else if (!OnlineGoodsUtils.canEditGoods(context, item.itemId, item.kdtId ?: 0L)) {
                            ZanURLRouter.from(context).withAction(Intent.ACTION_EDIT).withUrl("wsc://goods/create")
                                    .withLong(AddGoodsActivity.UPDATE_GOODS_NUMIID, item.itemId).navigate()
                        }
                    }
                }
            }

    override fun onListLoaded(list: MutableList<ItemListItemVO>?) {
        // Sent after every load; for example, once a fresh page of unchecked goods is loaded the
        // host learns that not all rows are checked.
        notifySelectAll()
    }

    /** Applies the values the host passes: EXTRA_KDT_ID, EXTRA_SALE_TYPE, EXTRA_SALE_QUERY_TYPE, EXTRA_SOURCE_TYPE. */
    fun applyFilter(extras: Bundle) {
        // Each key is applied only when present, so a host can change one part and keep the rest:
        // a bundle holding only EXTRA_SALE_TYPE = 2 sets saleStatus to 2 and leaves listType and
        // stockStatus as they were.
        if (extras.containsKey("EXTRA_KDT_ID")) {
            storeId = extras.getLong("EXTRA_KDT_ID")
        }
        if (extras.containsKey("EXTRA_SALE_TYPE")) {
            filter.saleStatus = extras.getInt("EXTRA_SALE_TYPE")
        }
        if (extras.containsKey("EXTRA_SALE_QUERY_TYPE")) {
            filter.listType = extras.getInt("EXTRA_SALE_QUERY_TYPE")
        }
        if (extras.containsKey("EXTRA_SOURCE_TYPE")) {
            filter.stockStatus = extras.getInt("EXTRA_SOURCE_TYPE")
        }
        // Checks are cleared and the list reloads even when the bundle held none of the keys.
        selectedIds.clear()
        reload()
    }

    /** Shows only the goods of the group groupId. */
    fun setStoreFilter(groupId: Long?) {
        // null removes the group restriction.
        filter.groupId = groupId
        selectedIds.clear()
        reload()
    }

    /**
     * Only stores the id; unlike the filter methods it does not reload.
     */
    fun setStoreId(kdtId: Long) {
        storeId = kdtId
    }

    /** Drops the group filter; the host then applies the new store's filters. */
    fun resetFilters() {
        // No reload and no redraw here; the rows on screen stay until a later applyFilter or
        // setStoreFilter reloads them.
        filter.groupId = null
        selectedIds.clear()
    }

    fun setBatchMode(batch: Boolean) {
        batchMode = batch
        // Turning batch mode on or off always starts with nothing checked.
        selectedIds.clear()
        listView?.adapter?.notifyDataSetChanged()
    }

    fun selectAll() {
        // Only rows already loaded are added; rows from pages loaded later stay unchecked.
        getDataList().forEach { selectedIds.add(it.itemId) }
        listView?.adapter?.notifyDataSetChanged()
    }

    fun unselectAll() {
        selectedIds.clear()
        listView?.adapter?.notifyDataSetChanged()
    }

    fun batchOffShelf() {
        val ctx = context ?: return
        // With nothing checked the toast shows and the context check is never run.
        if (!checkSelected() || !ctx.checkChangeDisplay()) return
        // toSet() passes a copy, so checks changed while the request runs do not alter what the
        // view model received.
        itemListVM.updateItems(selectedIds.toSet(), context = ctx)
    }

    fun batchOnShelf() {
        val ctx = context ?: return
        if (!checkSelected() || !ctx.checkChangeDisplay()) return
        itemListVM.deleteItems(selectedIds.toSet(), context = ctx)
    }

    fun batchDelete() {
        val ctx = context ?: return
        if (!checkSelected() || !ctx.checkDeleteOnlineGoods()) return
        // storeId may still be null here when no store was ever set.
        itemListVM.updateSaleStatus(selectedIds.toSet(), ctx, storeId)
    }

    fun batchModifyGroup() {
        val ctx = context ?: return
        if (!checkSelected() || !ctx.checkUpdateOnlineGoods()) return
        val intent = Intent(ctx, ItemModifyGroupActivity::class.java)
        // The ids go as a JSON array string; for example, ids 12 and 34 become "[12,34]".
        intent.putExtra("EXTRA_ONLINE_GOODS_IDS", GsonSingleton.getInstance().toJson(selectedIds.toList()))
        startActivity(intent)
    }

    /** Opens the goods editor for a new product; without online publishing only the wsc editor. */
    fun publishGoods(publishOnlineAbility: Boolean) {
        val ctx = context ?: return
        if (!ctx.checkPublishOnlineGoods()) return
        // The route opens when publishing online is off or when canEditGoods returns false.
        if (!publishOnlineAbility || !OnlineGoodsUtils.canEditGoods(ctx)) {
            ZanURLRouter.from(ctx).withAction(Intent.ACTION_INSERT).withUrl("wsc://goods/create").navigate()
        }
    }

    /** 分销市场 */
    fun goFenxiaoMarket() {
        ZanURLRouter.from(context).withUrl("wsc://marketing/fenxiao").navigate()
    }

    private fun checkSelected(): Boolean {
        if (selectedIds.isEmpty()) {
            ToastUtil.show(context, R.string.item_sdk_retail_goods_select_none)
            return false
        }
        return true
    }

    private fun toggle(item: ItemListItemVO) {
        // remove returns false when the id was absent, so one call unchecks a checked item and
        // checks an unchecked one.
        if (!selectedIds.remove(item.itemId)) {
            selectedIds.add(item.itemId)
        }
        notifySelectAll()
    }

    /** Tells the host whether every loaded item is checked (ONLINE_GOODS_LIST_SELECT_ALL). */
    private fun notifySelectAll() {
        val intent = Intent("ONLINE_GOODS_LIST_SELECT_ALL")
        // Outside batch mode, or with an empty list, this is false; all{} alone would be true for
        // an empty list.
        intent.putExtra("selectAll", batchMode && getDataList().isNotEmpty()
                && getDataList().all { selectedIds.contains(it.itemId) })
        RxBus.get().post(intent)
    }
}
