/*
 * Binds a list whose first row stands for all values and whose other rows come from a map of
 * numeric string keys to names. A row shows the select icon when its id equals selectedKey. A
 * click reports the id and name to the fragment's callback, moves the selection, redraws the list
 * and dismisses the fragment.
 */
package com.youzan.mobile.biz.retail.ui.phone.multisku

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.KBaseAdapter
import java.util.concurrent.TimeUnit

class MyAdapter(override val fragment: GoodsSkuTabSelectFragment) : KBaseAdapter<MyVH>(fragment) {
    private val items = ArrayList<Pair<Long, String>>()
    private var selectedKey : Long? = null
    private var selectedSkuId : Long = -1L

    fun setSelectedKey(selectedKey: Long?) {
        this.selectedKey = selectedKey
    }

    override fun getItemCount(): Int {
        // The extra row is the all entry, so with no items the list still has one row.
        return items.size + 1
    }

    fun setSelectedSkuId(skuId: Long) {
        this.selectedSkuId = skuId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sdk_retail_goods_item_sku_tab_value, parent, false)
        return MyVH(view)
    }

    override fun onBindViewHolder(holder: MyVH, position: Int) {
        // Row 0 keeps id -1, so clicking it stores -1 and the all row then shows as selected.
        var id = -1L
        var name = ""
        // position 0 is the "all" entry; the others map to items shifted by one
        val showSelect = if (position == 0) {
            holder.nameView.setText(R.string.item_sdk_retail_goods_m_sku_tab_all)
            (selectedKey?: -1L) < 0L
        } else {
            val item = items[position - 1]
            name = item.second
            id = item.first
            holder.nameView.text = name
            selectedKey?.let {
                it == item.first
            }?: false
        }
        holder.selectIcon.visibility = if (showSelect) View.VISIBLE else View.GONE
        // throttleFirst passes the first click and drops any others in the next 500 ms.
        val d = RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    fragment.callback?.onTabSelected(id, name)
                    setSelectedKey(id)
                    notifyDataSetChanged()
                    fragment.dismiss()
                }
        // Each bind adds a new subscription, which is held in fragment.disposables.
        fragment.disposables.add(d)
    }

    fun addData(map: Map<String, String>) {
        val list = ArrayList<Pair<Long, String>>()
        // toLong throws on a non-numeric key; an entry of "12" to "Red" becomes (12, "Red") at
        // position 1.
        map.entries.forEach { list.add(it.key.toLong() to it.value) }
        // This appends rather than replaces, so calling it twice repeats rows.
        items.addAll(list)
        notifyDataSetChanged()
    }

}
