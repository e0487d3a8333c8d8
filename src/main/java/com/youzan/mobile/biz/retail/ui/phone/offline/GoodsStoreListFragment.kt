/*
 * Lets the user pick stores from a searchable, paged list and confirm putting a fixed set of items
 * on or off shelf in them. onCreate reads the direction flag and the item ids from the arguments
 * and creates the StoreVM, which fetchPage then asks for stores matching the current search
 * keyword. Each text change stores the new keyword and reloads. The ticked stores live in one set
 * of kdtId values that row binding, the select-all box and the count label all read, so every
 * change to it is followed by notifyDataSetChanged and updateCountText. When stores are ticked and
 * item ids were given, the action button opens a confirmation dialog whose positive button passes
 * the item ids, the display value and the ticked store ids to onShelfChangeConfirmed.
 */
package com.youzan.mobile.biz.retail.ui.phone.offline

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.BR
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsStoreChooseItemBinding
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingAdapter
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingViewHolder
import com.youzan.mobile.biz.retail.common.base.AbsListFragment
import com.youzan.mobile.biz.retail.common.base.utils.KeyboardUtil
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.common.base.widget.SearchView
import com.youzan.mobile.biz.retail.vm.StoreVM
import com.youzan.mobile.biz.retail.vo.GoodsOfflineStatus
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.widget.YzDialog

import kotlinx.android.synthetic.main.item_sdk_retail_goods_store_choose_list_fragment.*

import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

import rx.Observable

/**
 * Subclasses reach the view model through onStoreVmReady and act on a confirmed choice through
 * onShelfChangeConfirmed; both default bodies are empty.
 */
open class GoodsStoreListFragment : AbsListFragment<OfflineStoreDTO>(), ItemClickSupport.OnItemClickListener, SearchView.SearchListener {
  private lateinit var mAdapter: QuickBindingAdapter<OfflineStoreDTO>
  protected var mOffShelf: Boolean = false
    private set
  protected lateinit var mStoreVM: StoreVM
  /**
   * Ticked store ids, kept across reloads and searches, so it can hold stores that are not in
   * mItems; being a set, re-adding an id during select-all does not count it twice.
   */
  private val selectedIds = HashSet<Long>()
  protected var searchKeyword = ""
    private set
  /**
   * Item ids copied from the arguments in onCreate; the dialog hint counts these, not the ticked
   * stores.
   */
  private val itemIds = ArrayList<Long>()
  /**
   * Cleared in onDestroyView so the click subscriptions made in initViews stop before the widgets
   * they touch are gone.
   */
  private val destroyViewDisposables = CompositeDisposable()

  override fun getContentLayoutId(): Int {
    return R.layout.item_sdk_retail_goods_store_choose_list_fragment
  }

  override fun createAdapter(): RecyclerView.Adapter<*> {
    mAdapter = object: QuickBindingAdapter<OfflineStoreDTO>(R.layout.item_sdk_retail_goods_store_choose_item,
        BR.store, mItems) {
      // The cast assumes the row layout's binding class; the icon's selected state comes from
      // selectedIds before super binds the store data.
      override fun bindItem(holder: QuickBindingViewHolder<OfflineStoreDTO>?, i: Int) {
        (holder?.binding as ItemSdkRetailGoodsStoreChooseItemBinding).storeIcon.isSelected =
            selectedIds.contains(mItems[i].kdtId)
        if (MobileItemModule.isModeZero()) {
          holder?.binding?.root?.findViewById<ImageView>(R.id.store_selector)?.setImageResource(R.drawable.item_sdk_wsc_multi_checkbox)
        }
        super.bindItem(holder, i)
      }
    }
    return mAdapter
  }

  override fun createLayoutManager(): RecyclerView.LayoutManager {
    return LinearLayoutManager(context)
  }

  override fun getPageSize(): Int {
    // Modes one and two load 300 stores per page, others 20.
    return if (MobileItemModule.isModeOneOrTwo()) 300 else 20
  }

  override fun onReloadStart() {
    super.onReloadStart()
    updateCountText()
  }

  /**
   * Re-checks the select-all box after each load, so a newly listed store that is not ticked
   * clears it.
   */
  override fun setHasMore(b: Boolean) {
    super.setHasMore(b)
    mAdapter.setLoadMoreEnabled(b)
    setSelectAllIndicator(isAllItemsSelected)
  }

  /**
   * Every keystroke reloads; pressing search itself does nothing, as onSearch is empty.
   */
  override fun onTextChange(s: String?) {
    searchKeyword = s ?: ""
    reload()
  }

  override fun onSearch(s: String?) {}

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    activity?.window?.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
  }

  protected open fun onStoreVmReady() {
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without arguments the screen defaults to putting items on shelf with an empty item list.
    mOffShelf = arguments?.getBoolean(EXTRA_OFF_SHELF) ?: false
    val ids = arguments?.getSerializable(EXTRA_ITEM_IDS) as ArrayList<Long>?
    if (ids != null) {
      itemIds.addAll(ids)
    }
    // The view model is scoped to this fragment, and onStoreVmReady runs straight after so a
    // subclass can use it before any view exists.
    mStoreVM = ViewModelProviders.of(this).get(StoreVM::class.java)
    onStoreVmReady()
  }

  /**
   * Toggles one store. For example, with three stores listed and two ticked, tapping the third
   * makes isAllItemsSelected true and checks the box.
   */
  override fun onItemClick(recyclerView: RecyclerView?, view: View?, i: Int, l: Long) {
    val dto = mItems[i]
    if (selectedIds.contains(dto.kdtId)) {
      selectedIds.remove(dto.kdtId)
    } else {
      selectedIds.add(dto.kdtId)
    }
    // This checks the ids of the listed stores; a store still selected from an earlier page or
    // search that is no longer in mItems does not affect the select-all box.
    setSelectAllIndicator(isAllItemsSelected)
    mAdapter.notifyDataSetChanged()
    updateCountText()
  }

  override fun onPause() {
    super.onPause()
    KeyboardUtil.hideKeyboard(activity)
  }

  override fun fetchPage(i: Int): Observable<List<OfflineStoreDTO>> {
    // Only the keyword is passed on; the page index i is not used here.
    return mStoreVM.searchOnlineStore(storeName = searchKeyword, context = context!!)
  }

  /**
   * False for an empty list, so the box is never shown checked when no store is listed.
   */
  private val isAllItemsSelected: Boolean
    private get() {
      if (!mItems.isNullOrEmpty()) {
        for (dto in mItems) {
          if (!selectedIds.contains(dto.kdtId)) {
            return false
          }
        }
        return true
      }
      return false
    }

  private val isSelectAllChecked: Boolean
    get() = goods_check_txt_indicator.isSelected

  private fun updateCountText() {
    // Counts every ticked id, including ones hidden by the current search.
    val count = selectedIds.size.toString()
    var fullText = if (mOffShelf) getString(R.string.item_sdk_retail_goods_store_off_shelf, count) else
      getString(R.string.item_sdk_retail_goods_store_on_shelf, count)
    if (MobileItemModule.isModeZero())
      fullText = if (mOffShelf) getString(R.string.item_sdk_wsc_goods_store_off_shelf, count) else
        getString(R.string.item_sdk_wsc_goods_store_on_shelf, count)
    goods_store_count.setHtml(fullText)
  }

  override fun initViews(group: ViewGroup?) {
    super.initViews(group)
    goods_off_shelf.setText(
      if (mOffShelf) R.string.item_sdk_retail_goods_off_shelf else R.string.item_sdk_retail_goods_on_shelf)
    destroyViewDisposables.add(
        RxView.clicks(goods_off_shelf).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
          if (selectedIds.isEmpty()) {
            if (MobileItemModule.isModeZero()) ToastUtil.show(context, R.string.item_sdk_wsc_goods_store_choose_hint)
            else ToastUtil.show(context, R.string.item_sdk_retail_goods_store_choose_hint)
          } else {
            showOnOrOffShelf(itemIds, (if (mOffShelf) GoodsOfflineStatus.DisplayStatus.OFF_DISPLAY
                else GoodsOfflineStatus.DisplayStatus.ON_DISPLAY).value)
          }
        }
    )
    destroyViewDisposables.add(
        RxView.clicks(goods_check_txt_indicator).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
          // The indicator is flipped first and then read back, so isSelectAllChecked already holds
          // the new state. In both cases the set is cleared: checking replaces it with just the
          // listed stores, and unchecking empties it, including selections from earlier searches.
          setSelectAllIndicator(!isSelectAllChecked)
          selectedIds.clear()
          if (isSelectAllChecked) {
            for (dto in mItems) {
              selectedIds.add(dto.kdtId)
            }
          }
          mAdapter.notifyDataSetChanged()
          updateCountText()
        }
    )
    if (MobileItemModule.isModeZero())  {
      goods_check_img_indicator.setImageResource(R.drawable.item_sdk_wsc_multi_checkbox)
      goods_off_shelf.setBackgroundResource(R.drawable.item_sdk_wsc_theme_solid_corner_rectangle)
      goods_up_down_tip.visibility = View.VISIBLE
    }

    recyclerView.setHasFixedSize(true)
    (recyclerView as TitanRecyclerView).setOnItemClickListener(this)
    search_view.setListener(this)
    search_view.setEmptyEnable(true)
    if (MobileItemModule.isModeZero()) {
      search_view.editText.hint = context?.getString(R.string.item_sdk_wsc_search_store_hint)
    }
    updateCountText()
  }

  private fun setSelectAllIndicator(selected: Boolean) {
    goods_check_txt_indicator.isSelected = selected
    goods_check_img_indicator.isSelected = selected
  }

  private fun showOnOrOffShelf(itemIds: List<Long>?, display: Int) {
    // Shows nothing when no item ids were passed, even if stores are ticked.
    if (itemIds != null && itemIds.isNotEmpty()) {
      // The count in the hint is the number of items. For example, five item ids fill the format
      // argument with 5.
      val hint = if (display == GoodsOfflineStatus.DisplayStatus.ON_DISPLAY.value) String.format(getString(R.string.item_sdk_takeup_confirm_tip),
          itemIds.size) else String.format(getString(R.string.item_sdk_takeoff_confirm_tip), itemIds.size)
      val positiveText = getString(if (display == GoodsOfflineStatus.DisplayStatus.ON_DISPLAY.value) R.string.item_sdk_up_shelf else
        R.string.item_sdk_down_shelf)
      val cancelListener = OnYzDialogButtonClickListener { yzBaseDialog, view ->
        false
      }
      YzDialog.showMsgDialog(activity as FragmentActivity, "", hint, positiveText,
          OnYzDialogButtonClickListener { yzBaseDialog, view ->
            onShelfChangeConfirmed(itemIds, display, selectedIds.toList())
            false
          },
          getString(R.string.item_sdk_cancel), cancelListener, null, null, null)
    }
  }

  override fun onDestroyView() {
    // Runs before super so the subscriptions end while the views still exist.
    destroyViewDisposables.clear()
    super.onDestroyView()
  }

  /**
   * Called with the item ids, the ON_DISPLAY or OFF_DISPLAY value and the ticked store ids after
   * the user confirms.
   */
  protected open fun onShelfChangeConfirmed(itemIds: List<Long>,
      display: Int, subKdts: List<Long>) {
  }

  companion object {
    const val EXTRA_OFF_SHELF = "EXTRA_OFF_SHELF"
    const val EXTRA_ITEM_IDS = "EXTRA_ITEM_IDS"
  }
}
