/*
 * Shows at most three quick replies that match the current search, and hides the whole list when
 * there is nothing to show. updateResults replaces the results and the term, then notifies.
 * VisibleObserver reacts to every notification by setting the attached RecyclerView to GONE when
 * the count is zero and to VISIBLE otherwise. The observer and the view reference are only active
 * between onAttachedToRecyclerView and onDetachedFromRecyclerView. A click on a row selects or
 * sends that reply through QuickReplySelectListener, then empties the list, which in turn hides
 * it.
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

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.AutoEllipsizeTextView2
import com.youzan.mobile.zanim.model.QuickReply

internal class QuickReplySearchInlineAdapter(context: Context, private val selectListener: QuickReplySelectListener)
    : RecyclerView.Adapter<QuickReplySearchInlineAdapter.ViewHolder>() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Holds every result given, though only the first three are ever bound.
     */
    private val searchList: ArrayList<QuickReply> = arrayListOf()
    private var keyword: String? = null
    private val visibleObserver = VisibleObserver()
    /**
     * Non-null only while attached; the observer's safe calls do nothing when it is null.
     */
    private var recyclerView: RecyclerView? = null

    override fun getItemCount(): Int {
        // Caps the rows at three: 5 results give 3 rows, 2 results give 2, and none gives 0, which
        // hides the list.
        return Math.min(3, searchList.size)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // Registered after the view reference is stored, so the very first notification can
        // already toggle visibility.
        registerAdapterDataObserver(visibleObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Unregistered before the reference is cleared, so no callback runs against a detached
        // list.
        unregisterAdapterDataObserver(visibleObserver)
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        searchList[position].let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.zanim_quickreply_search_inline,
                parent, false))
    }

    /**
     * The term is stored before notifying, so every rebound row uses it; an empty list makes
     * VisibleObserver hide the list.
     */
    fun updateResults(list: List<QuickReply>, keyword: String?) {
        searchList.clear()
        searchList.addAll(list)
        this.keyword = keyword
        notifyDataSetChanged()
    }

    internal inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val titleView = itemView.findViewById<AutoEllipsizeTextView2>(android.R.id.text1)
        private val exportButton = itemView.findViewById<View>(R.id.btn_export)
        /**
         * Assigned at the start of bind; the listeners attached at its end report this reply.
         */
        private lateinit var quickReply: QuickReply
        fun bind(quickReply: QuickReply) {
            this.quickReply = quickReply
            // Qualified read of the adapter's term, copied once for the whole bind.
            val keyword = this@QuickReplySearchInlineAdapter.keyword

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
                    span.setSpan(ForegroundColorSpan(keywordColor), start + 1, start + 1 + keyword!!.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                titleView.text = quickReply.message
            }

            // The title view receives the message (empty when null), the reply's own keyword and
            // the search term.
            titleView.setTextWithKeyword(quickReply.message ?: "", quickReply.keyword, keyword)

            itemView.setOnClickListener(this)
            exportButton.setOnClickListener(this)
        }

        @AutoTrackInstrumented
        override fun onClick(v: View) {
            AutoTrackHelper.trackViewOnClick(v)
            // The export button sends the reply, while a tap elsewhere on the row selects it.
            if (v == exportButton) {
                selectListener.onQuickReplySend(quickReply)
            } else if (v == itemView) {
                selectListener.onQuickReplySelected(quickReply)
            }
            // After either action the results and term are cleared; notifyDataSetChanged then
            // reaches VisibleObserver.onChanged, which hides the list because the count is now 0.
            updateResults(arrayListOf(), null)
        }
    }


    // Hides the attached list while there are no results and shows it again otherwise.
    inner class VisibleObserver: RecyclerView.AdapterDataObserver() {
        /**
         * Full refreshes, such as those from updateResults, arrive here; the count checked is the
         * capped one from getItemCount.
         */
        override fun onChanged() {
            super.onChanged()
            if (itemCount == 0) {
                recyclerView?.visibility = View.GONE
            } else {
                recyclerView?.visibility = View.VISIBLE
            }
        }

        /**
         * Range callbacks apply the same rule, with a qualified adapter count, because the
         * itemCount parameter only covers the changed range.
         */
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            if (this@QuickReplySearchInlineAdapter.itemCount == 0) {
                recyclerView?.visibility = View.GONE
            } else {
                recyclerView?.visibility = View.VISIBLE
            }
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            if (this@QuickReplySearchInlineAdapter.itemCount == 0) {
                recyclerView?.visibility = View.GONE
            } else {
                recyclerView?.visibility = View.VISIBLE
            }
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            if (this@QuickReplySearchInlineAdapter.itemCount == 0) {
                recyclerView?.visibility = View.GONE
            } else {
                recyclerView?.visibility = View.VISIBLE
            }
        }

        /**
         * A removal that leaves no rows hides the list, for example removing the only remaining
         * result.
         */
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            if (this@QuickReplySearchInlineAdapter.itemCount == 0) {
                recyclerView?.visibility = View.GONE
            } else {
                recyclerView?.visibility = View.VISIBLE
            }
        }

        /**
         * The payload variant gets the same check, so partial rebinds also keep visibility in step
         * with the count.
         */
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            if (this@QuickReplySearchInlineAdapter.itemCount == 0) {
                recyclerView?.visibility = View.GONE
            } else {
                recyclerView?.visibility = View.VISIBLE
            }
        }
    }
}
