/*
 * Shows the quick replies found by a search. updateResults swaps in a new list and a new search
 * term, then rebinds every row. Because the term lives on the adapter, each row bound later uses
 * the latest term. Each row passes its message, its own keyword and the term to the title view.
 * Clicks go back through the shared QuickReplySelectListener: a tap on the row selects the reply,
 * and a tap on its send button sends it.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.AutoEllipsizeTextView2
import com.youzan.mobile.zanim.model.QuickReply

internal class QuickReplySearchAdapter(
    context: Context,
    private val selectListener: QuickReplySelectListener
) : RecyclerView.Adapter<QuickReplySearchAdapter.ViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private val quickReplies: MutableList<QuickReply> = ArrayList()
    /**
     * Search term from the last updateResults call; null means there is no term, so rows find no
     * match start.
     */
    private var searchKeyword: String? = null

    override fun getItemCount() = quickReplies.size

    /**
     * Replaces the whole list rather than merging into it, so an empty list clears the results;
     * notifyDataSetChanged rebinds every visible row with the new term.
     */
    fun updateResults(list: List<QuickReply>, keyword: String?) {
        this.searchKeyword = keyword
        quickReplies.clear()
        quickReplies.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.zanim_item_quickreply, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val quickReply = quickReplies[position]
        holder.bind(quickReply)
    }

    internal inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val titleView: AutoEllipsizeTextView2 = itemView.findViewById(android.R.id.text1)
        private val sendButton: Button = itemView.findViewById(R.id.send)
        /**
         * Assigned in bind before the click listeners are attached, so a click always reports the
         * reply this recycled row currently shows.
         */
        private lateinit var quickReply: QuickReply

        fun bind(quickReply: QuickReply) {
            // Read once into a local so the whole bind works with a single value of the term.
            val keyword = searchKeyword
            this.quickReply = quickReply
            // The holder itself handles both views; onClick tells them apart by comparing the
            // clicked view.
            itemView.setOnClickListener(this)
            sendButton.setOnClickListener(this)

            if (!TextUtils.isEmpty(quickReply.keyword)) {
                var start = -1
                if (keyword != null) {
                    start = quickReply.keyword!!.indexOf(keyword, ignoreCase = false)
                }
                if (start >= 0) {
                    val keywordString = "#" + quickReply.keyword + "#"
                    val span = SpannableStringBuilder(keywordString)
                    val keywordColor = itemView.context.resources
                            .getColor(R.color.zanim_quick_reply_keyword_color)
                    span.setSpan(ForegroundColorSpan(keywordColor), start + 1, start + 1 + keyword!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                titleView.text = quickReply.message
            }

            // The title view receives the message (empty when null), the reply's own keyword and
            // the search term together.
            titleView.setTextWithKeyword(quickReply.message ?: "", quickReply.keyword, keyword)
        }

        @AutoTrackInstrumented
        override fun onClick(v: View?) {
            AutoTrackHelper.trackViewOnClick(v)
            // Row taps and send-button taps lead to different listener calls; a click from any
            // other view does nothing.
            if (v == itemView) {
                selectListener.onQuickReplySelected(quickReply)
            } else if (v == sendButton) {
                selectListener.onQuickReplySend(quickReply)
            }
        }
    }
}
