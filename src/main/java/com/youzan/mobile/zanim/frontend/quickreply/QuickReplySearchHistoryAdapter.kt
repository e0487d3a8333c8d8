/*
 * Lists earlier search terms as plain text rows. submitList replaces them all, and tapping a row
 * hands that row's text to the fill callback.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.R

class QuickReplySearchHistoryAdapter(context: Context, val fill: (String) -> Unit) :
    RecyclerView.Adapter<QuickReplySearchHistoryAdapter.ViewHolder>() {
    private val layoutInflater = LayoutInflater.from(context)
    private val historyItems = mutableListOf<String>()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        return historyItems[position].let { holder.bind(it) }
    }

    override fun getItemCount(): Int = historyItems.size

    /**
     * Copies the given items, so later changes to the caller's list do not reach the adapter until
     * it is submitted again.
     */
    fun submitList(list: List<String>) {
        this.historyItems.clear()
        this.historyItems.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(layoutInflater.inflate(R.layout.zanim_item_search_result, parent, false))

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private lateinit var content: String

        // The inflated row layout must itself be a TextView or the cast fails; the text is kept so
        // onClick can pass it to fill unchanged.
        fun bind(content: String) {
            this.content = content
            (itemView as TextView).text = content
            itemView.setOnClickListener(this)
        }

        @AutoTrackInstrumented
        override fun onClick(v: View?) {
            AutoTrackHelper.trackViewOnClick(v)
            fill(content)
        }
    }
}
