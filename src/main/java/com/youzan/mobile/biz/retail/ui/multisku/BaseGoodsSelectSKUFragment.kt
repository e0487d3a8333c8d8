/*
 * Edits a product's SKU dimensions, each a name with chosen values, and the stock rows that are
 * the cross-product of those values. onCreate reads the dimension list, existing stocks and
 * pass-through flags from the arguments; setupViews shows the dimensions in a list whose rows send
 * taps to onClick. onClick records selectedSku and calls an abstract open page hook; the picked
 * result comes back through addSkuName, updateSkuName or updateSkuValues, which edit that row. On
 * "next", submitSkus validates, filterStocks drops bad stocks and buildStocks appends missing
 * combinations, then buildArguments hands everything to onSkusConfirmed.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.utils.DialogUtil
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.common.base.utils.StringUtil
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.http.dto.DeliveryTemplateItemDTO
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUNameDTO
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUValueDTO
import com.youzan.mobile.biz.retail.ui.phone.MultiSelectTextFragment
import com.youzan.mobile.biz.retail.ui.phone.multisku.BaseGoodsSkuFragment
import com.youzan.mobile.biz.retail.utils.showToastById
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import com.youzan.mobile.biz.retail.widget.SimpleItemTextView
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.titan.QuickAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.AutoViewHolder
import java.util.AbstractMap
import java.util.concurrent.TimeUnit

/**
 * 选择SKU基类
 */
abstract class BaseGoodsSelectSKUFragment : BaseGoodsSkuFragment(), View.OnClickListener {
    /**
     * These views are lateinit and are not assigned in this class, so they must be set before
     * setupViews reads them or access throws UninitializedPropertyAccessException.
     */
    protected lateinit var goodsOnlineSelectNext: TextView
    protected lateinit var goodsOnlineAddSku: TextView
    protected lateinit var goodsOnlineSkuList: TitanRecyclerView

    /**
     * Dimension list and the adapter's data; it is edited in place and followed by notify calls.
     * onCreate replaces null with an empty list, so the later !! accesses rely on onCreate having
     * run.
     */
    private var onlineGoodsSkus: ArrayList<OnlineGoodsDetailVO.OnlineGoodsSkuVO>? = null
    /**
     * Stock rows, each with a skuList of one entry per dimension; filterStocks removes rows from
     * it in place and buildStocks appends to it.
     */
    private var stocks: ArrayList<OnlineGoodsDetailVO.StockVO>? = null
    private var goodsType: Int = 0
    private var deliveryTemplate: DeliveryTemplateItemDTO? = null
    /**
     * getLong never yields null, but buildArguments still falls back to 0 for the nullable type.
     */
    private var deliveryTemplateId: Long? = 0L
    /**
     * Row whose name or value label was last tapped; the update methods edit it and then clear it,
     * and they throw if it is null when a result arrives.
     */
    private var selectedSku: OnlineGoodsDetailVO.OnlineGoodsSkuVO? = null
    /**
     * Value ids of surviving stocks joined by "_" in dimension order, e.g. "11_21"; rebuilt by
     * each filterStocks run so buildStocks can skip combinations that already exist.
     */
    private var skuCombinations: HashSet<String>? = null


    /**
     * Set from arguments in onCreate. multiSkuEditable, skuView and nextSelect drive visibility
     * and clicks; skuSource, serialItem, selectExpress, selectCityDelivery and heavyContinued are
     * only carried through buildArguments.
     */
    private var multiSkuEditable = true
    private var nextSelect = false
    private var skuSource = -1
    private var skuView = false
    private var serialItem = false
    private var selectExpress = true
    private var selectCityDelivery = false
    private var heavyContinued = false

    override fun setupViews(view: View) {
        super.setupViews(view)
        // The adapter is given the onlineGoodsSkus list itself; later edits change that list and
        // call notify methods instead of supplying a new list.
        goodsOnlineSkuList.adapter = object : QuickAdapter<OnlineGoodsDetailVO.OnlineGoodsSkuVO>(
                R.layout.item_sdk_retail_goods_online_sku_list_item,
                onlineGoodsSkus) {
            override fun convert(holder: AutoViewHolder?, position: Int, sku: OnlineGoodsDetailVO.OnlineGoodsSkuVO?) {
                super.convert(holder, position, sku)
                val skuName = holder!!.get<SimpleItemTextView>(R.id.goods_online_sku_title)
                val skuValue = holder.get<SimpleItemTextView>(R.id.goods_online_sku_attr)
                val skuDelete = holder.get<View>(R.id.goods_list_delete)
                skuName.contentView.setText(sku!!.key)
                skuValue.contentView.setText(sku.displayValues)
                skuName.setOnClickListener(this@BaseGoodsSelectSKUFragment)
                skuValue.setOnClickListener(this@BaseGoodsSelectSKUFragment)
                skuDelete.setOnClickListener(this@BaseGoodsSelectSKUFragment)
                // Each clickable view carries its row's item so onClick can tell which dimension
                // was tapped.
                skuName.tag = sku
                skuValue.tag = sku
                skuDelete.tag = sku
                // 点看sku，隐藏清除按钮，名称的箭头和点击事件
                if (skuView) {
                    skuDelete.visibility = View.GONE
                    skuDelete.setOnClickListener(null)
                    skuName.setOnClickListener(null)
                    skuName.imgArrow.visibility = View.GONE
                } else {
                    skuDelete.visibility = View.VISIBLE
                    skuName.imgArrow.visibility = View.VISIBLE
                }
                // 不可编辑则隐藏清除按钮和箭头
                if (!multiSkuEditable) {
                    skuDelete.visibility = View.GONE
                    skuName.imgArrow.visibility = View.GONE
                    skuValue.imgArrow.visibility = View.GONE
                }
            }
        }
        //兼容可编辑与不可编辑的情况
        if (multiSkuEditable) {
            goodsOnlineAddSku.visibility = View.VISIBLE
        } else {
            goodsOnlineAddSku.visibility = View.GONE
        }

        // The next button is hidden only when the list is both non-editable and not in nextSelect
        // mode.
        if (!multiSkuEditable && !nextSelect) {
            goodsOnlineSelectNext.visibility = View.GONE
        } else {
            goodsOnlineSelectNext.visibility = View.VISIBLE
        }
        // skuView overrides the editable rule above; onViewCreated later recomputes this button
        // with the three-row limit.
        if (skuView) {
            goodsOnlineAddSku.visibility = View.GONE
        }
    }

    abstract fun openSkuNamePage(args: Bundle)

    abstract fun openSkuValuePage(args: Bundle)

    protected abstract fun openAddSkuPage(args: Bundle)

    /**
     * Exposes the same list instance, not a copy.
     */
    protected val onlineSkus: ArrayList<OnlineGoodsDetailVO.OnlineGoodsSkuVO>?
        get() = onlineGoodsSkus

    /**
     * Always true, so onBackPressed receives every back press.
     */
    override val shouldHandleBackPress: Boolean
        get() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 提交所有SKU数据，并拼成stocks
     */
    fun submitSkus() {
        //检测至少要选择一个SKU
        if (onlineGoodsSkus!!.size == 0) {
            ToastUtil.show(context, R.string.item_sdk_retail_goods_online_add_sku_tip)
            return
        }
        //检测每个SKU类型下至少添加一个属性
        for (sku in onlineGoodsSkus!!) {
            if (sku.values.size == 0) {
                ToastUtil.show(context, R.string.item_sdk_retail_goods_online_add_sku_value_tip)
                return
            }
        }
        //过滤掉不合法的stock
        filterStocks()
        // stocks is non-null after onCreate, so this is the row count after filtering and
        // rebuilding.
        val stockNum = if (stocks == null) null else stocks!!.size
        if (stockNum != null && stockNum > 600) {
            showToastById(R.string.item_sdk_retail_goods_sku_large_than_600)
            return
        }
        onSkusConfirmed(buildArguments())

    }

    abstract fun onSkusConfirmed(args: Bundle)

    /**
     * Removes stocks that do not name exactly one valid value for every current dimension.
     * Example: dimensions 1 (values "11","12") and 2 (value "21"): stock [(1,11),(2,21)] survives
     * as "11_21", but [(1,13),(2,21)] is removed because 13 is not among dimension 1's values.
     */
    protected fun filterStocks() {
        //得到所有的sku分类ID
        val kids = HashSet<Long>()
        //得到所有的KId到sku的映射
        val kidToSku = LinkedHashMap<Long, OnlineGoodsDetailVO.OnlineGoodsSkuVO>()
        for (sku in onlineGoodsSkus!!) {
            kids.add(sku.kId)
            kidToSku[sku.kId] = sku
        }

        skuCombinations = HashSet()
        val it = stocks!!.iterator()
        while (it.hasNext()) {
            val stock = it.next()
            //过滤掉为空的stock
            if (stock.skuList == null || stock.skuList.size == 0 || stock.skuList.size != onlineGoodsSkus!!.size) {
                it.remove()
                continue
            }
            //将stock SKU为组合key
            val compoundIds = HashMap<Long, Long>()
            var invalid = false
            for (escv in stock.skuList) {
                //查找当前skuId是否在全局kids查找
                val sku = kidToSku[escv.kId]
                // Value maps are keyed by string ids, so the numeric vId is compared through
                // toString.
                if (sku == null || sku.values == null || !sku.values.keys.contains(escv.vId.toString())) {
                    invalid = true
                    break
                }

                compoundIds[escv.kId] = escv.vId

                //如果存在于全局sku中则跳过
                if (kids.contains(escv.kId)) {
                    continue
                }
                //如果不存在于全局Kids中，移除
                invalid = true
                break
            }
            //移除不存在于全局kids中的任意一个kid
            if (invalid) {
                it.remove()
                continue
            }
            //检测必须把所有的sku key都用上
            if (!compoundIds.keys.containsAll(kids) || !kids.containsAll(compoundIds.keys)) {
                it.remove()
                continue
            }
            //记录已有的SKU组合
            val id = StringBuilder()
            for (sku in onlineGoodsSkus!!) {
                id.append(compoundIds[sku.kId]).append("_")
            }
            // Drops the trailing "_". The list is non-empty here because empty stocks and stocks
            // of the wrong length were already removed.
            id.deleteCharAt(id.length - 1)
            skuCombinations!!.add(id.toString())
        }

        //重建stocks
        buildStocks(ArrayList(), 0)
    }

    /**
     * Back is always consumed. Non-editable lists leave at once, while editable ones first ask for
     * confirmation.
     */
    override fun onBackPressed(): Boolean {
        if (!multiSkuEditable) {
            goBackInActivity()
        } else {
            showBackConfirmDialog()
        }
        return true
    }

    @AutoTrackInstrumented
    override fun onClick(v: View) {
        AutoTrackHelper.trackViewOnClick(v)
        when (v.id) {
            // Sends the tapped dimension's kId, its selected value ids as JSON, and the kIds of
            // the other dimensions.
            R.id.goods_online_sku_title -> {
                if (!multiSkuEditable) {
                    return
                }
                selectedSku = v.tag as OnlineGoodsDetailVO.OnlineGoodsSkuVO
                val args = Bundle()
                args.putLong("EXTRA_ONLINE_SKU_DICT_ID", selectedSku!!.kId)
                args.putString(MultiSelectTextFragment.extraSelectIds, GsonSingleton.getInstance().toJson(selectedSku!!.values.keys))
                if (onlineGoodsSkus != null) {
                    // Example: kIds [1,2] with 1 tapped gives [2]. With a single dimension the
                    // filter yields an empty array, which is still put.
                    val occupyDictIds = onlineGoodsSkus!!
                            .map { it.kId }
                            .takeIf { it.isNotEmpty() }
                            ?.filter { it != selectedSku!!.kId }
                    if (occupyDictIds != null) {
                        args.putLongArray("OCCUPY_DICT_IDS", occupyDictIds.toLongArray())
                    }
                }
                openSkuNamePage(args)
            }
            R.id.goods_online_sku_attr -> {
                if (!multiSkuEditable) {
                    return
                }
                selectedSku = v.tag as OnlineGoodsDetailVO.OnlineGoodsSkuVO
                val args = Bundle()
                args.putLong("EXTRA_ONLINE_SKU_DICT_ID", selectedSku!!.kId)
                args.putString(MultiSelectTextFragment.extraSelectIds, GsonSingleton.getInstance().toJson(selectedSku!!.values.keys))
                openSkuValuePage(args)
            }
            // Deletion is immediate and leaves stocks untouched; the next filterStocks drops rows
            // whose length no longer matches.
            R.id.goods_list_delete -> {
                if (!multiSkuEditable) {
                    return
                }
                //删除当前选中skuId
                val deleteSku = v.tag as OnlineGoodsDetailVO.OnlineGoodsSkuVO
                onlineGoodsSkus!!.remove(deleteSku)
                //更新RecyclerView data source
                goodsOnlineSkuList.adapter.notifyDataSetChanged()
                //如果skus数量大于或者等于3，隐藏添加按钮
                if (onlineGoodsSkus!!.size >= 3) {
                    goodsOnlineAddSku.visibility = View.GONE
                } else {
                    goodsOnlineAddSku.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Arguments are read once here. The two lists are defaulted to empty so the list code
     * elsewhere works with no input.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            stocks = arguments!!.getParcelableArrayList("EXTRA_ONLINE_STOCKS")
            onlineGoodsSkus = arguments!!.getParcelableArrayList("EXTRA_ONLINE_SKUS")
            goodsType = arguments!!.getInt("EXTRA_ONLINE_GOODS_TYPE", 0)
            deliveryTemplate = arguments!!.getParcelable("EXTRA_ONLINE_DELIVERY_TEMPLATE")
            // Missing key yields 0 from getLong.
            deliveryTemplateId = arguments!!.getLong("EXTRA_ONLINE_DELIVERY_TEMPLATE_ID")
            multiSkuEditable = arguments!!.getBoolean("EXTRA_MULTI_SKU_EDITABLE", true)
            nextSelect = arguments!!.getBoolean("EXTRA_NEXT_SELECT", false)
            skuSource = arguments!!.getInt("EXTRA_SKU_SOURCE", -1)
            skuView = arguments!!.getBoolean("EXTRA_SKU_VIEW", false)
            serialItem = arguments!!.getBoolean("EXTRA_IS_SERIAL_ITEM", false)

            selectExpress = arguments!!.getBoolean("EXTRA_SELECT_EXPRESS", true)
            selectCityDelivery = arguments!!.getBoolean("EXTRA_SELECT_CITY_DELIVERY", false)

            heavyContinued = arguments!!.getBoolean("EXTRA_HEAVY_CONTINUED", false)
        }
        if (stocks == null) {
            stocks = ArrayList()
        }
        if (onlineGoodsSkus == null) {
            onlineGoodsSkus = ArrayList()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // throttleFirst ignores further taps within 500 ms of the first, so a quick double tap
        // opens one page.
        RxView.clicks(goodsOnlineAddSku)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    val args = Bundle()
                    //参入已经添加的DICT ID
                    if (onlineSkus != null) {
                        val occupyDictIds = onlineSkus!!
                                .map { it.kId }
                                .takeIf { it.isNotEmpty() }
                        if (occupyDictIds != null && occupyDictIds.isNotEmpty()) {
                            args.putLongArray("OCCUPY_DICT_IDS", occupyDictIds.toLongArray())
                        }
                    }
                    openAddSkuPage(args)
                }
                .addToDestroyView(this)
        RxView.clicks(goodsOnlineSelectNext)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe{
                    submitSkus()
                }
                .addToDestroyView(this)
        // Runs after setupViews and also applies the 3-row limit, keeping the add button hidden
        // in skuView mode.
        if (onlineGoodsSkus!!.size < 3 && multiSkuEditable && !skuView) {
            goodsOnlineAddSku.visibility = View.VISIBLE
        } else {
            goodsOnlineAddSku.visibility = View.GONE
        }
    }

    /**
     * Mirrors the keys read in onCreate except EXTRA_MULTI_SKU_EDITABLE and EXTRA_NEXT_SELECT,
     * which are not passed on. The stocks sent are the filtered and rebuilt list.
     */
    private fun buildArguments(): Bundle {
        val result = Bundle()
        result.putParcelableArrayList("EXTRA_ONLINE_STOCKS", stocks)
        result.putInt("EXTRA_ONLINE_GOODS_TYPE", goodsType)
        result.putParcelableArrayList("EXTRA_ONLINE_SKUS", onlineGoodsSkus)
        result.putParcelable("EXTRA_ONLINE_DELIVERY_TEMPLATE", deliveryTemplate)
        result.putLong("EXTRA_ONLINE_DELIVERY_TEMPLATE_ID", deliveryTemplateId ?: 0)
        result.putBoolean("EXTRA_SKU_VIEW", skuView)
        result.putInt("EXTRA_SKU_SOURCE", skuSource)
        result.putBoolean("EXTRA_IS_SERIAL_ITEM", serialItem)
        result.putBoolean("EXTRA_SELECT_EXPRESS", selectExpress)
        result.putBoolean("EXTRA_SELECT_CITY_DELIVERY", selectCityDelivery)
        result.putBoolean("EXTRA_HEAVY_CONTINUED", heavyContinued)
        return result
    }

    /**
     * Exact, case-sensitive match on the display name, checked across all rows.
     */
    private fun hasSkuName(key: String): Boolean {
        for (sku in onlineGoodsSkus!!) {
            if (sku.key == key) {
                return true
            }
        }
        return false
    }

    /**
     * Confirm leaves through goBackInActivity, and cancel only closes the dialog.
     */
    private fun showBackConfirmDialog() {
        DialogUtil.showDialog(
                context!!, null,
                getString(R.string.item_sdk_retail_goods_select_sku_cancel),
                getString(R.string.confirm), getString(R.string.cancel),
                DialogInterface.OnClickListener { dialogInterface, i ->
                    goBackInActivity()
                },
                DialogInterface.OnClickListener { dialogInterface, i -> }, false)
    }

    /**
     * Writes both the id-keyed map, used for lookups and the JSON of selected ids, and the ordered
     * list that buildStocks walks.
     */
    private fun addSkuValues(sku: OnlineGoodsDetailVO.OnlineGoodsSkuVO, skuValues: List<OnlineSKUValueDTO>) {
        for (skuValue in skuValues) {
            sku.values[skuValue.dictId.toString()] = skuValue.propValue
            sku.valuesSorted.add(AbstractMap.SimpleEntry(skuValue.dictId.toString(), skuValue.propValue))
        }
    }

    /**
     * A repeated name only shows a toast; the add button's visibility is recomputed in both cases.
     */
    protected fun addSkuName(name: OnlineSKUNameDTO) {
        if (!hasSkuName(name.propName)) {
            val sku = OnlineGoodsDetailVO.OnlineGoodsSkuVO()
            sku.key = name.propName
            sku.kId = name.dictId
            sku.values = HashMap()
            sku.valuesSorted = ArrayList()
            onlineGoodsSkus!!.add(sku)
            val skuValues = name.skuValues
            if (skuValues != null && !skuValues.isEmpty()) {
                addSkuValues(sku, skuValues)
            }
            goodsOnlineSkuList.adapter.notifyItemInserted(onlineGoodsSkus!!.size - 1)
        } else {
            ToastUtil.show(context, R.string.item_sdk_retail_goods_online_select_sku_name_repeat)
        }
        if (onlineGoodsSkus!!.size >= 3) {
            goodsOnlineAddSku.visibility = View.GONE
        } else {
            goodsOnlineAddSku.visibility = View.VISIBLE
        }
    }

    /**
     * Depth-first cross-product over valuesSorted, one dimension per recursion level. Example:
     * dimension A values 11,12 and B value 21 build "11_21" then "12_21", skipping any already in
     * skuCombinations. A dimension with no values builds nothing below it.
     */
    private fun buildStocks(old: ArrayList<OnlineGoodsDetailVO.OnlineGoodsSkuVO>, index: Int) {
        //选择末端stock
        if (index == onlineGoodsSkus!!.size) {
            val id = StringBuilder()
            for (skuValue in old) {
                id.append(skuValue.vId).append("_")
            }
            // Guards the empty prefix, which deleteCharAt would otherwise fail on.
            if (id.length > 0) {
                id.deleteCharAt(id.length - 1)
            }
            //排重stock
            if (skuCombinations!!.contains(id.toString())) {
                return
            }
            val stock = OnlineGoodsDetailVO.StockVO()
            // Each branch passes its own copy of the prefix (nextSkus), so stored rows do not
            // share lists with their siblings.
            stock.skuList = old
            stocks!!.add(stock)
            return
        }

        val sku = onlineGoodsSkus!![index]
        for (entry in sku.valuesSorted) {
            val valueId = entry.key
            val valueName = entry.value
            val nextSkus = ArrayList(old)
            val skuValue = OnlineGoodsDetailVO.OnlineGoodsSkuVO()
            skuValue.kId = sku.kId
            skuValue.key = sku.key
            // Non-numeric value ids leave vId unset, at the default of OnlineGoodsSkuVO.
            if (StringUtil.isNumeric(valueId)) {
                skuValue.vId = valueId.toLong()
            }
            skuValue.value = valueName
            nextSkus.add(skuValue)
            //继续遍历下一个
            buildStocks(nextSkus, index + 1)
        }
    }

    /**
     * A null name means nothing was chosen and only clears the selection. A new name renames the
     * selected row and replaces its values. The selected row's own name keeps the name and
     * replaces the values. Another row's name shows a toast and changes nothing.
     */
    protected fun updateSkuName(name: OnlineSKUNameDTO?) {
        if (name == null) {
            selectedSku = null
            return
        }
        if (!hasSkuName(name.propName)) {
            val updateSku = selectedSku
            updateSku!!.key = name.propName
            updateSku.kId = name.dictId
            updateSku.values.clear()
            updateSku.valuesSorted.clear()
            val skuValues = name.skuValues
            if (skuValues != null && !skuValues.isEmpty()) {
                addSkuValues(updateSku, skuValues)
            }
            goodsOnlineSkuList.adapter.notifyItemChanged(onlineGoodsSkus!!.indexOf(updateSku))
        } else {
            val updateSku = selectedSku
            if (TextUtils.equals(updateSku?.key, name.propName)) {
                updateSku!!.values.clear()
                updateSku.valuesSorted.clear()
                val skuValues = name.skuValues
                // As in the branch above, a missing list adds no values.
                if (skuValues != null) {
                    addSkuValues(updateSku, skuValues)
                }
                goodsOnlineSkuList.adapter.notifyItemChanged(onlineGoodsSkus!!.indexOf(updateSku))
            } else {
                ToastUtil.show(context, R.string.item_sdk_retail_goods_online_select_sku_name_repeat)
            }
        }
        selectedSku = null
    }

    /**
     * Replaces all values of the selected row with the given list; null leaves the row unchanged.
     */
    protected fun updateSkuValues(values: ArrayList<OnlineSKUValueDTO>?) {
        if (values == null) {
            selectedSku = null
            return
        }
        val updateSku = selectedSku!!
        updateSku.values.clear()
        updateSku.valuesSorted.clear()
        addSkuValues(updateSku, values)
        goodsOnlineSkuList.adapter.notifyItemChanged(onlineGoodsSkus!!.indexOf(updateSku))
        selectedSku = null
    }

    companion object
}
