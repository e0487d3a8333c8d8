package com.youzan.mobile.biz.wsc.ui.edit.chain

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.BR
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.databinding.ItemSdkWscGoodsStoreConfigItemBinding
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingAdapter
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingViewHolder
import com.youzan.mobile.biz.retail.common.base.AbsListFragment
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.common.base.widget.SearchView
import com.youzan.mobile.biz.retail.vm.StoreVM
import com.youzan.mobile.biz.retail.vo.OnlineSaleStatus
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.widget.YzDialog
import kotlinx.android.synthetic.main.item_sdk_wsc_goods_store_config_list_fragment.*
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription

/**
 * 配置销售门店
 */
class ItemStoreConfigFragment : AbsListFragment<OfflineStoreDTO>(), SearchView.SearchListener {

    protected lateinit var storeVM: StoreVM
    private var keyword: String? = null
    private var hasChanged = false
    private var editMode = false

    private lateinit var adapter: QuickBindingAdapter<OfflineStoreDTO>
    private lateinit var filterFragment: ItemStoreConfigFilterFragment
    private var itemId: Long? = null
    private val allStoreIds = HashSet<Long>()

    private val sellStoreIds = HashSet<Long>()
    private val unsellStoreIds = HashSet<Long>()
    private val noSaleStoreIds = HashSet<Long>()


    private val viewDisposables = CompositeDisposable()
    private var onlineStoreSubscription: Subscription? = null

    private var selectedState = -1
    private var filterType = ItemStoreConfigFilterFragment.Companion.Type.all
    override fun initViews(rootView: ViewGroup?) {
        super.initViews(rootView)
        recyclerView.setHasFixedSize(true)
        if (MobileItemModule.isModeZero()) {
            confirm_btn.setBackgroundResource(R.drawable.item_sdk_wsc_theme_solid_corner_rectangle)
        }
        // throttleFirst drops repeated taps within 500 ms so the result is not set and back
        // pressed twice.
        val disposable = RxView.clicks(confirm_btn)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    // A confirmation is shown only when leaving in edit mode with at least one
                    // store set to not for sale; otherwise the result is returned directly.
                    if (noSaleStoreIds.size > 0 && editMode) {
                        showChangeConfirmDialog()
                    } else {
                        setResultAndFinish()
                    }
                }
        // Registered with the fragment's disposables so the click subscription is released with
        // it.
        viewDisposables.add(disposable)
        search_view.setListener(this)
        search_view.setEmptyEnable(true)
        goods_store_all.setOnClickListener {
            if(!editMode) return@setOnClickListener
            initFilterFragment()
        }
        // Outside edit mode the filter cannot be opened, so its arrow drawable is removed.
        if(!editMode){
            goods_store_all.setCompoundDrawables(null,null,null,null)
        }
        // 遮罩层点击事件
        goods_groups_mask.setOnClickListener {
            stopRefreshing()
        }
    }

    private fun initStoreVM() {
        this.storeVM = ViewModelProviders
                .of(this)
                .get(StoreVM::class.java)
    }

    override fun getContentLayoutId(): Int = R.layout.item_sdk_wsc_goods_store_config_list_fragment

    /**
     * Load-more on the adapter follows the page state so it stops at the last page.
     */
    override fun setHasMore(has: Boolean) {
        super.setHasMore(has)
        adapter.setLoadMoreEnabled(has)
    }

    override fun onSearch(keyword: String?) {
        this.keyword = keyword
        reload()
    }

    override fun onTextChange(keyword: String?) {
    }


    override fun getPageSize(): Int = 20

    override fun createAdapter(): RecyclerView.Adapter<*> {
        adapter = object : QuickBindingAdapter<OfflineStoreDTO>(
                R.layout.item_sdk_wsc_goods_store_config_item,
                BR.offlineStore,
                items
        ) {
            override fun bindItem(holder: QuickBindingViewHolder<OfflineStoreDTO>?, position: Int) {
                val binding = holder?.binding as ItemSdkWscGoodsStoreConfigItemBinding
                if (MobileItemModule.isModeZero()) {
                    binding.goodsOnShelf.buttonDrawable = resources.getDrawable(R.drawable.item_sdk_wsc_circle_checkbox_selector)
                    binding.goodsOffShelf.buttonDrawable = resources.getDrawable(R.drawable.item_sdk_wsc_circle_checkbox_selector)
                }
                val status = when {
                    // Checked in order sell, unsell, no-sale, so if an id somehow sits in two sets
                    // the earlier one wins.
                    sellStoreIds.contains(items[position].kdtId) -> 1
                    unsellStoreIds.contains(items[position].kdtId) -> 0
                    noSaleStoreIds.contains(items[position].kdtId) -> 8
                    else -> -1
                }
                if (status != -1) {
                    items[position].saleState = status
                }
                // The three id sets override the server's saleState so choices made on other pages
                // survive reloads and paging; -1 means no local choice and the server value is
                // kept.
                holder?.binding?.setVariable(BR.offlineStore, items[position])

                (holder?.binding as ItemSdkWscGoodsStoreConfigItemBinding).goodsOnShelf.setOnClickListener {
                    // adapterPosition is read at click time, not the bound position, because the
                    // row may have moved since binding.
                    val deletePosition = holder.adapterPosition
                    val dto = items[deletePosition]
                    // Each store id sits in at most one of the three sets; every click adds to one
                    // set and removes from the other two.
                    sellStoreIds.add(dto.kdtId)
                    unsellStoreIds.remove(dto.kdtId)
                    noSaleStoreIds.remove(dto.kdtId)
                    hasChanged = true
                }

                (holder?.binding as ItemSdkWscGoodsStoreConfigItemBinding).goodsOffShelf.setOnClickListener {
                    val deletePosition = holder.adapterPosition
                    val dto = items[deletePosition]
                    sellStoreIds.remove(dto.kdtId)
                    unsellStoreIds.add(dto.kdtId)
                    noSaleStoreIds.remove(dto.kdtId)
                    hasChanged = true
                }

                (holder?.binding as ItemSdkWscGoodsStoreConfigItemBinding).goodsNoSale.setOnClickListener {
                    val deletePosition = holder.adapterPosition
                    val dto = items[deletePosition]
                    sellStoreIds.remove(dto.kdtId)
                    unsellStoreIds.remove(dto.kdtId)
                    noSaleStoreIds.add(dto.kdtId)
                    hasChanged = true
                }

                super.bindItem(holder, position)
            }
        }

        return adapter
    }


    override fun fetchPage(pageNo: Int): Observable<List<OfflineStoreDTO>> {
        // A filter type of -1 is sent as null, meaning no sale-type filter.
        val saleType = filterType.takeIf {
            it != -1
        }
        return storeVM.searchOnlineStore(itemId, storeName = keyword, pageNo = pageNo, saleState = saleType, context = context!!)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    /**
     * 展示不销售确认弹窗
     */
    private fun showChangeConfirmDialog() {
        // Returning false from the button listener; the result is set before the dialog decides
        // whether to close.
        val listener = OnYzDialogButtonClickListener { baseDialog, which ->
            setResultAndFinish()
            false
        }
        YzDialog.showMsgDialog(activity!!, getString(R.string.item_sdk_wsc_sale_store_change_title),
                getString(R.string.item_sdk_wsc_sale_store_change_content),
                "继续", listener, "取消", null, null, null, null, 0)
    }

    private fun initFilterFragment() {
        // A new filter fragment is created on every open and receives the current filter type so
        // it can preselect it.
        filterFragment = ItemStoreConfigFilterFragment()
        val bundle = Bundle()
        bundle.putInt("EXTRA_SALE_TYPE", filterType)
        filterFragment.arguments = bundle
        filterFragment.observeSharedData(this, Observer<Bundle> {
            // Null or keyless results from the filter are ignored.
            if (it == null) {
                return@Observer
            }
            if (it.containsKey("EXTRA_STORE_VALUE")) {
                val data = it.getParcelable<OnlineSaleStatus>("EXTRA_STORE_VALUE")
                if (data != null) {
                    applyFilterStatus(data)
                }
            }
        })
        // commitAllowingStateLoss lets the swap proceed even after state has been saved, at the
        // cost of the transaction possibly not being restored.
        childFragmentManager
                .beginTransaction()
                .replace(R.id.goods_groups_container, filterFragment)
                .commitAllowingStateLoss()
        // The same button toggles the panel: open it when the mask is hidden, otherwise slide it
        // away.
        if (goods_groups_mask.visibility == View.GONE) {
            showFilterMask()
        } else {
            stopRefreshing()
        }
    }

    /**
     * 销售，不销售点击事件返回
     */
    private fun setResultAndFinish() {
        val intent = Intent()
        // Gson writes a set of Longs as "[1,2,3]"; stripping the brackets gives "1,2,3", the
        // format onCreate splits on commas. An empty set becomes "".
        val onSellStr = GsonSingleton.getInstance().toJson(sellStoreIds).replace("[", "").replace("]", "")
        val unSellStr = GsonSingleton.getInstance().toJson(unsellStoreIds).replace("[", "").replace("]", "")
        val noSellStr = GsonSingleton.getInstance().toJson(noSaleStoreIds).replace("[", "").replace("]", "")
        Log.d("jordan onSellStr:", onSellStr)
        intent.putExtra("EXTRA_STORE_VALUE", onSellStr)
        intent.putExtra("EXTRA_STORE_VALUE_UNSALE", unSellStr)
        intent.putExtra("EXTRA_STORE_VALUE_NOSALE", noSellStr)
        (context as Activity).setResult(Activity.RESULT_OK, intent)
        (context as Activity).onBackPressed()
    }

    fun loadNextPage() {
        selectedState = 8
        // Marks every known store as not for sale and clears the other two sets, keeping the
        // one-set-per-id rule.
        noSaleStoreIds.addAll(allStoreIds)
        sellStoreIds.clear()
        unsellStoreIds.clear()
        hasChanged = true
        adapter.notifyDataSetChanged()
    }

    fun isLastItemVisible() {
        selectedState = 0
        // Marks every known store as unsold (off shelf) and clears the other two sets.
        unsellStoreIds.addAll(allStoreIds)
        noSaleStoreIds.clear()
        sellStoreIds.clear()
        hasChanged = true
        adapter.notifyDataSetChanged()
    }


    fun unsubscribeRequest() {
        selectedState = 1
        noSaleStoreIds.clear()
        unsellStoreIds.clear()
        // Marks every known store as on sale and clears the other two sets.
        sellStoreIds.addAll(allStoreIds)
        hasChanged = true
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        itemId = arguments?.getLong("EXTRA_ITEM_ID")
        if (MobileItemModule.isModeZero()) {
            val onSell = arguments?.getString("EXTRA_STORE_VALUE")
            val unSell = arguments?.getString("EXTRA_STORE_VALUE_UNSALE")
            val noSell = arguments?.getString("EXTRA_STORE_VALUE_NOSALE")
            // Empty or missing strings leave the set as is; a non-empty string must hold only
            // comma-separated longs or toLong throws.
            if (!TextUtils.isEmpty(onSell)) {
                sellStoreIds.clear()
                sellStoreIds.addAll(
                        onSell!!
                                .split(",")
                                .map {
                                    it.toLong()
                                }
                )
            }

            if (!TextUtils.isEmpty(unSell)) {
                unsellStoreIds.clear()
                unsellStoreIds.addAll(
                        unSell!!
                                .split(",")
                                .map {
                                    it.toLong()
                                }
                )
            }

            if (!TextUtils.isEmpty(noSell)) {
                noSaleStoreIds.clear()
                noSaleStoreIds.addAll(
                        noSell!!
                                .split(",")
                                .map {
                                    it.toLong()
                                }
                )
            }
            // These flags are read only in mode zero; otherwise editMode stays false, which
            // disables the filter and the no-sale confirmation.
            hasChanged = arguments?.getBoolean("EXTRA_HAS_CHANGE_STORE_VALUE", false) ?: false
            editMode = arguments?.getBoolean("EXTRA_IS_EDIT", false) ?: false
        }
        initStoreVM()
        if (MobileItemModule.isModeZero()) {
            // allStoreIds is filled asynchronously, so the bulk setters below only cover the
            // stores already loaded when they run.
            onlineStoreSubscription = storeVM.newSearchOnlineStore("", true, context!!)
                    .subscribe({
                        allStoreIds.addAll(it.map { dto ->
                            dto.kdtId
                        })
                    }, {
                        Log.e("ItemStoreConfig", "online store search failed", it)
                    })

        }
    }


    fun stopRefreshing() {
        // Slides the panel up by its measured height; the mask is hidden only after the animation
        // ends so it keeps blocking touches while it moves.
        val marginAnimator = ObjectAnimator.ofFloat(goods_groups_container,
                "translationY",
                0f,
                -goods_groups_container.measuredHeight.toFloat()
        )
        marginAnimator.start()
        marginAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                goods_groups_mask.visibility = View.GONE
            }
        })
        goods_store_all.isActivated = false
    }

    override fun onDestroyView() {
        viewDisposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        onlineStoreSubscription?.unsubscribe()
        super.onDestroy()
    }


    private fun applyFilterStatus(status: OnlineSaleStatus) {
        // Changing the filter reloads the list from the first page and then closes the panel
        // through the mask's click handler.
        filterType = status.type
        goods_store_all.text=status.name
        reload()
        goods_groups_mask.performClick()
    }

    private fun showFilterMask() {
        goods_groups_mask.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(
                goods_groups_container,
                "translationY",
                -goods_groups_container.layoutParams.height.toFloat(),
                0f
        )

        animator.start()
        goods_store_all.isActivated = true
    }


}
