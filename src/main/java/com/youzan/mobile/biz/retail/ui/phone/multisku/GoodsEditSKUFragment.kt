/*
 * Edits the per-SKU prices of one goods item on the phone screen, on top of
 * BaseGoodsEditSKUFragment. A menu item enters select mode, and the batch actions then start other
 * screens with request codes 17, 20 and 18. onActivityResult reads each result, writes it into the
 * selected stocks, refreshes the list and leaves select mode. Tabs built from onlineSkus open a
 * child dropdown fragment; the values chosen there are kept in skuPriceMap, and
 * filterChangedStocks rebuilds the shown stocks from initialStocks. Tapping a single price dims
 * the window and opens a popup that writes the confirmed price back into the tapped field, and
 * confirming the stocks returns them to the calling activity.
 */
package com.youzan.mobile.biz.retail.ui.phone.multisku

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.common.base.utils.KeyboardUtil
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.common.base.widget.item.ListItemEditTextView
import com.youzan.mobile.biz.retail.ui.multisku.BaseGoodsEditSKUFragment
import com.youzan.mobile.biz.retail.ui.phone.online.OnlineGoodsEditPriceActivity
import com.youzan.mobile.biz.retail.ui.phone.widget.GoodsSetPricePopup
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.retail.utils.hasGoodsPermission
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO

import java.util.concurrent.TimeUnit

class GoodsEditSKUFragment : BaseGoodsEditSKUFragment() {

    /**
     * Set first from the fragment's view in onViewCreated, then replaced in initToolbar by the
     * activity's view with the same id; the select-mode methods dereference it with !!, so they
     * need that lookup to have found a toolbar.
     */
    private var toolbar: Toolbar? = null
    /**
     * Maps each sku's kId to the value id chosen in its tab. A missing entry, or a value of 0 or
     * less, means that key does not filter the list.
     */
    private val skuPriceMap = LinkedHashMap<Long, Long>()
    /**
     * Takes the manager-role flag once, when the fragment is constructed; onPrepareOptionsMenu
     * uses it to hide the batch item when price ranges are unsupported.
     */
    private val isNonSpecGoods = StoreUtil.isManagerRole

    override val layoutId: Int
        get() = R.layout.item_sdk_retail_goods_online_edit_sku_fragment

    /**
     * Created in initPricePopup, which onViewCreated calls, so onPriceClicked must not run before
     * the view exists.
     */
    private lateinit var goodsSetPricePopup: GoodsSetPricePopup

    /**
     * Shows a toast only when nothing is selected and otherwise does nothing; the throttled click
     * on goods_set_price_range calls it.
     */
    private fun showNoSkuSelectedToast() {
        if (selectedStocks.size == 0) {
            ToastUtil.showToast(context, R.string.item_sdk_retail_goods_online_batch_set_price_no_select)
        }
    }

    /**
     * The INTENT_CATE value chooses the form in the price activity, and request code 17 sends its
     * result to the single-price branch of onActivityResult.
     */
    override fun onSetPrice() {
        if (selectedStocks.size == 0) {
            ToastUtil.showToast(context, R.string.item_sdk_retail_goods_online_batch_set_price_no_select)
            return
        }
        val intent = Intent(context, OnlineGoodsEditPriceActivity::class.java)
        intent.putExtra("INTENT_CATE", "ONLINE_GOODS_SKU_PRICE")
        startActivityForResult(intent, 17)
    }

    /**
     * Same launch as onSetPrice, but with the range category and request code 20, whose branch
     * reads a low and a top price.
     */
    override fun onSetRange() {
        if (selectedStocks.size == 0) {
            ToastUtil.showToast(context, R.string.item_sdk_retail_goods_online_batch_set_price_no_select)
            return
        }
        val intent = Intent(context, OnlineGoodsEditPriceActivity::class.java)
        intent.putExtra("INTENT_CATE", "ONLINE_GOODS_SKU_PRICE_RANGE")
        startActivityForResult(intent, 20)
    }

    /**
     * Opens the goodsspu deep link for selectedStock, which must be non-null because of the !!.
     * The result comes back under request code 18 and reloads the sku list.
     */
    override fun onSelectGoods() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("yzretail://goods/goodsspu"))
        intent.putExtra("EXTRA_SPU_ID", selectedStock!!.relatedItemId)
        intent.putExtra("EXTRA_SKU_ITEM_ID", selectedStock!!.skuCenterId)
        intent.putExtra("EXTRA_GOODS_CHANNEL", 4)
        intent.putExtra("EXTRA_SELECT_SKU", true)
        startActivityForResult(intent, 18)
    }

    /**
     * Puts back the finish-on-back navigation and asks for the menu again, so that
     * onPrepareOptionsMenu can show the batch item once isSelectMode is false.
     */
    override fun exitSelectMode() {
        super.exitSelectMode()
        toolbar!!.setNavigationOnClickListener { activity!!.finish() }
        invalidateActionBarMenu()
    }

    /**
     * While in select mode, the back arrow leaves select mode instead of closing the activity.
     */
    override fun enterSelectMode() {
        super.enterSelectMode()
        toolbar!!.setNavigationOnClickListener { this.exitSelectMode() }
        invalidateActionBarMenu()
    }

    /**
     * Every branch returns early on a non-OK result or a null intent, and in that case the
     * selection and select mode stay as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            17 -> {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return
                }
                // The price is written only after isNumeric accepts it. It is applied to stocks
                // that are both in stocks and in selectedStocks, so a selected stock hidden by the
                // tab filter is not updated.
                val price = data.getStringExtra("EXTRA_ONLINE_PRICE")
                if (!AmountUtil.isNumeric(price)) {
                    return
                }
                for (stock in stocks) {
                    if (selectedStocks.contains(stock)) {
                        stock.price = AmountUtil.parseToCents(price)
                    }
                }
                progressRecyclerView!!.adapter.notifyDataSetChanged()
                exitSelectMode()
            }
            // Both bounds are checked before either is written, and the min is written before the max.
            20 -> {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return
                }
                val priceMin = data.getStringExtra("ONLINE_GOODS_SKU_PRICE_RANGE_LOW")
                val priceMax = data.getStringExtra("ONLINE_GOODS_SKU_PRICE_RANGE_TOP")
                if (!AmountUtil.isNumeric(priceMin) || !AmountUtil.isNumeric(priceMax)) {
                    return
                }
                for (stock in stocks) {
                    if (selectedStocks.contains(stock)) {
                        stock.minRangePrice = AmountUtil.parseToCents(priceMin)
                    }
                }
                if (!AmountUtil.isNumeric(priceMax)) {
                    return
                }
                for (stock in stocks) {
                    if (selectedStocks.contains(stock)) {
                        stock.maxRangePrice = AmountUtil.parseToCents(priceMax)
                    }
                }
                progressRecyclerView!!.adapter.notifyDataSetChanged()
                exitSelectMode()
            }
            18 -> {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return
                }

                // Non-spec goods reload by SPU number. Other goods reload by SKU item number, and
                // if that extra is missing the method returns before showProgress.
                if (data.getBooleanExtra("EXTRA_GOODS_SPU_IS_NON_SPEC", false)) {
                    val spuNo = data.getStringExtra("EXTRA_GOODS_SPU_NO")
                    skuViewModel.loadSkuList(null, spuNo, 0)
                } else {
                    val skuItemNo = data.getStringExtra("EXTRA_GOODS_SKU_ITEM_NO") ?: return
                    skuViewModel.loadSkuList(null, skuItemNo, 0)
                }
                showProgress()
            }
            19 -> {
                // 更新价格范围
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return
                }
                // Guide prices are written only to the selected stocks. The range check below,
                // however, runs for every stock in the list, so a stock that was already out of
                // range also raises the toast.
                val minPrice = data.getStringExtra("EXTRA_GOODS_MIN_PRICE")
                val maxPrice = data.getStringExtra("EXTRA_GOODS_MAX_PRICE")
                for (stock in stocks) {
                    if (selectedStocks.contains(stock)) {
                        stock.minGuidePrice = AmountUtil.parseToCents(minPrice)
                        stock.maxGuidePrice = AmountUtil.parseToCents(maxPrice)
                    }
                    // isPriceInRange is called once per stock, so the toast can be shown once for
                    // each stock that falls outside its range.
                    if (!isPriceInRange(stock.price, stock.minGuidePrice, stock.maxGuidePrice)) {
                        ToastUtil.showToast(context!!, getString(R.string.item_sdk_retail_goods_price_out_range))
                    }
                }
                progressRecyclerView!!.adapter.notifyDataSetChanged()
                exitSelectMode()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // The menu is inflated before super, so the base class receives a menu that already holds
        // the batch item.
        inflater!!.inflate(R.menu.goods_menu_batch_set, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returns true for every item, so all selections are reported as handled, not only menu_batch.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (R.id.menu_batch == item!!.itemId) {
            enterSelectMode()
        }
        return true
    }

    /**
     * Rules for the batch item (item 0). When price ranges are supported, it shows only with goods
     * permission and outside select mode. When they are not, the manager-role flag hides it, and
     * otherwise it shows outside select mode.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (MobileItemModule.retailInterface.getShopConfig().isPriceRangeSupported()) {
            if (hasGoodsPermission(context!!)) {
                menu.getItem(0).isVisible = !isSelectMode
            } else {
                menu.getItem(0).isVisible = false
            }
        } else if (isNonSpecGoods) {
            menu.getItem(0).isVisible = false
        } else {
            menu.getItem(0).isVisible = !isSelectMode
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The views are handed to the base class before super.onViewCreated runs, so the base
        // setup that runs there sees them.
        setNormalBar(view!!.findViewById(R.id.goods_online_set_price_layout))
        setRecyclerView(view!!.findViewById(R.id.recyclerView))
        setEditBar(view!!.findViewById(R.id.saveBtn))
        setSetPriceText(view!!.findViewById(R.id.goods_online_set_price_text))
        setRangeTextView(view!!.findViewById(R.id.goods_online_set_range))
        setAllSelectBox(view!!.findViewById(R.id.goods_all_select))
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.activity_abs_back_toolbar)
        setupToolbar(toolbar!!)
        setHasOptionsMenu(true)
        // initToolbar runs after setupToolbar and reassigns toolbar from the activity, also
        // setting the finish-on-back listener and the title.
        initToolbar()
        bindSkuTabs(view)
        initPricePopup()
        // goods_set_price_range is visible only for admins on the offline path; rangeTextView
        // below also needs price-range support.
        if (isFromOffline() && StoreUtil.isAdminRole) {
            view!!.findViewById<AppCompatTextView>(R.id.goods_set_price_range).visibility = View.VISIBLE
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.goods_set_price_range).visibility = View.GONE
        }
        if (StoreUtil.isAdminRole && MobileItemModule.retailInterface.getShopConfig().isPriceRangeSupported()) {
            rangeTextView.visibility = View.VISIBLE
        } else {
            rangeTextView.visibility = View.GONE
        }
        // throttleFirst drops further taps for 500 ms after one is accepted. The subscription is
        // added to the set returned by destroyViewDisposablesOf.
        RxView.clicks(view!!.findViewById<AppCompatTextView>(R.id.goods_set_price_range))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    showNoSkuSelectedToast()
                }
                .also { this.destroyViewDisposablesOf().add(it) }
    }

    /**
     * Edited stocks always go back as EXTRA_ONLINE_STOCKS. onlineSkus is attached only when
     * express is enabled and goodsType is 0.
     */
    override fun onStocksConfirmed(editedStocks: ArrayList<OnlineGoodsDetailVO.StockVO>) {
        val intent = Intent()
        intent.putParcelableArrayListExtra("EXTRA_ONLINE_STOCKS", editedStocks)
        if (isExpressEnabled && goodsType == 0) {
            intent.putParcelableArrayListExtra("EXTRA_ONLINE_SKUS", onlineSkus)
        }
        activity!!.setResult(Activity.RESULT_OK, intent)
        activity!!.finish()
    }

    private fun initToolbar() {
        toolbar = activity!!.findViewById<Toolbar>(R.id.activity_abs_back_toolbar)
        toolbar?.setNavigationOnClickListener { activity!!.finish() }
        // isModeTwo is checked first, so the n8 color applies only when isModeOneOrTwo is true and
        // isModeTwo is false. When neither is true, the title keeps its default color.
        if (MobileItemModule.isModeTwo()) {
            toolbar?.setTitleTextColor(ContextCompat.getColor(context!!, R.color.item_sdk_retail_black_333333))
        } else if (MobileItemModule.isModeOneOrTwo()) {
            toolbar?.setTitleTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_n8))
        }
        toolbar?.setTitle(R.string.item_sdk_retail_goods_online_edit_sku_price)
    }

    private fun initPricePopup() {
        // The popup spans the full width and wraps its height. Confirm writes the price into
        // priceEditView, which onPriceClicked set, and cancel only hides the keyboard.
        goodsSetPricePopup = GoodsSetPricePopup(context!!, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        goodsSetPricePopup.setOnConfirmListener(object : GoodsSetPricePopup.OnConfirmListener {
            override fun onCancel() {
                KeyboardUtil.hideKeyboard(goodsSetPricePopup.contentView)
            }

            override fun onConfirm(price: String) {
                priceEditView?.text = price
            }
        })
        goodsSetPricePopup.setOnDismissListener(object : PopupWindow.OnDismissListener {
            // Restores alpha to 1.0, undoing the 0.8 dimming applied in onPriceClicked, whichever
            // way the popup closes.
            override fun onDismiss() {
                val lp = activity!!.window.attributes
                lp.alpha = 1.0f
                activity!!.window.attributes = lp
            }
        })
    }

    private fun bindSkuTabs(view: View) {
        // Returns without adding tabs when onlineSkus is null, when sku_tab is not a LinearLayout,
        // or when there is no activity.
        val skuList = onlineSkus ?: return
        val skuLayout = view.findViewById<View>(R.id.sku_tab) as? LinearLayout ?: return
        val inflater = activity?.layoutInflater ?: return
        for (sku in skuList) {
            // The split is attached before every tab except the first. For three skus the layout
            // holds tab, split, tab, split, tab, which is five children.
            if (skuLayout.childCount != 0) {
                inflater.inflate(R.layout.item_sdk_retail_goods_part_edit_sku_tab_split, skuLayout)
            }
            val tabView = inflater.inflate(R.layout.item_sdk_retail_goods_part_edit_sku_tab, skuLayout, false)
            RxView.clicks(tabView).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe {
                        // Each tap toggles the dropdown for this sku, and the callback keeps
                        // tab_text activated only while that dropdown exists.
                        showSkuValueFilter(sku, object : TabSelectorCallback {
                            override fun onViewCreating() {
                                tabView.findViewById<TextView>(R.id.tab_text).isActivated = true
                            }

                            override fun onViewDestroyed() {
                                tabView.findViewById<TextView>(R.id.tab_text).isActivated = false
                            }

                            override fun onTabSelected(selectedId: Long, value: String) {
                                skuPriceMap[sku.kId] = selectedId
                                val tab = tabView.findViewById<TextView>(R.id.tab_text)
                                // A selectedId above 0 shows the chosen value and marks the tab
                                // selected. Any other id puts back sku.key and clears the mark. In
                                // both cases the id is stored and the list is filtered again.
                                if (selectedId > 0) {
                                    tab.text = value
                                    tab.isSelected = true
                                } else {
                                    tab.text = sku.key
                                    tab.isSelected = false
                                }
                                filterChangedStocks()
                            }
                        })
                    }
                    .also { this.destroyViewDisposablesOf().add(it) }
            val tabText = tabView.findViewById<TextView>(R.id.tab_text)
            tabText.text = sku.key
            skuLayout.addView(tabView)
        }
    }

    private fun showSkuValueFilter(sku: OnlineGoodsDetailVO.OnlineGoodsSkuVO, callback: TabSelectorCallback) {
        // When the open dropdown belongs to the same kId, a second tap dismisses it and nothing
        // new is added.
        val dropDownFragment = childFragmentManager.findFragmentByTag(SKU_VALUE_FILTER_FRAGMENT_TAG)
        val tabId = dropDownFragment?.arguments?.getLong("ARGS_SKU_KEY", -1L)
        if (tabId != null && tabId == sku.kId) {
            (dropDownFragment as? GoodsSkuTabSelectFragment)?.dismiss()
            return
        }
        val skuValuesFragment = GoodsSkuTabSelectFragment()
        val transaction = childFragmentManager.beginTransaction()
        // Any dropdown for a different key is removed in the same transaction that adds the new
        // one, so only one stays under the tag.
        dropDownFragment?.let {
            transaction.remove(it)
        }
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_ONLINE_SKUS", sku)
        // The dropdown receives the value chosen earlier, or -1 if none. ARGS_SKU_KEY is what the
        // toggle check at the top of this method compares on the next tap.
        val selectId = skuPriceMap[sku.kId]
        bundle.putLong("ARGS_SELECT_KEY", selectId ?: -1L)
        bundle.putLong("ARGS_SKU_KEY", sku.kId)
        skuValuesFragment.arguments = bundle
        skuValuesFragment.setCallback(callback)
        transaction.add(R.id.content_container, skuValuesFragment, SKU_VALUE_FILTER_FRAGMENT_TAG)
        transaction.commit()
    }

    override fun onPriceClicked(price: ListItemEditTextView, model: OnlineGoodsDetailVO.StockVO) {
        // Remembers which field gets the confirmed price, dims the window to 0.8 alpha and opens
        // the popup at the bottom over goods_buttons, with this stock's guide range.
        priceEditView = price
        KeyboardUtil.hideKeyboard(activity)
        val lp = activity!!.window.attributes
        lp?.alpha = 0.8f
        activity!!.window.attributes = lp
        goodsSetPricePopup.showAtLocation(view!!.findViewById<FrameLayout>(R.id.goods_buttons), Gravity.BOTTOM, 0, 0)
        goodsSetPricePopup.setPriceRange(model.minGuidePrice, model.maxGuidePrice)
    }

    // Keeps only the stocks whose sku values match every value selected in the tabs
    private fun filterChangedStocks() {
        val changedStocks = ArrayList<OnlineGoodsDetailVO.StockVO>()
        // Starts from initialStocks rather than the current stocks, so clearing a tab brings back
        // stocks that an earlier filter removed.
        initialStocks.forEach { stockToAdd ->
            val isMatched = stockToAdd.skuList.all { sku ->
                val changedSkuValueId = skuPriceMap[sku.kId] ?: 0L
                // A 0 or missing entry matches any value. For example, with kId 1 set to 5 and kId
                // 2 set to 0, a stock whose values are (1,5),(2,9) is kept and one with (1,6) is
                // dropped.
                changedSkuValueId <= 0L || changedSkuValueId == sku.vId
            }
            if (isMatched) {
                changedStocks.add(stockToAdd)
            }
        }
        // The list is refilled in place rather than replaced, so anything holding the same list
        // instance sees the filtered contents.
        stocks.clear()
        stocks.addAll(changedStocks)
        progressRecyclerView!!.adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * The same tag is used to find and to add the dropdown, which is how the toggle and the
         * replacement find the one that is open.
         */
        private const val SKU_VALUE_FILTER_FRAGMENT_TAG = "SKU_VALUE_FILTER_FRAGMENT_TAG"
    }
}
