package com.youzan.mobile.zanim.frontend.msglist.list

import android.support.v7.recyclerview.extensions.AsyncDifferConfig
import android.support.v7.util.ListUpdateCallback
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import me.drakeet.multitype.MultiTypeAdapter

open class MessageListAdapter(private val customMessageCellNum: Int, private val diffAsyncEnable: Boolean = true) : MultiTypeAdapter() {

    private val diffCallback = MessageListAdapterDiffCallback()

    private lateinit var listAdapterHelper: MessageAsyncListDiffer<Any>
    private lateinit var updateCallback: CustomAdapterListUpdateCallback
    private var recyclerView: RecyclerView? = null

    /**
     * When diffAsyncEnable is false, items are replaced before the diff runs, so the adapter
     * already reads the new list while the diff callbacks fire. This must only be called after the
     * adapter is attached, because listAdapterHelper is set in the first onAttachedToRecyclerView.
     */
    fun submitList(newList: List<Any>) {
        if (!diffAsyncEnable) {
            items = newList
        }
        listAdapterHelper.submitList(newList)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // The cast throws if the RecyclerView uses any layout manager other than
        // LinearLayoutManager.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // The differ is built on the first attach only, so after a reattach a submitted list is
        // still diffed against the rows the adapter holds; the callback follows the new layout
        // manager.
        if (::listAdapterHelper.isInitialized) {
            updateCallback.layoutManager = layoutManager
            return
        }
        updateCallback = CustomAdapterListUpdateCallback(layoutManager, customMessageCellNum, this)
        listAdapterHelper = MessageAsyncListDiffer(updateCallback,
                AsyncDifferConfig.Builder(diffCallback).build(), object : MessageDiffCallback {
            override fun onDiffComplete() {
                if (diffAsyncEnable) {
                    // In async mode, items follow the differ's current list only once the diff
                    // completes, which keeps them in step with the notify calls.
                    items = listAdapterHelper.currentList
                }

            }

        }
        )
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * firstMessageIndex is the adapter position of the first message, which comes after
     * customMessageCellNum custom cells.
     */
    class CustomAdapterListUpdateCallback(
            var layoutManager: LinearLayoutManager,
            private val firstMessageIndex: Int,
            private val mAdapter: RecyclerView.Adapter<*>) : ListUpdateCallback {

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            mAdapter.notifyItemRangeChanged(position, count, payload)
        }

        override fun onInserted(position: Int, count: Int) {
            mAdapter.notifyItemRangeInserted(position, count)

        }

        /**
         * Moving the top message can leave the list scrolled off it. Snapping the first message
         * back to offset 0 keeps it fully in view.
         */
        override fun onMoved(fromPosition: Int, toPosition: Int) {
            mAdapter.notifyItemMoved(fromPosition, toPosition)
            // 移动后若首条消息可见则滚到顶端
            if (layoutManager.findFirstVisibleItemPosition() == firstMessageIndex) {
                layoutManager.scrollToPositionWithOffset(firstMessageIndex, 0)
            }
        }

        override fun onRemoved(position: Int, count: Int) {
            mAdapter.notifyItemRangeRemoved(position, count)
        }
    }
}
