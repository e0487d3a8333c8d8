/*
 * Lets the user edit every SKU row of one goods item (price, guide-price range, code, stock,
 * weight, cost) and hands the edited item back. onCreate rebuilds a GoodsListEntity from
 * parameters held in GoodsWeexUtils and fills allStocks, displayStocks and checkedStocks with the
 * same StockVO objects. Each adapter row writes its edits straight into its StockVO. Tabs built
 * from the SKU summary open a child selector whose picks narrow displayStocks, and a batch sheet
 * applies values to the checked rows. saveSkuEdits restores the full list, validates each stock,
 * and publishes the entity through GoodsWeexUtils or ZParamStorage before finishing the activity.
 */
package com.youzan.mobile.biz.wsc.ui.edit.sku

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.jakewharton.rxbinding.widget.RxTextView
import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.weex.GoodsWeexUtils
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.common.base.utils.StringUtil
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.common.widget.inputfilter.DoubleInputFilter
import com.youzan.mobile.biz.retail.ui.phone.multisku.BaseGoodsSkuFragment
import com.youzan.mobile.biz.retail.ui.phone.online.utils.RetailOnlineGoodsUtils
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.wsc.api.bo.SkuToResultConverter
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity.OnlineGoodsSkuVO
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity.StockVO
import com.youzan.mobile.biz.wsc.api.remote.ToastObserver
import com.youzan.mobile.biz.wsc.api.task.ShopRemotes
import com.youzan.mobile.biz.wsc.component.ItemPriceScopeView
import com.youzan.mobile.biz.wsc.constant.ItemConstant
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.youzan.mobile.biz.wsc.utils.ToastUtils
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.titan.QuickAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.wantui.widget.CommonActionSheet
import com.youzan.wantui.widget.input.TitleEditText
import com.youzan.wantui.widget.navigation.YZWidgetCompatToolBar
import com.youzan.weex.storate.ZParamStorage

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.item_sdk_retail_goods_part_edit_sku_tab.view.*

import rx.Subscription

/**
 * Holds no copy of edited values outside the StockVO objects. Every text watcher, batch update and
 * validation reads and writes those objects directly, so the entity serialized in saveSkuEdits
 * already carries all edits.
 */
class GoodsSkuEditFragment : BaseGoodsSkuFragment() {

    /**
     * Read from GoodsWeexUtils.newPrepareEnabled in onViewCreated; before that it is false, so
     * isPriceScopeEnabled is then true only for the admin role.
     */
    private var multiSkuPriceScopeEnabled: Boolean = false
    private var priceScopeInfoLayout: LinearLayout? = null
    private var recyclerView: TitanRecyclerView? = null
    private var batchSetView: View? = null
    private var saveView: View? = null
    private var buttonsLayout: FrameLayout? = null
    private var allSelectBox: CheckBox? = null
    private var onlineSkus: ArrayList<OnlineGoodsSkuVO>? = null
    private var toolbar: YZWidgetCompatToolBar? = null
    /**
     * Parameter map taken from GoodsWeexUtils in onCreate. It stays an empty map when the source
     * is null, and goodsEntity is then built from that empty map.
     */
    private var goodsParams: HashMap<String, Any?> = HashMap()
    private var goodsEntity: GoodsListEntity? = null
    /**
     * Null leaves the price-scope info layout as inflated; otherwise the layout is shown only when
     * this is false and the role is admin.
     */
    private var hasPriceScopeInfo: Boolean? = null
    /**
     * Taken from GoodsWeexUtils.singleSkuMode. When true it re-enables the fields that manager and
     * period rules would disable and hides the price-scope editors.
     */
    private var readOnlyMode = false
    /**
     * Stays 0 until loadShopSkuData delivers the shop stock mode; the value 1 switches rows and
     * the batch sheet to editing the separate headquarters stock field.
     */
    private var skuType: Int = 0
    private var inputMethodManager: InputMethodManager? = null
    /**
     * Tag of the single tab selector child fragment, so showSkuTabFragment can find, toggle or
     * replace the one currently open.
     */
    private val fragmentTag = "SKU_VALUE_FILTER_FRAGMENT_TAG"
    /**
     * store intermediate user selected Key(kid) & value(vid)
     */
    private val selectedKeyValues: LinkedHashMap<Long, Long> = LinkedHashMap()
    /**
     * the final stock data which shown for users
     */
    private var displayStocks: ArrayList<StockVO> = arrayListOf()
    /**
     * the unfiltered stock data
     */
    private val allStocks: ArrayList<StockVO> = arrayListOf()
    /**
     * the selected stock data
     */
    private val checkedStocks: HashSet<StockVO> = hashSetOf()

    /**
     * Layout must contain every id looked up in onViewCreated, including the content_container
     * that hosts the tab selector.
     */
    override fun getLayoutId(): Int = R.layout.item_sdk_wsc_goods_edit_sku_fragment

    /**
     * True for a manager only when multiSkuPriceScopeEnabled is set, and always true for the admin
     * role whatever that flag is.
     */
    fun isPriceScopeEnabled(): Boolean {
        return (StoreUtil.isManagerRole && multiSkuPriceScopeEnabled) || StoreUtil.isAdminRole
    }

    /**
     * Binds views, applies role rules and wires the three action controls; it exits early,
     * finishing the activity, when onCreate produced no goodsEntity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // View fields are looked up before super.onViewCreated runs, so any setupViews call made
        // from there already has recyclerView to attach the adapter to.
        allSelectBox = view.findViewById(R.id.goods_all_select)
        saveView = view.findViewById(R.id.goods_sku_save)
        batchSetView = view.findViewById(R.id.goods_sku_batch_set)
        recyclerView = view.findViewById(R.id.recyclerView)
        // Touching the list hides the keyboard; returning false lets the touch continue to
        // scrolling and row clicks.
        recyclerView?.setOnTouchListener { v, event ->
            inputMethodManager?.hideSoftInputFromWindow(v.windowToken, 0)
            false
        }
        buttonsLayout = view.findViewById(R.id.goods_buttons)
        priceScopeInfoLayout = view.findViewById(R.id.ll_price_scope_info_in_sku)

        super.onViewCreated(view, savedInstanceState)

        multiSkuPriceScopeEnabled = GoodsWeexUtils.newPrepareEnabled
        // Example: flag false and admin role shows the info layout; flag true, or any non-admin
        // role, hides it.
        if (hasPriceScopeInfo != null) {
            priceScopeInfoLayout?.visibility = if (hasPriceScopeInfo!! || !StoreUtil.isAdminRole) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        // Only a manager outside readOnlyMode needs the shop stock mode, which decides between the
        // normal and the headquarters stock field.
        if (StoreUtil.isManagerRole && !readOnlyMode) {
            loadShopSkuData()
        }
        if (goodsEntity == null) {
            activity?.finish()
            return
        }

        // Period goods get no batch or save buttons here; loadShopSkuData applies the same rule
        // again when it changes button visibility.
        if (goodsEntity?.isPeriodGoods() == true) {
            buttonsLayout?.visibility = View.GONE
        }

        toolbar = view.findViewById(R.id.activity_abs_back_toolbar)
        toolbar?.let { (activity as? AppCompatActivity)?.setSupportActionBar(it) }
        setHasOptionsMenu(false)
        initToolbar()
        setupSkuTabs(view)

        // Starts checked because onCreate marks every stock as checked.
        allSelectBox?.isChecked = true
        allSelectBox?.setOnClickListener {
            // The box has already toggled when the click arrives, so its new state decides whether
            // all displayed stocks are checked or none.
            setAllStocksChecked(allSelectBox?.isChecked ?: true)
        }

        batchSetView?.setOnClickListener {
            // Batch set acts only on checked rows, so with none checked the sheet is not opened
            // and a toast is shown instead.
            if (checkedStocks.size == 0) {
                ToastUtils.showShort(context, R.string.item_sdk_sku_at_least_choose_one)
                return@setOnClickListener
            }
            showBatchSet(context!!)
        }
        saveView?.setOnClickListener {
            // skus data process
            saveSkuEdits()
        }
    }

    /**
     * Builds one tab per SKU key from onlineSkus; each tab opens the value selector for its key
     * and shows the chosen value or the key name.
     */
    private fun setupSkuTabs(view: View) {
        onlineSkus?.apply {
            val container = view.findViewById<View>(R.id.sku_tab) as? LinearLayout ?: return
            val layoutInflater = activity?.layoutInflater ?: return
            this.forEach { skuVo ->
                if (container.childCount != 0) {
                    layoutInflater.inflate(R.layout.item_sdk_retail_goods_part_edit_sku_tab_split, container)
                }
                val tabView = layoutInflater.inflate(R.layout.item_sdk_retail_goods_part_edit_sku_tab, container, false)
                // throttleFirst drops clicks within 500 ms of the last one, so a double tap cannot
                // open and then dismiss the selector; the subscription goes into disposables.
                RxView.clicks(tabView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
                    showSkuTabFragment(skuVo, object : TabSelectorCallback {
                        override fun onShow() {
                            tabView.tab_text.isActivated = true
                        }

                        override fun onHide() {
                            tabView.tab_text.isActivated = false
                        }

                        // A positive selectId filters this key to that value; zero or negative
                        // stores a no-filter marker and restores the key label.
                        override fun onValueSelected(selectId: Long, selectKey: String) {
                            // Written before filterStocks runs, because filterStocks reads the
                            // current selections from this map.
                            selectedKeyValues.put(skuVo.kId, selectId)
                            if (selectId > 0L) {
                                tabView.tab_text.text = selectKey
                                tabView.tab_text.isSelected = true
                            } else {
                                tabView.tab_text.text = skuVo.key
                                tabView.tab_text.isSelected = false
                            }
                            filterStocks()
                        }
                    })
                }.also { disposables.add(it) }
                tabView.tab_text.text = skuVo.key
                container.addView(tabView)
            }
        }
    }

    /**
     * Cancels the text-change subscription that convert stored on a recycled edit text, so
     * refilling the text for a new stock cannot write into the previous row's StockVO.
     */
    private fun unsubscribeView(view: View?) {
        val subscription = view?.getTag(R.id.item_sdk_retail_goods_online_subscribe_id) as? Subscription
        subscription?.unsubscribe()
    }

    /**
     * Checking adds only the displayed stocks, so stocks hidden by a tab filter stay unchecked;
     * unchecking clears the whole set.
     */
    private fun setAllStocksChecked(isAllChecked: Boolean) {
        if (isAllChecked) {
            displayStocks
                    .forEach { checkedStocks.add(it) }
        } else {
            checkedStocks.clear()
        }

        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun setupViews(view: View) {
        // The adapter holds the displayStocks list itself, which is why filterStocks and
        // saveSkuEdits change that list in place instead of replacing it.
        recyclerView?.adapter = getSkuAdapter()
    }


    /**
     * Flips one row's membership in checkedStocks and redraws only that row; the select-all box
     * becomes checked once every displayed stock is checked.
     */
    private fun toggleStockChecked(adapterPosition: Int) {
        if (checkedStocks.contains(displayStocks[adapterPosition])) {
            checkedStocks.remove(displayStocks[adapterPosition])
        } else {
            checkedStocks.add(displayStocks[adapterPosition])
        }
        recyclerView?.adapter?.notifyItemChanged(adapterPosition)
        // Example: five displayed stocks with four checked leaves the box unchecked; checking the
        // fifth sets it.
        allSelectBox?.isChecked = checkedStocks.size == displayStocks.size
    }


    /**
     * Each row binds its fields to one StockVO in both directions. The field shows the stored
     * value, and a text-change subscription writes every edit back. Visibility and enabled state
     * are then set from role, skuType, readOnlyMode, virtual and distribution rules.
     */
    private fun getSkuAdapter(): QuickAdapter<StockVO> {
        return object : QuickAdapter<StockVO>(R.layout.item_sdk_wsc_goods_stock_edit_sku_item, displayStocks) {
            override fun convert(holder: AutoViewHolder?, position: Int, stock: StockVO?) {
                super.convert(holder, position, stock)
                val selectBox = holder!!.findView(R.id.goods_multi_select_check_box) as CheckBox
                selectBox.isChecked = checkedStocks.contains(stock)
                val skuInfoView = holder.findView(R.id.goods_sku_info_tv) as TextView
                // The description is HTML built by buildSkuDescription, so values appear in the
                // font color given there.
                skuInfoView.text = Html.fromHtml(stock?.let { buildSkuDescription(it) })
                skuInfoView.isEnabled = false
                val toolbar = holder.findView(R.id.goods_sku_item_top_layout) as LinearLayout
                val priceView = holder.findView(R.id.goods_edit_sku_price) as TitleEditText
                val skuNoView = holder.findView(R.id.goods_edit_code) as TitleEditText
                val goodsSkuStockView = holder.findView(R.id.goods_edit_sku_stock) as TitleEditText
                val goodsSkuHqStockView = holder.findView(R.id.goods_edit_sku_independence_stock) as TitleEditText
                val weightView = holder.findView(R.id.goods_edit_sku_weight) as TitleEditText
                val costView = holder.findView(R.id.goods_edit_sku_cost) as TitleEditText
                val supplyView = holder.findView(R.id.goods_edit_sku_supply_price) as TitleEditText
                val profitView = holder.findView(R.id.goods_edit_sku_profit) as TitleEditText
                val priceLine = holder.findView<View>(R.id.goods_edit_sku_price_line)
                val skuNoLine = holder.findView<View>(R.id.goods_edit_code_line)
                val stockLine = holder.findView<View>(R.id.goods_edit_sku_stock_line)
                val stockHqLine = holder.findView<View>(R.id.goods_edit_sku_independence_stock_line)
                val weightLine = holder.findView<View>(R.id.goods_edit_sku_weight_line)
                val costLine = holder.findView<View>(R.id.goods_edit_sku_cost_line)
                val supplyLine = holder.findView<View>(R.id.goods_edit_sku_supply_price_line)
                val profitLine = holder.findView<View>(R.id.goods_edit_sku_profit_line)
                val priceScopeView = holder.findView(R.id.iv_sku_price_scope_item) as ItemPriceScopeView
                priceScopeView.setIsFocusChange(false)

                // Must run before any setText below; otherwise a recycled row's old subscription
                // would copy the new stock's text into the old stock. Hq stock, supply and profit
                // fields have no subscription stored on them here.
                unsubscribeView(priceView.getEditText())
                unsubscribeView(skuNoView.getEditText())
                unsubscribeView(goodsSkuStockView.getEditText())
                unsubscribeView(priceScopeView.minScopePriceEditView)
                unsubscribeView(priceScopeView.maxScopePriceEditView)
                unsubscribeView(costView.getEditText())
                unsubscribeView(weightView.getEditText())

                // Tapping the row header toggles the row's checked state rather than the checkbox
                // alone.
                toolbar.setOnClickListener { toggleStockChecked(position) }

                // price input processed here
                priceView.getEditText().inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                // A price of 0 is shown as an empty field, so the hint shows instead of a zero.
                if (stock!!.price != 0L) {
                    priceView.setText(AmountUtil.formatCents(stock.price))
                } else {
                    priceView.setText("")
                }
                // RxTextView.textChanges emits the current text on subscribe, so the value set
                // just above is written back into stock.price at once. After that each keystroke
                // updates it, and an empty field stores 0.
                val disposable = RxTextView.textChanges(priceView.getEditText()).subscribe {
                    if (!TextUtils.isEmpty(it)) {
                        stock.price = AmountUtil.parseToCents(it.toString())
                    } else {
                        stock.price = 0
                    }
                    // For distribution goods, each price change recomputes profit as price minus
                    // the limit's cost, both in the units AmountUtil uses.
                    if (isFenxiaoGoods()) {
                        val priceLimit = goodsEntity!!.goodsRetailPriceLimit["${stock.id}"]
                        if (priceLimit != null) {
                            supplyView.setText(priceLimit.cost)
                            profitView.setText(AmountUtil.formatCents(stock.price - AmountUtil.parseToCents(priceLimit.cost)).toString())
                        }
                    }
                }
                // Limits typed input with DoubleInputFilter using ItemConstant.Unit.maxPrice and
                // the arguments 7 and 2.
                priceView.getEditText().filters = arrayOf<InputFilter>(DoubleInputFilter(ItemConstant.Unit.maxPrice, 7, 2))
                // Stored so that unsubscribeView can cancel this subscription when the row is
                // rebound.
                priceView.getEditText().setTag(R.id.item_sdk_retail_goods_online_subscribe_id, disposable)
                if (isFenxiaoGoods()) {
                    val priceErrorMessage = context!!.resources.getString(R.string.item_sdk_goods_fenxiao_sku_price_limit_msg)
                    val priceLimit = goodsEntity!!.goodsRetailPriceLimit["${stock.id}"]
                    if (priceLimit != null) {
                        // The hint shows the allowed min and max from goodsRetailPriceLimit for
                        // this stock id.
                        priceView.getEditText().hint = String.format(priceErrorMessage, priceLimit.min, priceLimit.max)
                        priceView.getEditText().onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                            if (!hasFocus) {
                                if (!TextUtils.isEmpty(priceView.getText()) &&
                                        (priceView.getText().toString().toDouble() > priceLimit.max || priceView.getText().toString().toDouble() < priceLimit.min)) {
                                    ToastUtil.show(context, String.format(priceErrorMessage, priceLimit.min, priceLimit.max))
                                    priceView.setText("")
                                }
                            }
                        }
                    }
                }
                /**
                 * min guide price
                 */
                if (stock.minGuidePrice == null || stock.minGuidePrice != 0L) {
                    priceScopeView.setMinPrice(stock.minGuidePrice, StoreUtil.isManagerRole)
                } else {
                    priceScopeView.setMinPrice(null, StoreUtil.isManagerRole)
                }
                // An emptied field stores null rather than 0, so saveSkuEdits treats the bound as
                // absent.
                val disposableMinScopePriceView = RxTextView.textChanges(priceScopeView.minScopePriceEditView).subscribe {
                    if (!TextUtils.isEmpty(it)) {
                        stock.minGuidePrice = AmountUtil.parseToCents(it.toString())
                    } else {
                        stock.minGuidePrice = null
                    }
                }
                priceScopeView.minScopePriceEditView.setTag(R.id.item_sdk_retail_goods_online_subscribe_id, disposableMinScopePriceView)

                /**
                 * max guide price
                 */
                if (stock.maxGuidePrice == null || stock.maxGuidePrice != 0L) {
                    priceScopeView.setMaxPrice(stock.maxGuidePrice, StoreUtil.isManagerRole)
                } else {
                    priceScopeView.setMaxPrice(null, StoreUtil.isManagerRole)
                }

                val disposableMaxScopePriceView = RxTextView.textChanges(priceScopeView.maxScopePriceEditView).subscribe {
                    if (!TextUtils.isEmpty(it)) {
                        stock.maxGuidePrice = AmountUtil.parseToCents(it.toString())
                    } else {
                        stock.maxGuidePrice = null
                    }
                }
                priceScopeView.maxScopePriceEditView.setTag(R.id.item_sdk_retail_goods_online_subscribe_id, disposableMaxScopePriceView)

                // skuno
                skuNoView.getEditText().setText(stock.skuNo)
                val disposableSkuView = RxTextView.textChanges(skuNoView.getEditText()).subscribe {
                    stock.skuNo = it.toString()
                }
                skuNoView.getEditText().setTag(R.id.item_sdk_retail_goods_online_subscribe_id, disposableSkuView)
                val disposableStockView: Subscription
                // Manager in headquarters stock mode outside readOnlyMode: the separate hq field
                // edits stock.stockNum, while the normal stock field only shows hqStockNum, or "0"
                // when null.
                if (StoreUtil.isManagerRole && skuType == 1 && !readOnlyMode) {
                    if (stock.stockNum != null) {
                        goodsSkuHqStockView.setText(stock.stockNum.toString())
                    } else {
                        goodsSkuHqStockView.setText("")
                    }
                    // show hq stock view
                    goodsSkuHqStockView.getEditText().inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                    goodsSkuHqStockView.getEditText().filters = arrayOf<InputFilter>(DoubleInputFilter(ItemConstant.Unit.maxStock, 11, 3))
                    // Example: typing "12.7" parses to 12.7 and toLong truncates to 12; an empty
                    // field stores null, which saveSkuEdits rejects.
                    disposableStockView = RxTextView.textChanges(goodsSkuHqStockView.getEditText()).subscribe {
                        if (!TextUtils.isEmpty(it)) {
                            stock.stockNum = it.toString().toDouble().toLong()
                        } else {
                            stock.stockNum = null
                        }
                    }
                    // init store stock info
                    goodsSkuStockView.setText(stock.hqStockNum?.toString() ?: "0")
                } else {
                    if (stock.stockNum != null) {
                        goodsSkuStockView.setText(stock.stockNum.toString())
                    } else {
                        goodsSkuStockView.setText("")
                    }
                    goodsSkuStockView.getEditText().inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                    goodsSkuStockView.getEditText().filters = arrayOf<InputFilter>(DoubleInputFilter(ItemConstant.Unit.maxStock, 11, 3))
                    disposableStockView = RxTextView.textChanges(goodsSkuStockView.getEditText()).subscribe {
                        if (!TextUtils.isEmpty(it)) {
                            stock.stockNum = it.toString().toDouble().toLong()
                        } else {
                            stock.stockNum = null
                        }
                    }
                }
                // show or hide price scope view
                if (isPriceScopeEnabled()) {
                    priceScopeView.visibility = View.VISIBLE
                    priceScopeView.setPriceEditView(priceView)
                    priceView.isEnabled = true
                } else {
                    priceScopeView.visibility = View.GONE
                    priceScopeView.setPriceEditView(null)
                    priceView.isEnabled = !StoreUtil.isNotSpecialRole
                }
                // The guide-price editors are locked for a manager outside readOnlyMode and
                // editable for everyone else.
                if (StoreUtil.isManagerRole && !readOnlyMode) {
                    priceScopeView.setEditViewEnabled(false)
                } else {
                    priceScopeView.setEditViewEnabled(true)
                }
                // Stores whichever stock subscription was made above on the normal stock field's
                // edit text, where unsubscribeView looks for it on rebind.
                goodsSkuStockView.getEditText().setTag(R.id.item_sdk_retail_goods_online_subscribe_id, disposableStockView)
                // cost edit
                costView.getEditText().filters = arrayOf<InputFilter>(DoubleInputFilter(ItemConstant.Unit.maxPrice, 7, 2))
                costView.getEditText().inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                // Null and 0 both show an empty cost; an emptied field stores null rather than 0.
                if ((stock.costPrice == null || stock.costPrice == 0L)) {
                    costView.setText("")
                } else {
                    costView.setText(AmountUtil.formatCents(stock.costPrice))
                }
                val skuCostDisposable = RxTextView.textChanges(costView.getEditText()).subscribe {
                    if (!TextUtils.isEmpty(it)) {
                        stock.costPrice = AmountUtil.parseToCents(it.toString())
                    } else {
                        stock.costPrice = null
                    }
                }
                costView.getEditText().setTag(R.id.item_sdk_retail_goods_online_subscribe_id, skuCostDisposable)
                // weight edit
                weightView.getEditText().filters = arrayOf<InputFilter>(DoubleInputFilter(ItemConstant.Unit.maxWeight, 7, 3))
                weightView.getEditText().inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                // Weight is stored as an integer count in thousandths of the unit the user types,
                // so "1.25" becomes 1250 in the watcher below.
                weightView.setText(RetailOnlineGoodsUtils.formatWeight(stock.weight))
                // Weight applies only when virtualType is 0; virtual goods also get weight 0 in
                // saveSkuEdits.
                weightView.visibility = if (goodsEntity!!.virtualType == 0) View.VISIBLE else View.GONE
                weightLine.visibility = if (goodsEntity!!.virtualType == 0) View.VISIBLE else View.GONE
                // Records whether this stock had a weight before editing, so saveSkuEdits requires
                // a weight for it even when needsWeightInput is false.
                stock.hasInputWeight = stock.weight > 0
                val weightDisposable = RxTextView.textChanges(weightView.getEditText()).subscribe {
                    if (!TextUtils.isEmpty(it)) {
                        // Text that does not parse as a number, such as ".", stores 0 instead of
                        // throwing.
                        stock.weight = Math.round((it.toString().toDoubleOrNull() ?: 0.0) * 1000)
                    } else {
                        stock.weight = 0L
                    }
                }
                weightView.getEditText().setTag(R.id.item_sdk_retail_goods_online_subscribe_id, weightDisposable)
                weightView.getEditText().onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        // Puts the cursor after the existing digits when the field gains focus.
                        weightView.getEditText().setSelection(weightView.getEditText().text.length)
                    }
                }
                // The hint signals whether weight is required by the delivery settings or
                // optional.
                if (needsWeightInput()) {
                    weightView.setHint(R.string.item_sdk_sku_weight_hint)
                } else {
                    weightView.setHint(R.string.item_sdk_sku_weight_options_hint)
                }
                /**
                 * fenxiao edit costprice & price
                 */
                supplyView.visibility = View.GONE
                supplyLine.visibility = View.GONE
                profitView.visibility = View.GONE
                profitLine.visibility = View.GONE
                goodsSkuHqStockView.visibility = View.GONE
                stockHqLine.visibility = View.GONE
                // Managers outside readOnlyMode, and any period goods, get code, cost, stock and
                // weight locked; in hq stock mode the hq field is shown instead.
                if (StoreUtil.isManagerRole && !readOnlyMode ||
                        goodsEntity!!.isPeriodGoods()) {
                    skuNoView.isEnabled = false
                    costView.isEnabled = false
                    goodsSkuStockView.isEnabled = false
                    weightView.isEnabled = false
                    if (skuType == 1) {
                        goodsSkuHqStockView.visibility = View.VISIBLE
                        stockHqLine.visibility = View.VISIBLE
                    }
                    // The row checkbox stays only when the manager edits hq stock, since that is
                    // the one field batch set changes in that mode.
                    if (!(StoreUtil.isManagerRole && skuType == 1 && !readOnlyMode)) {
                        selectBox.visibility = View.GONE
                    }
                }
                // 'readOnlyMode' overrides the restrictions applied above
                if (readOnlyMode) {
                    priceScopeView.visibility = View.GONE
                    priceView.isEnabled = true
                    goodsSkuStockView.isEnabled = true
                    weightView.isEnabled = true
                    costView.isEnabled = true
                    skuNoView.isEnabled = true
                }

                // Applied last, so for distribution goods stock and weight stay disabled even in
                // readOnlyMode, and supply and profit are display-only.
                if (isFenxiaoGoods()) {
                    skuNoView.visibility = View.GONE
                    skuNoLine.visibility = View.GONE
                    costView.visibility = View.GONE
                    costLine.visibility = View.GONE
                    supplyView.visibility = View.VISIBLE
                    supplyLine.visibility = View.VISIBLE
                    profitView.visibility = View.VISIBLE
                    profitLine.visibility = View.VISIBLE
                    goodsSkuStockView.isEnabled = false
                    profitView.isEnabled = false
                    supplyView.isEnabled = false
                    weightView.isEnabled = false
                    val priceLimit = goodsEntity!!.goodsRetailPriceLimit["${stock.id}"]
                    if (priceLimit != null) {
                        supplyView.setText(priceLimit.cost)
                        profitView.setText(AmountUtil.formatCents(stock.price - AmountUtil.parseToCents(priceLimit.cost)).toString())
                    }
                }
            }
        }
    }

    /**
     * Weight is required for express delivery with a template id above 0 and valuation type 2, or
     * for city delivery with heavyContinued set; a null goodsEntity gives false.
     */
    private fun needsWeightInput(): Boolean {
        return goodsEntity?.run {
            if (this.express == true && this.deliveryTemplateId > 0 && this.deliveryTemplateValuationType == 2) {
                return true
            }

            if (this.cityDelivery == true && this.heavyContinued == true) {
                return true
            }
            return false
        } ?: false
    }

    private fun isFenxiaoGoods(): Boolean {
        // Throws if goodsEntity is null, so it is only reached after onViewCreated has confirmed
        // an entity exists.
        return goodsEntity!!.isFenxiao()
    }

    /**
     * Toggles the value selector: tapping the tab whose selector is open dismisses it, and any
     * other tab replaces the open selector with one for its key.
     */
    private fun showSkuTabFragment(skuItem: OnlineGoodsSkuVO, callback: TabSelectorCallback) {
        val currentSkuFragment = childFragmentManager.findFragmentByTag(fragmentTag)
        // A stored key of -1 comes back when the argument is absent, which never matches a real
        // kId.
        val currentSkuId = currentSkuFragment?.arguments?.getLong("ARGS_SKU_KEY", -1L)
        if (currentSkuId != null && currentSkuId == skuItem.kId) {
            (currentSkuFragment as? GoodsSkuTabSelectFragment)?.dismiss()
        } else {
            val transaction = childFragmentManager.beginTransaction()

            if (currentSkuFragment != null) {
                transaction.remove(currentSkuFragment)
            }

            val bundle = Bundle()
            bundle.putParcelable("EXTRA_ONLINE_SKUS", skuItem)
            // Passes the value already chosen for this key, or -1 when none, so the selector can
            // show the current pick.
            bundle.putLong("ARGS_SELECT_KEY", selectedKeyValues[skuItem.kId]
                    ?: -1)
            bundle.putLong("ARGS_SKU_KEY", skuItem.kId)
            val newSkuFragment = GoodsSkuTabSelectFragment()
            newSkuFragment.arguments = bundle
            // The callback is set as a field rather than in the bundle, so it is not part of the
            // arguments.
            newSkuFragment.callback = callback
            transaction.add(R.id.content_container, newSkuFragment, fragmentTag)
            transaction.commit()
        }
    }

    /**
     * Produces "key：value" pairs with each value wrapped in a black font tag and pairs joined by "
     * |  ".
     */
    private fun buildSkuDescription(item: StockVO): String {
        val sb: StringBuilder = StringBuilder()
        item.sku?.apply {
            SkuToResultConverter.parseGoodsSkus(this).forEach { it ->
                sb.append(it.key).append("：").append("<font color=\"#000000\">").append(it.value).append("</font>").append("  |  ")
            }
            if (sb.isNotEmpty()) {
                // The trailing separator "  |  " is five characters, so index length-3 is its bar;
                // only the bar goes, and the four spaces around it stay.
                sb.deleteCharAt(sb.length - 3)
            }
        }
        return sb.toString()
    }

    /**
     * Opens a sheet with price, stock, weight and guide-range inputs; visibility rules below leave
     * only the fields the current role may batch edit.
     */
    private fun showBatchSet(context: Context) {
        val view = View.inflate(context, R.layout.item_sdk_wsc_batch_set_layout, null)
        val priceSetting = view.findViewById<TitleEditText>(R.id.goods_batch_edit_sku_price)
        val stockSetting = view.findViewById<TitleEditText>(R.id.goods_batch_edit_sku_stock)
        val weightSetting = view.findViewById<TitleEditText>(R.id.goods_batch_edit_sku_weight)
        val priceScopeView = view.findViewById<ItemPriceScopeView>(R.id.iv_price_scope)
        priceSetting.getEditText().filters = arrayOf<InputFilter>(DoubleInputFilter(ItemConstant.Unit.maxPrice, 7, 2))
        // Stock accepts no decimal places here, so updateStocksFromBatch can parse it with toLong.
        stockSetting.getEditText().filters = arrayOf<InputFilter>(DoubleInputFilter(ItemConstant.Unit.maxStock, 11, 0))
        weightSetting.getEditText().filters = arrayOf<InputFilter>(DoubleInputFilter(ItemConstant.Unit.maxWeight, 5, 3))
        weightSetting.getEditText().onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                weightSetting.getEditText().setSelection(weightSetting.getEditText().text.length)
            }
        }
        if (isFenxiaoGoods()) {
            stockSetting.visibility = View.GONE
            weightSetting.visibility = View.GONE
        }
        // Manager in hq stock mode: only the stock input remains, retitled as independence stock,
        // since only the hq stock is editable in that mode.
        if (StoreUtil.isManagerRole && skuType == 1 && !readOnlyMode) {
            priceSetting.visibility = View.GONE
            weightSetting.visibility = View.GONE
            priceScopeView.visibility = View.GONE
            stockSetting.setTitle(context.getString(R.string.item_sdk_sku_independence_stock))
        } else {
            if (goodsEntity!!.virtualType != 0) {
                weightSetting.visibility = View.GONE
            }
        }
        // Manager with price scope on outside readOnlyMode: stock, guide range and weight are
        // hidden, leaving price.
        if (StoreUtil.isManagerRole && isPriceScopeEnabled() && !readOnlyMode) {
            stockSetting.visibility = View.GONE
            priceScopeView.visibility = View.GONE
            weightSetting.visibility = View.GONE
        }
        // Undoes part of the previous rule in hq stock mode. Example: manager, skuType 1, scope
        // on, not read-only; the first rule hides price, the second hides stock, and this shows
        // both price and stock again.
        if (StoreUtil.isManagerRole && skuType == 1 && isPriceScopeEnabled() && !readOnlyMode) {
            stockSetting.visibility = View.VISIBLE
            priceSetting.visibility = View.VISIBLE
        }

        if (!StoreUtil.isNotSpecialRole) {
            priceScopeView.visibility = View.GONE
        }
        if (readOnlyMode) {
            priceScopeView.visibility = View.GONE
        }
        val sheet = CommonActionSheet.newInstance()
                .setTitle("批量设置")
                .setLeftLabel("取消")
                .setRightLabel("确定")
        sheet.setAddView(view)
                .setActionBarClickListener(object : CommonActionSheet.ActionBarClickListener {
                    override fun onLeftClick(dialog: DialogFragment) {
                        dialog.dismiss()
                    }

                    // Invalid guide ranges keep the sheet open with a toast; on success the batch
                    // is applied to the checked rows, the keyboard is hidden and the sheet closes.
                    override fun onRightClick(dialog: DialogFragment) {
                        if (validatePriceScope(priceScopeView.minScopePriceEditView, priceScopeView.maxScopePriceEditView)) {
                            if (priceScopeView.hasFocusChange) {
                                trackBatchSavePriceScope()
                            }
                            updateStocksFromBatch(priceSetting.getText(), stockSetting.getText(), weightSetting.getText(), priceScopeView.minScopePriceEditView.text.toString(),
                                    priceScopeView.maxScopePriceEditView.text.toString())
                            inputMethodManager?.hideSoftInputFromWindow(
                                    priceSetting.windowToken, 0)
                            dialog.dismiss()
                        }
                    }
                })
                .show(childFragmentManager, "selectStartTime")
    }

    /**
     * Sends a click event with an empty parameter map; called only when the guide-range view
     * reports a focus change.
     */
    private fun trackBatchSavePriceScope() {
        val event = HashMap<String, Any>()
        AnalyticsAPI.get(context)
                .eventId("batchSet_save_price_scope")
                .desc("批量操作价格区间保存")
                .params(event)
                .pageType("undefined")
                .eventType("click")
                .track()
    }

    /**
     * Clears "0", "0.0" and "0.00" first so that a zero bound counts as unset, then accepts the
     * range unless both bounds are set and min exceeds max.
     */
    fun validatePriceScope(minPrice: EditText, maxPrice: EditText): Boolean {
        if (minPrice.text.toString() == "0"
                || minPrice.text.toString() == "0.0"
                || minPrice.text.toString() == "0.00") {
            minPrice.setText("")
        }

        if (maxPrice.text.toString() == "0"
                || maxPrice.text.toString() == "0.0"
                || maxPrice.text.toString() == "0.00") {
            maxPrice.setText("")
        }

        if (!isPriceRangeValid(minPrice.text.toString(), maxPrice.text.toString())) {
            ToastUtil.show(context, R.string.item_sdk_item_wrong_price_range)
            return false
        }
        return true
    }

    /**
     * to check the price range is right
     */
    private fun isPriceRangeValid(minGuidePriceStr: String, maxGuidePriceStr: String): Boolean {
        // Either bound empty passes. Example: min "5" and max "3" fail, while min "5" with empty
        // max passes.
        return minGuidePriceStr == "" || maxGuidePriceStr == ""
                || AmountUtil.parseToCents(minGuidePriceStr) <= AmountUtil.parseToCents(maxGuidePriceStr)

    }


    /**
     * Applies non-empty batch values to checked stocks that are currently displayed; an empty
     * field leaves that property unchanged on every stock.
     */
    private fun updateStocksFromBatch(priceStr: String, stockStr: String, weightStr: String, minGuidePriceStr: String, maxGuidePriceStr: String) {
        displayStocks.forEach {
            if (checkedStocks.contains(it)) {
                // Price is applied only when AmountUtil.isNumeric accepts the text.
                if (AmountUtil.isNumeric(priceStr)) {
                    it.price = AmountUtil.parseToCents(priceStr)
                }
                if (!StringUtil.isEmpty(stockStr)) {
                    it.stockNum = stockStr.toLong()
                }
                if (!StringUtil.isEmpty(weightStr)) {
                    // Example: "0.5" gives round(500.0) = 500 thousandths, matching the per-row
                    // weight field.
                    it.weight = Math.round(weightStr.toDouble() * 1000)
                }
                if (!StringUtil.isEmpty(minGuidePriceStr)) {
                    it.minGuidePrice = AmountUtil.parseToCents(minGuidePriceStr)
                }
                if (!StringUtil.isEmpty(maxGuidePriceStr)) {
                    it.maxGuidePrice = AmountUtil.parseToCents(maxGuidePriceStr)
                }
            }
        }
        // Redraws every row so the fields show the new values; rebinding writes the displayed
        // values back through the row subscriptions.
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    /**
     * Validates every stock in order and stops at the first failure with a toast and without
     * saving. If all pass, the first stock's price becomes the goods price and the entity is
     * published before the activity finishes.
     */
    private fun saveSkuEdits() {
        // displayStocks is the entity's own stockVOS list, so refilling it from allStocks puts
        // every SKU back into goodsEntity before it is serialized; without this, a tab filter
        // would drop hidden SKUs.
        displayStocks.clear()
        displayStocks.addAll(allStocks)
        var storeStock: Long = 0
        displayStocks.forEach {
            // price check
            if (it.price < 1) {
                ToastUtil.show(context, R.string.item_sdk_sku_price_limit_toast)
                return
            }
            // Zero guide prices become null, so the range and scope checks treat them as no bound.
            if (it.minGuidePrice != null && it.minGuidePrice == 0L) {
                it.minGuidePrice = null
            }
            if (it.maxGuidePrice != null && it.maxGuidePrice == 0L) {
                it.maxGuidePrice = null
            }

            if (it.minGuidePrice != null && it.maxGuidePrice != null) {
                if (it.minGuidePrice!! > it.maxGuidePrice!!) {
                    ToastUtil.show(context, R.string.item_sdk_item_wrong_price_range)
                    return
                }
            }
            // With price scope on, the price must lie within the guide range as
            // ItemPriceScopeView.isInScope decides.
            if (isPriceScopeEnabled() &&
                    !ItemPriceScopeView.isInScope(it.minGuidePrice, it.maxGuidePrice, it.price)) {
                ToastUtil.show(context, R.string.item_sdk_item_no_in_price_range)
                return
            }
            if (isFenxiaoGoods()) {
                val priceLimit = goodsEntity!!.goodsRetailPriceLimit["${it.id}"]
                // A missing limit makes the bounds text "null", which is handed to
                // AmountUtil.parseToCents as it stands.
                if (it.price > AmountUtil.parseToCents("${priceLimit?.max}") || it.price < AmountUtil.parseToCents("${priceLimit?.min}")) {
                    ToastUtil.show(context, String.format(context!!.resources.getString(R.string.item_sdk_goods_fenxiao_sku_price_limit_msg), priceLimit?.min, priceLimit?.max))
                    return
                }
            }
            // weight check
            if (needsWeightInput() || it.hasInputWeight) {
                if (!it.hasInputWeight && it.weight <= 0) {
                    ToastUtil.show(context, R.string.item_sdk_retail_goods_online_weight_empty)
                    return
                } else if ((it.weight) < 1) {
                    ToastUtil.show(context, R.string.item_sdk_retail_goods_online_weight_error)
                    return

                }

                // The limit is compared in stored thousandths; for example 10000001 fails.
                if (it.weight.toFloat() > 10000000.0f) {
                    ToastUtil.show(context, R.string.item_sdk_retail_goods_online_weight_max_error)
                    return
                }
            }
            // Virtual goods have weight zeroed after the checks, so no weight is saved for them.
            if (goodsEntity!!.virtualType != 0) {
                it?.apply {
                    this.weight = 0L
                }
            }

            // stock check
            val storeNum = it.stockNum
            // Stock must be entered; an empty field leaves stockNum null and stops the save.
            if (storeNum == null) {
                ToastUtil.show(context, R.string.item_sdk_sku_stock_limit_toast)
                return
            }
            // Running total across all stocks. Example: two stocks of 6000000000 reach 12000000000
            // on the second and stop the save.
            storeStock += storeNum
            if (storeStock > 10000000000L) {
                ToastUtil.show(context, R.string.item_sdk_retail_goods_online_stock_max_error)
                return
            }

            if (it.isHasFocus) {
                GoodsWeexUtils.multiSkuMode = true
            }
        }

        // The goods-level price is set from the first stock in the full list, converted back
        // through formatCents to a Double.
        val priceFirst = displayStocks.map { it.price }.firstOrNull()
        priceFirst?.apply {
            goodsEntity!!.price = AmountUtil.formatCents(this).toDouble()
        }
        // Distribution goods, period goods and managers outside readOnlyMode hand the entity to a
        // GoodsWeexUtils callback; the analyticsEnabled flag picks the mini or normal parameter
        // slot and callback, matching the slot onCreate read from.
        if (goodsEntity!!.isFenxiao() || goodsEntity!!.isPeriodGoods() || (StoreUtil.isManagerRole && !readOnlyMode)) {
            if (GoodsWeexUtils.analyticsEnabled) {
                GoodsWeexUtils.goodsParams = JsonUtils.parseMapCopy(JsonUtils.toJson(goodsEntity)) as HashMap<String, Any>
                GoodsWeexUtils.miniMultiSkuCallback?.onMiniSkuSet()
            } else {
                GoodsWeexUtils.multiSkuParams = JsonUtils.parseMapCopy(JsonUtils.toJson(goodsEntity)) as HashMap<String, Any>
                GoodsWeexUtils.multiSkuCallback?.onSkuSet()
            }
        } else {
            // All other cases store the entity as a map under "readyGoodsData" in ZParamStorage
            // for a later reader.
            ZParamStorage.getInstance(activity).put("readyGoodsData", JsonUtils.parseMapCopy(JsonUtils.toJson(goodsEntity)) as HashMap<String, Any?>?)
        }
        activity!!.finish()
    }

    /**
     * Looks the toolbar up again in the activity. Its back button finishes without saveSkuEdits,
     * so nothing is written to GoodsWeexUtils or ZParamStorage.
     */
    private fun initToolbar() {
        toolbar = activity?.findViewById(R.id.activity_abs_back_toolbar)
        toolbar?.setNavigationOnClickListener {
            activity?.finish()
        }
        toolbar?.setTitle(R.string.item_sdk_retail_goods_online_edit_sku_price)
        toolbar?.setNavigationIcon(R.drawable.item_sdk_ic_phone_back_arrow_black)

        toolbar?.setBackgroundDrawable(this.resources.getDrawable(R.drawable.item_sdk_wsc_nav_bg))
        toolbar?.setTitleTextColor(ContextCompat.getColor(context!!, R.color.item_sdk_retail_black_333333))
    }

    /**
     * Keeps stocks whose every SKU pair matches the selected value for its key; keys with no
     * positive selection match anything.
     */
    private fun filterStocks() {
        val filteredStocks =
                allStocks.filter {
                    val skuList = SkuToResultConverter.parseGoodsSkus(it.sku)
                    var result = true
                    skuList.forEach {
                        // Example: selections {color: 5}; a stock with color value 5 is kept and
                        // one with value 6 is dropped.
                        if ((selectedKeyValues[it.kId] ?: -1L) > 0) {
                            if (!(selectedKeyValues[it.kId] == it.vId)) {
                                result = false
                                // Ends only this lambda call; the remaining pairs are still
                                // visited, but none sets result back to true.
                                return@forEach
                            }
                        }
                    }
                    result
                }
        // Cleared and refilled in place, since the adapter and the entity hold this same list.
        displayStocks.clear()
        displayStocks.addAll(filteredStocks)
        // After any filter change exactly the displayed stocks are checked, so the select-all box
        // is set checked to match.
        checkedStocks.clear()
        displayStocks.forEach {
            checkedStocks.add(it)
        }
        allSelectBox?.isChecked = true
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    /**
     * Requests the shop stock mode for the current kdt id; the result sets skuType, rebinds all
     * rows and decides whether the batch and save buttons show.
     */
    private fun loadShopSkuData() {
        ShopRemotes.getChainShopStockMode(MobileItemModule.wscInterface.getKdtId(), context)
                .subscribe(object : ToastObserver<Int>(context) {
                    override fun onNext(value: Int) {
                        skuType = value
                        recyclerView?.adapter?.notifyDataSetChanged()
                        // In hq stock mode the buttons show unless the goods are period goods.
                        if (skuType == 1) {
                            if (goodsEntity!!.isPeriodGoods()) {
                                buttonsLayout?.visibility = View.GONE
                            } else {
                                buttonsLayout?.visibility = View.VISIBLE
                            }
                        } else {
                            // Outside hq stock mode the buttons show only when price scope is on,
                            // or always in readOnlyMode.
                            buttonsLayout?.visibility = if (isPriceScopeEnabled()) View.VISIBLE else View.GONE
                            if (readOnlyMode) {
                                buttonsLayout?.visibility = View.VISIBLE
                            }
                        }
                    }
                })
    }

    /**
     * Loads the goods entity from the GoodsWeexUtils slot that analyticsEnabled selects and seeds
     * the stock lists before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        if (GoodsWeexUtils.analyticsEnabled) {
            val temp = GoodsWeexUtils.goodsParams
            // A missing parameter map finishes the activity, and onCreate still continues with the
            // empty goodsParams.
            if (temp == null) {
                activity?.finish()
            } else {
                goodsParams = temp as HashMap<String, Any?>
            }
        } else {
            val temp = GoodsWeexUtils.multiSkuParams
            if (temp == null) {
                activity?.finish()
            } else {
                goodsParams = temp as HashMap<String, Any?>
            }
        }
        hasPriceScopeInfo = GoodsWeexUtils.pendingFlag
        readOnlyMode = GoodsWeexUtils.singleSkuMode
        // The entity is rebuilt by serializing the parameter map to JSON and parsing it as
        // GoodsListEntity.
        goodsEntity = JsonUtils.fromJson(JsonUtils.toJson(goodsParams).toString(), GoodsListEntity::class.java)
        // The cast keeps the entity's own list object, so displayStocks and goodsEntity share it;
        // that is what saveSkuEdits relies on.
        displayStocks = (goodsEntity?.newSkuEntity?.stockVOS as ArrayList<StockVO>?) ?: arrayListOf()
        onlineSkus = goodsEntity?.newSkuEntity?.summary?.sku as ArrayList<OnlineGoodsSkuVO>?
        if (displayStocks == null) {
            displayStocks = arrayListOf()
        }
        if (onlineSkus == null) {
            onlineSkus = arrayListOf()
        }

        // allStocks keeps every stock for filtering and saving, and all start checked, matching
        // the initially checked select-all box.
        allStocks.clear()
        allStocks.addAll(displayStocks)
        checkedStocks.clear()
        displayStocks.forEach {
            checkedStocks.add(it)
        }
    }
}
