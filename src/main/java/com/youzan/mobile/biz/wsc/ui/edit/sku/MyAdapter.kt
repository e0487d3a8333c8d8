/*
 * Backs the SKU value list. Position 0 is a synthetic "all" row with id -1, and later positions
 * map onto items in insertion order. Binding marks a row selected by comparing its id with
 * selectedId. A click reports the id and name to the fragment's callback, stores them as the new
 * selection, redraws the list and dismisses the fragment.
 */
package com.youzan.mobile.biz.wsc.ui.edit.sku

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup

import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.util.setViewVisible
import com.youzan.mobile.biz.retail.common.base.KBaseAdapter

internal class MyAdapter(override val fragment: GoodsSkuTabSelectFragment) : KBaseAdapter<MyVH>(fragment) {

    private val items: MutableList<Pair<Long, String>> = arrayListOf()
    /**
     * Null or any negative value means the "all" row is selected.
     */
    private var selectedId: Long? = null
    private var skuId: Long = -1
    private var skuName: String? = ""
    private var context: Context? = null

    fun setSelectedId(id: Long?) {
        selectedId = id
    }

    fun setSkuName(name:String?){
        skuName = name
    }

    // one extra row at position 0 for the "all" entry
    override fun getItemCount(): Int {
        return items.size + 1
    }

    fun setSkuId(id: Long) {
        skuId = id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyVH {
        // Cached for the string and color lookups in onBindViewHolder.
        context = parent.context
        return MyVH(LayoutInflater.from(parent.context).inflate(R.layout.item_sdk_retail_goods_item_sku_tab_value, parent, false))
    }

    override fun onBindViewHolder(holder: MyVH, i: Int) {

        val id: Long
        val name: String
        val selected: Boolean
        if (i == 0) {
            id = -1
            name = ""
            // For example, a null selectedId gives -1 and -1 gives -1, so both select this row; 0
            // gives 0, so it does not.
            selected = holder.nameView.setText(context?.getString(R.string.item_sdk_format_all,skuName)?:"全部").let { (selectedId?.compareTo(0) ?: -1) < 0 }
        } else {
            // Shifts by one to skip the "all" row, so position 1 reads items[0].
            val pair = items[i - 1]
            id = pair.first
            name = pair.second
            holder.nameView.text = name
            selected = selectedId != null && selectedId == pair.first
        }
        context?.let { holder.nameView.setTextColor(ContextCompat.getColor(it, if (selected) R.color.yzwidget_base_mc4 else R.color.yzwidget_base_n8)) }
        holder.iconView.setImageResource(if (MobileItemModule.isModeOneOrTwo()) R.drawable.item_sdk_ic_multi_selected_blue else R.drawable.item_sdk_ic_multi_selected_red)
        holder.iconView.setViewVisible(selected)
        holder.itemView.setOnClickListener {
            fragment.callback?.onValueSelected(id, name)
            setSelectedId(id)
            notifyDataSetChanged()
            fragment.dismiss()
        }
    }

    fun addValues(data: Map<String, String>) {
        // Appends rather than replaces; each key must parse as a Long, or toLong throws
        // NumberFormatException.
        items.addAll(data.map { it.key.toLong() to it.value })
        notifyDataSetChanged()
    }

}
