/*
 * Lets the user edit price, stock, weight, guide-price range and related fields for each stock row
 * of a multi-spec or multi-unit item, then validates and returns the result. onCreate rebuilds a
 * GoodsSkuEditVO from GoodsWeexUtils.multiSkuParams. originalStockVOList holds every row, and
 * stockVOList holds the rows still shown after the tab choices in skuValueMap; both refer to the
 * same StockVO objects. Row inputs write into their StockVO through RxTextView subscriptions kept
 * in view tags. Batch mode edits pickedStockVOs through a dialog, a row can be linked to a picked
 * goods SKU, and saveStockData validates all rows before one of three exits.
 */
package com.youzan.mobile.biz.common.module.sku

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.jakewharton.rxbinding.widget.RxTextView
import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.core.ShopConfigDataManager
import com.youzan.mobile.biz.common.ui.view.GoodsListItemTextCell
import com.youzan.mobile.biz.common.util.OnlineGoodsLogUtils
import com.youzan.mobile.biz.common.util.setViewVisible
import com.youzan.mobile.biz.common.weex.GoodsWeexUtils
import com.youzan.mobile.biz.retail.common.base.LiveResult
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.common.base.utils.KeyboardUtil
import com.youzan.mobile.biz.retail.common.base.utils.StringUtil
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.common.base.widget.item.ListItemEditTextView
import com.youzan.mobile.biz.retail.common.widget.inputfilter.DecimalInputFilter
import com.youzan.mobile.biz.retail.common.widget.inputfilter.DoubleInputFilter
import com.youzan.mobile.biz.retail.http.dto.GoodsSKUDTO
import com.youzan.mobile.biz.retail.ui.phone.multisku.BaseGoodsSkuFragment
import com.youzan.mobile.biz.retail.ui.phone.online.utils.RetailOnlineGoodsUtils
import com.youzan.mobile.biz.retail.ui.phone.widget.GoodsSetPricePopup
import com.youzan.mobile.biz.retail.utils.GoodsPermCheck
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.biz.retail.vm.GoodsSKUVM
import com.youzan.mobile.biz.wsc.api.bo.SkuToResultConverter
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity
import com.youzan.mobile.biz.wsc.component.ItemPriceScopeView
import com.youzan.mobile.biz.wsc.constant.ItemConstant
import com.youzan.mobile.biz.wsc.ui.edit.sku.GoodsSkuEditVO
import com.youzan.mobile.biz.wsc.ui.edit.sku.GoodsSkuTabSelectFragment
import com.youzan.mobile.biz.wsc.ui.edit.sku.TabSelectorCallback
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.youzan.mobile.biz.wsc.utils.ToastUtils
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.titan.QuickAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.wantui.widget.CheckBoxView
import com.youzan.wantui.widget.CommonActionSheet
import com.youzan.wantui.widget.input.TitleEditText
import com.youzan.wantui.widget.navigation.YZWidgetCompatToolBar
import com.youzan.weex.storate.ZParamStorage

import java.util.Locale
import java.util.concurrent.TimeUnit

import rx.Subscription

abstract class BaseMultiSkuOrUnitEditFragment : BaseGoodsSkuFragment() {
    /**
     * Tag under which the spec-value filter fragment is added to childFragmentManager;
     * openSkuTabFragment looks it up to toggle or replace the one already open.
     */
    private val tabFragmentTag = "SKU_VALUE_FILTER_FRAGMENT_TAG"
    /**
     * Filter state: spec key id (kId) mapped to the chosen value id (vId). A missing entry, or a
     * value of zero or below, means that spec is not filtered. onValueSelected writes it and
     * filterStockVOsByValues reads it.
     */
    private val skuValueMap: MutableMap<Long, Long> =
        LinkedHashMap()// keyId 对应每个vo展示的属性, valueId对应筛选过滤的属性
    /**
     * Rows currently shown. It starts as the very list held inside skuEditVO, because
     * getStockVOList casts rather than copies. After onCreate it is only cleared and refilled in
     * place, never reassigned, so the adapter that was handed this list keeps seeing its current
     * contents.
     */
    private var stockVOList: ArrayList<NewSkuEntity.StockVO> =
        ArrayList()//过滤的数据源  UI adapter 数据仅依赖于此
    /**
     * Every row as loaded. It holds the same StockVO objects as stockVOList, so edits made on a
     * filtered row are kept here and survive re-filtering; only which rows are listed differs.
     */
    private val originalStockVOList: MutableList<NewSkuEntity.StockVO> =
        ArrayList()//原始不能修改的数据源 显示在过滤后的stockVOList的数据基于此
    /**
     * Rows chosen for batch setting; membership relies on StockVO's equals and hashCode.
     * filterStockVOsByValues refills it with all visible rows, and enterBatchMode empties it.
     */
    private val pickedStockVOs = HashSet<NewSkuEntity.StockVO>()
    /**
     * Spec definitions that the filter tabs are built from; one save branch also writes them back
     * into skuEditVO.
     */
    private var skuVOList: ArrayList<NewSkuEntity.OnlineGoodsSkuVO>? = null

    private var toolbar: YZWidgetCompatToolBar? = null
    /**
     * Copied from GoodsWeexUtils.pendingFlag in onCreate. When it is false and the role is admin,
     * onViewCreated shows priceScopeInfoLayout; when it is null, the layout keeps its inflated
     * visibility.
     */
    private var nonSpecMode: Boolean? = null
    private var inputMethodManager: InputMethodManager? = null
    private var priceScopeInfoLayout: LinearLayout? = null

    /**
     * Read from the IS_FROM_UNIT_SET argument. It selects the unit adapter and the unit title, and
     * makes saveStockData hand the data back as an activity result.
     */
    private var isFromUnitSet = false
    private var skuEditVO: GoodsSkuEditVO? = null

    /**
     * Decides whether row check boxes are shown; the save button and the batch bar swap visibility
     * with it.
     */
    private var batchEditMode = false
    /**
     * Row whose link cell was tapped. startGoodsSpuActivity and bindSpuToStock both act on it, so
     * it must be set before the picker starts.
     */
    private var selectedStockVO: NewSkuEntity.StockVO? = null

    private var pendingDataMap = HashMap<String, Any>()

    /**
     * Scoped to this fragment; its skuLiveData delivers the goods SKU detail requested in
     * onActivityResult.
     */
    protected val goodsSPUVM: GoodsSKUVM by lazy {
        ViewModelProviders.of(this).get(GoodsSKUVM::class.java)
    }

    /**
     * 根据按tab过滤规则,重新生成stockVOList数据,填充到RecyclerView中
     */
    private fun filterStockVOsByValues() {
        // Keeps a row only when each of its spec pairs agrees with the filter. Example: with
        // skuValueMap {10 to 101, 20 to 0}, a row with pairs (10,101),(20,205) stays because key
        // 20 is unfiltered, while a row with (10,102),(20,205) is dropped at its first mismatch.
        val dataList = ArrayList<NewSkuEntity.StockVO>()
        for (stockVO in originalStockVOList) {
            val goodsSkus = SkuToResultConverter.parseGoodsSkus(stockVO.sku)
            var allMatches = true
            for (goodsSku in goodsSkus) {
                val speKey = skuValueMap[goodsSku.kId]
                if (speKey != null && speKey > 0) {
                    if (speKey != goodsSku.vId) {
                        allMatches = false
                        break
                    }
                }
            }
            if (allMatches) {
                dataList.add(stockVO)
            }
        }
        // Refilled in place rather than replaced, so the adapter's list and the list inside
        // skuEditVO stay the same object. saveStockData later restores the full set into it.
        stockVOList.clear()
        stockVOList.addAll(dataList)

        // Picks are reset to every visible row and the pick-all box is checked to match, so each
        // filter change starts with all shown rows picked.
        pickedStockVOs.clear()
        for (stockVO in stockVOList) {
            pickedStockVOs.add(stockVO)
        }
        view?.findViewById<CheckBoxView>(R.id.multiSkuEditPickAllBtn)?.isChecked = true
        view?.findViewById<TitanRecyclerView>(R.id.stockVOListView)?.adapter?.notifyDataSetChanged()
    }

    fun getSkuEditVO(): GoodsSkuEditVO? {
        return skuEditVO
    }

    /**
     * Drives the supply-price and profit fields, the price-limit hint and the extra price-limit
     * check on save.
     */
    private fun isFenxiaoSku(): Boolean {
        return skuEditVO?.isModeTen() == true
    }

    /**
     * Turns the map in GoodsWeexUtils.multiSkuParams into JSON, logs it, and parses it into
     * GoodsSkuEditVO; every later read of rows and modes goes through this object.
     */
    private fun loadSkuEditVO() {
        val paramsInfo = JsonUtils.fromMap(GoodsWeexUtils.multiSkuParams).toString()
        OnlineGoodsLogUtils.logInfo(
            "online_goods_log_data_set",
            "SkuEditVO is:$paramsInfo"
        )
        skuEditVO = JsonUtils.fromJson(
            paramsInfo,
            GoodsSkuEditVO::class.java
        )
    }

    /**
     * The cast returns the same list object the edit VO holds, not a copy, so changes to
     * stockVOList change what skuEditVO will serialise. A missing VO, sku or list yields a fresh
     * empty list.
     */
    private fun getStockVOList(): ArrayList<NewSkuEntity.StockVO> {
        return skuEditVO?.getNewSku()?.stockVOS?.let {
            it as ArrayList<NewSkuEntity.StockVO>
        } ?: ArrayList()
    }

    /**
     * May return null; onCreate replaces null with an empty list.
     */
    private fun getOnlineGoodsSkuList(): ArrayList<NewSkuEntity.OnlineGoodsSkuVO>? {
        return skuEditVO?.getNewSku()?.summary?.sku as ArrayList<NewSkuEntity.OnlineGoodsSkuVO>?
    }

    protected fun isBatchMode() = batchEditMode

    /**
     * Each input's EditText keeps its live RxTextView subscription in a view tag. Unsubscribing
     * before a recycled row is rebound stops the old subscription from writing new text into the
     * previously bound row's StockVO.
     */
    private fun unsubscribeFromTag(view: View?) {
        (view?.getTag(R.id.item_sdk_retail_goods_online_subscribe_id) as? Subscription)?.unsubscribe()
    }

    /**
     * Binds one row of the multi-spec or multi-unit layout. Order matters: old subscriptions are
     * dropped, values are set, and new subscriptions are made. Then a chain of visibility and
     * enabled rules runs in which later blocks override earlier ones: edit mode re-enables fields,
     * and the mode one or two block and the isFenxiaoSku block run last.
     */
    private fun bindUnitItemView(
        holder: AutoViewHolder?,
        vo: NewSkuEntity.StockVO?,
        position: Int
    ) {
        // The position captured here is the row's position at bind time; toggleStockPicked indexes
        // stockVOList with it.
        holder!!.get<LinearLayout>(R.id.container_sku_unit_item_top)
            .setOnClickListener {
                toggleStockPicked(position)
            }
        val skuPickCb = holder.get<CheckBoxView>(R.id.cb_multisku_item_select)
        skuPickCb.visibility = if (isBatchMode()) View.VISIBLE else View.GONE
        skuPickCb.isChecked = vo != null && pickedStockVOs.contains(vo)
        // The box is display-only. Taps go to the row header listener, so the pick state lives
        // only in pickedStockVOs.
        skuPickCb.isClickable = false
        val skuInfo = holder.get<TextView>(R.id.tv_multisku_item_name_info)
        skuInfo.text = Html.fromHtml(
            vo?.run {
                buildSkuSpecText(this)
            }
        )
        skuInfo.isEnabled = false
        val unitConversionRule = holder.get<TextView>(R.id.tv_unit_conversion_rule)
        // The conversion text is set only in mode one or two during a unit edit; in other cases
        // the view keeps whatever text it already had.
        if (MobileItemModule.isModeOneOrTwo() && isFromUnitSet) {
            unitConversionRule.text = vo?.run {
                buildUnitConversionRule(this)
            }
        }

        val relativeSPUNoLayout =
            holder.get<LinearLayout>(R.id.container_sku_unit_item_spuno)
        val goodsNoInfoLayout =
            holder.get<LinearLayout>(R.id.container_unit_no_info)
        val relativeSPUNo =
            holder.get<TitleEditText>(R.id.et_sku_unit_item_spuno)
        val skuPriceInput =
            holder.get<TitleEditText>(R.id.et_sku_unit_item_price)
        val skuNoInput =
            holder.get<TitleEditText>(R.id.et_sku_unit_item_skuno)
        val inventoryInput =
            holder.get<TitleEditText>(R.id.et_sku_unit_item_inventory)
        val independentInventoryInput =
            holder.get<TitleEditText>(R.id.et_sku_unit_item_inventory_independent)
        val costPriceInput =
            holder.get<TitleEditText>(R.id.et_sku_unit_item_cost_price)
        val skuWeightInput =
            holder.get<TitleEditText>(R.id.et_sku_unit_item_weight)
        val fenxiaoSupplyPriceInput = holder.get<TitleEditText>(R.id.et_sku_unit_item_supply_price)
        val fenxiaoProfitInput = holder.get<TitleEditText>(R.id.et_sku_unit_item_profit)

        val weightDivider = holder.get<View>(R.id.divider_above_sku_unit_item_weight)
        val costPriceDivider = holder.get<View>(R.id.divider_above_sku_unit_item_cost_price)
        val independentInventoryDivider =
            holder.get<View>(R.id.divider_above_sku_unit_item_inventory_independent)
        val skuNoDivider = holder.get<View>(R.id.divider_above_sku_unit_item_skuno)
        val fenxiaoSupplyPriceDivider =
            holder.get<View>(R.id.divider_above_sku_unit_item_supply_price)
        val fenxiaoProfitDivider =
            holder.get<View>(R.id.divider_above_sku_unit_item_profit)

        relativeSPUNoLayout.setViewVisible(MobileItemModule.isModeOneOrTwo() && isFromUnitSet)
        relativeSPUNo.setText(vo?.relatedSpuNo)
        goodsNoInfoLayout?.setViewVisible(MobileItemModule.isModeZero())
        independentInventoryInput?.setViewVisible(MobileItemModule.isModeZero())
        val skuPriceScopeView =
            holder.get<ItemPriceScopeView>(R.id.view_sku_unit_item_guide_price)
        skuPriceScopeView.setIsFocusChange(false)

        // Runs before any setText below. Setting text on a recycled view while its old
        // subscription is live would otherwise overwrite the previously bound row.
        unsubscribeFromTag(skuPriceInput.getEditText())
        unsubscribeFromTag(skuNoInput.getEditText())
        unsubscribeFromTag(inventoryInput.getEditText())
        unsubscribeFromTag(skuPriceScopeView.minScopePriceEditView)
        unsubscribeFromTag(skuPriceScopeView.maxScopePriceEditView)
        unsubscribeFromTag(costPriceInput.getEditText())
        unsubscribeFromTag(skuWeightInput.getEditText())
        // price
        skuPriceInput.getEditText().inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // The row is required from here on; the !! throws if the adapter passes a null item.
        vo!!.run {
            // A zero price is shown as an empty field rather than as a formatted zero.
            if (price != 0L) {
                skuPriceInput.setText(AmountUtil.formatCents(price))
            } else {
                skuPriceInput.setText("")
            }
            // RxTextView.textChanges emits the current text on subscribe, so this immediately
            // writes the field's text back into price; empty text maps to 0.
            val skuPriceSubscription = RxTextView.textChanges(skuPriceInput.getEditText()).subscribe { text ->
                price = if (!TextUtils.isEmpty(text)) {
                    AmountUtil.parseToCents(text.toString())
                } else {
                    0L
                }
                // Profit is recomputed on every change as price minus the limit's parsed cost.
                // Example: a price of 1500 and a cost text that parses to 1000 put
                // formatCents(500) in the profit field.
                if (isFenxiaoSku()) {
                    getSkuEditVO()?.getPriceLimits()?.get(id.toString())?.let { priceLimit ->
                        fenxiaoSupplyPriceInput.setText(priceLimit.cost)
                        fenxiaoProfitInput.setText(
                            AmountUtil.formatCents(price - AmountUtil.parseToCents(priceLimit.cost)).toString()
                        )
                    }
                }
            }
            // Caps the field at ItemConstant.Unit.maxPrice with at most two decimal places.
            skuPriceInput.getEditText().filters =
                arrayOf<InputFilter>(DoubleInputFilter(ItemConstant.Unit.maxPrice, 7, 2))
            skuPriceInput.getEditText().setTag(
                R.id.item_sdk_retail_goods_online_subscribe_id,
                skuPriceSubscription
            )
            // Shows the allowed range from the row's price limit as a hint, and clears the hint
            // while the field has focus.
            if (isFenxiaoSku()) {
                val hintTemp = context!!.resources
                    .getString(R.string.item_sdk_goods_fenxiao_sku_price_limit_msg)
                skuEditVO?.getPriceLimits()?.get(id.toString())?.let { priceLimit ->
                    skuPriceInput.getEditText().hint = String.format(hintTemp, priceLimit.min, priceLimit.max)
                    skuPriceInput.getEditText().onFocusChangeListener =
                        View.OnFocusChangeListener { _, hasFocus ->
                            skuPriceInput.getEditText().hint = if (hasFocus) {
                                ""
                            } else {
                                String.format(hintTemp, priceLimit.min, priceLimit.max)
                            }
                        }
                }
            }

            // A stored guide price of 0 is passed as null, so it shows as empty; null or any other
            // value passes through unchanged.
            if (minGuidePrice == null || minGuidePrice != 0L) {
                skuPriceScopeView.setMinPrice(minGuidePrice, StoreUtil.isManagerRole)
            } else {
                skuPriceScopeView.setMinPrice(null, StoreUtil.isManagerRole)
            }
            // Empty text clears the guide price to null rather than 0, and saveStockData treats
            // null as no bound.
            val minScopePriceSubscription = RxTextView.textChanges(skuPriceScopeView.minScopePriceEditView)
                .subscribe {
                    minGuidePrice = if (TextUtils.isEmpty(it)) null else AmountUtil.parseToCents(it.toString())
                }
            skuPriceScopeView.minScopePriceEditView.setTag(
                R.id.item_sdk_retail_goods_online_subscribe_id,
                minScopePriceSubscription
            )

            if (maxGuidePrice == null || maxGuidePrice != 0L) {
                skuPriceScopeView.setMaxPrice(maxGuidePrice, StoreUtil.isManagerRole)
            } else {
                skuPriceScopeView.setMaxPrice(null, StoreUtil.isManagerRole)
            }
            val maxScopePriceSubscription = RxTextView.textChanges(skuPriceScopeView.maxScopePriceEditView)
                .subscribe {
                    maxGuidePrice = if (TextUtils.isEmpty(it)) null else AmountUtil.parseToCents(it.toString())
                }
            skuPriceScopeView.maxScopePriceEditView.setTag(
                R.id.item_sdk_retail_goods_online_subscribe_id,
                maxScopePriceSubscription
            )
            // skuNo
            skuNoInput.getEditText().setText(skuNo)
            // The SKU number is stored verbatim, including an empty string.
            val skuNoSubscription = RxTextView.textChanges(skuNoInput.getEditText()).subscribe {
                skuNo = it.toString()
            }
            skuNoInput.getEditText().setTag(R.id.item_sdk_retail_goods_online_subscribe_id, skuNoSubscription)

            // stockNum
            var inventorySubscription: Subscription? = null
            // Custom stock for a manager outside edit mode. In mode zero the independent field
            // edits stockNum while the shared field only displays hqStockNum, with no
            // subscription. Otherwise the shared field edits stockNum. Both fields show 0 when the
            // value is null.
            if (StoreUtil.isManagerRole && ShopConfigDataManager.openCustomStock &&
                skuEditVO?.run {
                    !isEditMode()
                } == true
            ) {
                if (MobileItemModule.isModeZero()) {
                    // 设置独立库存
                    independentInventoryInput?.setText(stockNum?.toString() ?: "")
                    independentInventoryInput?.getEditText()?.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                    independentInventoryInput?.getEditText()?.filters =
                        arrayOf<InputFilter>(
                            DoubleInputFilter(
                                ItemConstant.Unit.maxStock,
                                11,
                                3
                            )
                        )
                    inventorySubscription =
                        RxTextView.textChanges(independentInventoryInput.getEditText()).subscribe {
                            // Parses as a double and then truncates: "12.7" stores 12, and
                            // non-numeric text stores null.
                            stockNum = if (TextUtils.isEmpty(it)) null else it.toString().toDoubleOrNull()?.toLong()
                        }

                    // 设置共享库存
                    val inventoryText: String = hqStockNum?.toString() ?: "0"
                    inventoryInput.setText(inventoryText)
                } else {
                    // 设置共享库存
                    val inventoryText: String = stockNum?.toString() ?: "0"
                    inventoryInput.setText(inventoryText)

                    inventorySubscription =
                        RxTextView.textChanges(inventoryInput.getEditText()).subscribe {
                            stockNum = if (TextUtils.isEmpty(it)) null else it.toString().toDoubleOrNull()?.toLong()
                        }
                }
            } else {
                // Default path: the shared field edits stockNum, a null value shows as empty, and
                // signed input is allowed.
                inventoryInput.setText(stockNum?.toString() ?: "")
                inventoryInput.getEditText().inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                inventoryInput.getEditText().filters =
                    arrayOf<InputFilter>(DoubleInputFilter(ItemConstant.Unit.maxStock, 11, 3))
                inventorySubscription =
                    RxTextView.textChanges(inventoryInput.getEditText()).subscribe {
                        stockNum = if (TextUtils.isEmpty(it)) null else it.toString().toDoubleOrNull()?.toLong()
                    }
            }

            // With a price scope, the scope view takes over the price field. Without one, price is
            // editable only when StoreUtil.isNotSpecialRole is false.
            if (isPriceScopeEnabled()) {
                skuPriceScopeView.visibility = View.VISIBLE
                skuPriceScopeView.setPriceEditView(skuPriceInput)
                skuPriceInput.isEnabled = true
            } else {
                skuPriceScopeView.visibility = View.GONE
                skuPriceScopeView.setPriceEditView(null)
                skuPriceInput.isEnabled = !StoreUtil.isNotSpecialRole
            }
            // A manager outside edit mode cannot change the guide range; every other case can.
            if (StoreUtil.isManagerRole && skuEditVO?.isEditMode() == false) {
                skuPriceScopeView.setEditViewEnabled(false)
            } else {
                skuPriceScopeView.setEditViewEnabled(true)
            }
            // Only one subscription is kept in this tag: whichever one the branch above created.
            inventoryInput.getEditText().setTag(
                R.id.item_sdk_retail_goods_online_subscribe_id,
                inventorySubscription
            )

            // costPrice
            costPriceInput.getEditText().filters =
                arrayOf<InputFilter>(DoubleInputFilter(ItemConstant.Unit.maxPrice, 7, 2))
            costPriceInput.getEditText().inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Null and zero cost both show as empty, and clearing the field stores null.
            if (costPrice == null || costPrice == 0L) {
                costPriceInput.setText("")
            } else {
                costPriceInput.setText(AmountUtil.formatCents(costPrice))
            }
            val costPriceSubscription =
                RxTextView.textChanges(costPriceInput.getEditText()).subscribe {
                    costPrice = if (TextUtils.isEmpty(it)) null else AmountUtil.parseToCents(it.toString())
                }
            costPriceInput.getEditText().setTag(
                R.id.item_sdk_retail_goods_online_subscribe_id,
                costPriceSubscription
            )

            // weight
            skuWeightInput.getEditText().filters =
                arrayOf<InputFilter>(DoubleInputFilter(ItemConstant.Unit.maxWeight, 7, 3))
            skuWeightInput.getEditText().inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Weight shows only when the edit VO reports status zero. hasInputWeight starts true
            // only when the stored weight is positive.
            skuWeightInput.setText(RetailOnlineGoodsUtils.formatWeight(weight))
            skuWeightInput.setViewVisible(skuEditVO?.isStatusZero())
            weightDivider.setViewVisible(skuEditVO?.isStatusZero())
            hasInputWeight = weight > 0
            // Any non-empty text counts as input even if it parses to zero. The value is truncated
            // to a whole number, so "2.9" stores 2 and "abc" stores 0.
            val skuWeightSubscription = RxTextView.textChanges(skuWeightInput.getEditText()).subscribe {
                hasInputWeight = !TextUtils.isEmpty(it)
                weight = it.toString().toDoubleOrNull()?.toLong() ?: 0L
            }
            skuWeightInput.getEditText().setTag(
                R.id.item_sdk_retail_goods_online_subscribe_id,
                skuWeightSubscription
            )
            // Moves the cursor to the end of the text when the field gains focus.
            skuWeightInput.getEditText().onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        skuWeightInput.getEditText().setSelection(skuWeightInput.getEditText().text.length)
                    }
                }
            // The hint wording follows isWeightRequired, the same test saveStockData uses to
            // demand a weight.
            if (isWeightRequired()) {
                skuWeightInput.setHint(R.string.item_sdk_sku_weight_hint)
            } else {
                skuWeightInput.setHint(R.string.item_sdk_sku_weight_options_hint)
            }

            // 默认隐藏分销及独立库存字段
            fenxiaoSupplyPriceInput.visibility = View.GONE
            fenxiaoSupplyPriceDivider.visibility = View.GONE
            fenxiaoProfitInput.visibility = View.GONE
            fenxiaoProfitDivider.visibility = View.GONE
            independentInventoryInput?.visibility = View.GONE
            independentInventoryDivider?.visibility = View.GONE

            // when is admin role on height, some item can not change such as stock,custom price and so on
            skuEditVO?.takeIf {
                (StoreUtil.isManagerRole && !it.isEditMode()) || it.isModeTwentyFour() == true
            }?.also {
                // This block runs for a manager outside edit mode, or in mode twenty-four. It
                // locks SKU number, cost, stock and weight. Independent stock is shown when custom
                // stock is on and this is not a unit edit. The pick box hides unless the user is a
                // manager with custom stock who is outside edit mode.
                skuNoInput.isEnabled = false
                costPriceInput.isEnabled = false
                inventoryInput.isEnabled = false
                skuWeightInput.isEnabled = false

                if (ShopConfigDataManager.openCustomStock && !isFromUnitSet) {
                    independentInventoryInput?.visibility = View.VISIBLE
                    independentInventoryDivider?.visibility = View.VISIBLE
                }
                if (!StoreUtil.isManagerRole || !ShopConfigDataManager.openCustomStock || it.isEditMode()) {
                    skuPickCb.visibility = View.GONE
                }
            }

            // Edit mode overrides the block above: the scope view hides and every field is enabled
            // again.
            skuEditVO?.takeIf {
                it.isEditMode()
            }?.also {
                skuPriceScopeView.visibility = View.GONE
                skuPriceInput.isEnabled = true
                inventoryInput.isEnabled = true
                skuWeightInput.isEnabled = true
                costPriceInput.isEnabled = true
                skuNoInput.isEnabled = true
            }

            // In mode one or two, stock editing depends on StoreUtil.canUseShopMode with the VO
            // status (0 when absent), and a manager never edits weight. This block runs after the
            // edit-mode block and wins over it.
            if (MobileItemModule.isModeOneOrTwo()) {
                inventoryInput.isEnabled =
                    StoreUtil.canUseShopMode(skuEditVO?.getStatus() ?: 0)
                if (StoreUtil.isManagerRole) {
                    skuWeightInput.isEnabled = false
                }
            }

            // Runs last, so these settings win. SKU number and cost hide, supply price and profit
            // show as read-only, stock and weight are locked, and profit is filled from the
            // current price.
            if (isFenxiaoSku()) {
                skuNoInput.visibility = View.GONE
                skuNoDivider.visibility = View.GONE
                costPriceInput.visibility = View.GONE
                costPriceDivider.visibility = View.GONE
                fenxiaoSupplyPriceInput.visibility = View.VISIBLE
                fenxiaoSupplyPriceDivider.visibility = View.VISIBLE
                fenxiaoProfitInput.visibility = View.VISIBLE
                fenxiaoProfitDivider.visibility = View.VISIBLE
                inventoryInput.isEnabled = false
                fenxiaoProfitInput.isEnabled = false
                fenxiaoSupplyPriceInput.isEnabled = false
                skuWeightInput.isEnabled = false
                skuEditVO?.getPriceLimits()?.get(id.toString())?.also {
                    fenxiaoSupplyPriceInput.setText(it.cost)
                    fenxiaoProfitInput.setText(AmountUtil.formatCents(price - AmountUtil.parseToCents(it.cost)).toString())
                }
            }
        }
    }

    /**
     * 展示所选择sku规格的价格库存等编辑框
     */
    private fun createSkuOrUnitAdapter() = object : QuickAdapter<NewSkuEntity.StockVO>
        (R.layout.item_sdk_view_multisku_edit_item, stockVOList) {
        // Binds every row through bindUnitItemView. The adapter is handed stockVOList itself, so
        // filtering and restoring that list change which rows appear.
        override fun convert(
            holder: AutoViewHolder?,
            position: Int,
            vo: NewSkuEntity.StockVO?
        ) {
            super.convert(holder, position, vo)
            bindUnitItemView(holder, vo, position)
        }
    }

    /**
     * 零售模式
     * 展示所选择sku规格的价格库存等编辑框
     */
    private fun createRetailSkuAdapter() = object : QuickAdapter<NewSkuEntity.StockVO>
        (R.layout.item_sdk_view_multisku_edit_item_retail, stockVOList) {
        // Retail-mode row. It uses the same unsubscribe, fill and resubscribe order as
        // bindUnitItemView, but writes stock, price and weight straight into vo, and the row can
        // be linked to another goods SKU.
        override fun convert(
            holder: AutoViewHolder?,
            position: Int,
            vo: NewSkuEntity.StockVO?
        ) {
            super.convert(holder, position, vo)
            holder!!.get<LinearLayout>(R.id.goods_sku_item_top_layout).setOnClickListener {
                toggleStockPicked(position)
            }
            val skuPickCb = holder.get<CheckBox>(R.id.sku_item_pick_cb)
            skuPickCb.visibility =
                if (isBatchMode()) View.VISIBLE else View.GONE
            skuPickCb.isChecked = vo != null && pickedStockVOs.contains(vo)

            val skuInfo = holder.get<TextView>(R.id.tv_multisku_item_name_info)
            skuInfo.text = Html.fromHtml(
                vo?.run {
                    buildSkuSpecText(this)
                }
            )

            val relativeGoodsPickLayout =
                holder.get<LinearLayout>(R.id.container_sku_item_relative_goods_pick)
            val relativeGoodsPickCell =
                holder.get<GoodsListItemTextCell>(R.id.tc_sku_item_relative_goods_pick)
            relativeGoodsPickCell
                .setDetailText(
                    getString(R.string.item_sdk_retail_goods_online_code_single_sku_hint), true
                )
            relativeGoodsPickCell.isEnabled = !StoreUtil.isManagerRole
            // Remembers this row before opening the goods picker; bindSpuToStock later writes the
            // picked SKU into it.
            relativeGoodsPickCell.setOnClickListener {
                setSelectedStock(vo)
                startGoodsSpuActivity()
            }
            val skuPriceInput =
                holder.get<TitleEditText>(R.id.et_sku_item_price)
            val goodsBarCodeInfoLayout =
                holder.get<LinearLayout>(R.id.container_sku_item_goods_barcode)
            val goodsBarCodeInput =
                holder.get<TitleEditText>(R.id.et_sku_item_goods_barcode)
            val inventoryInput =
                holder.get<TitleEditText>(R.id.et_sku_item_inventory)

            // The weight and guide-price fields are unsubscribed further down, each one before its
            // own setText.
            unsubscribeFromTag(skuPriceInput.getEditText())
            unsubscribeFromTag(goodsBarCodeInput.getEditText())
            unsubscribeFromTag(inventoryInput.getEditText())
            goodsBarCodeInput.getEditText().setText(vo!!.skuNo)
            goodsBarCodeInput.isEnabled = !StoreUtil.isManagerRole
            // Shows stockNum (0 when null) when any of these flags holds; otherwise an admin sees
            // managedStockNum.
            if (StoreUtil.hasOnlineMiniPermission || StoreUtil.shopMode.isEnabled || !StoreUtil.isAdminRole) {
                inventoryInput.setText((vo.stockNum ?: 0L).toString())
            } else {
                inventoryInput.setText(vo.managedStockNum.toString())
            }
            inventoryInput.getEditText().inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            // price
            skuPriceInput.getEditText().filters =
                arrayOf<InputFilter>(DoubleInputFilter(9999999.0, 7, 2))
            skuPriceInput.getEditText().inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Price is left empty only for a new row (id of zero or below) with no price; an
            // existing row with price 0 shows a formatted zero.
            if (vo.price == 0L && vo.id <= 0) {
                OnlineGoodsLogUtils.logInfo("online_goods_log_data_set", "222")
                skuPriceInput.setText("")
            } else {
                OnlineGoodsLogUtils.logInfo("online_goods_log_data_set", "111")
                skuPriceInput.setText(AmountUtil.formatCents(vo.price))
            }
            val relativeWeightLayout =
                holder.get<LinearLayout>(R.id.container_sku_item_weight)
            // weight
            val skuWeightInput =
                holder.get<TitleEditText>(R.id.et_sku_item_weight)
            skuWeightInput.getEditText().filters =
                arrayOf<InputFilter>(DecimalInputFilter(99999, 7, 3))
            skuWeightInput.getEditText().inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

            //商品成本指导价
            //商品最低指导价
            //商品最高指导价
            val skuPriceScopeLayout = holder.get<View>(R.id.goods_edit_sku_independence_stock_line)
            val skuPriceRangeLayout =
                holder.get<LinearLayout>(R.id.goods_online_cost_price_range)
            // The guide-price range and its divider show only for admins; the last block of this
            // method can hide them again.
            if (StoreUtil.isAdminRole) {
                skuPriceRangeLayout.visibility = View.VISIBLE
                skuPriceScopeLayout.visibility = View.VISIBLE
            } else {
                skuPriceRangeLayout.visibility = View.GONE
                skuPriceScopeLayout.visibility = View.GONE
            }

            val minGuidePriceLayout = holder.get<ListItemEditTextView>(R.id.et_sku_item_min_guide_price)
            val minGuidePriceEditText = minGuidePriceLayout.getEditText()
            minGuidePriceEditText.filters =
                arrayOf<InputFilter>(DoubleInputFilter(9999999.0, 7, 2))
            minGuidePriceLayout.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            // Unsubscribed before setText so the old row's subscription cannot receive this row's
            // text.
            unsubscribeFromTag(minGuidePriceEditText)
            // A null guide price shows as empty, and the new subscriptions below map empty text
            // back to null.
            vo.minGuidePrice?.let {
                minGuidePriceLayout.setText(AmountUtil.formatCents(it))
            } ?: minGuidePriceLayout.setText("")
            val maxGuidePriceLayout = holder.get<ListItemEditTextView>(R.id.et_sku_item_max_guide_price)
            val maxGuidePriceEditText = maxGuidePriceLayout.getEditText()
            maxGuidePriceEditText.filters =
                arrayOf<InputFilter>(DoubleInputFilter(9999999.0, 7, 2))
            maxGuidePriceLayout.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            unsubscribeFromTag(maxGuidePriceEditText)
            vo.maxGuidePrice?.let {
                maxGuidePriceLayout.setText(AmountUtil.formatCents(it))
            } ?: maxGuidePriceLayout.setText("")
            val minGuidePriceSubscription = RxTextView.textChanges(minGuidePriceLayout.getEditText()).subscribe {
                vo.minGuidePrice = if (TextUtils.isEmpty(it)) null else AmountUtil.parseToCents(it.toString())
            }
            minGuidePriceEditText.setTag(R.id.item_sdk_retail_goods_online_subscribe_id, minGuidePriceSubscription)
            val maxGuidePriceSubscription = RxTextView.textChanges(maxGuidePriceLayout.getEditText()).subscribe {
                vo.maxGuidePrice = if (TextUtils.isEmpty(it)) null else AmountUtil.parseToCents(it.toString())
            }
            maxGuidePriceEditText.setTag(R.id.item_sdk_retail_goods_online_subscribe_id, maxGuidePriceSubscription)
            // With status zero and no mini permission, the barcode hides and stock allows three
            // decimals. The link cell shows the linked goods name and number, along with the tips
            // view, only when both are present. Otherwise the barcode shows, the link layout
            // hides, and stock takes whole numbers only.
            if (getSkuEditVO()?.isStatusZero() == true && !StoreUtil.hasOnlineMiniPermission) {
                inventoryInput.getEditText().filters =
                    arrayOf<InputFilter>(DoubleInputFilter(9999999.999, 7, 3))
                goodsBarCodeInfoLayout.visibility = View.GONE
                if (!TextUtils.isEmpty(vo.name) && !TextUtils.isEmpty(vo.skuNo)) {
                    relativeGoodsPickCell.itemDetail.text = Html.fromHtml(
                        getString(
                            R.string.item_sdk_retail_goods_online_edit_sku_goods_format,
                            vo.name, vo.skuNo
                        )
                    )
                    val tipsLayout = holder.get<View>(R.id.goods_online_edit_sku_form2)
                    tipsLayout.visibility = View.VISIBLE
                } else {
                    relativeGoodsPickCell.setDetailText("")
                    val tipsLayout = holder.get<View>(R.id.goods_online_edit_sku_form2)
                    tipsLayout.visibility = View.GONE
                }
            } else {
                goodsBarCodeInfoLayout.visibility = View.VISIBLE
                relativeGoodsPickLayout.visibility = View.GONE
                val tipsLayout = holder.get<View>(R.id.goods_online_edit_sku_form2)
                tipsLayout.visibility = View.VISIBLE
                inventoryInput.getEditText().filters =
                    arrayOf<InputFilter>(DoubleInputFilter(9999999.999, 7, 0))
            }

            // Stock editing follows StoreUtil.canUseShopMode with the VO status, using 0 when the
            // VO is absent.
            inventoryInput.isEnabled =
                StoreUtil.canUseShopMode(skuEditVO?.getStatus() ?: 0)
            // The weight row shows in any of three cases: status zero with permission enabled,
            // StoreUtil.isNotSpecialRole false, or a non-zero timestamp with count 2. Note that &&
            // binds tighter than || in this condition.
            if (skuEditVO?.isStatusZero() == true && StoreUtil.isPermissionEnabled || !StoreUtil.isNotSpecialRole ||
                (skuEditVO?.getTimestamp() != 0L && skuEditVO?.getCount() == 2)) {
                relativeWeightLayout.visibility = View.VISIBLE
                if (isWeightRequired()) {
                    skuWeightInput.setHint(
                        this@BaseMultiSkuOrUnitEditFragment.context
                            ?.getString(R.string.item_sdk_retail_goods_online_retail_sku_weight_hint)
                    )
                } else {
                    skuWeightInput.setHint(
                        this@BaseMultiSkuOrUnitEditFragment.context
                            ?.getString(R.string.item_sdk_retail_goods_online_retail_sku_weight_options_hint)
                    )
                }
                skuWeightInput.isEnabled = !StoreUtil.isManagerRole
                unsubscribeFromTag(skuWeightInput.getEditText())
                skuWeightInput.setText(RetailOnlineGoodsUtils.formatWeight(vo.weight))
                vo.hasInputWeight = vo.weight > 0
                // Same rules as the unit row: non-empty text sets hasInputWeight, and the value is
                // truncated to a whole number.
                val skuWeightSubscription = RxTextView.textChanges(skuWeightInput.getEditText()).subscribe {
                    vo.hasInputWeight = !TextUtils.isEmpty(it)
                    vo.weight = it.toString().toDoubleOrNull()?.toLong() ?: 0L
                }
                skuWeightInput.getEditText().setTag(R.id.item_sdk_retail_goods_online_subscribe_id, skuWeightSubscription)
                skuWeightInput.getEditText().onFocusChangeListener =
                    View.OnFocusChangeListener { _, hasFocus ->
                        if (hasFocus) {
                            skuWeightInput.getEditText().setSelection(skuWeightInput.getEditText().text.length)
                        }
                    }
            }

            // These subscriptions are made after all the setText calls above. Each emits the
            // current text at once, so the row's values are written back exactly as displayed.
            val priceChangeSubscription = RxTextView.textChanges(skuPriceInput.getEditText()).subscribe {
                vo.price = if (TextUtils.isEmpty(it)) 0L else AmountUtil.parseToCents(it.toString())
            }
            skuPriceInput.getEditText().setTag(
                R.id.item_sdk_retail_goods_online_subscribe_id,
                priceChangeSubscription
            )
            val skuChangeSubscription = RxTextView.textChanges(goodsBarCodeInput.getEditText()).subscribe {
                vo.skuNo = it.toString()
            }
            goodsBarCodeInput.getEditText().setTag(
                R.id.item_sdk_retail_goods_online_subscribe_id,
                skuChangeSubscription
            )
            // "5.9" stores 5. Empty or non-numeric text stores null, which fails the stock check
            // in saveStockData.
            val stockChangeSubscription = RxTextView.textChanges(inventoryInput.getEditText()).subscribe {
                vo.stockNum = if (TextUtils.isEmpty(it)) null else it.toString().toDoubleOrNull()?.toLong()
            }
            inventoryInput.getEditText().setTag(
                R.id.item_sdk_retail_goods_online_subscribe_id,
                stockChangeSubscription
            )
            // A manager cannot type the price. With price-change permission and at least one guide
            // bound, tapping the field opens GoodsSetPricePopup at the bottom and dims the window
            // to 0.8 alpha; dismissing restores 1. With permission but no bounds, the field is
            // enabled.
            if (StoreUtil.isManagerRole) {
                skuPriceInput.isEnabled = false
                if (!GoodsPermCheck.canChangePrice()) {
                    skuPriceInput.isEnabled = false
                } else {
                    if (vo.minGuidePrice != null || vo.maxGuidePrice != null) {
                        val goodsSetPricePopup = GoodsSetPricePopup(activity!!, -1, -2)
                        goodsSetPricePopup.setPriceRange(vo.minGuidePrice, vo.maxGuidePrice)
                        goodsSetPricePopup.setOnDismissListener {
                            val lp = activity!!.window.attributes
                            lp.alpha = 1f
                            activity!!.window.attributes = lp
                        }
                        if (MobileItemModule.retailInterface.itemConfig.isPriceScopeEnabled) {
                            // throttleFirst drops repeat taps within 500 ms. The disposable joins
                            // destroyViewDisposables so it ends with the view.
                            val disposable = RxView.clicks(skuPriceInput.getEditText())
                                .throttleFirst(500, TimeUnit.MILLISECONDS)
                                .subscribe {
                                    KeyboardUtil.hideKeyboard(activity)
                                    val lp = activity!!.window.attributes
                                    lp.alpha = 0.8f
                                    activity!!.window.attributes = lp
                                    goodsSetPricePopup.showAtLocation(
                                        this@BaseMultiSkuOrUnitEditFragment.view, Gravity.BOTTOM, 0, 0
                                    )
                                }
                            destroyViewDisposables.add(disposable)
                        }
                    } else {
                        skuPriceInput.isEnabled = true
                    }
                }
            }

            // When the price-scope feature is off, the range views hide again and only
            // non-managers may edit price. This overrides everything above.
            if (!MobileItemModule.retailInterface.itemConfig.isPriceScopeEnabled) {
                skuPriceRangeLayout.visibility = View.GONE
                skuPriceScopeLayout.visibility = View.GONE
                if (StoreUtil.isManagerRole) {
                    skuPriceInput.isEnabled = false
                } else {
                    skuPriceInput.isEnabled = true
                }
            }
        }
    }

    /**
     * Unit edits and spec edits use different title strings.
     */
    fun getPageTitle(): String {
        return if (isFromUnitSet) getString(R.string.item_sdk_title_multiunit_edit) else getString(R.string.item_sdk_title_multisku_edit)
    }

    /**
     * Builds HTML for the row caption. For pairs Color/Red and Size/M, each pair is appended as
     * key, a full-width colon, the value inside a black font tag, and the separator "  |  ".
     * deleteCharAt(length - 3) then removes the bar of the last separator and leaves its spaces. A
     * null sku gives an empty string.
     */
    private fun buildSkuSpecText(vo: NewSkuEntity.StockVO): String {
        val skuSpecText = StringBuilder()
        vo.sku?.run {
            SkuToResultConverter.parseGoodsSkus(this).forEach { goodsSku ->
                skuSpecText.append(goodsSku.key)
                skuSpecText.append("：")
                skuSpecText.append("<font color=\"#000000\">")
                skuSpecText.append(goodsSku.value)
                skuSpecText.append("</font>")
                skuSpecText.append("  |  ")
            }
            if (skuSpecText.isNotEmpty())
                skuSpecText.deleteCharAt(skuSpecText.length - 3)
        }
        return skuSpecText.toString()
    }

    /**
     * Returns empty only when the rule is zero or below and the main unit name is null or empty.
     * Otherwise it prints 1, the unit name, =, the rule divided by 1000, and the main unit name.
     */
    private fun buildUnitConversionRule(vo: NewSkuEntity.StockVO): String {
        return if (vo.conversion_rule <= 0 && vo.mainUnitName.isNullOrEmpty()
        ) {
            ""
        } else {
            "1${vo.unitName}" + "=" + vo.conversion_rule.div(1000) + vo.mainUnitName
        }
    }

    /**
     * Tapping a tab whose filter panel is already open dismisses that panel. Otherwise any open
     * panel is removed, and in the same transaction a new GoodsSkuTabSelectFragment is added into
     * R.id.content_container. It carries the spec, its key and name, and the current selection (-1
     * when none).
     */
    private fun openSkuTabFragment(
        goodsSkuVO: NewSkuEntity.OnlineGoodsSkuVO,
        callback: TabSelectorCallback
    ) {
        val fragment = childFragmentManager.findFragmentByTag(tabFragmentTag)
        // getLong returns -1 when the argument is missing. When no fragment exists this stays
        // null, so the check below fails.
        val selectedSkuKey = fragment?.arguments?.getLong(ARGS_SKU_KEY, -1)
        if (selectedSkuKey != null && selectedSkuKey == goodsSkuVO.kId) {
            //hide
            (fragment as? GoodsSkuTabSelectFragment)?.dismiss()
            return
        }
        childFragmentManager.beginTransaction().apply {
            fragment?.run {
                remove(this)
            }
        }.also {
            val arguments = Bundle().apply {
                putParcelable("EXTRA_ONLINE_SKUS", goodsSkuVO)
                putLong(
                    ARGS_SELECT_KEY,
                    skuValueMap[goodsSkuVO.kId] ?: -1
                )
                putLong(ARGS_SKU_KEY, goodsSkuVO.kId)
                putString(ARGS_SKU_NAME, goodsSkuVO.key)
            }
            val tabSelectFragment = GoodsSkuTabSelectFragment()
            tabSelectFragment.arguments = arguments
            tabSelectFragment.callback = callback

            it.add(
                R.id.content_container, tabSelectFragment,
                tabFragmentTag
            )
        }.commit()
    }

    fun getToolbar(): YZWidgetCompatToolBar? {
        return toolbar
    }

    /**
     * Replaces toolbar with the activity's view of the same id, makes back navigation finish the
     * activity, and sets the icon, background and title colour.
     */
    private fun initToolbar() {
        toolbar = activity?.run {
            findViewById<YZWidgetCompatToolBar>(R.id.activity_abs_back_toolbar)
        }
        toolbar?.setNavigationOnClickListener {
            activity?.finish()
        }
        toolbar?.setNavigationIcon(R.drawable.item_sdk_ic_phone_back_arrow_black)
        toolbar?.setBackgroundDrawable(resources.getDrawable(R.drawable.item_sdk_wsc_nav_bg))
        toolbar?.setTitleTextColor(
            ContextCompat.getColor(
                context!!,
                R.color.item_sdk_retail_black_333333
            )
        )
    }

    /**
     * Pick-all adds every visible row; unpicking clears the whole set, including rows hidden by a
     * filter.
     */
    private fun updatePickedStocks(pickAll: Boolean) {
        if (pickAll) {
            for (stockVO in stockVOList) {
                pickedStockVOs.add(stockVO)
            }
        } else {
            pickedStockVOs.clear()
        }
        view?.findViewById<TitanRecyclerView>(R.id.stockVOListView)?.adapter?.notifyDataSetChanged()
    }

    /**
     * Opens the goods picker for the selected row with request code 18, which onActivityResult
     * matches. selectedStockVO must be set first, or the !! throws.
     */
    fun startGoodsSpuActivity() {
        val goodsPick = Intent(Intent.ACTION_VIEW, Uri.parse("yzretail://goods/goodsspu"))
        goodsPick.putExtra("EXTRA_SPU_ID", selectedStockVO!!.relatedItemId)
        goodsPick.putExtra("EXTRA_SKU_ITEM_ID", selectedStockVO!!.skuCenterId)
        goodsPick.putExtra("EXTRA_GOODS_CHANNEL", 4)
        goodsPick.putExtra("EXTRA_SELECT_SKU", true)
        startActivityForResult(goodsPick, 18)
    }

    /**
     * Toggles one row and redraws only that row. The pick-all box is checked when the set size
     * equals the visible row count, for example 3 picked of 3 shown.
     */
    private fun toggleStockPicked(index: Int) {
        if (pickedStockVOs.contains(stockVOList[index])) {
            pickedStockVOs.remove(stockVOList[index])
        } else {
            pickedStockVOs.add(stockVOList[index])
        }
        view?.findViewById<TitanRecyclerView>(R.id.stockVOListView)?.adapter?.notifyItemChanged(
            index
        )
        val isAllPicked = pickedStockVOs.size == stockVOList.size
        view?.findViewById<CheckBoxView>(R.id.multiSkuEditPickAllBtn)?.isChecked =
            isAllPicked
    }

    /**
     * Leaves the picks as they are and redraws the rows so the check boxes hide.
     */
    protected open fun exitBatchMode() {
        batchEditMode = false
        view?.findViewById<TitanRecyclerView>(R.id.stockVOListView)?.adapter?.notifyDataSetChanged()
        view?.findViewById<AppCompatTextView>(R.id.multiSkuEditSaveBtn)?.run {
            setViewVisible(true)
        }
        view?.findViewById<LinearLayout>(R.id.multiSkuEditBatchContainer)?.run {
            setViewVisible(false)
        }
    }

    /**
     * Starts with nothing picked and the pick-all box unchecked, so the batch button shows a toast
     * until a row is picked.
     */
    protected open fun enterBatchMode() {
        pickedStockVOs.clear()
        batchEditMode = true
        view?.findViewById<TitanRecyclerView>(R.id.stockVOListView)?.adapter?.notifyDataSetChanged()
        view?.findViewById<AppCompatTextView>(R.id.multiSkuEditSaveBtn)?.run {
            setViewVisible(false)
        }
        view?.findViewById<LinearLayout>(R.id.multiSkuEditBatchContainer)?.run {
            setViewVisible(true)
        }
        view?.findViewById<CheckBoxView>(R.id.multiSkuEditPickAllBtn)?.isChecked = false
    }

    /**
     * True for an admin, or for a manager when custom price is on. It decides whether the scope
     * view is shown and whether save checks each price against its range.
     */
    fun isPriceScopeEnabled(): Boolean {
        return (StoreUtil.isManagerRole && ShopConfigDataManager.openCustomPrice
                || StoreUtil.isAdminRole)
    }

    /**
     * Weight is required when the VO is editable with a positive timestamp and count 2, or in
     * batch mode with everything selected; no VO means not required.
     */
    private fun isWeightRequired(): Boolean {
        return skuEditVO?.run {
            (getEditable() == true && getTimestamp() > 0 && getCount() == 2) || (getBatchMode() == true && getSelectAll() == true)
        } ?: false
    }

    /**
     * Retail rows are used in mode one or two unless this is a unit edit; every other case uses
     * the unit or spec rows.
     */
    override fun setupViews(view: View) {
        when {
            MobileItemModule.isModeOneOrTwo() && !isFromUnitSet ->
                this.view?.findViewById<TitanRecyclerView>(R.id.stockVOListView)?.adapter =
                    createRetailSkuAdapter()
            else ->
                this.view?.findViewById<TitanRecyclerView>(R.id.stockVOListView)?.adapter =
                    createSkuOrUnitAdapter()
        }
    }

    /**
     * Sends a click event with an empty property map; it is called only when the batch dialog's
     * range view reports a focus change.
     */
    private fun trackBatchSavePrice() {
        val properties = HashMap<String, Any>()
        AnalyticsAPI.get(context)
            .buildEvent("batchSet_save_price_scope").eventDesc("批量操作价格区间保存").params(properties)
            .pageType("undefined")
            .eventType("click").track()
    }

    /**
     * Validates every row and writes the result back. stockVOList is first restored to all rows,
     * so filtered-out rows are validated too and the list inside skuEditVO is complete before it
     * is serialised. A failed check shows a toast and returns from the whole method, because
     * return inside the inline forEach is non-local; rows already visited may have been changed.
     */
    private fun saveStockData() {
        var stockTotal: Long = 0
        stockVOList.clear()
        stockVOList.addAll(originalStockVOList)
        var relatedSPUValid = false
        // In mode one or two with status zero and no mini permission, unlinked rows (relatedSkuId
        // 0) are skipped, and at least one linked row must exist.
        stockVOList.forEach { stockVO ->
            if (MobileItemModule.isModeOneOrTwo() && skuEditVO?.isStatusZero() == true && !StoreUtil.hasOnlineMiniPermission) {
                // 零售模式下未关联商品的规格不参与校验
                if (stockVO.relatedSkuId == 0L) {
                    return@forEach
                }
                relatedSPUValid = true
            }
            // 价格验证
            if (stockVO.price < 1L) {
                // An empty price field stores 0, so it fails this at-least-1 price check.
                ToastUtil.showToast(context, R.string.item_sdk_sku_price_limit_toast)
                return
            }

            // 指导价区间验证
            val minGuidePrice = stockVO.minGuidePrice
            val maxGuidePrice = stockVO.maxGuidePrice
            when {
                // A zero guide bound is cleared to null before the comparison, so it counts as no
                // bound.
                minGuidePrice != null && minGuidePrice == 0L -> {
                    stockVO.minGuidePrice = null
                }
            }
            when {
                maxGuidePrice != null && maxGuidePrice == 0L -> {
                    stockVO.maxGuidePrice = null
                }
            }
            // Fails when both bounds are present and min exceeds max, for example min 2000 and max
            // 1500.
            stockVO.minGuidePrice?.let {
                stockVO.maxGuidePrice?.let {
                    if (stockVO.minGuidePrice!! > stockVO.maxGuidePrice!!) {
                        ToastUtil.showToast(
                            context,
                            R.string.item_sdk_item_wrong_price_range
                        )
                        return
                    }
                }
            }
            // Whether the price lies in the range is decided by ItemPriceScopeView.isInScope.
            if (isPriceScopeEnabled()) {
                if (!ItemPriceScopeView.isInScope(
                        stockVO.minGuidePrice,
                        stockVO.maxGuidePrice,
                        stockVO.price
                    )
                ) {
                    ToastUtil.showToast(context, R.string.item_sdk_item_no_in_price_range)
                    return
                }
            }

            if (isFenxiaoSku()) {
                // The price must lie within the row's limit, looked up by the row id as a string.
                // The limit's min and max go through parseToCents before the comparison.
                val priceLimit = skuEditVO?.getPriceLimits()?.get(stockVO.id.toString())
                if (stockVO.price > AmountUtil.parseToCents(priceLimit?.max.toString()) ||
                    stockVO.price < AmountUtil.parseToCents(priceLimit?.min.toString())
                ) {
                    val hintTemp = context!!.resources
                        .getString(R.string.item_sdk_goods_fenxiao_sku_price_limit_msg)
                    val errorMsg =
                        String.format(hintTemp, priceLimit?.min, priceLimit?.max)
                    ToastUtil.showToast(context, errorMsg)
                    return
                }
            }

            // 重量验证
            if (isWeightRequired() || stockVO.hasInputWeight) {
                // Runs when weight is required or was typed. Example: typing "0.5" stores weight 0
                // with hasInputWeight true, so this empty check passes and the lower-bound check
                // below rejects it.
                if (!stockVO.hasInputWeight && stockVO.weight <= 0L) {
                    ToastUtil.showToast(context, R.string.item_sdk_retail_goods_online_weight_empty)
                    return
                }
                when {
                    stockVO.weight < 1L -> {
                        ToastUtil.showToast(
                            context,
                            R.string.item_sdk_retail_goods_online_weight_error
                        )
                        return
                    }
                    stockVO.weight > 10000000L -> {
                        ToastUtil.showToast(
                            context,
                            R.string.item_sdk_retail_goods_online_weight_max_error
                        )
                        return
                    }
                }
            }

            // Outside status zero, weight is set to 0 before saving, even if one was typed.
            if (skuEditVO?.isStatusZero() == false) {
                stockVO.weight = 0
            }
            // 库存验证
            if (stockVO.stockNum == null) {
                ToastUtil.showToast(context, R.string.item_sdk_sku_stock_limit_toast)
                return
            }
            // Running total across rows; a total above 10000000000 fails. A null stock already
            // failed just above, so this !! cannot throw.
            stockTotal += stockVO.stockNum!!
            if (stockTotal > 10000000000L) {
                ToastUtil.showToast(
                    context,
                    R.string.item_sdk_retail_goods_online_stock_max_error
                )
                return
            }
            // Any row with isHasFocus sets GoodsWeexUtils.multiSkuMode.
            if (stockVO.isHasFocus) {
                GoodsWeexUtils.multiSkuMode = true
            }
        }
        // Unit edits skip the rule that at least one row must be linked.
        if (skuEditVO?.isStatusZero() == true && !relatedSPUValid && !StoreUtil.hasOnlineMiniPermission  && MobileItemModule.isModeOneOrTwo()) {
            if (!isFromUnitSet) {
                ToastUtil.showToast(context, R.string.item_sdk_retail_goods_online_relative_sku_at_least)
                return
            }
        }

        // The first row's price, formatted and parsed as a double, becomes the VO's price; with no
        // rows nothing is set.
        val prices = ArrayList<Long>()
        stockVOList.forEach { prices.add(it.price) }
        // 零售模式，多规格界面需要写入默认价格
        prices.firstOrNull()?.run {
            skuEditVO?.setPrice(AmountUtil.formatCents(this).toDouble())
        }

        when {
            // Mode ten, mode twenty-four, or a manager outside edit mode: the VO is copied into
            // GoodsWeexUtils.multiSkuParams, the completion callback runs, and the activity
            // finishes.
            skuEditVO?.isModeTen() == true
                    || skuEditVO?.isModeTwentyFour() == true
                    || (StoreUtil.isManagerRole && skuEditVO?.isEditMode() == false) -> {
                val jsonString = JsonUtils.toJson(skuEditVO)
                val result = JsonUtils.parseMapCopy(jsonString) as HashMap<String, Any?>
                GoodsWeexUtils.multiSkuParams = result as HashMap<String, Any>
                val callback = GoodsWeexUtils.multiSkuCompleteCallback
                callback?.onSkuSet()
                activity?.finish()
            }
            // Unit edit: the VO's JSON goes back as an OK result under UNIT_INFO.
            isFromUnitSet -> {
                activity?.run {
                    val jsonData = JsonUtils.toJson(skuEditVO)
                    val intent = Intent().apply {
                        putExtra(UNIT_INFO, jsonData)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            else -> {
                // All other cases: with inNewCategoryWhiteList set and status zero, the spec list
                // is written into the VO, and then the VO map is stored in ZParamStorage under
                // readyGoodsData.
                if (ShopConfigDataManager.inNewCategoryWhiteList && skuEditVO?.isStatusZero() == true) {
                    skuEditVO?.apply {
                        setSkuList(this@BaseMultiSkuOrUnitEditFragment.skuVOList)
                    }
                }
                val data = JsonUtils.parseMapCopy(JsonUtils.toJson(skuEditVO)) as HashMap<String, Any?>?
                ZParamStorage.getInstance(activity).put("readyGoodsData", data)
                activity?.finish()
            }
        }
    }

    /**
     * 校验价格区间，最低价不能高于最高价，为 0 的输入会被清空
     */
    fun checkPriceRange(minPrice: EditText, maxPrice: EditText): Boolean {
        // Only the exact strings 0, 0.0 and 0.00 are cleared; text such as 0.000 or 00 stays and
        // goes on to the comparison.
        if (minPrice.text.toString() == "0" ||
            minPrice.text.toString() == "0.0" ||
            minPrice.text.toString() == "0.00"
        ) {
            minPrice.setText("")
        }
        if (maxPrice.text.toString() == "0" ||
            maxPrice.text.toString() == "0.0" ||
            maxPrice.text.toString() == "0.00"
        ) {
            maxPrice.setText("")
        }

        if (!isPriceRangeValid(minPrice.text.toString(), maxPrice.text.toString())) {
            ToastUtil.showToast(context, R.string.item_sdk_item_wrong_price_range)
            return false
        }
        return true
    }

    private fun isPriceRangeValid(minPrice: String, maxPrice: String): Boolean {
        // An empty side always passes. Otherwise the parsed values are compared, so "12.5" and
        // "12.50" are equal and pass.
        return minPrice == "" || maxPrice == "" ||
                AmountUtil.parseToCents(minPrice) <= AmountUtil.parseToCents(maxPrice)
    }

    /**
     * 批量设置
     */
    private fun applyBatchSetValues(price: String, stock: String, weight: String, minScopePrice: String, maxScopePrice: String) {
        OnlineGoodsLogUtils.logInfo(
            "online_goods_log_data_set",
            "picked size is ${pickedStockVOs.size}"
        )
        // Only picked rows among the visible ones change, and only fields whose input is
        // non-empty. Price must also pass isNumeric. Stock and weight are parsed with toLong, so
        // they take whole-number text.
        stockVOList.forEach { stockVO ->
            if (pickedStockVOs.contains(stockVO)) {
                if (AmountUtil.isNumeric(price)) {
                    stockVO.price = AmountUtil.parseToCents(price)
                }
                if (!StringUtil.isEmpty(stock)) {
                    stockVO.stockNum = stock.toLong()
                }
                if (!StringUtil.isEmpty(weight)) {
                    stockVO.weight = weight.toLong()
                }
                if (!StringUtil.isEmpty(minScopePrice)) {
                    stockVO.minGuidePrice = AmountUtil.parseToCents(minScopePrice)
                }
                if (!StringUtil.isEmpty(maxScopePrice)) {
                    stockVO.maxGuidePrice = AmountUtil.parseToCents(maxScopePrice)
                }
            }
        }
        view?.findViewById<TitanRecyclerView>(R.id.stockVOListView)?.adapter?.notifyDataSetChanged()
    }

    /**
     * Builds the batch dialog. The visibility rules run in order and later ones override earlier
     * ones: the isFenxiaoSku rule, manager with custom stock outside edit mode, manager with price
     * scope, the special-role range rule, and finally mode one or two. That last rule hides stock
     * and weight and shows the range only for an admin with scope enabled.
     */
    private fun showBatchSetDialog(context: Context) {
        val contentView =
            View.inflate(context, R.layout.item_sdk_wsc_batch_set_layout, null)
        val batchSetPriceInput =
            contentView.findViewById<TitleEditText>(R.id.goods_batch_edit_sku_price)
        val batchSetStockInput =
            contentView.findViewById<TitleEditText>(R.id.goods_batch_edit_sku_stock)
        val batchSetWeightInput =
            contentView.findViewById<TitleEditText>(R.id.goods_batch_edit_sku_weight)
        val priceScopeView = contentView.findViewById<ItemPriceScopeView>(R.id.iv_price_scope)
        batchSetPriceInput.getEditText()
            .filters = arrayOf<InputFilter>(
            DoubleInputFilter(
                ItemConstant.Unit.maxPrice,
                7,
                2
            )
        )
        // Stock allows no decimals, matching the toLong parse in applyBatchSetValues.
        batchSetStockInput.getEditText()
            .filters = arrayOf<InputFilter>(
            DoubleInputFilter(
                ItemConstant.Unit.maxStock,
                11,
                0
            )
        )
        batchSetWeightInput.getEditText()
            .filters = arrayOf<InputFilter>(
            DoubleInputFilter(
                ItemConstant.Unit.maxWeight,
                5,
                3
            )
        )
        batchSetWeightInput.getEditText().onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    batchSetWeightInput.getEditText().setSelection(batchSetWeightInput.getEditText().text.length)
                }
            }
        if (isFenxiaoSku()) {
            batchSetStockInput.visibility = View.GONE
            batchSetWeightInput.visibility = View.GONE
        }

        if (StoreUtil.isManagerRole && ShopConfigDataManager.openCustomStock && skuEditVO?.isEditMode() == false) {
            batchSetPriceInput.visibility = View.GONE
            batchSetWeightInput.visibility = View.GONE
            priceScopeView.visibility = View.GONE
            batchSetStockInput.setTitle(context.getString(R.string.item_sdk_sku_independence_stock))
        } else {
            if (skuEditVO?.isStatusZero() == false) {
                batchSetWeightInput.visibility = View.GONE
            }
        }
        if (StoreUtil.isManagerRole && isPriceScopeEnabled()) {
            skuEditVO?.takeIf {
                !it.isEditMode()
            }?.also {
                batchSetStockInput.visibility = View.GONE
                priceScopeView.visibility = View.GONE
                batchSetWeightInput.visibility = View.GONE
            }
        }
        if (StoreUtil.isManagerRole && ShopConfigDataManager.openCustomStock && isPriceScopeEnabled()) {
            skuEditVO?.takeIf {
                !it.isEditMode()
            }?.also {
                batchSetStockInput.visibility = View.VISIBLE
                batchSetPriceInput.visibility = View.VISIBLE
            }
        }
        if (StoreUtil.isNotSpecialRole) {
            // 价格区间不可修改
            skuEditVO?.takeIf {
                it.isEditMode()
            }?.also {
                priceScopeView.visibility = View.GONE
            }
        } else {
            priceScopeView.visibility = View.GONE
        }

        if (MobileItemModule.isModeOneOrTwo()) {
            batchSetStockInput.setViewVisible(false)
            batchSetWeightInput.setViewVisible(false)
            if (StoreUtil.isAdminRole && MobileItemModule.retailInterface.itemConfig.isPriceScopeEnabled) {
                priceScopeView.visibility = View.VISIBLE
            } else {
                priceScopeView.visibility = View.GONE
            }
        }
        val commonActionSheet = CommonActionSheet.newInstance()
            .setTitle("批量设置")
            .setLeftLabel("取消")
            .setRightLabel("确定")
        commonActionSheet.setAddView(contentView).setActionBarClickListener(object :
            CommonActionSheet.ActionBarClickListener {
            override fun onLeftClick(dialog: DialogFragment) {
                dialog.dismiss()
            }

            // The range must be valid first, and a failure leaves the dialog open. checkPriceRange
            // clears zero range text before the values are read here.
            override fun onRightClick(dialog: DialogFragment) {
                //校验批量设置价格区间的逻辑
                if (!checkPriceRange(priceScopeView.minScopePriceEditView, priceScopeView.maxScopePriceEditView)) {
                    return
                }
                //发送数据
                if (priceScopeView.hasFocusChange) {
                    trackBatchSavePrice()
                }
                applyBatchSetValues(
                    batchSetPriceInput.getText(),
                    batchSetStockInput.getText(),
                    batchSetWeightInput.getText(),
                    priceScopeView.minScopePriceEditView.text.toString(),
                    priceScopeView.maxScopePriceEditView.text.toString())
                inputMethodManager?.hideSoftInputFromWindow(batchSetPriceInput.windowToken, 0)
                dialog.dismiss()
            }
        }).show(childFragmentManager, "selectStartTime")
    }

    protected fun setSelectedStock(vo: NewSkuEntity.StockVO?) {
        selectedStockVO = vo
    }

    /**
     * dismissProgress runs first, so the spinner from onActivityResult closes on every outcome. An
     * error shows a toast and leaves the row unchanged.
     */
    private fun observeGoodsSkuData() {
        goodsSPUVM.skuLiveData.observe(
            this, Observer<LiveResult<GoodsSKUDTO>> { result ->
                dismissProgress()
                if (null == result) return@Observer
                if (null != result.error) {
                    ToastUtil.showToast(context, result.error?.message)
                    return@Observer
                }
                bindSpuToStock(result.value)
            }
        )
    }

    /**
     * Copies the chosen goods SKU into the selected row. The row is redrawn by its index in
     * stockVOList; if a filter hides it, indexOf gives -1.
     */
    private fun bindSpuToStock(skudto: GoodsSKUDTO) {
        selectedStockVO?.also {
            it.skuNo = skudto.skuNo
            it.stockNum = skudto.stockNum
            it.name = skudto.name
            it.costPrice = skudto.avgCostPrice
            it.skuCenterId = skudto.skuId
            it.relatedItemId = skudto.spuId
            it.relatedSkuId = skudto.skuId
            it.relatedSpuNo = skudto.skuNo
            it.price = skudto.retailPrice
            it.relatedLeafCategoryId = skudto.leafCategoryId
            it.relatedFullCategoryPath = skudto.leafCategoryPath
            it.itemPropertiesModel = skudto.itemPropertiesModel
            OnlineGoodsLogUtils.logInfo(
                "online_goods_log_data_set",
                "bindSPUStocks:${JsonUtils.toJson(it.itemPropertiesModel)}"
            )
            view?.findViewById<TitanRecyclerView>(R.id.stockVOListView)?.adapter?.notifyItemChanged(
                stockVOList.indexOf(it)
            )
        }
    }

    /**
     * Order matters here. loadSkuEditVO must run before the rows are read from the VO, and
     * originalStockVOList copies references to the same StockVOs before any filter touches
     * stockVOList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inputMethodManager =
            (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        isFromUnitSet = arguments?.getBoolean(IS_FROM_UNIT_SET) ?: false
        nonSpecMode = GoodsWeexUtils.pendingFlag
        loadSkuEditVO()
        stockVOList = getStockVOList()
        skuVOList = getOnlineGoodsSkuList() ?: ArrayList()
        originalStockVOList.clear()
        originalStockVOList.addAll(stockVOList)
        observeGoodsSkuData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Hides the keyboard on any touch of the list and returns false so scrolling still works.
        view.findViewById<TitanRecyclerView>(R.id.stockVOListView)?.
            setOnTouchListener { v, _ ->
                inputMethodManager?.hideSoftInputFromWindow(v.windowToken, 0)
                false
            }
        priceScopeInfoLayout = view.findViewById(R.id.ll_price_scope_info_in_sku)
        super.onViewCreated(view, savedInstanceState)
        nonSpecMode?.apply {
            priceScopeInfoLayout?.visibility = if (!this && StoreUtil.isAdminRole) View.VISIBLE else View.GONE
        }
        view.findViewById<LinearLayout>(R.id.multiSkuEditBottomBar)?.run {
            // The bottom bar shows only when the VO exists and is not mode twenty-four.
            setViewVisible(skuEditVO?.isModeTwentyFour() == false)
        }

        // Set from this view here; initToolbar then replaces it with the activity's view of that
        // id.
        toolbar = view.findViewById(R.id.activity_abs_back_toolbar)
        toolbar?.let {
            setupToolbar(it)
        }

        setHasOptionsMenu(false)
        initToolbar()
        setupSkuTabs(view)
        // Pick-all starts checked, as it is after every filter change.
        view.findViewById<CheckBoxView>(R.id.multiSkuEditPickAllBtn)?.isChecked = true

        view.findViewById<CheckBoxView>(R.id.multiSkuEditPickAllBtn)
            ?.setOnClickListener {
                // Reads the box state at click time; a missing box falls back to picking all.
                val pickAll = view.findViewById<CheckBoxView>(R.id.multiSkuEditPickAllBtn)?.isChecked ?: true
                updatePickedStocks(pickAll)
            }
        view.findViewById<AppCompatTextView>(R.id.multiSkuEditBatchEditBtn)
            ?.setOnClickListener {
                when {
                // Batch setting needs at least one picked row.
                pickedStockVOs.size == 0 -> {
                    ToastUtils.showShort(context, R.string.item_sdk_sku_at_least_choose_one)
                }
                else -> {
                    showBatchSetDialog(context!!)
                }
                }
            }

        view.findViewById<AppCompatTextView>(R.id.multiSkuEditSaveBtn)?.setOnClickListener {
            saveStockData()
        }

        view.findViewById<AppCompatTextView>(R.id.multiSkuEditConfirmBtn)
            ?.setOnClickListener {
                exitBatchMode()
            }
    }

    /**
     * Adds one tab per spec, with a split view before every tab but the first. Each tab opens the
     * filter panel for its spec and switches its colours when the panel shows or hides. On a
     * selection it stores the value in skuValueMap, retitles itself and refilters the rows.
     */
    private fun setupSkuTabs(view: View) {
        skuVOList?.let { skuList ->
            val tabGroup = view.findViewById<View>(R.id.sku_tab) as? LinearLayout
            tabGroup?.let {
                activity?.layoutInflater?.let { inflater ->
                    skuList.forEach { sku ->
                        if (tabGroup.childCount != 0) {
                            inflater.inflate(R.layout.item_sdk_retail_goods_part_edit_sku_tab_split, tabGroup)
                        }
                        val tab = inflater.inflate(R.layout.item_sdk_retail_goods_part_edit_sku_tab, tabGroup, false)
                        context?.run {
                            val tabImg = tab.findViewById<TextView>(R.id.tab_text)
                            val drawableRes = if (MobileItemModule.isModeOneOrTwo()) {
                                ContextCompat.getDrawable(this, R.drawable.item_sdk_selector_item_pick_down_up_blue)
                            } else {
                                ContextCompat.getDrawable(this, R.drawable.item_sdk_selector_item_pick_down_up_red)
                            }
                            tabImg.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRes, null)
                        }
                        val disposable = RxView.clicks(tab).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                            openSkuTabFragment(sku, object : TabSelectorCallback {
                                override fun onShow() {
                                    tab.findViewById<TextView>(R.id.tab_text).isActivated = true
                                    context?.run {
                                        tab.findViewById<TextView>(R.id.tab_text).setTextColor(
                                            ContextCompat.getColor(this, R.color.yzwidget_base_mc4)
                                        )
                                    }
                                }

                                override fun onHide() {
                                    tab.findViewById<TextView>(R.id.tab_text).isActivated = false
                                    context?.run {
                                        tab.findViewById<TextView>(R.id.tab_text).setTextColor(
                                            ContextCompat.getColor(this, R.color.yzwidget_base_n8)
                                        )
                                    }
                                }

                                override fun onValueSelected(selectedKey: Long, value: String) {
                                    skuValueMap[sku.kId] = selectedKey
                                    // A key of zero or below means all values, so the title
                                    // returns to 全部 plus the spec name and the filter ignores this
                                    // spec.
                                    if (selectedKey > 0) {
                                        tab.findViewById<TextView>(R.id.tab_text).text = value
                                    } else {
                                        tab.findViewById<TextView>(R.id.tab_text).text =
                                            String.format(Locale.getDefault(), "全部%s", sku.key)
                                    }
                                    filterStockVOsByValues()
                                }

                            })
                        }
                        destroyViewDisposables.add(disposable)
                        tab.findViewById<TextView>(R.id.tab_text).text =
                            String.format(Locale.getDefault(), "全部%s", sku.key)
                        tabGroup.addView(tab)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Answer from startGoodsSpuActivity. A goods without specs is looked up by its SPU number,
        // otherwise by its SKU item number; a missing SKU number returns without a query or
        // spinner.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK && data != null) {
            val isNonSpecMode =
                data.getBooleanExtra("EXTRA_GOODS_SPU_IS_NON_SPEC", false)
            if (isNonSpecMode) {
                val skuId = data.getStringExtra("EXTRA_GOODS_SPU_NO")
                goodsSPUVM.queryGoodsSKUDetail(null, skuId, 0)
            } else {
                val skuId = data.getStringExtra("EXTRA_GOODS_SKU_ITEM_NO") ?: return
                goodsSPUVM.queryGoodsSKUDetail(null, skuId, 0)
            }
            showProgress()
        }

    }



    companion object {
        /**
         * Result extra key under which a unit edit returns the VO's JSON.
         */
        private const val UNIT_INFO = "unit_info"

        private const val ARGS_SKU_KEY = "ARGS_SKU_KEY"
        private const val ARGS_SKU_NAME = "ARGS_SKU_NAME"
        private const val ARGS_SELECT_KEY = "ARGS_SELECT_KEY"

        /**
         * Fragment argument key that onCreate reads into isFromUnitSet.
         */
        const val IS_FROM_UNIT_SET = "fromUnitSet"
    }

}
