/*
 * Runs a searchable checklist of one goods property's values. onCreate reads the properties passed
 * in arguments and indexes them by property id. requestPage loads the property once, by the id in
 * arguments, and caches it; syncSelection then checks the values that the matching passed-in
 * property already holds, and the search key filters the rows. Row clicks and the check-all box
 * edit selectionStates, which drives the row images, the check-all box and whether saving is
 * enabled. A save tap passes a copy of the property holding only the checked values to the
 * subclass's onValuesSelected. saveBtn and checkAllBtn are lateinit and must be assigned before
 * initViews here runs, or the first access throws.
 */
package com.youzan.mobile.biz.common.module.property

import android.os.Bundle
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.common.base.utils.KeyboardUtil
import com.youzan.mobile.biz.retail.http.retrofit.GoodsPropertyServiceImpl
import com.youzan.mobile.biz.retail.ui.phone.GoodsReviewListFragment
import com.youzan.mobile.biz.retail.utils.formatCents
import com.youzan.mobile.biz.retail.utils.showToast
import com.youzan.mobile.biz.retail.vo.GoodsPropertyValueVo
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

@Suppress("LeakingThis")
abstract class BasePropertyValueSelectFragment : GoodsReviewListFragment<GoodsPropertyValueVo>() {
    /**
     * Lazy because resources can only be read once the fragment is attached.
     */
    private val moneySymbleSizeDelegate = lazy {
        resources.getDimensionPixelSize(R.dimen.sp_10)
    }
    /**
     * Checked state keyed by valueId; an id with no entry counts as unchecked.
     */
    private val selectionStates = mutableMapOf<Long, Boolean>()
    private var property: GoodsPropertyVo? = null
    /**
     * Properties passed in as already chosen, keyed by propertyNameId; only syncSelection reads
     * them.
     */
    private val propertiesById = mutableMapOf<Long, GoodsPropertyVo>()
    private var searchKey: String? = null

    protected lateinit var saveBtn: View
    protected lateinit var checkAllBtn: AppCompatCheckBox

    /**
     * Judged only over the rows currently in the list, which a search may have filtered. An empty
     * list gives false, and a value with a null id shows a toast and makes the getter return
     * false.
     */
    private val isAllSelected: Boolean
        get() {
            val list = getDataList()
            if (list.isEmpty()) {
                return false
            }
            return list.all {
                it.valueId?.let { valueId ->
                    selectionStates[valueId] == true
                } ?: run {
                    showToast("property value id should not be null")
                    return false
                }
            }
        }

    val checkImageRes: Int
        get() = if (MobileItemModule.isModeZero()) {
            R.drawable.item_sdk_retail_multi_checkbox_round_img_red
        } else {
            R.drawable.item_sdk_retail_multi_checkbox_round_img
        }

    private val moneySymbleSize: Int
        get() = moneySymbleSizeDelegate.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getParcelableArrayList<GoodsPropertyVo>("ARGS_GOODS_PROPERTY")?.forEach {
            it.propertyNameId?.let { propertyId ->
                propertiesById[propertyId] = it
            }
        }
        syncSelection()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtil.hideKeyboard(activity)
    }

    override fun onListLoaded(list: MutableList<GoodsPropertyValueVo>?) {
        super.onListLoaded(list)
        // After each load the check-all box is set from the loaded rows. If nothing is checked
        // yet, for example on a first load with no prior choice, updateCheckAllState then selects
        // every loaded row.
        checkAllBtn.isChecked =
                isAllSelected
        updateSaveButton()
        updateCheckAllState()
    }

    private fun updateCheckAllState() {
        if (selectionStates.values.none { it }) {
            checkAllBtn.isChecked = true
            toggleAllValues()
        }
    }

    override fun onLoadingChanged(loading: Boolean) {
        // Always passes false, whatever loading state it is given.
        super.onLoadingChanged(false)
    }

    override fun initViews(view: View) {
        super.initViews(view)
        updateSaveButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // throttleFirst keeps the first tap in each 500 ms window. The subscription is added to
        // the destroy-view disposables, so it ends with the view.
        val disposable = RxView.clicks(saveBtn)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    val selectedValues = mutableListOf<GoodsPropertyValueVo>()
                    // Checked values come from the full cached property, not the filtered list, so
                    // values hidden by a search are still saved. If no property has loaded,
                    // onValuesSelected receives null.
                    val result = property?.copy(propertyValues = null)
                    property?.propertyValues?.forEach {
                        it.valueId?.let { valueId ->
                            if (selectionStates[valueId] == true) {
                                selectedValues.add(it)
                            }
                        }
                    }
                    result?.propertyValues = selectedValues
                    onValuesSelected(result)
                }
        KAbsBaseFragment.destroyViewDisposablesOf(this).add(disposable)
        checkAllBtn.setOnClickListener {
            toggleAllValues()
        }
    }

    /**
     * The key is trimmed, and a blank key becomes null, which turns filtering off. Clearing the
     * list and calling reload makes requestPage run again; once a property is cached, it is
     * filtered locally with no new query.
     */
    protected fun setSearchKey(key: String?) {
        Log.d("BasePropertyValueSelect", "setSearchKey() called with: key = [ $key ]")
        val trimmed = key?.trim()
        searchKey = if (TextUtils.isEmpty(trimmed)) null else trimmed
        setLoadFinished(false)
        getDataList().clear()
        listView?.adapter?.notifyDataSetChanged()
        reload()
    }

    protected abstract fun onValuesSelected(property: GoodsPropertyVo?)

    /**
     * Sets the opposite of isAllSelected on visible rows only. A null valueId shows a toast and
     * returns at once: rows already set keep their new state, and the adapter and buttons are not
     * refreshed.
     */
    private fun toggleAllValues() {
        val selectAll = !isAllSelected
        getDataList().forEach {
            it.valueId?.let { valueId ->
                selectionStates[valueId] = selectAll
            } ?: run {
                showToast("property value id should not be null")
                return
            }
        }
        listView?.adapter?.notifyDataSetChanged()
        updateSaveButton()
        checkAllBtn.isChecked =
                selectAll
    }

    protected fun updateSaveButton() {
        // Looks at every entry in the map, including values hidden by the current search.
        saveBtn.isEnabled = selectionStates.values.any { it }
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        val adapter = object : QuickAdapter<GoodsPropertyValueVo>(
                R.layout.item_sdk_goods_item_property_values, getDataList()) {
            override fun convert(holder: AutoViewHolder?, position: Int, item: GoodsPropertyValueVo?) {
                item?.let {
                    it.valueId?.let { valueId ->
                        val checkImage = holder?.getViewById<ImageView>(R.id.check_image)
                        checkImage?.setImageResource(checkImageRes)
                        checkImage?.isSelected = selectionStates[valueId] == true
                        holder?.itemView?.setOnClickListener {
                            val selected = selectionStates[valueId]
                            // An id with no entry becomes true; otherwise its state flips.
                            selectionStates[valueId] = selected?.not() ?: true
                            checkImage?.isSelected = selectionStates[valueId] ?: false
                            checkAllBtn.isChecked = isAllSelected
                            updateSaveButton()
                        }
                        holder?.getViewById<TextView>(R.id.value_name)?.text = item.valueName
                        holder?.getTextView(R.id.property_price)?.apply {
                            // Only a price above zero is shown. The return leaves convert, so the
                            // text is cleared only for a null or non-positive price.
                            item.price?.also {
                                if (it > 0L) {
                                    this.text = formatPrice(item.price)
                                    return
                                }
                            }
                            text = null
                        }
                    }
                }
            }
        }
        // When hasFooter() is true, an empty view at least dp_50 high is added as the adapter
        // header.
        if (hasFooter()) {
            val headerView = View(context)
            headerView.minimumHeight = resources.getDimensionPixelSize(R.dimen.dp_50)
            adapter.setHeaderView(headerView)
        }
        return adapter
    }

    /**
     * The page number is not used. Bundle.getLong gives 0 for a missing key, so pId is null only
     * when there are no arguments.
     */
    override fun requestPage(page: Int): Observable<List<GoodsPropertyValueVo>> {
        val values = if (property == null) {
            val pId = arguments?.getLong("ARGS_CHECKED_PROPERTY_ID")
            if (pId == null) {
                showToast("pId should not be null")
                Observable.empty<List<GoodsPropertyValueVo>>()
            } else {
                // The fetched property is cached, so later calls skip the query, and its selection
                // is seeded from the passed-in properties.
                GoodsPropertyServiceImpl.queryGoodsPropertyById(pId).map {
                    property = it
                    syncSelection()
                    it.propertyValues ?: emptyList()
                }
            }
        } else {
            Observable.just(property?.propertyValues ?: emptyList())
        }
        return values.map { vl ->
            searchKey.takeIf {
                !TextUtils.isEmpty(it)
            }?.let { s ->
                vl.filterTo(mutableListOf()) {
                    // The match is a case-insensitive substring, so the key "xl" keeps "XL" and
                    // "2XL". Values with a null name are dropped while a key is set.
                    it.valueName?.contains(s, true) == true
                }
            } ?: vl
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    private fun formatPrice(price: Long?): CharSequence {
        val priceText = "+ ¥${price.formatCents()}"
        val span = SpannableStringBuilder(priceText).apply {
            // Range 2 to 3 covers the "¥" after "+ ", which is drawn at the sp_10 size.
            setSpan(AbsoluteSizeSpan(moneySymbleSize), 2, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return span
    }

    /**
     * Overwrites the state of every value of the loaded property. For example, if the passed-in
     * property with the same id holds values 3 and 5, and the loaded values are 3, 4 and 5, the
     * result is 3 true, 4 false, 5 true. Nothing changes while property is null.
     */
    private fun syncSelection() {
        val type = property?.propertyNameId
        val sps = if (type == null) null else propertiesById[type]
        val selectedValues = sps?.propertyValues
        property?.propertyValues?.forEach {
            it.valueId?.also { id ->
                selectionStates[id] =
                        type != null && selectedValues?.any { it.valueId == id } ?: false
            }
        }
    }

    protected open fun hasFooter(): Boolean {
        return true
    }

    companion object
}
