package com.youzan.mobile.scrm.ui

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import com.youzan.mobile.scrm.entity.Shop

/**
 * The chain's sub shops in the shop picker of the benefit-card settings: a tap checks or unchecks
 * a shop, and the part of a name that matches the search keyword is highlighted. The ids picked
 * before the dialog opened stay picked even before their rows are loaded.
 */
class ChainShopSubShopAdapter(selectedIds: List<Long>?) : RecyclerView.Adapter<ChainShopSubShopAdapter.ShopViewHolder>() {

    private val items = ArrayList<Shop>()

    private val selectedIds = LinkedHashSet<Long>(selectedIds ?: emptyList())

    private var keyword: String = ""

    fun setKeyword(keyword: String) {
        this.keyword = keyword
        notifyDataSetChanged()
    }

    fun getItems(): List<Shop>? = items

    /** The picked shop ids, in the order they were picked. */
    fun getSelectedShopIds(): List<Long> = ArrayList(selectedIds)

    fun clearData() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addData(shops: List<Shop>) {
        shops.forEach { if (it.selected) selectedIds.add(it.id) else it.selected = selectedIds.contains(it.id) }
        items.addAll(shops)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) as CheckedTextView
        return ShopViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ShopViewHolder, position: Int) {
        val shop = items[position]
        holder.nameView.text = highlight(shop.name)
        holder.nameView.isChecked = shop.selected
        holder.nameView.setOnClickListener {
            shop.selected = !shop.selected
            if (shop.selected) selectedIds.add(shop.id) else selectedIds.remove(shop.id)
            notifyItemChanged(holder.adapterPosition)
        }
    }

    private fun highlight(name: String): CharSequence {
        val start = if (keyword.isEmpty()) -1 else name.indexOf(keyword, ignoreCase = true)
        if (start < 0) {
            return name
        }
        val text = SpannableString(name)
        text.setSpan(ForegroundColorSpan(Color.parseColor("#155BD4")), start, start + keyword.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    class ShopViewHolder(val nameView: CheckedTextView) : RecyclerView.ViewHolder(nameView)
}
