/*
 * Turns the problem list it shares with the activity into rows of two kinds. Battery and
 * new-message items get view type 1, the simple layout and NoticeProblemViewHolder. Every other
 * type gets view type 0, the other layout and NoticeIgnoreProblemViewHolder. Each holder receives
 * the adapter itself.
 */
package com.youzan.mobile.zanim.frontend.msglist.notice

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R

class NoticeProblemAdapter(val items: MutableList<NoticeProblemItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position].type) {
            NoticeProblemType.batteryPermission, NoticeProblemType.newMessagePermission -> 1
            else -> 0
        }
    }

    /**
     * Binds a holder only when it is a NoticeProblemViewHolder, passing the item together with its
     * position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NoticeProblemViewHolder -> holder.bind(items[position], position)
        }
    }

    /**
     * Any view type other than 0 gets the simple layout, which covers the 1 that getItemViewType
     * returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.zanim_item_notice_problem, parent, false)
                return NoticeIgnoreProblemViewHolder(itemView, this)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.zanim_item_notice_problem_simple, parent, false)
                return NoticeProblemViewHolder(itemView, this)
            }
        }
    }
}
