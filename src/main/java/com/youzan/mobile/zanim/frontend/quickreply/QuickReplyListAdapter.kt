package com.youzan.mobile.zanim.frontend.quickreply

import android.arch.paging.PagedListAdapter
import android.content.Context
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.model.QuickReply

/**
 * Paged list of quick replies: each row shows the reply's keyword (as #keyword#, hidden when it
 * has none) and its text. Tapping a row selects the reply (fills it into the input), the send
 * button sends it at once; both go to the listener.
 */
class QuickReplyListAdapter(context: Context, private val listener: QuickReplySelectListener)
    : PagedListAdapter<QuickReply, QuickReplyListAdapter.ViewHolder>(DIFF) {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.zanim_item_quickreply, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With placeholders off every position holds a loaded item; a null one is left blank.
        val quickReply = getItem(position)
        if (quickReply == null) {
            holder.clear()
        } else {
            holder.bind(quickReply)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val contentView: TextView = itemView.findViewById(R.id.content)
        private val sendView: View? = itemView.findViewById(R.id.send)
        private var quickReply: QuickReply? = null

        fun bind(quickReply: QuickReply) {
            this.quickReply = quickReply
            if (TextUtils.isEmpty(quickReply.keyword)) {
                titleView.visibility = View.GONE
            } else {
                titleView.visibility = View.VISIBLE
                titleView.text = "#" + quickReply.keyword + "#"
            }
            contentView.text = quickReply.message
            itemView.setOnClickListener(this)
            sendView?.setOnClickListener(this)
        }

        fun clear() {
            quickReply = null
            titleView.text = ""
            contentView.text = ""
            itemView.setOnClickListener(null)
            sendView?.setOnClickListener(null)
        }

        override fun onClick(v: View) {
            val reply = quickReply ?: return
            if (v == sendView) {
                listener.onQuickReplySend(reply)
            } else {
                listener.onQuickReplySelected(reply)
            }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<QuickReply>() {
            override fun areItemsTheSame(oldItem: QuickReply, newItem: QuickReply): Boolean =
                    oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: QuickReply, newItem: QuickReply): Boolean =
                    oldItem == newItem
        }
    }
}
