/*
 * Shows summary categories as a selectable list. Each row is inflated from a layout and shows the
 * category title. Selection is shown by toggling the title's selected state and a check icon.
 * Selection rules come from SummaryAdapter, and this class supplies only the views.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.list.ItemHolder
import com.youzan.mobile.zanim.model.summary.Category

internal class CategoryAdapter : SummaryAdapter<Category>() {
    private var inflater: LayoutInflater? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<Category> {
        // The inflater is created once from the first parent's context and reused for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }
        val view = inflater!!.inflate(R.layout.zanim_item_summary_category, parent, false)
        return CategoryViewHolder(view)
    }

    class CategoryViewHolder(itemView: View) : SummaryAdapter.ViewHolder<Category>(itemView) {
        private val title: TextView
        private val checkIcon: ImageView

        init {
            this.title = itemView.findViewById(R.id.zanim_text)
            this.checkIcon = itemView.findViewById(R.id.iv_check)
            // The holder itself receives row clicks and forwards them to the adapter's selection
            // logic.
            itemView.setOnClickListener(this)
        }

        override fun bind(itemHolder: ItemHolder<out Category>) {
            super.bind(itemHolder)
            title.text = itemHolder.item.title
        }

        override fun setSelected(isSelected: Boolean) {
            title.isSelected = isSelected
            if (isSelected) {
                checkIcon.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the icon's space, so the row layout does not shift when
                // selection toggles.
                checkIcon.visibility = View.INVISIBLE
            }
        }
    }
}
