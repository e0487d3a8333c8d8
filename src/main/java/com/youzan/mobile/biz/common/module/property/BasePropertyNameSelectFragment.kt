/*
 * Shows a paged, searchable list for picking one goods property name, on top of
 * GoodsReviewListFragment. onCreate reads the properties already in use and the checked id from
 * the fragment arguments. The adapter then shows the checked row with a tick, shows used rows with
 * a tip and no click, and leaves the other rows plain. Tapping a clickable row packs its id and
 * the used properties into a Bundle and passes it to the subclass through onPropertySelected.
 * setSearchKey stores a trimmed filter and reloads, and requestPage sends that filter with every
 * page.
 */
package com.youzan.mobile.biz.common.module.property

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.utils.KeyboardUtil
import com.youzan.mobile.biz.retail.http.retrofit.GoodsPropertyServiceImpl
import com.youzan.mobile.biz.retail.ui.phone.GoodsReviewListFragment
import com.youzan.mobile.biz.retail.utils.toArrayList
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder

import io.reactivex.Observable

abstract class BasePropertyNameSelectFragment : GoodsReviewListFragment<GoodsPropertyVo>() {
    
    /**
     * Keyed by propertyNameId; filled once in onCreate and sent back unchanged with every
     * selection.
     */
    private val usedProperties = mutableMapOf<Long, GoodsPropertyVo>()
    
    /**
     * Holds -1 when there are no arguments.
     */
    private var checkedPropertyId: Long = -1
    
    /**
     * Null means the list is unfiltered; it only changes through setSearchKey.
     */
    private var searchKey: String? = null
    
    override fun createAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        return object : QuickAdapter<GoodsPropertyVo>(R.layout.item_sdk_goods_item_property_name, getDataList()) {
            override fun convert(holder: AutoViewHolder?, position: Int, vo: GoodsPropertyVo?) {
                val propertyNameId = vo?.propertyNameId
                // Rows without an id are not bound, because the id drives both the click bundle
                // and the row state.
                if (holder == null || vo == null || propertyNameId == null) {
                    return
                }
                val main: TextView? = holder.get<TextView>(R.id.property_name)
                main?.text = vo.propertyName
                // Every row gets a listener first, and used rows remove it below, so a recycled
                // view never keeps the listener state of its previous row.
                holder.itemView.setOnClickListener(View.OnClickListener { 
                    val args = Bundle()
                    args.putLong(ARGS_CHECKED_PROPERTY_ID, propertyNameId)
                    args.putParcelableArrayList(ARGS_GOODS_PROPERTY, usedProperties.values.toArrayList())
                    onPropertySelected(args)
                })
                (holder.get<View>(R.id.check_mark) as ImageView).setImageResource(checkMarkResource)
                // Checked wins over used: a property that is both checked and in usedProperties
                // shows the tick and stays clickable.
                if (propertyNameId == checkedPropertyId) {
                    holder.get<View>(R.id.check_mark).visibility = View.VISIBLE
                    holder.get<View>(R.id.used_tip).visibility = View.INVISIBLE
                } else {
                    val used = usedProperties[propertyNameId]
                    if (used != null) {
                        holder.get<View>(R.id.check_mark).visibility = View.INVISIBLE
                        holder.get<View>(R.id.used_tip).visibility = View.VISIBLE
                        holder.itemView.setOnClickListener(null)
                        
                    } else {
                        holder.get<View>(R.id.check_mark).visibility = View.INVISIBLE
                        holder.get<View>(R.id.used_tip).visibility = View.INVISIBLE
                    }
                }
                // Hidden only for the row whose item equals the first list item, by
                // GoodsPropertyVo equality.
                if (getDataList().first() == vo) {
                    holder.get<View>(R.id.divider).visibility = View.INVISIBLE
                } else {
                    holder.get<View>(R.id.divider).visibility = View.VISIBLE
                }
            }
        }.also { adapter ->
            if (shouldShowFooter()) {
                // A blank 50dp view is set as the list header whenever shouldShowFooter returns
                // true.
                adapter.setHeaderView(View(context).also {
                    it.minimumHeight = resources.getDimensionPixelSize(R.dimen.dp_50)
                })
            }
        }
    }
    
    protected abstract fun onPropertySelected(args: Bundle)
    
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }
    
    //whether a 50dp spacer view is added to the list
    protected open fun shouldShowFooter(): Boolean {
        return true
    }
    
    /**
     * Mode zero uses the red multi-select icon and every other mode uses the retail tick; each
     * bound row applies it to its check mark.
     */
    val checkMarkResource: Int
        get() = when {
            MobileItemModule.isModeZero() -> R.drawable.item_sdk_ic_multi_selected_red
            else -> R.drawable.item_sdk_retail_icon_tick
        }
    
    /**
     * Each page request carries the current searchKey, so changing it and reloading restarts the
     * list with the new filter.
     */
    override fun requestPage(page: Int): Observable<List<GoodsPropertyVo>> {
        return GoodsPropertyServiceImpl.queryGoodsPropertyNameList(page, getPageSize(), searchKey)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getParcelableArrayList<GoodsPropertyVo>(ARGS_GOODS_PROPERTY)?.forEach { vo ->
            vo.propertyNameId?.let { usedProperties[it] = vo }
        }
        // Bundle.getLong returns 0 when the key is missing, so -1 applies only when arguments
        // itself is null.
        checkedPropertyId = arguments?.getLong(ARGS_CHECKED_PROPERTY_ID) ?: -1L
        Log.d(TAG, "onCreate: cid:$checkedPropertyId , used Ids${usedProperties.keys.joinToString(",")}")
    }
    
    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard each time the fragment pauses.
        KeyboardUtil.hideKeyboard(activity)
    }
    
    protected fun setSearchKey(key: String?) {
        // For example, "  red " becomes "red", while "   " trims to empty and becomes null, so the
        // query runs unfiltered.
        val trimmedKey = key?.trim()?.toString()
        searchKey = if (TextUtils.isEmpty(trimmedKey)) null else trimmedKey
        reload()
    }
    
    companion object {
        /**
         * These keys are used both for reading in onCreate and for the selection bundle, so the
         * output uses the same format as the input.
         */
        private const val ARGS_CHECKED_PROPERTY_ID = "ARGS_CHECKED_PROPERTY_ID"
        
        private const val ARGS_GOODS_PROPERTY = "ARGS_GOODS_PROPERTY"
        
        private const val TAG = "BasePropertyNameSelectF"
    }
}
